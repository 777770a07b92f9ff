/*
 * Reads two debug switches from the Bundle returned by Util.getBundle and caches each one in a
 * static Boolean after the first lookup. Later calls skip the lookup and ignore the context they
 * are given.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.os.Bundle;

/**
 * ビルド時に関するデバッグ用クラス
 */
class AdrurikunBuildConfig {

	// 接続先サーバーの種別
	public static int SERVER_TYPE = 4;

	/**
	 * Null means not yet looked up. A missing bundle or a missing key caches false for the rest of
	 * the process.
	 */
	private static Boolean isDebugMode = null;
	private static Boolean isDetailLog = null;

	/**
	 * adfurikun_testを取得する
	 * @param context
	 * @return adfurikun_test
	 */
	public static boolean isDebugMode(Context context) {
		
		// 前回存在チェック時に判断済みならチェックをしないで返す
		if (isDebugMode != null) {
			return isDebugMode;
		}

		Bundle bundle = Util.getBundle(context);
		if (bundle == null) {
			isDebugMode = false;
		} else {
			isDebugMode = bundle.getBoolean("adfurikun_test", false);
		}

		return isDebugMode;
	}

	/**
	 * adfurikun_detail_logを取得する
	 * @param context
	 * @return adfurikun_detail_log
	 */
	public static boolean isDetailLog(Context context) {

		// 前回存在チェック時に判断済みならチェックをしないで返す
		if (isDetailLog != null) {
			return isDetailLog;
		}

		Bundle bundle = Util.getBundle(context);
		if (bundle == null) {
			isDetailLog = false;
		} else {
			isDetailLog = bundle.getBoolean("adfurikun_detail_log", false);
		}

		return isDetailLog;
	}
}
