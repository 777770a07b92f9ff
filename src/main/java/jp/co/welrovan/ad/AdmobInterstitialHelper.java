/*
 * Keeps one AdMob interstitial ready to show for the activity. init makes the ad object with the
 * unit id and sets its listener, and each forceReload call asks for a new ad. isReady and show
 * only act on an ad that has loaded. Every method but init does nothing while the ad object is
 * null, so calling them before init is harmless.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Wraps an AdMob interstitial: it loads on init and again after each close.
 */
public class AdmobInterstitialHelper {
    private static final String TAG = "AdmobInterstitial::";
    private final Activity activity;
    private InterstitialAd mInterstitialAd;

    public AdmobInterstitialHelper(Activity activity) {
        this.activity = activity;
    }

    public void initAdmobInterstatial(String unitId) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(unitId);
        // Failed loads are only logged, and no retry is scheduled. After a failure, the next
        // request comes from a close or from a direct forceReload call.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i(TAG, "failed to load: " + errorCode);
            }

            @Override
            public void onAdClosed() {
                forceReloadAdmobInterstatial();
            }
        });
        forceReloadAdmobInterstatial();
    }

    public boolean isReadyAdmobInterstatial() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public void forceReloadAdmobInterstatial() {
        if (mInterstitialAd != null) mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAdmobInterstatial() {
        // When no ad has loaded, the call does nothing and the caller gets no signal.
        if (isReadyAdmobInterstatial()) mInterstitialAd.show();
    }
}
