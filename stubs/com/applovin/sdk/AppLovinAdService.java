/* Stand-in for the AppLovin SDK's ad service (not the real SDK): it preloads the interstitial ad. */
package com.applovin.sdk;

public class AppLovinAdService {
    private boolean mInterstitialReady;

    public void preloadAd(AppLovinAdSize size) {
        if (size == AppLovinAdSize.INTERSTITIAL) mInterstitialReady = true;
    }

    /** whether a preloaded interstitial waits; taking it leaves none */
    public boolean hasInterstitial() {
        return mInterstitialReady;
    }

    public boolean takeInterstitial() {
        boolean ready = mInterstitialReady;
        mInterstitialReady = false;
        return ready;
    }
}
