/*
 * A FrameLayout that holds one WebView showing the banner page. fetchAd builds the page URL from
 * the ad unit and the request's query. The WebViewClient turns page finish, load errors and link
 * taps into Listener calls. The failed flag is reset on each fetch, and it keeps a page that
 * reported an error from also reporting a load when it finishes.
 */
package jp.co.welrovan.admob.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * The custom event's banner: the ad unit is the URL of a banner page, loaded with the request's
 * test mode and keywords; a link tapped in it opens outside the app.
 */
public class AdmobCustomAdView extends FrameLayout {
	/**
	 * The first code is sent when the ad unit is missing or is not an http or https URL. The
	 * second is sent when the WebView reports a load error.
	 */
	public static final int ERROR_NO_AD_UNIT = 1;
	public static final int ERROR_LOAD = 2;

	/** what the banner tells its owner */
	public interface Listener {
		void onAdLoaded(AdmobCustomAdView view);

		void onAdFailed(int errorCode);

		void onAdClicked();
	}

	private final WebView webView;
	private String adUnit;
	private Listener listener;
	private boolean failed;

	public AdmobCustomAdView(Context context) {
		super(context);
		webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can still follow an error for the same load, so the failed flag
				// decides whether a load is reported.
				if (!failed && listener != null) listener.onAdLoaded(AdmobCustomAdView.this);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				failed = true;
				if (listener != null) listener.onAdFailed(ERROR_LOAD);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (listener != null) listener.onAdClicked();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// NEW_TASK lets the view's context start the activity even when that context is
				// not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
				// Returning true keeps the WebView from navigating, so the banner page stays in
				// place while the link opens elsewhere.
				return true;
			}
		});
		addView(webView);
	}

	public void setAdUnit(String adUnit) {
		this.adUnit = adUnit;
	}

	public void setSize(AdmobCustomAdSize size) {
		float density = getResources().getDisplayMetrics().density;
		// Example: 320x50 dp at density 2.0 gives 640x100 pixels. The int cast drops any fraction.
		webView.setLayoutParams(new FrameLayout.LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
	}

	public void setAdListener(Listener listener) {
		this.listener = listener;
	}

	public void fetchAd(AdmobCustomAdRequest request) {
		if (adUnit == null || !(adUnit.startsWith("http://") || adUnit.startsWith("https://"))) {
			if (listener != null) listener.onAdFailed(ERROR_NO_AD_UNIT);
			return;
		}
		failed = false;
		// A unit without "?" gets "?" and then the query, such as test=1&keywords=...; a unit that
		// already has "?" gets "&" instead.
		webView.loadUrl(adUnit + (adUnit.contains("?") ? "&" : "?") + request.toQuery());
	}

	public void destroy() {
		// The listener is cleared first, so callbacks during teardown reach nobody.
		listener = null;
		removeView(webView);
		webView.destroy();
	}
}
