/*
 * Stand-in for Google Mobile Ads' rewarded video (not the real SDK): loadAd loads when online; show
 * plays the loaded ad at once on the main thread (opened, started, completed, rewarded, closed).
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAds;

public class RewardedVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private RewardedVideoAdListener mListener;
    private String mLoadedUnit;

    public RewardedVideoAd(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        mHandler.post(() -> {
            if (!StandInAds.online(mContext)) {
                mLoadedUnit = null;
                if (mListener != null) mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                return;
            }
            mLoadedUnit = adUnitId;
            if (mListener != null) mListener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return mLoadedUnit != null;
    }

    public void show() {
        mHandler.post(() -> {
            if (mLoadedUnit == null || mListener == null) return;
            mLoadedUnit = null;
            mListener.onRewardedVideoAdOpened();
            mListener.onRewardedVideoStarted();
            mListener.onRewardedVideoCompleted();
            // The reward is fixed at type "reward" and amount 1 in this stub, whereas the real SDK
            // reports the type and amount set for the ad unit.
            mListener.onRewarded(new RewardItem("reward", 1));
            mListener.onRewardedVideoAdClosed();
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        mListener = null;
    }
}
