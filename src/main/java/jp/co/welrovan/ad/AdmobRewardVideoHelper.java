/*
 * Takes one rewarded video unit through load, show and close. init binds the SDK's rewarded video
 * instance to this helper's listener and starts the first load. The listener moves mState between
 * loading, ok and error, and closing a shown video reports to the finish listener and loads the
 * next one. The request code given to show is kept in the inherited mMovieAdReqCode until the
 * close callback hands it back. stop and destroy drop a pending retry.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Wraps AdMob's rewarded video for one ad unit, with the -1/0/1 state codes; a failed load is
 * tried again after retryTimerExpires seconds.
 */
public class AdmobRewardVideoHelper extends BaseHelper {
    private static final String TAG = "AdmobRewardVideo::";
    private Activity activity;
    private RewardedVideoAd mRewardedVideoAd;
    private String mUnitId;
    /**
     * Seconds between a failed load and its retry; the value is turned into milliseconds when the
     * retry is posted.
     */
    private int mRetryTimerExpires;
    private int mState = MOVIE_STATE_NOW_LOADING;
    /**
     * onRewarded sets this during the current showing and the close callback reads it. show resets
     * it, so a reward from an earlier showing does not carry over.
     */
    private boolean mRewarded;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    public MovieAdFinishListener mFinishListener = null;

    /**
     * Posted to the main-thread handler after a failed load. load puts mState back to loading
     * before it asks again.
     */
    private final Runnable mRetry = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public void init(String unitId, int retryTimerExpires, Activity activity, MovieAdFinishListener listener) {
        this.activity = activity;
        this.mFinishListener = listener;
        mUnitId = unitId;
        mRetryTimerExpires = retryTimerExpires;
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        // The listener is set before the first load, so the loaded and failed callbacks of that
        // load reach this helper.
        mRewardedVideoAd.setRewardedVideoAdListener(m_rewardedVideoAdListener);
        load();
    }

    private void load() {
        mState = MOVIE_STATE_NOW_LOADING;
        mRewardedVideoAd.loadAd(mUnitId, new AdRequest.Builder().build());
    }

    // a load that failed while stopped is tried again on start
    public void start() {
        if (mRewardedVideoAd != null && mState == MOVIE_STATE_ERROR) load();
    }

    public void resume() {
        if (mRewardedVideoAd != null) mRewardedVideoAd.resume(activity);
    }

    public void pause() {
        if (mRewardedVideoAd != null) mRewardedVideoAd.pause(activity);
    }

    public void stop() {
        mHandler.removeCallbacks(mRetry);
    }

    public void destroy() {
        stop();
        if (mRewardedVideoAd != null) mRewardedVideoAd.destroy(activity);
    }

    public int getState() {
        return mState;
    }

    public boolean isReady() {
        return mRewardedVideoAd != null && mRewardedVideoAd.isLoaded();
    }

    /**
     * When no ad is loaded, the finish listener is told finished=false with the same request code
     * right away. A caller waiting on onAdFinished is therefore not left waiting.
     */
    public void show(int reqCode) {
        if (isReady()) {
            mMovieAdReqCode = reqCode;
            mRewarded = false;
            mRewardedVideoAd.show();
        } else if (mFinishListener != null) {
            mFinishListener.onAdFinished(false, reqCode);
        }
    }

    private final RewardedVideoAdListener m_rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            Log.i(TAG, "loaded " + mUnitId);
            mState = MOVIE_STATE_OK;
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Log.i(TAG, "failed to load: " + errorCode + ", retry in " + mRetryTimerExpires + " s");
            mState = MOVIE_STATE_ERROR;
            // Example: retryTimerExpires 30 gives a delay of 30000 ms. The long literal keeps the
            // product in long arithmetic.
            mHandler.postDelayed(mRetry, mRetryTimerExpires * 1000L);
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoCompleted() {
        }

        @Override
        public void onRewarded(RewardItem reward) {
            Log.i(TAG, "rewarded " + reward.getAmount() + " " + reward.getType());
            mRewarded = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // The flag is copied before posting, because the load below and a later show can
            // change mRewarded before the posted runnable runs.
            final boolean rewarded = mRewarded;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mFinishListener != null) mFinishListener.onAdFinished(rewarded, mMovieAdReqCode);
                }
            });
            // The next load starts right after a close, so the helper becomes ready again without
            // the caller asking.
            load();
        }
    };
}
