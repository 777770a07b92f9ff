/*
 * Wraps the AdfurikunMovieReward rewarded-movie SDK for one app id and reports playback results to
 * a MovieAdFinishListener. init creates the reward object, attaches the listener and forwards
 * start and resume; after that, the lifecycle methods forward to the SDK. The listener updates the
 * static readiness flag and state, then posts the finish callback onto the UI thread: true after
 * playback ends, false when playback fails. show plays only when the SDK reports an ad prepared.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import jp.co.welrovan.adv.slg.royalfamily.R;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

public class AdfurikunHelper extends BaseHelper {

	private Activity					activity = null;
	private	AdfurikunMovieReward		mReward = null;
	/**
	 * Both are static, so every instance shares one readiness flag and one state; mState starts at
	 * MOVIE_STATE_NOW_LOADING.
	 */
	private static boolean				old_isReady = false;

    private static int					mState= MOVIE_STATE_NOW_LOADING;
    
    
    public static String getIdStrings(Activity activity)
    {
    	StringBuilder sb = new StringBuilder("アドフリくん:");
		sb.append("\n");
		sb.append("  app_id=");
		sb.append(activity.getString(R.string.adfurikun_app_id));
		sb.append("\n");
		return sb.toString();
    }
    
   	public void init(Activity activity, MovieAdFinishListener listener) {
   		
   		this.activity		= activity;
   		this.mFinishListener	= listener;

    	// The other methods do nothing while mReward is null, so init must run first; it creates
    	// the object, attaches the listener, then starts and resumes it.
    	mReward = new AdfurikunMovieReward(activity.getString(R.string.adfurikun_app_id),this.activity);
    	mReward.setAdfurikunMovieRewardListener(m_adfurikunAdsListener);
    	start();
    	resume();
	}

	public void resume()
    {
    	if (mReward != null) {
    		mReward.onResume();
    	}
    }
    
	public void pause()
    {
    	if (mReward != null) {
    		mReward.onPause();
    	}
    }

	public void start()
    {
    	if (mReward != null) {
    		mReward.onStart();
    	}
    }

	public void stop()
    {
    	if (mReward != null) {
    		mReward.onStop();
    	}
    }

	public void destroy()
    {
    	if (mReward != null) {
    		mReward.onDestroy();
    	}
    }

   	public void show(int reqCode) {
   		if (mReward == null) return;
   		// When nothing is prepared, the call returns without playing or notifying the finish
   		// listener.
   		if (mReward.isPrepared()) {
   			this.mMovieAdReqCode	= reqCode;
   			mReward.play();
   		}
    }

	@Override
	public boolean isReady() {
   		if (mReward == null) return false;
		return mReward.isPrepared();
	}
	
    public void setState(int state)
    {
    	mState = state;
    }
    public int getState()
    {
    	// The state is recomputed from isReady on every call, so a value from setState or the
    	// listener is overwritten here.
    	if (isReady())	mState = MOVIE_STATE_OK;
    	else			mState = MOVIE_STATE_NOW_LOADING;
    	
    	return mState;
    }
	public MovieAdFinishListener	mFinishListener = null;

	/**
	 * Created as a field initialiser, so it exists before init registers it; its callbacks use the
	 * activity that init stored.
	 */
	public AdfurikunMovieRewardListener m_adfurikunAdsListener =
		new AdfurikunMovieRewardListener() {
				@Override
				public void onPrepareSuccess(){
					Log.d("Adfurikun::","onPrepareSuccess()");
					old_isReady = true;
					mState		= MOVIE_STATE_OK;
				}
				@Override
				public void onFailedPlaying(MovieRewardData data){
					Log.e("Adfurikun::","onFailedPlaying()");
					old_isReady = false;
					mState		= MOVIE_STATE_NOW_LOADING;
					// Failure is reported as false on the UI thread, with the request code of the
					// last show that played.
					activity.runOnUiThread(new Runnable() {
					    public void run() {
							if (mFinishListener != null) 
							{
								mFinishListener.onAdFinished(false, mMovieAdReqCode);
							}
					    }
				 	});
				}
				@Override
				public void onAdClose(MovieRewardData data) {
			    }
				
			    @Override
			    public void onStartPlaying(MovieRewardData data) {
			    }
				
			    @Override
			    public void onFinishedPlaying(MovieRewardData data) {
					Log.e("Adfurikun::","onFinishedPlaying()");
					// Readiness is refreshed from the SDK after playback, and the finish listener
					// is then told true on the UI thread.
					if (isReady()) {
						old_isReady = true;
				    	mState = MOVIE_STATE_OK;
	    			} else {
						old_isReady = false;
				    	mState = MOVIE_STATE_NOW_LOADING;
	    			}
					activity.runOnUiThread(new Runnable() {
					    public void run() {
							if (mFinishListener != null) 
							{
								mFinishListener.onAdFinished(true, mMovieAdReqCode);
							}
					    }
				 	});
			    }	
		};
}
