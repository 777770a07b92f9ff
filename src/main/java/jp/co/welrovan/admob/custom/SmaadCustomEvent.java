/*
 * Serves AdMob interstitial requests with SmaAdVideo video ads and tracks progress in one static
 * state shared by all instances. The first request moves the state from 0 to 1 and initializes the
 * SDK with the zone id taken from the server parameter. The static SmaAdVideoListener then sets
 * the state to 2 when initialization ends, back to 0 on an init error, to 4 when playback starts
 * and to 5 on stop, error or end-card close. Later requests report loaded at once if a video can
 * play; otherwise they set 3 and wait for onSmaAdVideoReady. The listener and activity are static
 * too, so SDK callbacks reach whichever request stored them last.
 */
package jp.co.welrovan.admob.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.gmotech.smaad.video.ad.SmaAdVideo;
import jp.gmotech.smaad.video.ad.SmaAdVideoListener;

public class SmaadCustomEvent implements CustomEventInterstitial {
	// 0: not initialized, 1: initializing, 2: initialized, 3: waiting for a video,
	// 4: playing, 5: finished
	private static int m_smaad_custom_req_state =0;

	private AdmobCustomAdView adView;
	private AdmobCustomInterstitial interstitial;


    private String zoneId;
    /**
     * This fixed value is passed to SmaAdVideo.initialize as the user id.
     */
    private String userId = "userId";
    /**
     * This stays null until the first request, so onPause and onResume skip the SDK calls before
     * then.
     */
    private String zone_id = null;

	private static CustomEventInterstitialListener interstitialListener;
	private static Activity mActivity;
	// this instance's own listener, so destroying it leaves a newer request's listener alone
	private CustomEventInterstitialListener listener;


	@Override
	public void onDestroy() {
 		// If this instance never made a request, listener is null, so the static field is cleared
 		// only when it is already null.
 		if (interstitialListener == listener) interstitialListener = null;
	}

	@Override
	public void onPause() {
		if (zone_id != null) SmaAdVideo.onPause(zone_id);
	}

	@Override
	public void onResume() {
		if (zone_id != null) SmaAdVideo.onResume(zone_id);
	}

    /**
     * There is one listener for the process, handed to initialize once.
     */
    public static SmaAdVideoListener m_SmaAdVideoListener = new SmaAdVideoListener(){
        @Override
        public void onSmaAdVideoInitEnd() {
            Log.d("SmaAD","onSmaAdVideoInitEnd()");
            m_smaad_custom_req_state = 2;
        }
        @Override
        public void onSmaAdVideoInitError(int errorCode){
            Log.d("SmaAD","onSmaAdVideoInitError(): errorCode=" + errorCode);
            // Resetting to 0 makes the next request call initialize again.
            m_smaad_custom_req_state = 0;
            if (interstitialListener != null){
                interstitialListener.onAdFailedToLoad(FailNotificationReason.UNKNOWN.ordinal());
            }
        }
        @Override
        public void onSmaAdVideoReady(){
            Log.d("SmaAD","onSmaAdVideoReady()");
            // A ready event in state 0, 1, 4 or 5 does not report loaded; the listener is checked
            // inside run because onDestroy may clear it before run executes.
            if (m_smaad_custom_req_state == 2 || m_smaad_custom_req_state == 3){
                mActivity.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialListener != null){
                    		interstitialListener.onAdLoaded();
						}
                    }
                });
            }
        }
        @Override
        public void onSmaAdVideoStart(){
            Log.d("SmaAD","onSmaAdVideoStart()");
            m_smaad_custom_req_state = 4;
            if (interstitialListener != null){
                interstitialListener.onAdOpened();
            }
        }
        @Override
        public void onSmaAdVideoStop(){
            Log.d("SmaAD","onSmaAdVideoStop()");
            // Stop, a playback error and the end card closing all report onAdClosed; stop and the
            // end card report it only if the video has not closed already.
            if (interstitialListener != null && m_smaad_custom_req_state != 5){
                interstitialListener.onAdClosed();
            }
            // The state is set after the check. For stop followed by end-card close, stop sees 4
            // and reports closed, then the end card sees 5 and is skipped.
            m_smaad_custom_req_state = 5;
        }
        @Override
        public void onSmaAdVideoComplete(String customId){
            // Completion is only logged; AdMob gets no callback for it.
            Log.d("SmaAD","onSmaAdVideoComplete(): " + customId);
        }
        @Override
        public void onSmaAdVideoError(int errorCode){
            Log.d("SmaAD","onSmaAdVideoError(): errorCode=" + errorCode);
            // An error reports closed even when the state is already 5.
            m_smaad_custom_req_state = 5;
            if (interstitialListener != null){
                interstitialListener.onAdClosed();
            }
        }
        @Override
        public void onSmaAdEndcardClosed(){
            Log.d("SmaAD","onSmaAdEndcardClosed()");
            if (interstitialListener != null && m_smaad_custom_req_state != 5){
                interstitialListener.onAdClosed();
            }
            m_smaad_custom_req_state = 5;

        }
    };
	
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
		mActivity = ((Activity) context);
        interstitialListener = listener;
        this.listener = listener;
        // The zone is replaced on each request, but the SDK is initialized only with the zone of
        // the request that found state 0.
        zone_id = serverParameter;

        // A request arriving in state 1 takes the else branch. If no video can play yet, it sets
        // 3, which onSmaAdVideoInitEnd later overwrites with 2.
        if (m_smaad_custom_req_state == 0){
            m_smaad_custom_req_state = 1;
            Log.d("AdMob","SmaAdVideo.initialize(): " + zone_id + " : " + userId);
            SmaAdVideo.initialize(mActivity,zone_id,userId,false,m_SmaAdVideoListener);
        }
        else {
            Log.i("AdMob", "SmaadCustomEvent: canPlayVideo:" + SmaAdVideo.canPlayVideo(zone_id));
            if (SmaAdVideo.canPlayVideo(zone_id)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialListener != null) interstitialListener.onAdLoaded();
                    }
                });
            } else {
                // State 3 lets a later onSmaAdVideoReady report loaded.
                m_smaad_custom_req_state = 3;
            }
        }
	}

	@Override
	public void showInterstitial() {
       	// If no video can play at show time, failure is reported with the AD_NOT_READY ordinal as
       	// the error code instead of playing.
       	if (SmaAdVideo.canPlayVideo(zone_id))
			SmaAdVideo.playVideo(mActivity,zone_id);
		else if (interstitialListener != null)
            interstitialListener.onAdFailedToLoad(FailNotificationReason.AD_NOT_READY.ordinal());
    }


}
