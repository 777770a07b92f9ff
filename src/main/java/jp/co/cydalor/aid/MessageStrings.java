package jp.co.cydalor.aid;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public final class MessageStrings {
	// Not instantiable; all access is static
	private MessageStrings() {}
	
	private static final HashMap<String, String> _sharedMap = new HashMap<String, String>();
	
	/**
	 * Unknown keys fall back to the key itself, so untranslated text shows in the source language.
	 */
	public static String get(String key) {
		String ret = _sharedMap.get(key);
		if ( ret == null ) return key;
		return ret;
	}
	
	/**
	 * The map is not synchronized, so concurrent set() calls, or reads during a set(), are not
	 * guarded.
	 */
	public static void set(String key, String value) {
		_sharedMap.put(key, value);
	}
	
	// The keys are the source-language strings to translate from.
	// The returned set is read-only.
	public static Set<String> allKeys() {
		return Collections.unmodifiableSet(_sharedMap.keySet());
	}
	
	static {
		_sharedMap.put("Close", "閉じる");
		_sharedMap.put("Cancel", "キャンセル");
		_sharedMap.put("Quit App", "アプリ終了");
		_sharedMap.put("Check Now", "今すぐチェック");
		_sharedMap.put("Back", "戻る");
		_sharedMap.put("Connecting ...", "通信中 ...");
		_sharedMap.put("Network error", "通信エラーが起きました");
		_sharedMap.put("Featured Apps Today", "本日のおすすめサービス");
	}
}
