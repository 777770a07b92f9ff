/*
 * Hosts a SugarAdView for the ad that SugarAdViewManager holds: it sizes the holder to the screen,
 * builds and attaches the view, prepares it and shows it once prepared. The activity registers
 * itself with the manager first and tells the manager it has finished in onDestroy. mClosed
 * separates a close started by the ad from an activity ended by the system or user, and only the
 * latter triggers activityFinish(true) on the view. Subclasses change where the view goes by
 * overriding attach.
 */
package com.veltanex.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.obranix.util.VeltaNexUtils;
import com.veltanex.SugarAdViewManager;
import com.veltanex.SugarDevice;
import com.veltanex.config.SugarConfig;
import com.veltanex.view.SugarAdView;
import com.veltanex.view.SugarViewHolder;

/**
 * The activity that plays a reward or interstitial ad full screen: it hosts a SugarAdView for
 * the prepared ad and passes its lifecycle on. It ends when the ad closes.
 */
public class VeltaNexFullScreen extends Activity {
    private SugarAdView mAdView;
    private boolean mClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the holder check, so the manager's activityFinish in onDestroy is
        // paired with it even when the activity finishes at once.
        SugarAdViewManager.setActivity(this);
        SugarViewHolder holder = SugarAdViewManager.getSugarViewHolder();
        if (holder == null) {
            // With no holder there is nothing to play. mAdView stays null, so each lifecycle
            // override skips the view.
            finish();
            return;
        }
        SugarDevice.setRequestedOrientation(this, SugarConfig.DIRECTION_ALL);
        DisplayMetrics screen = VeltaNexUtils.getScreenSize(this);
        // The holder is sized to the full screen before the view is built from it.
        holder.setWidth(screen.widthPixels);
        holder.setHeight(screen.heightPixels);

        mAdView = new SugarAdView(this, holder);
        mAdView.setSugarAdViewListener(new SugarAdView.SugarAdViewListener() {
            @Override
            public void onPrepared() {
                mAdView.show();
            }

            @Override
            public void onMovieClose() {
                mClosed = true;
                finish();
            }
        });
        // attach runs before prepare, so the view is already placed when onPrepared calls show.
        attach(mAdView);
        mAdView.prepare();
    }

    /** puts the ad view on the screen: here as the content */
    protected void attach(SugarAdView adView) {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(adView);
        setContentView(root);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.onResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation isn't passed on in multi-window mode.
        if (mAdView != null && !SugarDevice.isMultiWindowMode(this)) {
            mAdView.rotate(newConfig.orientation);
        }
    }

    /** back goes to the ad view; the ad is left through its own buttons */
    @Override
    public void onBackPressed() {
        if (mAdView != null) {
            // Only a down event is sent and the default back handling is skipped, so back never
            // finishes the activity here.
            mAdView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            // If mClosed is still false, the activity ended before the ad closed, so the view is
            // told with true before it is destroyed.
            if (!mClosed) {
                mAdView.activityFinish(true);
            }
            mAdView.onDestroy();
            // Clearing the field turns any later lifecycle call into a no-op for the view.
            mAdView = null;
        }
        SugarAdViewManager.activityFinish();
        super.onDestroy();
    }
}
