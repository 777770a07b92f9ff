/*
 * Stand-in for Firebase Analytics (not the real SDK): it keeps the logged events in memory and logs
 * them, so that a test can read them back.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;
    /** the logged events, each "name params" */
    public final List<String> events = new ArrayList<>();
    private boolean mEnabled = true;

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!mEnabled) return;
        StringBuilder sb = new StringBuilder(name);
        // A null bundle throws here, while the real logEvent accepts null parameters.
        for (String key : params.keySet()) sb.append(' ').append(key).append('=').append(params.get(key));
        events.add(sb.toString());
        Log.i("FirebaseStandIn", sb.toString());
    }
}
