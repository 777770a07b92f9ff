/*
 * Stand-in for the Vungle SDK's VunglePub (not the real SDK): after init an ad is playable;
 * playAd plays it at once through the event listeners (start, view, end) on the main thread,
 * then the next ad is cached.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    private static final String TAG = "VungleStandIn";
    private static final int DURATION_MS = 15000;
    private static final VunglePub sInstance = new VunglePub();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new ArrayList<>();
    private boolean mPlayable;
    private boolean mPaused;

    public static VunglePub getInstance() {
        return sInstance;
    }

    public void init(Context context, String appId) {
        Log.i(TAG, "init " + appId);
        mHandler.post(() -> setPlayable(true));
    }

    private void setPlayable(boolean playable) {
        mPlayable = playable;
        for (EventListener l : new ArrayList<>(mListeners)) l.onAdPlayableChanged(playable);
    }

    public void setEventListeners(EventListener... listeners) {
        mListeners.clear();
        mListeners.addAll(Arrays.asList(listeners));
    }

    public void clearEventListeners() {
        mListeners.clear();
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }

    public boolean isAdPlayable() {
        return mPlayable;
    }

    public void playAd() {
        mHandler.post(() -> {
            if (!mPlayable || mPaused) {
                for (EventListener l : new ArrayList<>(mListeners)) l.onAdUnavailable(mPaused ? "paused" : "no ad cached");
                return;
            }
            // The ad becomes playable again as soon as the listeners return, with nothing fetched
            // in between; the SDK makes the next ad playable only once it has loaded it.
            setPlayable(false);
            for (EventListener l : new ArrayList<>(mListeners)) {
                l.onAdStart();
                l.onVideoView(true, DURATION_MS, DURATION_MS);
                l.onAdEnd(true, false);
            }
            setPlayable(true);
        });
    }
}
