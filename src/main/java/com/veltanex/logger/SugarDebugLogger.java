/*
 * Writes debug lines under one fixed tag; String.valueOf makes a null message print as "null"
 * instead of failing.
 */
package com.veltanex.logger;

import android.util.Log;

/**
 * The SDK's internal debug log.
 */
public class SugarDebugLogger {
    public static final String TAG = "VeltaNexDebug";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void printStackTrace(Exception e) {
        Log.d(TAG, "exception", e);
    }
}
