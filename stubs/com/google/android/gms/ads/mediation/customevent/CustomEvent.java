/* Stand-in for Google Mobile Ads' custom event (not the real SDK). */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
