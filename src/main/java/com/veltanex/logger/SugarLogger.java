package com.veltanex.logger;

import android.util.Log;

/**
 * Messages of the ad server, logged for the app developer.
 */
public class SugarLogger {
    public static final String TAG = "VeltaNex";

    /**
     * Server messages go under their own tag, apart from the debug and sdk tags.
     */
    public static void d(String message) {
        Log.d(TAG, message);
    }
}
