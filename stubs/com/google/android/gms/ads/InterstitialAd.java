/*
 * Stand-in for Google Mobile Ads' interstitial (not the real SDK): loadAd loads when online, show
 * plays the loaded ad at once (opened, closed) on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mListener = new AdListener();
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Unlike the real SDK, loading here needs no ad unit id.
     */
    public void loadAd(AdRequest request) {
        StandInAds.HANDLER.post(() -> {
            mLoaded = StandInAds.online(mContext);
            if (mLoaded) {
                mListener.onAdLoaded();
            } else {
                mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        StandInAds.HANDLER.post(() -> {
            if (!mLoaded) return;
            mLoaded = false;
            mListener.onAdOpened();
            mListener.onAdClosed();
        });
    }
}
