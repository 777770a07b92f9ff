/*
 * Connects the Vungle publisher SDK to mFinishListener for a single app id read from resources.
 * init obtains the VunglePub singleton, initializes it, registers the event listener and resumes
 * it. resume, pause and destroy forward to the SDK only once vunglePub is set. Readiness comes
 * from isAdPlayable when available. The listener reports each ad end or unavailability on the UI
 * thread, with the request code saved by show.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import jp.co.welrovan.adv.slg.royalfamily.R;

public class VungleHelper extends BaseHelper {
    private Activity activity;
    /**
     * Static, so shared across all VungleHelper instances; the last callback to change it wins.
     */
    private static int mState = MOVIE_STATE_NOW_LOADING; // -1:failed, 0:ready, 1:loading
    private static boolean old_isReady = false;
    private static boolean is_finish = false;
    private VunglePub vunglePub = null;
    public MovieAdFinishListener mFinishListener = null;

    static public String getIdStrings(Activity activity) {
        return "Vungle:\n"
                + "  app_id=" + activity.getString(R.string.vungle_app_id) + "\n";
    }
    
    public EventListener m_vungleAdsListener = new EventListener() {
        @Override
        public void onAdStart() {
        }
        @Override
        public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            Log.i("Vungle::", "onAdEnd(): skipped=" + wasCallToActionClicked + "  wasSuccessfulView=" + wasSuccessfulView);
            // wasSuccessfulView alone decides whether the view counts; the call-to-action flag is
            // only logged.
            if (wasSuccessfulView) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mFinishListener != null) mFinishListener.onAdFinished(true, mMovieAdReqCode);
                    }
                });
            }
            else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mFinishListener != null) mFinishListener.onAdFinished(false, mMovieAdReqCode);
                    }
                });
            }
        }
        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            Log.w("Vungle::", "onVideoView(): isCompletedView=" + isCompletedView + " watchedMillis=" + watchedMillis + " videoDurationMillis=" + videoDurationMillis);
        }
        @Override
        public void onAdPlayableChanged(boolean isPlayable) {
            Log.d("Vungle::", "onAdPlayableChanged: " + isPlayable);
            // Playable to unplayable sets loading, and playable sets ready. Unplayable after
            // unplayable keeps the current state.
            if (old_isReady && !isPlayable) {
                mState = MOVIE_STATE_NOW_LOADING;
            } else if (isPlayable) {
                mState = MOVIE_STATE_OK;
            }
            old_isReady = isPlayable;
        }
        @Override
        public void onAdUnavailable(String message) {
            Log.d("Vungle::", "onAdUnavailable: " + message);           
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reports a failed view with the code stored by the most recent successful
                    // show.
                    if (mFinishListener != null) mFinishListener.onAdFinished(false, mMovieAdReqCode);
                }
            });
        }
    };
    
    public void init(Activity activity, MovieAdFinishListener listener) {
        this.activity = activity;
        this.mFinishListener = listener;
        vunglePub = VunglePub.getInstance();
        vunglePub.init(activity, activity.getString(R.string.vungle_app_id));
        vunglePub.setEventListeners(m_vungleAdsListener);
        Log.i("VungleHelper::", "init: version:VungleDroid/4.0.3 app_id = " + activity.getString(R.string.vungle_app_id));
        // Called last, so the SDK is resumed and its playability logged right after init.
        resume();
    }
    
    public void resume() {
        if(vunglePub != null) {
            vunglePub.onResume();
            Log.i("VungleHelper::", "init: isAdPlayable: " + vunglePub.isAdPlayable());
        }
    }
    public void pause() {
        if(vunglePub != null) {
            vunglePub.onPause();
        }
    }
    public void destroy() {
        if(vunglePub != null) {
            // vunglePub stays set afterwards, so resume and pause still reach the SDK, but events
            // no longer come back to this helper.
            vunglePub.clearEventListeners();
        }
    }
    public void show(int requestCode) {
        // When no ad is playable nothing is reported, so the listener gets no callback for this
        // requestCode.
        if (isReady()) {
            mMovieAdReqCode = requestCode;
            is_finish = false;
            vunglePub.playAd();
        }
    }
    public boolean isReady() {
        boolean result = old_isReady;
        // Before init, the cached flag from onAdPlayableChanged is returned; after init, the SDK's
        // answer is used.
        if (vunglePub != null) result = vunglePub.isAdPlayable();
        return result;
    }
    public void setState(int state) {
        mState = state;
    }
    /**
     * Derived from isReady on every call, overwriting any value stored through setState.
     */
    public int getState() {
        if (!isReady())
            mState = MOVIE_STATE_NOW_LOADING;
        else
            mState = MOVIE_STATE_OK;
        return mState;
    }
}
