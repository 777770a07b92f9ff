/*
 * Holds the three texts of the second built-in content under the same internal-name keys, so it is
 * read the same way.
 */
package jp.co.cydalor.aid;

import java.util.HashMap;

/**
 * Texts of the built-in content AltDefaultContent2.
 */
class AltDefaultContent2Texts extends HashMap<String, String> {
	AltDefaultContent2Texts(AdContent content) {
		put(AdContent.TextName.DIALOG_TITLE.internalName, "New Games");
		put(AdContent.TextName.DESCRIPTION.internalName, "Try the newest games.");
		put(AdContent.TextName.BUTTON_TEXT.internalName, "See Games");
	}
}
