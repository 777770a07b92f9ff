/*
 * Stand-in for the i-mobile SDK (not the real SDK): a registered full-screen spot has an ad once
 * started; showAd shows it at once through the spot's listener (shown, closed) on the main thread.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImobileSdkAd {
    private static final String TAG = "ImobileStandIn";
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> sSpots = new HashSet<>();
    private static final Set<String> sReady = new HashSet<>();
    private static final Map<String, ImobileSdkAdListener> sListeners = new HashMap<>();

    public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
        Log.i(TAG, "spot " + publisherId + "/" + mediaId + "/" + spotId);
        sSpots.add(spotId);
    }

    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        sListeners.put(spotId, listener);
    }

    public static void start(final String spotId) {
        sHandler.post(() -> {
            ImobileSdkAdListener listener = sListeners.get(spotId);
            if (!sSpots.contains(spotId)) {
                if (listener != null) listener.onFailed(FailNotificationReason.PARAM);
                return;
            }
            sReady.add(spotId);
            if (listener != null) listener.onAdReadyCompleted();
        });
    }

    /**
     * In this stub this only logs, so the spot stays registered and ready. The SDK stops the
     * spot's ad loading here.
     */
    public static void stop(String spotId) {
        Log.i(TAG, "stop " + spotId);
    }

    public static void showAd(Activity activity, final String spotId) {
        sHandler.post(() -> {
            ImobileSdkAdListener listener = sListeners.get(spotId);
            if (listener == null) return;
            if (!sReady.remove(spotId)) {
                listener.onFailed(FailNotificationReason.AD_NOT_READY);
                return;
            }
            listener.onAdShowCompleted();
            listener.onAdCloseCompleted();
        });
    }
}
