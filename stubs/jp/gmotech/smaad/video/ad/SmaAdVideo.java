/*
 * Stand-in for the SmaAD video SDK (not the real SDK): initialize readies one video per zone;
 * playVideo plays it at once through the zone's listener (start, complete, then the end card's
 * close or the stop) on the main thread, then loads the next one.
 */
package jp.gmotech.smaad.video.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SmaAdVideo {
    private static final String TAG = "SmaAdStandIn";
    /** the error code of a play with no video ready */
    public static final int ERROR_NOT_READY = 1;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, SmaAdVideoListener> sListeners = new HashMap<>();
    private static final Map<String, Boolean> sEndcards = new HashMap<>();
    private static final Set<String> sReady = new HashSet<>();
    private static final Set<String> sPaused = new HashSet<>();
    private static int sVideoCount;

    /** withEndcard: an end card follows each video (closed by the user) */
    public static void initialize(Activity activity, final String zoneId, String userId, boolean withEndcard,
            SmaAdVideoListener listener) {
        Log.i(TAG, "initialize " + zoneId + " for " + userId);
        sListeners.put(zoneId, listener);
        sEndcards.put(zoneId, withEndcard);
        sHandler.post(() -> {
            listener.onSmaAdVideoInitEnd();
            load(zoneId);
        });
    }

    private static void load(String zoneId) {
        sReady.add(zoneId);
        sListeners.get(zoneId).onSmaAdVideoReady();
    }

    public static void onResume(String zoneId) {
        sPaused.remove(zoneId);
    }

    public static void onPause(String zoneId) {
        sPaused.add(zoneId);
    }

    public static boolean canPlayVideo(String zoneId) {
        return sReady.contains(zoneId) && !sPaused.contains(zoneId);
    }

    public static void playVideo(Activity activity, final String zoneId) {
        sHandler.post(() -> {
            SmaAdVideoListener listener = sListeners.get(zoneId);
            if (listener == null) return;
            if (!canPlayVideo(zoneId)) {
                listener.onSmaAdVideoError(ERROR_NOT_READY);
                return;
            }
            sReady.remove(zoneId);
            listener.onSmaAdVideoStart();
            listener.onSmaAdVideoComplete("video-" + (++sVideoCount));
            if (Boolean.TRUE.equals(sEndcards.get(zoneId))) {
                listener.onSmaAdEndcardClosed();
            } else {
                listener.onSmaAdVideoStop();
            }
            load(zoneId);
        });
    }
}
