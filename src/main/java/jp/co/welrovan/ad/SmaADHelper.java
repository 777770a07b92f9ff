/*
 * Drives the SmaAD rewarded video SDK for one zone id read from resources and turns its callbacks
 * into calls on mFinishListener. init must come first: it stores the activity and listener,
 * initializes the SDK and sets is_init, which gates resume and pause. The listener keeps
 * old_isReady and mState in step with ready and start events. It posts completion, error, stop and
 * end-card-close results to the UI thread, using the request code saved by show. getState and
 * isReady read only the cached flag, while show asks the SDK directly whether a video can play.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import jp.co.welrovan.adv.slg.royalfamily.R;
import jp.gmotech.smaad.video.ad.SmaAdVideo;
import jp.gmotech.smaad.video.ad.SmaAdVideoListener;

public class SmaADHelper extends BaseHelper {
    private Activity activity;
    /**
     * Set only at the end of init; until then resume and pause do nothing.
     */
    private boolean is_init = false;
    private int mState = MOVIE_STATE_NOW_LOADING; // -1:failed, 0:ready, 1:loading
    private boolean old_isReady = false;
    /**
     * Fixed user id passed to SmaAdVideo.initialize.
     */
    private String userId = "userId";
    public MovieAdFinishListener mFinishListener = null;

    static public String getIdStrings(Activity activity) {
        return "SmaAD:\n"
                + "  zone_id=" + activity.getString(R.string.smaad_zone_id) + "\n";
    }

    public void setState(int state) {
        mState = state;
    }

    /**
     * Recomputes mState from the cached flag on each call, so a value set through setState lasts
     * only until the next getState. For example, setState(-1) while ready still returns
     * MOVIE_STATE_OK.
     */
    public int getState() {
        if (!isReady()) {
            old_isReady = false;
            mState = MOVIE_STATE_NOW_LOADING;
        }
        else {
            old_isReady = true;
            mState = MOVIE_STATE_OK;
        }
        return mState;
    }
    
    public SmaAdVideoListener m_SmaAdVideoListener = new SmaAdVideoListener() {
        @Override
        public void onSmaAdVideoInitEnd() {
            Log.d("SmaAD", "onSmaAdVideoInitEnd()");
        }
        @Override
        public void onSmaAdVideoReady() {
            Log.d("SmaAD", "onSmaAdVideoReady()");
            mState = MOVIE_STATE_OK;
            old_isReady = true;
        }
        @Override
        public void onSmaAdVideoStart() {
            Log.d("SmaAD", "onSmaAdVideoStart()");
            // Once playback starts, the zone reads as loading until the SDK signals ready again.
            mState = MOVIE_STATE_NOW_LOADING;
            old_isReady = false;
        }
        @Override
        public void onSmaAdVideoError(int errorCode) {
            Log.d("SmaAD", "onSmaAdVideoError(): errorCode=" + errorCode);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mFinishListener != null) {
                        // Error and stop each report a failed view and an end-card close together,
                        // matching what show sends when no video can play.
                        mFinishListener.onAdFinished(false, mMovieAdReqCode);
                        mFinishListener.onCloseEndCard();
                    }
                }
            });
        }
        @Override
        public void onSmaAdVideoComplete(String videoId) {
            Log.d("SmaAD", "onSmaAdVideoComplete(): " + videoId);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mFinishListener != null) {
                        // Completion reports success only; the end-card close arrives separately
                        // through onSmaAdEndcardClosed.
                        mFinishListener.onAdFinished(true, mMovieAdReqCode);
                    }
                }
            });
        }
        @Override
        public void onSmaAdVideoInitError(int errorCode) {
            Log.d("SmaAD", "onSmaAdVideoInitError(): errorCode=" + errorCode);
        }
        @Override
        public void onSmaAdEndcardClosed() {
            Log.d("SmaAD", "onSmaAdEndcardClosed()");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mFinishListener != null) mFinishListener.onCloseEndCard();
                }
            });
        }
        @Override
        public void onSmaAdVideoStop() {
            Log.d("SmaAD", "onSmaAdVideoStop()");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mFinishListener != null) {
                        mFinishListener.onAdFinished(false, mMovieAdReqCode);
                        mFinishListener.onCloseEndCard();
                    }
                }
            });
        }
    };
    
    public void init(Activity activity, MovieAdFinishListener listener) {
        this.activity = activity;
        this.mFinishListener = listener;
        old_isReady = false;
        mState = MOVIE_STATE_NOW_LOADING;
        SmaAdVideo.initialize(activity, activity.getString(R.string.smaad_zone_id), userId,
            true, m_SmaAdVideoListener);
        Log.d("SmaAD", "SmaAdVideo.initialize(): " + activity.getString(R.string.smaad_zone_id) + " : " + userId);
        is_init = true;
        // Runs after is_init is set, so the guard in resume lets SmaAdVideo.onResume through.
        resume();
    }
    
    public void resume() {
        if (is_init) SmaAdVideo.onResume(activity.getString(R.string.smaad_zone_id));
    }
    
    public void pause() {
        if (is_init) SmaAdVideo.onPause(activity.getString(R.string.smaad_zone_id));
    }
    
    public void show(int requestCode) {
        // Uses the SDK's own check rather than old_isReady, so a stale cached flag cannot block or
        // allow playback.
        if (SmaAdVideo.canPlayVideo(activity.getString(R.string.smaad_zone_id))) { 
            mMovieAdReqCode = requestCode;
            SmaAdVideo.playVideo(activity, activity.getString(R.string.smaad_zone_id));
        }
        else if (mFinishListener != null) {
            // Reported synchronously with the caller's request code; mMovieAdReqCode keeps its
            // previous value.
            mFinishListener.onAdFinished(false, requestCode);
            mFinishListener.onCloseEndCard();
        }
    }
    
    public boolean isReady() {
        return old_isReady;
    }
}
