/*
 * Static entry points for the app. Each call fetches the SugarSdk singleton and passes its
 * arguments on unchanged, so the facade keeps no state of its own and returns SugarSdk's answers
 * as they are.
 */
package com.veltanex.sdk;

import android.app.Activity;

import com.veltanex.SugarSdk;
import com.veltanex.listener.VeltaNexAdAvailabilityListener;
import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.listener.VeltaNexAdRewardListener;

/**
 * The SDK's public facade; every call is handed on to SugarSdk.
 */
public class VeltaNex {
    /**
     * zoneIds is varargs, so a call with no zone ids hands SugarSdk an empty array, not null.
     */
    public static void configure(Activity activity, String options, String appId, String... zoneIds) {
        SugarSdk.getInstance().configure(activity, options, appId, zoneIds);
    }

    public static void addAdAvailabilityListener(VeltaNexAdAvailabilityListener listener) {
        SugarSdk.getInstance().addAdAvailabilityListener(listener);
    }

    public static void setSugarAdRewardListener(VeltaNexAdRewardListener listener) {
        SugarSdk.getInstance().setSugarAdRewardListener(listener);
    }

    /**
     * onResume and onPause forward the app's lifecycle calls to the singleton and hold nothing
     * here.
     */
    public static void onResume() {
        SugarSdk.getInstance().onResume();
    }

    public static void onPause() {
        SugarSdk.getInstance().onPause();
    }

    public static boolean isReady(String zoneId) {
        return SugarSdk.getInstance().isReady(zoneId);
    }

    /**
     * The boolean is SugarSdk's own result for this zone and listener.
     */
    public static boolean showRewardVideo(String zoneId, VeltaNexAdListener listener) {
        return SugarSdk.getInstance().showRewardVideo(zoneId, listener);
    }
}
