package jp.co.welrovan.admob.custom;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

/**
 * What a custom banner request asks for: test mode and keywords.
 */
public class AdmobCustomAdRequest {
	private boolean testMode;
	private Set<String> keywords;

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public void setKeywords(Set<String> keywords) {
		this.keywords = keywords;
	}

	/** the query the banner page is asked with */
	String toQuery() {
		StringBuilder sb = new StringBuilder("test=").append(testMode ? 1 : 0);
		if (keywords != null && !keywords.isEmpty()) {
			sb.append("&keywords=").append(Uri.encode(TextUtils.join(",", keywords)));
		}
		return sb.toString();
	}
}
