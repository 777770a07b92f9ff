/*
 * Stand-in for AppLovin's ad view (not the real SDK): loadNextAd shows a placeholder creative of
 * the view's size on the main thread.
 */
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize mSize;
    private boolean mPaused;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        mSize = size;
    }

    /**
     * The AppLovin SDK requests a creative over the network; this stub only posts a local
     * placeholder and reports no load success or failure.
     */
    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPaused) return;
            float density = getResources().getDisplayMetrics().density;
            TextView creative = new TextView(getContext());
            creative.setText("AppLovin");
            creative.setTextColor(Color.WHITE);
            creative.setBackgroundColor(Color.rgb(200, 60, 60));
            creative.setGravity(Gravity.CENTER);
            removeAllViews();
            addView(creative, new LayoutParams((int) (mSize.getWidth() * density), (int) (mSize.getHeight() * density)));
        });
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }
}
