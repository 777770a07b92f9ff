/* Stand-in for Google Mobile Ads' custom banner listener (not the real SDK). */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
    void onAdLoaded(View view);
}
