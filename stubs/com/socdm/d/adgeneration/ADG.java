/*
 * Stand-in for the AdGeneration SDK's ad view (not the real SDK): start loads the location's ad on
 * the main thread, with no server: its own placeholder creative through onReceiveAd(), or, for a
 * location that locations.properties (beside this class) marks as mediated, an Audience Network
 * NativeAd through onReceiveAd(Object). Offline it fails with NEED_CONNECTION, and past the
 * location's load limit with EXCEED_LIMIT.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.socdm.d.adgeneration.utils.DisplayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ADG extends FrameLayout {
    private static final String TAG = "ADGStandIn";
    private static Properties sLocations;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mLocationId;
    private int mWidth;
    private int mHeight;
    private ADGListener mListener = new ADGListener();
    private boolean mRunning;
    private int mLoads;

    public enum AdFrameSize {
        SP, RECT, FREE;

        private int mWidth;
        private int mHeight;

        public AdFrameSize setSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }
    }

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
        mLocationId = locationId;
    }

    public void setAdFrameSize(AdFrameSize size) {
        mWidth = size.mWidth;
        mHeight = size.mHeight;
    }

    public void setAdListener(ADGListener listener) {
        mListener = listener;
    }

    /**
     * The stub ignores this flag, while the real view uses it to decide whether to reload its ad
     * when its visibility changes.
     */
    public void setReloadWithVisibilityChanged(boolean reload) {
    }

    public void setFillerRetry(boolean retry) {
    }

    public void setAdBackGroundColor(int color) {
        setBackgroundColor(color);
    }

    public void start() {
        if (mRunning) return;
        mRunning = true;
        // This stub loads once per start and no rotation follows, whereas the real view keeps
        // refreshing its ad while it runs.
        mHandler.post(this::load);
    }

    public void stop() {
        mRunning = false;
    }

    public void pause() {
        mRunning = false;
    }

    // a load once started completes, even when the view is stopped meanwhile
    private void load() {
        if (!online()) {
            mListener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NEED_CONNECTION);
            return;
        }
        int limit = Integer.parseInt(locations().getProperty(mLocationId + ".limit", "0"));
        if (limit > 0 && ++mLoads > limit) {
            mListener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.EXCEED_LIMIT);
            return;
        }
        String placement = locations().getProperty(mLocationId + ".fan");
        if (placement != null) {
            Log.i(TAG, mLocationId + ": Audience Network " + placement);
            mListener.onReceiveAd(new NativeAd(getContext(), placement));
            return;
        }
        TextView creative = new TextView(getContext());
        creative.setText("AdGeneration " + mLocationId);
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(Color.rgb(0, 140, 90));
        creative.setGravity(Gravity.CENTER);
        removeAllViews();
        addView(creative, new LayoutParams(DisplayUtils.getPixels(getResources(), mWidth),
                DisplayUtils.getPixels(getResources(), mHeight)));
        mListener.onReceiveAd();
    }

    /** shows the mediated network's native ad view */
    public void addMediationNativeAdView(View view) {
        removeAllViews();
        addView(view);
    }

    private boolean online() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static synchronized Properties locations() {
        if (sLocations == null) {
            sLocations = new Properties();
            try (InputStream in = ADG.class.getResourceAsStream("locations.properties")) {
                if (in != null) sLocations.load(in);
            } catch (IOException e) {
                Log.w(TAG, "no locations", e);
            }
        }
        return sLocations;
    }
}
