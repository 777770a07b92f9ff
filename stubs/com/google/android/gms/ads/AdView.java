/*
 * Stand-in for Google Mobile Ads' banner view (not the real SDK): loadAd shows a placeholder
 * creative of the set size when online and tells the listener on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mListener = new AdListener();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        StandInAds.HANDLER.post(() -> {
            if (!StandInAds.online(getContext())) {
                mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            addView(StandInAds.creative(getContext(), mAdUnitId), new FrameLayout.LayoutParams(
                    (int) (mAdSize.getWidth() * density), (int) (mAdSize.getHeight() * density)));
            mListener.onAdLoaded();
        });
    }

    /**
     * Pausing and resuming do nothing here, while the real view pauses and resumes its ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
