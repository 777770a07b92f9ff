/*
 * Stand-in for the i-mobile SDK's Cocos2d-x bridge (not the real SDK): it would hand the spot's
 * events to the game's native side; here it logs them, and stop stops the spot.
 */
package jp.co.imobile.sdkads.android.cocos2dx;

import android.util.Log;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

public class Module {
    private static final String TAG = "ImobileModule";

    public static void onAdReadyCompleted(String spotId) {
        Log.i(TAG, "ready " + spotId);
    }

    public static void onAdShowCompleted(String spotId) {
        Log.i(TAG, "shown " + spotId);
    }

    public static void onAdCliclkCompleted(String spotId) {
        Log.i(TAG, "clicked " + spotId);
    }

    public static void onAdCloseCompleted(String spotId) {
        Log.i(TAG, "closed " + spotId);
    }

    public static void onFailed(String spotId, String reason) {
        Log.i(TAG, "failed " + spotId + ": " + reason);
    }

    public static void stop(String spotId) {
        ImobileSdkAd.stop(spotId);
    }
}
