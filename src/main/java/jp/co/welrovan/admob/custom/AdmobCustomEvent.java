/*
 * Serves AdMob mediation requests as a custom event. A banner request is handed to an
 * AdmobCustomAdView, and a forwarder relays that view's events to the banner listener. An
 * interstitial request splits its server parameter into three ids, registers a full-screen spot
 * with ImobileSdkAd, attaches a listener and starts the spot. showInterstitial then shows that
 * spot, so it depends on requestInterstitialAd having run first. The activity and the interstitial
 * listener are static, so every spot callback reports to whichever listener was stored last, and
 * also to Module.
 */
package jp.co.welrovan.admob.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.imobile.sdkads.android.cocos2dx.Module;

public class AdmobCustomEvent implements CustomEventBanner, CustomEventInterstitial {

	private AdmobCustomAdView adView;
	private AdmobCustomInterstitial interstitial;

	private String publisherId;
	private String mediaId;
	private String spotId;

	/**
	 * Static, so it is shared by every instance and by the listeners built in getSpotListener; a
	 * newer request redirects callbacks of older spots too.
	 */
	private static CustomEventInterstitialListener interstitialListener;
	private static Activity mActivity;


	@Override
	public void onDestroy() {
		// adView exists only after requestBannerAd, so an instance that served only interstitials
		// skips this.
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * Requests a banner ad through an {@link AdmobCustomAdView} and forwards
	 * its events to the given {@link CustomEventBannerListener}.
	 */
	@Override
	public void requestBannerAd(Context context,
														  CustomEventBannerListener listener,
														  String label,
														  AdSize adSize,
														  MediationAdRequest request,
														  Bundle serverParameter) {
		adView = new AdmobCustomAdView(context);
		adView.setAdUnit(label);
		adView.setSize(new AdmobCustomAdSize(adSize.getWidth(), adSize.getHeight()));
		adView.setAdListener(new AdmobCustomBannerEventForwarder(listener, adView));
		adView.fetchAd(createAdmobCustomRequest(request));
	}

	/**
	 * Only the test flag and keywords are carried over from the mediation request.
	 */
	private AdmobCustomAdRequest createAdmobCustomRequest(MediationAdRequest request) {
		AdmobCustomAdRequest adrequest = new AdmobCustomAdRequest();
		adrequest.setTestMode(request.isTesting());
		adrequest.setKeywords(request.getKeywords());
		return adrequest;
	}

	@Override
	public void requestInterstitialAd(Context context, 
					CustomEventInterstitialListener listener,
					String serverParameter,
					MediationAdRequest request,
					Bundle serverParameter2) {
		Log.i("AdMob","requestInterstitialAd(): serverParameter=" + serverParameter);
		// Requires an Activity context, otherwise the cast throws ClassCastException; showAd and
		// runOnUiThread both need the Activity.
		this.mActivity = ((Activity) context);
		this.interstitialListener = listener;

		// serverParameter is "publisherId,mediaId,spotId"
		String[] ids = serverParameter.split(",");
		// For "a,b,c" the ids become a, b and c; fewer than three fields throws
		// ArrayIndexOutOfBoundsException, and extra fields are ignored.
		this.publisherId = ids[0];
		this.mediaId = ids[1];
		this.spotId = ids[2];
		ImobileSdkAd.registerSpotFullScreen(this.mActivity, this.publisherId, this.mediaId, this.spotId);
		// The listener is attached before start, so callbacks caused by starting the spot have a
		// receiver.
		ImobileSdkAd.setImobileSdkAdListener(this.spotId, getSpotListener(this.spotId));
		ImobileSdkAd.start(this.spotId);
	}

	@Override
	public void showInterstitial() {
		// mActivity and spotId are only set by requestInterstitialAd; before that, spotId is null.
		ImobileSdkAd.showAd(this.mActivity, this.spotId);
	}

	/**
	 * Captures only spotId and reads the listener through the static field at callback time.
	 */
	private static ImobileSdkAdListener getSpotListener(final String spotId) {
		return new ImobileSdkAdListener() {
			public void onAdReadyCompleted() {
				interstitialListener.onAdLoaded();
				Module.onAdReadyCompleted(spotId);
			}
			public void onAdShowCompleted() {
				interstitialListener.onAdOpened();
				Module.onAdShowCompleted(spotId);
				// The spot is stopped once it has been shown, and also after a failure.
				Module.stop(spotId);
			}
			public void onAdCliclkCompleted() {
				interstitialListener.onAdClicked();
				Module.onAdCliclkCompleted(spotId);
			}
			public void onAdCloseCompleted() {
				// Only the close callback is posted to the UI thread; the others run on whatever
				// thread the SDK uses.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						interstitialListener.onAdClosed();
						Module.onAdCloseCompleted(spotId);
					}
				});
			}

			public void onFailed(FailNotificationReason reason) {
				// The enum ordinal becomes the AdMob error code, so the number follows
				// FailNotificationReason's declaration order.
				interstitialListener.onAdFailedToLoad(reason.ordinal());
				Module.onFailed(spotId, reason.toString());
				Module.stop(spotId);
			}

		};
	}


}
