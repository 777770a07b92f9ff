package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log: debug lines, errors, and detail lines when the manifest asks for them
 * (adfurikun_detail_log).
 */
class LogUtil {
    /**
     * One per process: the detail flag of the first context is kept for good.
     */
    private static LogUtil sInstance;
    private final boolean mDetail;

    private LogUtil(Context context) {
        mDetail = AdrurikunBuildConfig.isDetailLog(context);
    }

    static synchronized LogUtil getInstance(Context context) {
        if (sInstance == null) sInstance = new LogUtil(context);
        return sInstance;
    }

    void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Logs at error level.
     */
    void debug_e(String tag, String message) {
        Log.e(tag, message);
    }

    void detail(String tag, String message) {
        // Verbose lines appear only when the manifest enables them.
        if (mDetail) Log.v(tag, message);
    }
}
