/*
 * Stand-in for the AppLovin SDK (not the real SDK): one instance per process whose ad service
 * keeps the preloaded interstitial; the adview classes beside it load and play ads at once on
 * the main thread, with no network.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static final AppLovinSdk sInstance = new AppLovinSdk();
    private static boolean sInitialized;
    private final AppLovinAdService mAdService = new AppLovinAdService();

    public static void initializeSdk(Context context) {
        if (!sInitialized) Log.i("AppLovinStandIn", "initialized");
        sInitialized = true;
    }

    public static AppLovinSdk getInstance(Context context) {
        return sInstance;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }
}
