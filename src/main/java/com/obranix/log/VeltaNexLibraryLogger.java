package com.obranix.log;

import android.util.Log;

/**
 * Debug log of the SDK's support library.
 */
public class VeltaNexLibraryLogger {
    public static final String TAG = "VeltaNexLib";

    public static void debug(String message) {
        // Every message is logged under the one TAG at debug level.
        Log.d(TAG, message);
    }
}
