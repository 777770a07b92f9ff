package jp.co.welrovan.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import jp.co.welrovan.adv.slg.royalfamily.R;

public class RewardWebView {

    static FrameLayout mRootView;
    public static boolean is_show=false;
    /**
     * Set when a spinner is requested and cleared on dismiss, so a show that runs after the
     * dismiss does nothing.
     */
    private static boolean is_show_req=false;

    private static ProgressDialog _progress;
    public static void showProgress(final Activity activity, final String lc_title, final String lc_message){
        is_show_req=true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page may already have finished and cleared the flag before this runnable
                // ran.
                if(!is_show_req){return;}

                if(_progress==null
                ){
                    _progress = new ProgressDialog(activity);

                    _progress.setCancelable(false);
                    _progress.setIndeterminate(true);
                    _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }

                // A page start while the dialog is already up keeps its current title and message.
                if(!_progress.isShowing()) {
                    _progress.setTitle(lc_title);
                    _progress.setMessage(lc_message);
                    _progress.show();
                }
            }
        });
    }
    public static void dismissProgress(){
        // Cleared before the visibility check so a queued showProgress runnable is cancelled even
        // when nothing is showing yet.
        is_show_req=false;
        if(_progress.isShowing()) {
            _progress.cancel();
        }
    }

    /**
     * URL of the latest loadurl call; the reload event loads it again with a marker appended once.
     */
    private static String last_load_url = "";
    public static void loadurl(final Activity activity, final String url){
        // Recorded on the calling thread before the UI work is posted.
        last_load_url=url;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout parentLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.reward_web_view, null);
                if (mRootView == null) {
                    mRootView = new FrameLayout(activity);

                    activity.addContentView(mRootView, new ViewGroup.LayoutParams(-1, -1));
                }
                // Any earlier page is removed first, so only one reward layout lives in the root
                // at a time.
                mRootView.removeAllViews();
                mRootView.addView(parentLayout);

                is_show = true;
                MainActivity.enableBGMSound(false);

                WebView wv = (WebView) parentLayout.findViewById(R.id.view_reward_web_view);
                wv.setBackgroundColor(0x00000000);
                wv.clearCache(true);

                // Lets page video or audio start without a tap on API levels that have this
                // setting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    wv.getSettings().setMediaPlaybackRequiresUserGesture(false);
                }

                wv.getSettings().setJavaScriptEnabled(true);
                wv.setHorizontalScrollBarEnabled(false);
                wv.setVerticalScrollBarEnabled(false);

                String ua = wv.getSettings().getUserAgentString();
                // Appends a fixed marker to the stock user agent so the server can tell requests
                // come from this view.
                wv.getSettings().setUserAgentString(ua + ";PlayBtn");

                wv.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.w("www", "Reward::shouldOverrideUrlLoading(A): " + url);

                        // Event URLs are matched exactly, handled natively and never loaded in the
                        // view.
                        if(url.equals("event://goto_dl_page")){
                            MainActivity.onGotoDLPageFromRewardWebView();
                            return true;
                        }
                        if(url.equals("event://reload")) {
                            // append the reload marker only once
                            final String param_str = "?reload=1";
                            if(last_load_url.length() < param_str.length()
                                    || !last_load_url.substring(last_load_url.length()-param_str.length(),last_load_url.length()).equals(param_str)
                                    ){
                                last_load_url = last_load_url + param_str;
                            }
                            // The reload starts in this view before MainActivity is notified.
                            view.loadUrl(last_load_url);
                            MainActivity.onReloadFromRewardWebView();
                            return true;
                        }
                        if(url.equals("event://close")) {
                            // Tears the view down like the close button in RecmWebView: destroy
                            // the web view, empty the root, turn the music back on.
                            is_show = false;
                            WebView wv = (WebView)mRootView.findViewById(R.id.view_reward_web_view);
                            if(wv != null) {
                                wv.destroy();
                            }
                            mRootView.removeAllViews();
                            MainActivity.enableBGMSound(true);
                            return true;
                        }
                        
                        final String end_card_html = "endcard.html";
                        // Only the end of the URL is compared, so ".../endcard.html" triggers the
                        // callback but "endcard.html?x=1" does not. The page still loads because
                        // the method falls through to return false.
                        if(url.length() >= end_card_html.length()) {
                            String check_html = url.substring(url.length() - end_card_html.length(), url.length());
                            if(check_html.equals(end_card_html)) {
                                MainActivity.onRewardCompleteFromRewardWebView();
                            }
                            Log.w(">>>>>>>>>>>>>>>>", ">>>> end_card_html = " + check_html);
                        }

                        // Returning false lets all other URLs, including the end card, load inside
                        // this view.
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Every page start shows the spinner, and the finish callback or any of
                        // the error callbacks below hides it.
                        showProgress(activity,"","取得中...");
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        dismissProgress();
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        dismissProgress();
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        dismissProgress();
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                        dismissProgress();
                    }

                    @Override
                    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                        // Client certificate and HTTP auth requests fall through to the default
                        // WebViewClient handling.
                        super.onReceivedClientCertRequest(view, request);
                    }

                    @Override
                    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                        super.onReceivedHttpAuthRequest(view, handler, host, realm);
                    }
                });
                wv.loadUrl(url);
            }
        });
    }
}
