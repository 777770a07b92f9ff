/*
 * Holds the title, description and button texts of the third built-in content under the
 * AdContent.TextName internal names.
 */
package jp.co.cydalor.aid;

import java.util.HashMap;

/**
 * Texts of the built-in content AltDefaultContent3.
 */
class AltDefaultContent3Texts extends HashMap<String, String> {
	AltDefaultContent3Texts(AdContent content) {
		put(AdContent.TextName.DIALOG_TITLE.internalName, "Popular Apps");
		put(AdContent.TextName.DESCRIPTION.internalName, "The apps everyone is playing.");
		put(AdContent.TextName.BUTTON_TEXT.internalName, "See Ranking");
	}
}
