/*
 * Fills the title, description and button text of the first built-in content under the
 * AdContent.TextName internal names that lookups use.
 */
package jp.co.cydalor.aid;

import java.util.HashMap;

/**
 * Texts of the built-in content AltDefaultContent1.
 */
class AltDefaultContent1Texts extends HashMap<String, String> {
	AltDefaultContent1Texts(AdContent content) {
		put(AdContent.TextName.DIALOG_TITLE.internalName, "Featured Apps");
		put(AdContent.TextName.DESCRIPTION.internalName, "Apps picked for you today.");
		put(AdContent.TextName.BUTTON_TEXT.internalName, "See Apps");
	}
}
