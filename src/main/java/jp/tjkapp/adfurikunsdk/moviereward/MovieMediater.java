/*
 * Runs the ad workers of one app and ad type. init fetches the ad info; then, on the main thread,
 * it either reports a network error or creates, initialises and preloads one worker per listed
 * network. Workers report back through the onWorker methods. These feed mPlayableList, which play
 * draws from and which isPrepared re-syncs with each worker's own state. Every listener call is
 * posted to the main looper.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obranix.device.VeltaNexDevice;

/**
 * Runs one ad type of an app: builds a worker for each ad network of the fetched ad info (the
 * worker class of network key K is AdnetworkWorker_K), preloads them, keeps the playable ones,
 * plays the first playable and passes its callbacks on to the listener on the main thread.
 * Callbacks that find no listener are kept and sent when one is set.
 */
class MovieMediater extends MovieMediatorCommon {
    private static final String WORKER_CLASS_PREFIX = "jp.tjkapp.adfurikunsdk.moviereward.AdnetworkWorker_";
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The kinds of callback passed to deliver. Each one maps to one listener method and one kept
     * flag.
     */
    private static final int START = 0;
    private static final int FINISH = 1;
    private static final int FAILED = 2;
    private static final int CLOSE = 3;
    private final AdfurikunPlaylableInfo mPlayableInfo = new AdfurikunPlaylableInfo();
    private AdfurikunMovieListener<MovieData> mListener;
    /**
     * True once onPrepareSuccess has been posted in the current round. play clears it so that the
     * next preparation is reported again.
     */
    private boolean mPrepareNotified;

    void init(Activity activity, String appId, int adType) {
        initCommon(activity, appId, adType, VeltaNexDevice.getUserAgent(activity));
        mGetInfo.load(new GetInfo.GetInfoListener() {
            @Override
            public void onFinish(AdInfo adInfo) {
                // Runs on the main thread, where GetInfo posts it. A null ad info means the fetch
                // failed, and no worker is created.
                if (adInfo == null) {
                    sendNetworkError();
                    return;
                }
                sendEventAppInit();
                createWorkers(adInfo);
            }
        });
    }

    @SuppressWarnings("unchecked")
    void setListener(AdfurikunMovieListener<? extends MovieData> listener) {
        mListener = (AdfurikunMovieListener<MovieData>) listener;
        // Movie data exists only if a callback arrived while no listener was set, since in this
        // class only deliver sets it. The reset is posted rather than run here, so it happens
        // after tasks already queued on the main thread.
        if (mListener != null && mPlayableInfo.getMovieData() != null) {
            mPlayableInfo.resendingCallback(mListener);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPlayableInfo.reset();
                }
            });
        }
    }

    private void createWorkers(AdInfo adInfo) {
        String userAdId = VeltaNexDevice.getPreferencesAdvertisingId(mActivity);
        for (AdInfo.AdInfoDetail detail : adInfo.adInfoDetailArray) {
            // This network's sdk_key param is handed to AdfurikunSdk before its worker is created.
            if (AdnetworkWorker_6000.ADNETWORK_KEY.equals(detail.adnetworkKey)) {
                AdfurikunSdk.setApplovinApiKey(detail.convertedParam.getString("sdk_key"));
            }
            AdnetworkWorker worker;
            try {
                // A key with no matching class, or one whose class fails to instantiate, is logged
                // and skipped, so the other networks still load.
                worker = (AdnetworkWorker) Class.forName(WORKER_CLASS_PREFIX + detail.adnetworkKey)
                        .getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                mLog.debug_e("adfurikun", "no worker for ad network " + detail.adnetworkKey);
                continue;
            }
            worker.init(mActivity, mAppId, detail.convertedParam, mUserAgent, userAdId, detail.adnetworkKey, this, mAdType);
            if (!worker.isEnable()) continue;
            sendEventAdLookup(worker, mPlayableList);
            mWorkerList.add(worker);
            worker.preload();
        }
        setupNoFilledCheckToEventTrack();
    }

    /** the playable workers, refreshed from the workers' own state */
    boolean isPrepared() {
        // Java monitors are reentrant, so play can call this method while already holding the
        // lock.
        synchronized (mPlayableList) {
            for (AdnetworkWorkerCommon common : mWorkerList) {
                AdnetworkWorker worker = (AdnetworkWorker) common;
                boolean prepared = worker.isPrepared();
                // A ready worker is added only once, at the end of the list. Any worker that is no
                // longer ready is removed.
                if (prepared && !mPlayableList.contains(worker)) {
                    mPlayableList.add(worker);
                } else if (!prepared) {
                    mPlayableList.remove(worker);
                }
            }
            return !mPlayableList.isEmpty();
        }
    }

    void play() {
        AdnetworkWorker worker = null;
        synchronized (mPlayableList) {
            // The chosen worker leaves the list so it cannot be picked twice. isPrepared or
            // onWorkerPrepared put it back once it reports ready again.
            if (isPrepared()) worker = (AdnetworkWorker) mPlayableList.removeFirst();
        }
        if (worker == null) {
            sendQueueEmpty();
            return;
        }
        // Drops callbacks kept from the previous playback and rearms onPrepareSuccess for the next
        // preparation.
        mPlayableInfo.reset();
        mPrepareNotified = false;
        worker.play(this);
    }

    void onWorkerPrepared(AdnetworkWorker worker) {
        sendEventAdReady(worker.getAdnetworkKey());
        synchronized (mPlayableList) {
            if (!mPlayableList.contains(worker)) mPlayableList.add(worker);
        }
        // Example: three workers preparing after init post one onPrepareSuccess; after play, the
        // next worker to prepare posts another. If no listener is set, this call is dropped, not
        // kept.
        if (!mPrepareNotified) {
            mPrepareNotified = true;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) mListener.onPrepareSuccess();
                }
            });
        }
    }

    void onWorkerStartPlaying(AdnetworkWorker worker) {
        deliver(worker, START);
    }

    void onWorkerFinishedPlaying(AdnetworkWorker worker) {
        deliver(worker, FINISH);
    }

    void onWorkerFailedPlaying(AdnetworkWorker worker) {
        // A failed play is reported with error code 0 before the listener hears of it.
        sendPlayError(worker.getAdnetworkKey(), 0, "playback ended before the end");
        deliver(worker, FAILED);
    }

    void onWorkerAdClose(AdnetworkWorker worker) {
        deliver(worker, CLOSE);
    }

    /** the worker's playback is over: it loads its next ad */
    void onWorkerPlaybackEnded(AdnetworkWorker worker) {
        sendEventAdLookup(worker, mPlayableList);
        worker.preload();
    }

    // on the main thread to the listener, or kept for the next one
    private void deliver(AdnetworkWorker worker, final int callback) {
        // Reward ad types get MovieRewardData, so a listener typed to that subclass receives it.
        // The data is built on the calling thread, before posting.
        final MovieData data = mAdType == AdfurikunSdk.AD_TYPE_REWARD
                ? new MovieRewardData(worker.getAdnetworkKey(), worker.getAdnetworkName())
                : new MovieData(worker.getAdnetworkKey(), worker.getAdnetworkName());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so a listener set in
                // between gets the call directly.
                if (mListener == null) {
                    mPlayableInfo.setMovieData(data);
                    // Flags are OR-ed, so they accumulate until reset, while the data is
                    // overwritten. START then FINISH with no listener keeps both flags and
                    // FINISH's data.
                    mPlayableInfo.setSendStartCallback(mPlayableInfo.isSendStartCallback() || callback == START);
                    mPlayableInfo.setSendFinishCallback(mPlayableInfo.isSendFinishCallback() || callback == FINISH);
                    mPlayableInfo.setSendFailedCallback(mPlayableInfo.isSendFailedCallback() || callback == FAILED);
                    mPlayableInfo.setSendCloseCallback(mPlayableInfo.isSendCloseCallback() || callback == CLOSE);
                } else if (callback == START) {
                    mListener.onStartPlaying(data);
                } else if (callback == FINISH) {
                    mListener.onFinishedPlaying(data);
                } else if (callback == FAILED) {
                    mListener.onFailedPlaying(data);
                } else {
                    mListener.onAdClose(data);
                }
            }
        });
    }

    @Override
    protected void destroy() {
        // Workers are destroyed before both lists are cleared; the common teardown runs last.
        for (AdnetworkWorkerCommon worker : mWorkerList) {
            ((AdnetworkWorker) worker).destroy();
        }
        mWorkerList.clear();
        synchronized (mPlayableList) {
            mPlayableList.clear();
        }
        super.destroy();
    }
}
