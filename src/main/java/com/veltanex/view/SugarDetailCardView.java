/*
 * Shows a black card sized to the holder that hosts a SugarWebView, with optional disc buttons for
 * replay and close, and reports load results and taps to one listener. The constructor sizes the
 * frame and builds the web view. load() starts a page load, and the web view callbacks update the
 * two flags, record errors on the holder, log them and notify the listener. initMenuLayout adds
 * the buttons after the web view, so FrameLayout draws them on top of it. onDestroy detaches the
 * web view and drops the listener.
 */
package com.veltanex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltanex.SugarAdViewManager;
import com.veltanex.exception.SugarViewException;
import com.veltanex.logger.SugarSdkLogger;

public class SugarDetailCardView extends FrameLayout {

    /**
     * Sizes in dp. initMenuLayout multiplies them by the screen density, so at density 3.0 each
     * button is 60 px square.
     */
    private static final float MENU_BUTTON_WIDTH = 20f;
    private static final float MENU_BUTTON_HEIGHT = 20f;


    private Context mContext;

    private ImageView mCloseBtn;

    private ImageView mReloadBtn;

    private SugarDetailCardViewListener mListener;

    private SugarWebView mWebView;

    private SugarViewHolder mHolder;

    /**
     * Set only by the page-finished callback. Once true, load() does nothing from then on.
     */
    private boolean isWebViewLoadFinished;

    /**
     * True from the start of load() until either callback fires. Together with
     * isWebViewLoadFinished it stops overlapping loads, and after an error both are false, so
     * load() can retry.
     */
    private boolean isLoading;

    /// 拡大率の値
    private float sScale;

    private SugarWebView.ViewType mViewType;

    public interface SugarDetailCardViewListener {
        void onDetailCardReplay();
        void onDetailCardClose();
        void onDetailCardLoad(boolean hasSuccess);
    }

    public SugarDetailCardView(Context context, SugarViewHolder holder, SugarWebView.ViewType mode) {
        super(context);
        mContext = context;
        setBackgroundColor(Color.BLACK);
        mHolder = holder;
        isWebViewLoadFinished = false;
        isLoading = false;

        // Screen density, the dp-to-pixel factor used by initMenuLayout.
        sScale = mContext.getResources().getDisplayMetrics().density;

        mViewType = mode;

        // This must run before initWebView, because that method passes this same LayoutParams
        // instance to the web view.
        setLayoutParams(new FrameLayout.LayoutParams(mHolder.getWidth(), mHolder.getHeight(), Gravity.CENTER));

        initWebView();
    }

    private void initWebView() {
        mWebView = new SugarWebView(mContext, mHolder, mViewType);
        mWebView.setLayoutParams(getLayoutParams());
        mWebView.setSugarWebViewListener(new SugarWebView.SugarWebViewListener() {
            @Override
            public void onWebViewPageFinished() {
                // Clearing isLoading here, as in the error path, is what lets load() run again
                // only after a callback has arrived.
                isLoading = false;
                isWebViewLoadFinished = true;

                if (mListener != null) {
                    mListener.onDetailCardLoad(isWebViewLoadFinished);
                }
            }

            @Override
            public void onWebViewReceivedError(SugarViewException error) {
                isLoading = false;
                isWebViewLoadFinished = false;

                // The error is kept on the holder before any logging or listener call.
                mHolder.setException(error);

                // Store-load failures go to the store logger with the zone, ad id, failing URL and
                // message. Every other error code is logged as a video error for the holder.
                if (error.getErrorCode() == SugarViewException.StoreLoadError) {
                    SugarSdkLogger.loadStoreFailed(mHolder.getZoneId(), mHolder.getSugarAd().getAdId(), error.getErrorUrl(), error.getErrorMessage());
                } else {
                    SugarAdViewManager.loggerVideoError(mHolder);
                }

                if (mListener != null) {
                    // The listener receives false here, since isWebViewLoadFinished was just
                    // cleared.
                    mListener.onDetailCardLoad(isWebViewLoadFinished);
                }
            }
        });

        addView(mWebView);
    }

    public boolean isWebViewLoadFinished() {
        return isWebViewLoadFinished;
    }

    public void setSugarDetailCardViewListener(SugarDetailCardViewListener listener) {
        mListener = listener;
    }

    /** adds the replay button (top left) and the close button (top right) the card asks for */
    public void initMenuLayout(boolean replay, boolean close) {
        // The int cast truncates, so at density 2.625 the size is 20 * 2.625 = 52.5, which becomes
        // 52 px.
        int width = (int) (MENU_BUTTON_WIDTH * sScale);
        int height = (int) (MENU_BUTTON_HEIGHT * sScale);
        if (replay) {
            // Calling this again adds another button each time, and the field keeps only the
            // newest one.
            mReloadBtn = menuButton(Color.rgb(80, 160, 255), width, height, Gravity.TOP | Gravity.LEFT);
            mReloadBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDetailCardReplay();
                    }
                }
            });
        }
        if (close) {
            mCloseBtn = menuButton(Color.WHITE, width, height, Gravity.TOP | Gravity.RIGHT);
            mCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDetailCardClose();
                    }
                }
            });
        }
    }

    // a plain disc: blue replays, white closes
    private ImageView menuButton(int color, int width, int height, int gravity) {
        ShapeDrawable disc = new ShapeDrawable(new OvalShape());
        disc.getPaint().setColor(color);
        ImageView button = new ImageView(mContext);
        button.setBackground(disc);
        // Gravity places the disc in the card's top-left or top-right corner at its fixed pixel
        // size.
        addView(button, new FrameLayout.LayoutParams(width, height, gravity));
        return button;
    }

    /** loads the page once */
    public void load() {
        // Repeat calls during a load, or after a successful one, return here without touching the
        // web view.
        if (isLoading || isWebViewLoadFinished) {
            return;
        }
        isLoading = true;
        mWebView.loadWebView();
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onResume() {
        mWebView.onResume();
    }

    public void onDestroy() {
        // The web view leaves the hierarchy before it is destroyed. With mListener null, any later
        // callback still updates the flags and holder but notifies no one.
        removeView(mWebView);
        mWebView.onDestroy();
        mListener = null;
    }

    /** follows the holder's new size */
    public void rotate() {
        // Fresh params for both views follow the holder's current size, and the web view no longer
        // shares the card's params object.
        setLayoutParams(new FrameLayout.LayoutParams(mHolder.getWidth(), mHolder.getHeight(), Gravity.CENTER));
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(mHolder.getWidth(), mHolder.getHeight(), Gravity.CENTER));
    }
}
