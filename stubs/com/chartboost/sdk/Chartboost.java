/*
 * Stand-in for the Chartboost SDK (not the real SDK): after start it reports didInitialize; a
 * cached location has an ad, and show plays it at once through the delegate (display, complete,
 * dismiss, close) on the main thread. A location not cached fails to load.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final String TAG = "ChartboostStandIn";
    /** the reward of a completed rewarded video */
    public static final int REWARD = 1;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> sInterstitials = new HashSet<>();
    private static final Set<String> sRewardedVideos = new HashSet<>();
    private static ChartboostDelegate sDelegate = new ChartboostDelegate();
    private static boolean sStarted;

    /**
     * Any app id and signature start the session here, while Chartboost verifies them with its
     * servers.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.i(TAG, "start " + appId);
        sHandler.post(() -> {
            sStarted = true;
            sDelegate.didInitialize();
        });
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    /**
     * This and the other lifecycle hooks only write a log line, which tests read back. The
     * Chartboost SDK tracks the activity in these calls.
     */
    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void cacheInterstitial(final String location) {
        sHandler.post(() -> {
            if (!sStarted || !sDelegate.shouldRequestInterstitial(location)) {
                sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                return;
            }
            sInterstitials.add(location);
            sDelegate.didCacheInterstitial(location);
        });
    }

    public static void cacheRewardedVideo(final String location) {
        sHandler.post(() -> {
            if (!sStarted) {
                sDelegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                return;
            }
            sRewardedVideos.add(location);
            sDelegate.didCacheRewardedVideo(location);
        });
    }

    public static void showInterstitial(final String location) {
        sHandler.post(() -> {
            if (!sInterstitials.remove(location)) {
                sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                return;
            }
            if (!sDelegate.shouldDisplayInterstitial(location)) return;
            sDelegate.didDisplayInterstitial(location);
            sDelegate.didDismissInterstitial(location);
            sDelegate.didCloseInterstitial(location);
        });
    }

    public static void showRewardedVideo(final String location) {
        sHandler.post(() -> {
            if (!sRewardedVideos.remove(location)) {
                sDelegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                return;
            }
            if (!sDelegate.shouldDisplayRewardedVideo(location)) return;
            sDelegate.willDisplayVideo(location);
            sDelegate.didDisplayRewardedVideo(location);
            // This stub always gives the fixed REWARD of 1, while in Chartboost the amount comes
            // from the campaign's settings.
            sDelegate.didCompleteRewardedVideo(location, REWARD);
            sDelegate.didDismissRewardedVideo(location);
            sDelegate.didCloseRewardedVideo(location);
        });
    }
}
