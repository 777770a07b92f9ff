/*
 * Stand-in for AppLovin's interstitial (not the real SDK): show plays the preloaded ad on the main
 * thread (received, displayed, playback began and ended, hidden), or reports that none was loaded.
 */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
    /** the error code of a show with no ad loaded */
    public static final int NO_FILL = 204;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AppLovinSdk mSdk;
    private AppLovinAdLoadListener mLoadListener;
    private AppLovinAdDisplayListener mDisplayListener;
    private AppLovinAdVideoPlaybackListener mPlaybackListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        mSdk = sdk;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        mLoadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        mPlaybackListener = listener;
    }

    /**
     * This stub drops the listener, so no click is ever reported, unlike AppLovin.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void show() {
        mHandler.post(() -> {
            if (!mSdk.getAdService().takeInterstitial()) {
                if (mLoadListener != null) mLoadListener.failedToReceiveAd(NO_FILL);
                return;
            }
            AppLovinAd ad = () -> AppLovinAdSize.INTERSTITIAL;
            if (mLoadListener != null) mLoadListener.adReceived(ad);
            if (mDisplayListener != null) mDisplayListener.adDisplayed(ad);
            if (mPlaybackListener != null) {
                mPlaybackListener.videoPlaybackBegan(ad);
                mPlaybackListener.videoPlaybackEnded(ad, 100.0, true);
            }
            if (mDisplayListener != null) mDisplayListener.adHidden(ad);
        });
    }

    /**
     * This empty body does nothing here, while in AppLovin dismiss closes a showing interstitial.
     */
    public void dismiss() {
    }
}
