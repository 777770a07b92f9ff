/*
 * Stand-in for the Adjust SDK (not the real SDK): it keeps its configuration, sessions and tracked
 * events in memory and logs them, so that a test can read them back.
 */
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    /** what was tracked, each "token revenue currency" */
    public static final List<String> EVENTS = new ArrayList<>();
    public static AdjustConfig config;
    public static boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i("AdjustStandIn", "created: " + adjustConfig.appToken + " " + adjustConfig.environment);
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        String tracked = event.eventToken + " " + event.revenue + " " + event.currency;
        EVENTS.add(tracked);
        Log.i("AdjustStandIn", "event " + tracked);
    }
}
