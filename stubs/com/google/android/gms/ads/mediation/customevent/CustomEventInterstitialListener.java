/* Stand-in for Google Mobile Ads' custom interstitial listener (not the real SDK). */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
    void onAdLoaded();
}
