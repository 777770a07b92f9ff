/*
 * Puts a medium-rectangle AdView into the caller's root layout, and shows or hides the root layout
 * rather than the ad view itself. resume and pause pass the activity lifecycle on to the ad view.
 * Before init, every method is a no-op because the fields are null.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * An AdMob rectangle in the given root: loaded on init, hidden until show.
 */
public class AdmobNativeHelper {
    private final Activity activity;
    private LinearLayout mRoot;
    private AdView mAdView;

    public AdmobNativeHelper(Activity activity) {
        this.activity = activity;
    }

    public void init(String unitId, LinearLayout root) {
        mRoot = root;
        mAdView = new AdView(activity);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(unitId);
        mRoot.addView(mAdView);
        // The root is hidden before the request, so the ad loads out of sight. Each init call adds
        // another AdView to the same root.
        hide();
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    public void show() {
        if (mRoot != null) mRoot.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (mRoot != null) mRoot.setVisibility(View.GONE);
    }

    public void resume() {
        if (mAdView != null) mAdView.resume();
    }

    public void pause() {
        if (mAdView != null) mAdView.pause();
    }
}
