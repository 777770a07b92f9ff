/*
 * Sends an ad request as an HTTP POST of the send-info to the configured ad URL, and reports the
 * outcome to one optional listener, tagged with the request's zone id. load starts a loader with
 * this object as its finish callback, and finishLoad either parses the response data into SugarAds
 * or works out an error message. If no listener has been set by the time a result arrives, the
 * result is dropped.
 */
package com.veltanex;

import com.veltanex.config.SugarConfig;
import com.veltanex.exception.SugarLoadAdResponseException;
import com.veltanex.logger.SugarLogger;
import com.veltanex.logger.SugarSdkLogger;
import com.veltanex.model.SugarAds;
import com.veltanex.model.SugarSendAdInfo;
import com.obranix.network.VeltaNexDataLoader;
import com.obranix.network.VeltaNexLoader;
import com.obranix.network.VeltaNexResponse;
import com.obranix.util.VeltaNexUtils;

import org.json.JSONException;

public class SugarAdLoader implements VeltaNexLoader.OnLoaderFinishListener {
	/** ローダーリスナ */
	public interface SugarAdLoaderListener {
		public void onFinishLoad(String zoneId, SugarAds ads);
		/**
		 * isTimeout is true only when the response itself reports a timeout. Start failures and
		 * parse failures pass false.
		 */
		public void onFailedLoad(String zoneId, String message, boolean isTimeout);
	}
	
	/** リスナ */
	private SugarAdLoaderListener mListener;
	
	/** 広告リクエストのパラメータ */
	private SugarSendAdInfo mSendAdInfo;

	/** コンストラクタ */
	public SugarAdLoader(SugarSendAdInfo sendAdInfo) {
		mSendAdInfo = sendAdInfo;
	}

	/**
	 * 広告をロード
	 */
	public void load() {	
		VeltaNexDataLoader loader
			= new VeltaNexDataLoader(
					SugarSdk.getInstance().getActivity(),
					this, 
					SugarConfig.getAdReqUrl(),
					VeltaNexLoader.HttpMethod.POST,
					mSendAdInfo.getSendInfo());
		boolean isActivate = loader.load();
		// When the loader does not start, the failure is reported synchronously, so the listener's
		// onFailedLoad runs before load returns.
		if (!isActivate) {
			loader.cancel();
			onFailedLoad(false, "loader failed  (reason = The number of threads exceeded the restriction value.)");
		} else {
			// Request parameters are logged only once the loader has actually started.
			SugarSdkLogger.loadAdRequestParams(mSendAdInfo.getSendInfo().toString());
		}
	}

	//****************************************
	// OnLoaderFinishListener methods.
	//****************************************	
	@Override
	public void finishLoad(VeltaNexResponse response) {
		// 通信エラー発生時
		if (response.isTimeout() || (!response.isSuccess())) {
			// After a timeout, the loader's error message is used. Otherwise the body is parsed
			// for a server message, which falls back to the loader's message when blank. A parse
			// exception supplies its own message instead.
			String message = "";
			if (response.isTimeout()) {
				message = response.getErrorMessage();
			} else {
				try {
					SugarAds ads = new SugarAds(response.getData());
					if (!ads.getMessage().equals("")) {
						SugarLogger.d(ads.getMessage());
					}
					message = VeltaNexUtils.isTrimEmpty(ads.getMessage()) ?
							response.getErrorMessage() : ads.getMessage();
				} catch (SugarLoadAdResponseException e) {
					message = e.getMessage();
				}  catch (JSONException e) {
					message = e.getMessage();
				}
			}
			onFailedLoad(response.isTimeout(), message);
		// 通信成功時
		} else {
			// ads stays null only when the SugarAds constructor throws, and the exception's
			// message is then reported as a non-timeout failure.
			String errorMessage = null;
			SugarAds ads = null;

			try{
				ads = new SugarAds(response.getData());
			} catch (SugarLoadAdResponseException e) {
				errorMessage = e.getMessage();
			} catch (JSONException e) {
			    errorMessage = e.getMessage();
			}

			// get SugarAds Object success
			if(ads != null){
				onFinishLoad(ads);
			// error
			}else{
				onFailedLoad(false, errorMessage);
			}
		}
	}
	
	private void onFinishLoad(SugarAds ads) {
		// With no listener set, the parsed ads are discarded without notice.
		if (mListener != null) {
			mListener.onFinishLoad(mSendAdInfo.getZoneId(), ads);
		}
	}
	
	private void onFailedLoad(boolean isTimeout, String errorMessage) {
		if (mListener != null) {
			mListener.onFailedLoad(mSendAdInfo.getZoneId(), errorMessage, isTimeout);
		}
	}

	//****************************************
	// public updater methods.
	//****************************************
	/** リスナ設定 */
	public void setSugarAdLoaderListener(SugarAdLoaderListener listener) {
		mListener = listener;
	}
}
