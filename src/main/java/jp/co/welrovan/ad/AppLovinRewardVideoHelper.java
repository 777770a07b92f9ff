/*
 * Preloads and shows one AppLovin rewarded video and reports each outcome through
 * MovieAdFinishListener.onAdFinished(success, request code). init creates the ad object, gives it
 * a user identifier and calls resume, which starts the first preload. Load callbacks update the
 * static ready flag, and a failed load retries at once. show stores the request code, plays the ad
 * if ready and otherwise reports false and reloads. The reward callbacks post the result to the UI
 * thread, and hiding the ad triggers the next preload; pause blocks every load until resume.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Map;

import jp.co.welrovan.adv.slg.royalfamily.R;
import jp.co.welrovan.game.FileUtil;

public class AppLovinRewardVideoHelper extends BaseHelper{

	private static String TAG = "AppLovinRewardVideoHelper::";
	private static boolean is_finish = false;
	/**
	 * Static, so all instances share it. It is set true by adReceived or when an ad is already
	 * ready, and set false by a failed load or a failed show. isReady and getState read only this
	 * flag.
	 */
	private static boolean old_isReady=false;// 準備完了 or NG
    /**
     * getState overwrites this from old_isReady on every call, so callers of getState see only
     * MOVIE_STATE_OK or MOVIE_STATE_NOW_LOADING. ERROR and any value from setState last only until
     * that call.
     */
    private static int mState = MOVIE_STATE_NOW_LOADING;
	/**
	 * pause sets this and resume clears it. While it is true, loadRewardedVideoAd returns without
	 * preloading, including the retries from failedToReceiveAd and adHidden.
	 */
	private boolean is_suspend = false;
	public MovieAdFinishListener mFinishListener = null;
	private Activity activity;
	private AppLovinIncentivizedInterstitial mAd;
	/**
	 * Builds diagnostic text from the app key resource, in the form "AppLovin:\n  id=<key>\n".
	 */
	public static String getIdStrings(Activity activity)
	{
		String ret =
				"AppLovin:\n" +
						"  id=" + activity.getString(R.string.applovin_app_key) + "\n" ;
		return ret;
	}

	/**
	 * Must run before resume or show, because loadRewardedVideoAd uses mAd without a null check.
	 */
	public void init(
			final Activity activity,
			MovieAdFinishListener listener
	)
	{
		this.activity = activity;
		this.mFinishListener = listener;
		mAd = AppLovinIncentivizedInterstitial.create( activity );
		
		Log.i(TAG,TAG + " init.");
		
		mAd.setUserIdentifier(FileUtil.createUUID());
		// start does nothing; resume clears is_suspend and begins the first preload.
		start();
	    resume();
        
	}

	private void loadRewardedVideoAd() {
		Log.i(TAG,TAG + " loadRewardedVideoAd: isAdReadyToDisplay=" + mAd.isAdReadyToDisplay() + " is_suspend = " + is_suspend );
		if( is_suspend ) return;
		// If the SDK already holds a displayable ad, readiness is marked directly and no preload
		// is issued.
		if(!mAd.isAdReadyToDisplay()) {
			mAd.preload(m_RewardedVideoAdListener);
		} else {
			mState = MOVIE_STATE_OK;
			old_isReady = true;
		}
	}
		

	public void resume(){
    	is_suspend = false;
        loadRewardedVideoAd();
	}

	public void pause(){
		is_suspend = true;
	}

	public void destroy(){
	}

	public void start(){
	}
	public void stop(){
	}

	public void show(int reqReward){
		mMovieAdReqCode = reqReward;
		// Storing the code before showing lets the reward callbacks, which read mMovieAdReqCode
		// later, report the request that started this show.
		if(mAd != null && mAd.isAdReadyToDisplay())
		{
		    // The second argument receives the reward outcome, the null leaves video playback
		    // events unhandled, and the last argument receives display and hide events.
		    mAd.show(activity, mAppLovinAdLoadListener, null, mAppLovinAdDisplayListener );
		}
		else
		{
			// Not ready: readiness is reset, a reload starts, and the caller hears false right
			// away with the same request code.
			mState = MOVIE_STATE_ERROR;
			old_isReady = false;
			loadRewardedVideoAd();
			if( mFinishListener != null )
				mFinishListener.onAdFinished( false , mMovieAdReqCode );
		}
	}

	 public boolean isReady(){
        return old_isReady;
	 }

	 public void setState(int state){
		 mState = state;
	 }
	 public int getState(){
		 // The result comes only from old_isReady, so a value passed to setState is never
		 // returned.
		 if( !isReady() ) mState = MOVIE_STATE_NOW_LOADING;
		 else mState = MOVIE_STATE_OK;
	 	return mState;

	 }

    public AppLovinAdLoadListener m_RewardedVideoAdListener = new AppLovinAdLoadListener()
    {
		@Override
		public void adReceived(AppLovinAd ad) {
			Log.i(TAG,TAG + " adReceived");
			mState = MOVIE_STATE_OK;
	        old_isReady = true;
		}

		@Override
		public void failedToReceiveAd(int errorCode) {
			Log.i(TAG,TAG + " failedToReceiveAd: errcode = " + errorCode );
			mState = MOVIE_STATE_ERROR;
	        old_isReady = false;
	        // Retries with no delay; a suspended helper stops the retry loop.
	        loadRewardedVideoAd();
		}
    };


    /**
     * Only userRewardVerified reports true. Each other outcome reports false, and every callback
     * reads mMovieAdReqCode when its runnable runs on the UI thread.
     */
    AppLovinAdRewardListener mAppLovinAdLoadListener = new AppLovinAdRewardListener()
    {
        @Override
        public void userRewardVerified(final AppLovinAd ad, final Map response){
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

        		if( mFinishListener != null ){
        			mFinishListener.onAdFinished( true , mMovieAdReqCode );
        		}
				}
			});
        }

        // Over quota the reward is not given: the show ends as not finished.
        @Override
        public void userOverQuota(final AppLovinAd ad, final Map response){
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
        		if( mFinishListener != null ){
        				mFinishListener.onAdFinished( false,  mMovieAdReqCode );
            	}
				}
			});
        }

        @Override
        public void userRewardRejected(final AppLovinAd ad, final Map response){
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
        		if( mFinishListener != null ){
        				mFinishListener.onAdFinished( false,  mMovieAdReqCode );
            	}
				}
			});
        }

        @Override
        public void validationRequestFailed(final AppLovinAd ad, final int responseCode){
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
        		if( mFinishListener != null ){
        				mFinishListener.onAdFinished( false,  mMovieAdReqCode );
            	}
				}
			});
        }

        @Override
        public void userDeclinedToViewAd(final AppLovinAd ad)
        {
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
        		if( mFinishListener != null ){
        					mFinishListener.onAdFinished( false ,   mMovieAdReqCode );
            	}
				}
			});
        }
    };

    //showする際の処理
    AppLovinAdDisplayListener mAppLovinAdDisplayListener = new AppLovinAdDisplayListener()
    {
        @Override
        public void adDisplayed(final AppLovinAd ad)
        {
        	//スルー!!!!!!
        }
        // Reloading when the ad closes prepares the next show, unless the helper is paused.
        @Override
        public void adHidden(final AppLovinAd ad)
        {
        	//loadで再ロード
        	loadRewardedVideoAd();
        }
    };

}
