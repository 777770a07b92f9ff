package jp.co.welrovan.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import jp.co.welrovan.adv.slg.royalfamily.R;

public class RecmWebView {

    /**
     * Root container attached to the activity on the first load and reused afterwards; page
     * layouts are added into it, and closing removes all its children.
     */
    static FrameLayout mRootView;
    /**
     * Set by loadurl and cleared on close; goBack reads it to decide whether it consumes the back
     * press.
     */
    public static boolean is_show=false;
    /**
     * Set when a spinner is requested and cleared by dismissProgress, so a dismiss that arrives
     * before the posted show runs keeps the dialog from appearing.
     */
    private static boolean is_show_req=false;

    private static ProgressDialog _progress;
    /**
     * Marks the spinner as wanted on the calling thread, then shows it later on the UI thread.
     */
    public static void showProgress(final Activity activity, final String lc_title, final String lc_message){
        is_show_req=true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // dismissProgress may already have cleared the flag before this runnable ran, for
                // example when a page finishes very quickly.
                if(!is_show_req){return;}

                // The dialog is built once and reused, and stays bound to the first activity
                // passed in.
                if(_progress==null
                        ){
                    _progress = new ProgressDialog(activity);

                    _progress.setCancelable(false);
                    _progress.setIndeterminate(true);
                    _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }

                // Title and message are only set while the dialog is hidden, so a second page
                // start keeps the current text.
                if(!_progress.isShowing()) {
                    _progress.setTitle(lc_title);
                    _progress.setMessage(lc_message);
                    _progress.show();
                }
            }
        });
    }
    /**
     * Clears the flag even when nothing is showing, which turns any still-queued showProgress
     * runnable into a no-op.
     */
    public static void dismissProgress(){
        is_show_req=false;
        if(_progress != null && _progress.isShowing()) {
            _progress.cancel();
        }
    }

    /**
     * Returns true when the press was handled by the web page, or false so the caller handles it.
     */
    public static boolean goBack(){
        Log.i("RecmWebView","goBack() is_show = " + is_show + " is_show_req=" + is_show_req);
        // While a spinner is requested, the press is not consumed.
        if(is_show_req){
            return false;
        }
        if(is_show){
            WebView wv = (WebView)mRootView.findViewById(R.id.view_recm_web_view);
            if(wv.canGoBack()) {
                // Setting the flag here makes further back presses return false until the previous
                // page finishes and dismissProgress clears it.
                is_show_req=true;
                wv.goBack();
            }
            else {
                // With no history left, this runs the same teardown as the close button and also
                // hides the spinner.
                is_show = false;
                dismissProgress();
                if (wv != null) {
                    wv.destroy();
                }
                mRootView.removeAllViews();
                MainActivity.enableBGMSound(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Each call adds a new inflated page layout to mRootView without removing earlier ones.
     */
    public static void loadurl(final Activity activity, final String url){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout parentLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.recm_web_view, null);
                if (mRootView == null) {
                    mRootView = new FrameLayout(activity);

                    // -1 is MATCH_PARENT, so the root covers the whole activity.
                    activity.addContentView(mRootView, new ViewGroup.LayoutParams(-1, -1));
                }

                mRootView.addView(parentLayout);

                Button btn = (Button) parentLayout.findViewById(R.id.btn_recm_web_view_close);
                // Closing destroys the first web view found by id in the root, empties the root
                // and turns the background music back on.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        is_show = false;
                        WebView wv = (WebView)mRootView.findViewById(R.id.view_recm_web_view);
                        if(wv != null) {
                            wv.destroy();
                        }
                        mRootView.removeAllViews();
                        MainActivity.enableBGMSound(true);
                    }
                });

                is_show = true;
                MainActivity.enableBGMSound(false);

                WebView wv = (WebView) parentLayout.findViewById(R.id.view_recm_web_view);
                // A transparent background lets the game screen show through until the page
                // paints.
                wv.setBackgroundColor(0x00000000);
                wv.clearCache(true);
                wv.getSettings().setJavaScriptEnabled(true);
                wv.setHorizontalScrollBarEnabled(false);
                wv.setVerticalScrollBarEnabled(false);

                String ua = wv.getSettings().getUserAgentString();
                // Appends a fixed marker to the stock user agent so the server can tell that
                // requests come from this view.
                wv.getSettings().setUserAgentString(ua + ";StoryApp");

                wv.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.w("www", "shouldOverrideUrlLoading(A): " + url);
                        // native:// and natives:// links are opened in the external browser as http/https
                        if(url.length()>=9 && url.substring(0,9).equals("native://")){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("native","http")));
                            activity.startActivity(intent);
                            return true;
                        }
                        if(url.length()>=10 && url.substring(0,10).equals("natives://")){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("natives","https")));
                            activity.startActivity(intent);
                            return true;
                        }
                        // Returning false lets every other URL load inside this view.
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Each page start shows the spinner; the finish callback or any of the
                        // error callbacks below hides it.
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
