/* Stand-in for Google Mobile Ads' listener class (not the real SDK): callbacks do nothing until overridden. */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
