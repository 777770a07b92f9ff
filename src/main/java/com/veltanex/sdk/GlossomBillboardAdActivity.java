package com.veltanex.sdk;

import android.view.View;

import com.veltanex.view.SugarAdView;

/**
 * The activity that shows a billboard ad: the ad view adds itself to the window at the chosen
 * layout, as SugarAdView does for billboards; this activity only passes the lifecycle on.
 */
public class GlossomBillboardAdActivity extends VeltaNexFullScreen {
    /**
     * Overrides the base attach so the ad view is never put in this activity's content.
     */
    @Override
    protected void attach(SugarAdView adView) {
        // nothing of its own to show
        setContentView(new View(this));
    }
}
