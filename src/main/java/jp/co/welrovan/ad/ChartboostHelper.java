/*
 * Drives the Chartboost SDK for three locations taken from string resources: the reward movie, the
 * admob location and the startup interstitial. init starts the SDK, installs the delegate, seeds
 * per-location maps for readiness, state and the recache flag, and starts a 30-second timer. Cache
 * callbacks mark a location ready. Load failures mark it as an error and flag it, and the timer
 * then calls cacheAd on the UI thread, which does nothing until didInitialize has fired. show
 * picks the SDK call by location, and only the reward movie location reports completion through
 * onAdFinished. Many delegate callbacks first pass the event to an optional static delegate.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.welrovan.adv.slg.royalfamily.R;
import jp.co.welrovan.game.MainActivity;

public class ChartboostHelper extends BaseHelper {

	/**
	 * Keyed by location name. isReady unboxes the value, so a location not seeded by init throws
	 * NullPointerException.
	 */
	private Map<String,Boolean> old_isReady = new HashMap<String,Boolean>();
    /**
     * getState unboxes this too, so the same rule holds: only locations seeded by init are valid.
     */
    private Map<String,Integer> mState = new HashMap<String, Integer>();
	/**
	 * True means the timer should request the location again. A failed load sets it; a successful
	 * cache, or the timer just before it calls cacheAd, clears it.
	 */
	private Map<String,Boolean> m_req_cache = new HashMap<String,Boolean>();
	/**
	 * Static, so one forward target is shared by every instance. The return values of forwarded
	 * callbacks are ignored.
	 */
	private static ChartboostDelegate chartboostAdmobCustomListener = null;

	public Activity activity;
	// 各ロケーション名を取得
	private List<String> locationList = new ArrayList<String>();
	/**
	 * Set by didInitialize. Until then cacheAd returns without requesting anything.
	 */
	private boolean m_is_init_finished = false;
	/**
	 * Null when no timer is running. startCacheTimer creates it, and stop cancels it and nulls it.
	 */
	private Timer requestTimer = null;
    public MovieAdFinishListener mFinishListener = null;  
	/**
	 * Builds diagnostic text from the app id and app signature resources, one line each under a
	 * "Chartboost:" header.
	 */
	public static String getIdStrings(Activity activity)
	{
		String ret =
				"Chartboost:\n" +
						"  app_id="        + activity.getString(R.string.chartboost_app_id)        + "\n" +
						"  app_signature=" + activity.getString(R.string.chartboost_app_signature) + "\n";
		return ret;
	}
	
	/**
	 * Returns the same list object the helper keeps using, so changes the caller makes to it also
	 * change which locations the timer scans.
	 */
	public List<String> init(
			Activity activity,
			MovieAdFinishListener listener
	)
	{
		this.activity = activity;
        this.mFinishListener = listener;	
		
		Chartboost.startWithAppId(activity, activity.getString(R.string.chartboost_app_id ), activity.getString(R.string.chartboost_app_signature));    
		Chartboost.onCreate(activity);
		Chartboost.setDelegate(m_chartboostDelegate);

		Log.i("ChartboostHelper::", "init: app_id = " + activity.getString(R.string.chartboost_app_id));
		locationList.add(activity.getString(R.string.chartboost_location_reward_movie ));
		locationList.add(activity.getString(R.string.chartboost_location_admob_location ));
		locationList.add(activity.getString(R.string.chartboost_location_startup_interstitial ));
		
		// Seeding every location here lets isReady, getState and the timer unbox values without
		// meeting null.
		for( int i = 0 ; i < locationList.size(); i++ ){
			old_isReady.put(locationList.get(i),false);
			mState.put(locationList.get(i),MOVIE_STATE_NOW_LOADING);
			m_req_cache.put(locationList.get(i),false);
		}

		// Initialization counts as unfinished until the SDK calls didInitialize, which gates
		// cacheAd.
		m_is_init_finished = false;
		
		startCacheTimer();
		return locationList;
	}

    /**
     * These static variants forward lifecycle events for any given activity without needing an
     * instance.
     */
    public static void create(Activity activity) {
        Chartboost.onCreate(activity);
    }
    
    public static void start(Activity activity) {
        Chartboost.onStart(activity);
    }

    public static void resume(Activity activity) {
        Chartboost.onResume(activity);
    }

    public static void pause(Activity activity) {
        Chartboost.onPause(activity);
    }
    public static void stop(Activity activity) {
        Chartboost.onStop(activity);
    }
    public static void destroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    /**
     * Besides forwarding onStart, this restarts the recache timer that stop cancelled.
     */
    public void start(){
        Chartboost.onStart(activity);
        startCacheTimer();
	}
	public void resume(){
        Chartboost.onResume(activity);
	}

	public void pause(){
        Chartboost.onPause(activity);
	}

	public void stop(){
        Chartboost.onStop(activity);
        
        // A cancelled java.util.Timer can't schedule again, so the field is nulled to let
        // startCacheTimer build a new one.
        if( requestTimer != null ){
        	requestTimer.cancel();
        	requestTimer = null;
        }
	}

	public void destroy(){
        Chartboost.onDestroy(activity);
	}

	public void setState(String location, int state){
		mState.put(location, state) ;
	}
	
	public int getState(String location){
 		return mState.get(location);
	}

	/**
	 * If the location isn't ready, the caller gets false at once with reqAdCode. Otherwise the SDK
	 * call depends on the location, and a name matching none of the three does nothing.
	 */
	public void show(String location, int reqAdCode){
	    if( isReady(location) )
		{
	    	if( activity.getString(R.string.chartboost_location_admob_location ).equals(location) ){
	    		Chartboost.showRewardedVideo(location);
	    	} else if( activity.getString(R.string.chartboost_location_reward_movie ).equals(location) ){
	    		Chartboost.showRewardedVideo(location);
	    		// Only the reward movie location records the code, and it is read later by
	    		// didCompleteRewardedVideo. The admob location shows a rewarded video without
	    		// updating mMovieAdReqCode.
	    		mMovieAdReqCode = reqAdCode;
	    	} else if( activity.getString(R.string.chartboost_location_startup_interstitial ).equals(location) ){
	    		Chartboost.showInterstitial(location);
	    	}
	    	
		}
		else
		{
			if( mFinishListener != null ){
				mFinishListener.onAdFinished( false, reqAdCode );
			}
		}
	}

	public boolean isReady(String location){
		return old_isReady.get(location);
	}
    
    public ChartboostDelegate m_chartboostDelegate = new ChartboostDelegate() {
		
		  @Override
		  public boolean shouldRequestInterstitial(String location) {
		    return super.shouldRequestInterstitial(location);
		  }
		
		  @Override
		  public boolean shouldDisplayInterstitial(String location) {
					// The forwarded call's result is discarded; the answer always comes from the
					// base delegate.
					if( chartboostAdmobCustomListener != null )
						chartboostAdmobCustomListener.shouldDisplayInterstitial(location);
		    return super.shouldDisplayInterstitial(location);
		  }
		
		  @Override
		  public void didCacheInterstitial(String location) {
			  if( chartboostAdmobCustomListener != null )
				  chartboostAdmobCustomListener.didCacheInterstitial(location);

			  super.didCacheInterstitial(location);
			  Log.i("Chartboost::","ChartboostHelper: didCacheInterstitial(): location=" + location );
				
				// A null location, or one not seeded by init, is ignored. A seeded one becomes OK
				// and ready, and its recache flag is cleared.
				if( location != null ){
					if( old_isReady.containsKey(location) ){
						mState.put(location,MOVIE_STATE_OK);
						old_isReady.put(location,true);
						m_req_cache.put(location,false);
					}
				}
		  }
		
		  @Override
          public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    		  if( chartboostAdmobCustomListener != null )
    			  chartboostAdmobCustomListener.didFailToLoadInterstitial(location, error);
    		  
    		  super.didFailToLoadInterstitial(location, error);
              Log.i("Chartboost::","ChartboostHelper: didFailToLoadInterstitial(): location=" + location +" error=" + error.name());
              
      			if( location != null ){
    				if( old_isReady.containsKey(location) ){
    					// The failed location is marked as an error and not ready, and it is
    					// flagged so the next timer tick requests it again.
    					mState.put(location,MOVIE_STATE_ERROR);
    					old_isReady.put(location,false);
    					m_req_cache.put(location,true);
    				}
    			}
          }
		
		  @Override
		  public void didDismissInterstitial(String location) {
			  if( chartboostAdmobCustomListener != null )
				  chartboostAdmobCustomListener.didDismissInterstitial(location);
		      Log.i("Chartboost::","ChartboostHelper: didDismissInterstitial(): location=" + location);
			
		    super.didDismissInterstitial(location);
		    // Background music comes back on when an interstitial is dismissed or closed, and it
		    // goes off when one is displayed.
		    MainActivity.enableBGMSound(true);
		  }
		
		  @Override
		  public void didCloseInterstitial(String location) {
			  if( chartboostAdmobCustomListener != null )
				  chartboostAdmobCustomListener.didCloseInterstitial(location);
			  Log.i("Chartboost::","ChartboostHelper: didCloseInterstitial(): location=" + location);
			  super.didCloseInterstitial(location);
			    MainActivity.enableBGMSound(true);
		  }
		
		  @Override
		  public void didClickInterstitial(String location) {
		      Log.i("Chartboost::","ChartboostHelper: didClickInterstitial(): location=" + location );
		      if( chartboostAdmobCustomListener != null )
		    	  chartboostAdmobCustomListener.didClickInterstitial(location);
		    super.didClickInterstitial(location);
		  }
		
		  @Override
		  public void didDisplayInterstitial(String location) {
		      Log.i("Chartboost::","ChartboostHelper: didDisplayInterstitial(): location=" + location );
		      if( chartboostAdmobCustomListener != null )
		    	  chartboostAdmobCustomListener.didDisplayInterstitial(location);
		    super.didDisplayInterstitial(location);
		    // Pairs with the enableBGMSound(true) calls in the dismiss and close callbacks.
		    MainActivity.enableBGMSound(false);
		  }
		
		  @Override
		  public boolean shouldRequestMoreApps(String location) {
		    return super.shouldRequestMoreApps(location);
		  }
		
		  @Override
		  public void didCacheMoreApps(String location) {
		    super.didCacheMoreApps(location);
		  }
		
		  @Override
		  public boolean shouldDisplayMoreApps(String location) {
		    return super.shouldDisplayMoreApps(location);
		  }
		
		  @Override
		  public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
		    super.didFailToLoadMoreApps(location, error);
		  }
		
		  @Override
		  public void didDismissMoreApps(String location) {
		    super.didDismissMoreApps(location);
		  }
		
		  @Override
		  public void didCloseMoreApps(String location) {
		    super.didCloseMoreApps(location);
		  }
		
		  @Override
		  public void didClickMoreApps(String location) {
		    super.didClickMoreApps(location);
		  }
		
		  @Override
		  public void didDisplayMoreApps(String location) {
		    super.didDisplayMoreApps(location);
		  }
		
		  @Override
		  public void didFailToRecordClick(String uri, CBError.CBClickError error) {
		    super.didFailToRecordClick(uri, error);
		  }
		
		  @Override
		  public boolean shouldDisplayRewardedVideo(String location) {
			  if( chartboostAdmobCustomListener != null )
				  chartboostAdmobCustomListener.shouldDisplayRewardedVideo(location);
		    return super.shouldDisplayRewardedVideo(location);
		  }
		
		  @Override
		  public void didCacheRewardedVideo(String location) {
			  if( chartboostAdmobCustomListener != null )
			 	  chartboostAdmobCustomListener.didCacheRewardedVideo(location);
			 
		    super.didCacheRewardedVideo(location);
		    Log.i("Chartboost::","ChartboostHelper: didCacheRewardedVideo(): location=" + location);
		      
			if( location != null ){
				if( old_isReady.containsKey(location) ){
					mState.put(location,MOVIE_STATE_OK);
					old_isReady.put(location,true);
					m_req_cache.put(location,false);
				}
			}
		  }
		
		  @Override
          public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			  if( chartboostAdmobCustomListener != null )
				  chartboostAdmobCustomListener.didFailToLoadRewardedVideo(location, error);
    		  super.didFailToLoadRewardedVideo(location, error);
              Log.i("Chartboost::","ChartboostHelper: didFailToLoadRewardedVideo(): location=" + location +" error=" + error.name());
              
            	// Same bookkeeping as a failed interstitial load: error state, not ready, and
            	// flagged for the timer to request again.
            	if( location != null ){
    				if( old_isReady.containsKey(location) ){
    					mState.put(location,MOVIE_STATE_ERROR);
    					old_isReady.put(location,false);
    					m_req_cache.put(location,true);
    				}
    			}
          }
		
		  @Override
		  public void didDismissRewardedVideo(String location) {
			  if( chartboostAdmobCustomListener != null )
				  chartboostAdmobCustomListener.didDismissRewardedVideo(location);
		      Log.i("Chartboost::","ChartboostHelper: didDismissRewardedVideo(): location=" + location);
			
		    super.didDismissRewardedVideo(location);
		    // Both dismiss and close call onCloseEndCard for the same video.
		    if( mFinishListener != null )
		    	mFinishListener.onCloseEndCard();
		  }
		
		  @Override
		  public void didCloseRewardedVideo(String location) {
			  if( chartboostAdmobCustomListener != null )
				  chartboostAdmobCustomListener.didCloseRewardedVideo(location);
		      Log.i("Chartboost::","ChartboostHelper: didCloseRewardedVideo(): location=" + location);
		    super.didCloseRewardedVideo(location);
		    if( mFinishListener != null )
		    	mFinishListener.onCloseEndCard();
		  }
		
		  @Override
		  public void didClickRewardedVideo(String location) {
			  if( chartboostAdmobCustomListener != null )
				  chartboostAdmobCustomListener.didClickRewardedVideo(location);
		    super.didClickRewardedVideo(location);
		  }
		
		  @Override
		  public void didCompleteRewardedVideo(String location, int reward) {
			  if( chartboostAdmobCustomListener != null )
				  chartboostAdmobCustomListener.didCompleteRewardedVideo(location, reward);
		    super.didCompleteRewardedVideo(location, reward);
		    Log.i("Chartboost::","ChartboostHelper: didCompleteRewardedVideo(): location=" + location + " reward=" + reward);
		    
		    // Completions at other locations, such as the admob location, end here without
		    // reaching onAdFinished.
		    if( !activity.getString(R.string.chartboost_location_reward_movie ).equals(location) )
		    	return;
		    
		    // Any nonzero reward counts as watched; for example, a reward of 0 reports false and
		    // 10 reports true.
		    final boolean isShown = (reward != 0) ? true : false;
       
		    // The listener runs on the UI thread and reads mMovieAdReqCode only when the runnable
		    // runs.
		    activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {   	
					
		        	if( mFinishListener != null ){
		        		mFinishListener.onAdFinished( isShown ,  mMovieAdReqCode );
		        	}
				}
			});
		  }
		
		  @Override
		  public void didDisplayRewardedVideo(String location) {
		    super.didDisplayRewardedVideo(location);
		  }
		
		  @Override
		  public void willDisplayVideo(String location) {
		    super.willDisplayVideo(location);
		  }
		
		  @Override
		  public void didCacheInPlay(String location) {
		    super.didCacheInPlay(location);
		  }
		
		  @Override
		  public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
		    super.didFailToLoadInPlay(location, error);
		  }
		 
		  @Override
		  public void didInitialize() {
		    super.didInitialize();
		    Log.i("Chartboost::","ChartboostHelper: didInitialize()");
		    // From here on cacheAd issues requests. Requests the timer made before this point were
		    // dropped, because their flags were already cleared.
		    m_is_init_finished = true;
		  }
		};
		
		/**
		Timer が未起動なら起動し、30秒ごとに再キャッシュが必要なロケーションをキャッシュする。

		@return	None
		*/
		public void startCacheTimer()
		{
			// The null check keeps repeated start calls from stacking timers. The first tick comes
			// 30 seconds after scheduling, then one every 30 seconds.
			if( requestTimer == null ){
				requestTimer = new Timer();
				requestTimer.schedule( new TimerTask()
				{
					@Override
					public void run()
					{
						Log.i("ChartboostHelper::", " startCacheTimer: fire.");

						// The TimerTask runs on the Timer's own thread, so the scan and cacheAd
						// are posted to the UI thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								for( int i = 0 ; i < locationList.size(); i++ ){
									// The flag is cleared before caching, so the location is
									// requested again only if another failure sets it.
									if( m_req_cache.get(locationList.get(i)) == true ){
										Log.i("ChartboostHelper::", " startCacheTimer: fire. ["+locationList.get(i) + "] is="+m_req_cache.get(locationList.get(i)));
										m_req_cache.put(locationList.get(i),false);
										cacheAd(locationList.get(i));
									}
								}
							}
						});
					}
				}, 30000, 30000); // 30 sec
			}
		}
		
		/**
		 * Both rewarded locations use cacheRewardedVideo and the startup location uses
		 * cacheInterstitial. An unknown name does nothing, and nothing happens before
		 * didInitialize.
		 */
		public void cacheAd( String location){
			
			if( m_is_init_finished == false ) return;
			
			if( activity.getString(R.string.chartboost_location_admob_location ).equals(location) ){
				Chartboost.cacheRewardedVideo(location);
			} else if( activity.getString(R.string.chartboost_location_reward_movie ).equals(location) ){
				Chartboost.cacheRewardedVideo(location);
			} else if( activity.getString(R.string.chartboost_location_startup_interstitial  ).equals(location) ){
				//各所で表示するタイプ
				Chartboost.cacheInterstitial(location);
			}
		}
		
		/**
		 * Replaces the forward target for all instances. Passing null turns forwarding off.
		 */
		public static void setAdmobCustomListener( ChartboostDelegate listener ){
			chartboostAdmobCustomListener = listener;
		}
}
