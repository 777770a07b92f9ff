/*
 * Shows an ad's end card or hover detail page in a WebView and reports load results to a listener.
 * The view type given at construction decides which URL loadWebView loads and which error codes
 * are reported. The inner ViewClient opens tapped links through an external view action and logs
 * them. It also forwards page errors and page completion. The listener is read at each callback,
 * so it can be set after construction, and onDestroy drops it before tearing the view down.
 */
package com.veltanex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltanex.SugarAdViewManager;
import com.veltanex.SugarSdk;
import com.veltanex.SugarUtil;
import com.veltanex.exception.SugarViewException;
import com.veltanex.logger.SugarSdkLogger;
import com.obranix.util.VeltaNexUtils;

public class SugarWebView extends WebView {

    private SugarViewHolder mHolder;
    private Context mContext;
    private ViewType mViewType;
    private SugarWebViewListener mListener;

    /**
     * Before loadWebView runs, holder must carry an ad with the info for the chosen viewType,
     * since that method dereferences it without null checks.
     */
    public SugarWebView(Context context, SugarViewHolder holder, ViewType viewType) {
        super(context);

        mContext = context;
        mHolder = holder;
        mViewType = viewType;

        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        super.setWebViewClient(new ViewClient());
        super.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport lets the page zoom out to fit the view's
        // width.
        super.getSettings().setLoadWithOverviewMode(true);
        super.getSettings().setUseWideViewPort(true);
    }

    public void loadWebView() {
        // When offline, the listener gets a load error and nothing is loaded; with no listener the
        // call just returns.
        if (!SugarSdk.isConnected()) {
            if (mListener != null) {
                mListener.onWebViewReceivedError(getLoadError());
            }
            return;
        }
        if (ViewType.END_CARD == mViewType) {
            super.loadUrl(mHolder.getSugarAd().getEndCardInfo().getEndCardUrl());
        } else {
            super.loadUrl(mHolder.getSugarAd().getHoverDetailInfo().getHoverDetailUrl());
        }
    }

    /**
     * Every caller passes the failing URL as description.
     */
    private SugarViewException getURLError(String description) {
        SugarViewException exception = null;
        if (ViewType.END_CARD == mViewType) {
            exception = new SugarViewException(SugarViewException.EndcardURLError, description);
        } else {
            exception = new SugarViewException(SugarViewException.HoverDetailURLError, description);
        }
        return exception;
    }

    private SugarViewException getStoreLoadError(String description) {
        return new SugarViewException(SugarViewException.StoreLoadError, description);
    }

    private SugarViewException getLoadError() {
        SugarViewException exception = null;
        if (ViewType.END_CARD == mViewType) {
            exception = new SugarViewException(SugarViewException.EndCardLoadError);
        } else {
            exception = new SugarViewException(SugarViewException.HoverDetailLoadError);
        }
        return exception;
    }

    /**
     * Clears the references first, so callbacks fired during teardown find no listener; the view
     * cannot be used after destroy.
     */
    public void onDestroy() {
        mHolder = null;
        mListener = null;
        mContext = null;

        super.stopLoading();
        super.setWebChromeClient(null);
        super.setWebViewClient(null);
        super.removeAllViews();
        super.destroyDrawingCache();
        super.destroy();
    }

    public static enum ViewType {
        END_CARD, HOVER_DETAIL
    }

    public interface SugarWebViewListener {
        void onWebViewPageFinished();

        void onWebViewReceivedError(SugarViewException exception);
    }

    public void setSugarWebViewListener(SugarWebViewListener listener) {
        mListener = listener;
    }

    public final class ViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // SugarLog
            String parseUrl = SugarUtil.getParseURL(url);
            // Logs the parsed URL when it is non-blank, otherwise the raw one.
            SugarSdkLogger.endCardClick(VeltaNexUtils.isTrimNotEmpty(parseUrl) ? parseUrl : url);
            // 처리
            if (VeltaNexUtils.isTrimNotEmpty(parseUrl)) {
                // A non-blank parsed URL is opened outside the WebView with the manager's
                // activity; page loading is stopped only if that call does not throw.
                try {
                    SugarUtil.startActionView(SugarAdViewManager.getActivity(), parseUrl);
                    view.stopLoading();
                } catch (Exception e) {
                    SugarViewException exception;
                    // The parsed URL's scheme decides the error kind, but either error carries the
                    // raw url as its description.
                    if (parseUrl != null && parseUrl.startsWith("market://")) {
                        exception = getStoreLoadError(url);
                    } else {
                        exception = getURLError(url);
                    }
                    if (mListener != null) {
                        mListener.onWebViewReceivedError(exception);
                    }
                }
                // Returning true after success or failure keeps the WebView from loading the URL
                // itself; a blank parsed URL falls through to default handling.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Always reported as a URL error for the current view type, whatever errorCode is.
            SugarViewException exception = getURLError(failingUrl);
            if (mListener != null) {
                mListener.onWebViewReceivedError(exception);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // WebView calls this for each page that finishes, so the listener may hear it more
            // than once after one loadWebView.
            if (mListener != null) {
                mListener.onWebViewPageFinished();
            }
        }
    }
}
