package com.veltanex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltanex.SugarAdViewManager;
import com.veltanex.exception.SugarViewException;
import com.veltanex.logger.SugarSdkLogger;

/**
 * A black card that sizes itself from the view holder and hosts a single SugarWebView for the
 * detail page.
 */
public class SugarDetailCardView extends FrameLayout {

    private static final float MENU_BUTTON_WIDTH = 20f;
    private static final float MENU_BUTTON_HEIGHT = 20f;


    private Context mContext;

    private ImageView mCloseBtn;

    private ImageView mReloadBtn;

    private SugarDetailCardViewListener mListener;

    private SugarWebView mWebView;

    private SugarViewHolder mHolder;

    private boolean isWebViewLoadFinished;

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

        // Density of the display, used as the scale from dp to pixels.
        sScale = mContext.getResources().getDisplayMetrics().density;

        mViewType = mode;

        setLayoutParams(new FrameLayout.LayoutParams(mHolder.getWidth(), mHolder.getHeight(), Gravity.CENTER));

        initWebView();
    }

    private void initWebView() {
        mWebView = new SugarWebView(mContext, mHolder, mViewType);
        // Reuses this card's own layout params (the holder's width and height, centred), so the
        // web view fills the card; it depends on setLayoutParams in the constructor having run
        // first.
        mWebView.setLayoutParams(getLayoutParams());
        mWebView.setSugarWebViewListener(new SugarWebView.SugarWebViewListener() {
            @Override
            public void onWebViewPageFinished() {
                isLoading = false;
                isWebViewLoadFinished = true;

                if (mListener != null) {
                    // Passes true here; the error path passes false, so listeners learn the
                    // outcome from this one flag.
                    mListener.onDetailCardLoad(isWebViewLoadFinished);
                }
            }

            @Override
            public void onWebViewReceivedError(SugarViewException error) {
                isLoading = false;
                isWebViewLoadFinished = false;

                // The error is kept on the holder before the listener is told, so a listener that
                // reads the holder sees it.
                mHolder.setException(error);

                // Store load failures are logged with the failing URL and message; every other
                // error code goes to the video error log.
                if (error.getErrorCode() == SugarViewException.StoreLoadError) {
                    SugarSdkLogger.loadStoreFailed(mHolder.getZoneId(), mHolder.getSugarAd().getAdId(), error.getErrorUrl(), error.getErrorMessage());
                } else {
                    SugarAdViewManager.loggerVideoError(mHolder);
                }

                if (mListener != null) {
                    mListener.onDetailCardLoad(isWebViewLoadFinished);
                }
            }
        });

        addView(mWebView);
    }

}
