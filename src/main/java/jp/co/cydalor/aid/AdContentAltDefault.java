package jp.co.cydalor.aid;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in contents shown when no ad is loaded.
 */
class AdContentAltDefault {
	/** a new mutable list; AdController rotates it and locks on it */
	static List<AdContent> getDefault() {
		// Each call builds new contents, so no two callers share a list or its items.
		List<AdContent> list = new ArrayList<AdContent>(3);
		list.add(new AltDefaultContent1(AdController.CreativeStyle.PLAIN_TEXT));
		list.add(new AltDefaultContent2(AdController.CreativeStyle.PLAIN_TEXT));
		list.add(new AltDefaultContent3(AdController.CreativeStyle.PLAIN_TEXT));
		return list;
	}
}
