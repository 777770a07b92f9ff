/*
 * Adapts the custom banner's Listener to AdMob's CustomEventBannerListener. A load passes on the
 * view given at construction, not the one in the callback, and error codes go through unchanged.
 */
package jp.co.welrovan.admob.custom;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Passes the custom banner's events on to AdMob's listener.
 */
public class AdmobCustomBannerEventForwarder implements AdmobCustomAdView.Listener {
	private final CustomEventBannerListener listener;
	private final AdmobCustomAdView adView;

	public AdmobCustomBannerEventForwarder(CustomEventBannerListener listener, AdmobCustomAdView adView) {
		this.listener = listener;
		this.adView = adView;
	}

	@Override
	public void onAdLoaded(AdmobCustomAdView view) {
		listener.onAdLoaded(adView);
	}

	@Override
	public void onAdFailed(int errorCode) {
		listener.onAdFailedToLoad(errorCode);
	}

	@Override
	public void onAdClicked() {
		// A tap opens the link outside the app. It is therefore reported as a click, then an open,
		// then leaving the app, in that order.
		listener.onAdClicked();
		listener.onAdOpened();
		listener.onAdLeftApplication();
	}
}
