package jp.co.welrovan.ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;

/**
 * An AppLovin rectangle in the given root: loaded on init, hidden until show. init may be called
 * again with a new root after the activity rebuilt its views.
 */
public class AppLovinNativeHelper {
    private Activity activity;
    private LinearLayout mRoot;
    private AppLovinAdView mAdView;

    public AppLovinNativeHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Affects only ad views made by a later init; the current one keeps its activity.
     */
    public void setContext(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call adds a new view to the new root; resume and pause then reach only the newest view.
     */
    public void init(LinearLayout root) {
        mRoot = root;
        mAdView = new AppLovinAdView(AppLovinAdSize.MREC, activity);
        mRoot.addView(mAdView);
        // Hidden before loading, so the root stays GONE until show.
        hide();
        mAdView.loadNextAd();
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
