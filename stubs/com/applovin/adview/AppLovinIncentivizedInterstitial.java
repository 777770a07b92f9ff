/*
 * Stand-in for AppLovin's rewarded interstitial (not the real SDK): preload receives an ad at
 * once; show plays it on the main thread (displayed, playback began and ended, reward verified,
 * hidden). Shown over an activity that is finishing, the playback ends at 0 % unwatched.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AppLovinAd mAd;
    private String mUserIdentifier;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void setUserIdentifier(String userIdentifier) {
        mUserIdentifier = userIdentifier;
    }

    public boolean isAdReadyToDisplay() {
        return mAd != null;
    }

    public void preload(final AppLovinAdLoadListener listener) {
        mHandler.post(() -> {
            mAd = () -> AppLovinAdSize.INTERSTITIAL;
            if (listener != null) listener.adReceived(mAd);
        });
    }

    public void show(Activity activity, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
            AppLovinAdDisplayListener display) {
        show(activity, reward, playback, display, null);
    }

    /**
     * This stub ignores the click listener and never reports a click, unlike AppLovin.
     */
    public void show(final Activity activity, final AppLovinAdRewardListener reward,
            final AppLovinAdVideoPlaybackListener playback, final AppLovinAdDisplayListener display,
            AppLovinAdClickListener click) {
        final AppLovinAd ad = mAd;
        if (ad == null) return;
        mAd = null;
        mHandler.post(() -> {
            boolean watched = !activity.isFinishing();
            if (display != null) display.adDisplayed(ad);
            if (playback != null) playback.videoPlaybackBegan(ad);
            if (playback != null) playback.videoPlaybackEnded(ad, watched ? 100.0 : 0.0, watched);
            if (watched && reward != null) {
                Map<String, String> response = new HashMap<>();
                response.put("user", String.valueOf(mUserIdentifier));
                reward.userRewardVerified(ad, response);
            }
            if (display != null) display.adHidden(ad);
        });
    }

    /**
     * In AppLovin, dismiss closes the ad on screen. Here it only drops a preloaded ad that was not
     * yet shown, and a playback already posted still runs to its end.
     */
    public void dismiss() {
        mAd = null;
    }
}
