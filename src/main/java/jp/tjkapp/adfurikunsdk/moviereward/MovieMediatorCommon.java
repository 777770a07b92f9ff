/*
 * Shared base for movie-ad mediators: initCommon must run first, as it sets the session id, the
 * GetInfo loader, a background HandlerThread and the worker, playable and ready-info collections.
 * The event helpers report app init once, report errors, and pair each ad lookup with a later
 * ready event through mAdnwReadyInfoMap, keyed by ad network key. A single repeating runnable on
 * the handler thread compares mWorkerList and mPlayableList every three seconds to send no-fill or
 * fill events. resume and pause start and stop that poll, and destroy releases GetInfo, the map,
 * the poll and the thread.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.obranix.util.VeltaNexUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class MovieMediatorCommon {

    protected Activity mActivity;
    protected int mAdType;
    protected String mAppId;
    protected String mSessionId;
    protected String mUserAgent;
    protected LogUtil mLog;

    protected GetInfo mGetInfo;
    protected Handler mHandler;
    protected Map<String, AdNetworkReadyInfo> mAdnwReadyInfoMap;
    protected ArrayList<AdnetworkWorkerCommon> mWorkerList;
    protected LinkedList<AdnetworkWorkerCommon> mPlayableList;
    /**
     * Cleared after the first app-init event, so later calls send nothing.
     */
    protected boolean mIsFirstGetInfo = true;

    protected Runnable mNoFilledCheckToEventTrack = null;
    private static final int DEFAULT_NO_FILL_EVENT_INTERVAL = 5 * 60;  // デフォルト’5分’
    private static final int NO_FILL_CHECK_INTERVAL = 3;  // 'NO_FILL’のチェックは’3’秒

    // 時間をいれる回数（プレイリスンがなし→あり）（あり→なし）、使った後はゼロクリア
    private int mNoFilledEventCheckTime;
    /**
     * In seconds; each poll overwrites it with the interval of the AD_NOFILL event from the loaded
     * ad info.
     */
    private int mNoFilledEventInterval = DEFAULT_NO_FILL_EVENT_INTERVAL;

    /**
     * Makes a fill event go out once per filled spell, until the playable list empties again.
     */
    private boolean mIsFillEventSent = false;
    /**
     * Volatile because pause and resume write it while the handler thread reads it to decide
     * whether to re-post.
     */
    private volatile boolean mIsNoFilledCheckToEventTrackRunning = false;

    // エラーイベント
    private static final String NETWORK_ERROR_EVENT_TYPE = "network_error";
    private static final String QUEUE_EMPTY_EVENT_TYPE = "queue_empty";
    private static final String EXPIRED_EVENT_TYPE = "expired";
    private static final String PLAY_ERROR_EVENT_TYPE = "play_error";

    /*
     * スレッド用定数
     */
    private static final String THREAD_NAME_MOVIE_REWARD = "adfurikun_movie_reward";
    private static final String THREAD_NAME_NATIVE_AD_MOVIE = "adfurikun_native_ad_movie";

    /*
     * 共通初期化処理
     * 各アドアダプターと同じ処理の初期化をします。
     */
    protected void initCommon(final Activity activity, final String appId, final int adType, final String userAgent) {

        mActivity = activity;
        // The long millis is concatenated with appId as text before hashing, so each init gets a
        // new session id.
        mSessionId = VeltaNexUtils.convertToSHA1(System.currentTimeMillis() + appId);
        mAppId = appId;
        mAdType = adType;
        mUserAgent = userAgent;

        // 各ファイル共通のログ
        mLog = LogUtil.getInstance(activity);

        // 情報取得クラスの初期化
        mGetInfo = new GetInfo(activity, mAppId, mUserAgent, mAdType);

        // Handlerの生成とバックグランドThreadの開始
        String threadName;
        // Ad type 15 gets its own thread name; every other type shares the movie reward name. Each
        // init starts a new HandlerThread, which destroy quits.
        switch (mAdType) {
            case 15:
                threadName = THREAD_NAME_NATIVE_AD_MOVIE;
                break;
            default:
                threadName = THREAD_NAME_MOVIE_REWARD;
                break;
        }
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        // The handler is bound to the new thread's looper, so posted runnables run off the
        // caller's thread.
        mHandler = new Handler(thread.getLooper());

        // アドネットワークワーカを保持するためのArrayList
        mWorkerList = new ArrayList<>();
        mPlayableList = new LinkedList<>();
        // アドネットワーク単位で広告の取得が完了した時間を保持するMap
        mAdnwReadyInfoMap = new HashMap<>();
    }

    /*
     * イベント処理
     */
    protected void sendEventAppInit() {

        // Guard so app init is reported at most once per instance.
        if (!mIsFirstGetInfo) {
            return;
        }

        AdfurikunEventTracker.sendAppInit(this);
        mIsFirstGetInfo = false;
    }

    protected void sendNetworkError() {
        AdfurikunEventTracker.sendVideoError(this, null, new EventErrorInfo(NETWORK_ERROR_EVENT_TYPE));
    }

    protected void sendQueueEmpty() {
        AdfurikunEventTracker.sendVideoError(this, null, new EventErrorInfo(QUEUE_EMPTY_EVENT_TYPE));
    }

    protected void sendExpired(String adnetworkKey) {
        AdfurikunEventTracker.sendVideoError(this, adnetworkKey, new EventErrorInfo(EXPIRED_EVENT_TYPE));
    }

    protected void sendPlayError(String adnetworkKey, int errorCode, String message) {
        AdfurikunEventTracker.sendVideoError(this, adnetworkKey, new EventErrorInfo(PLAY_ERROR_EVENT_TYPE, errorCode, message));
    }


    /**
     * Starts the poll only if its runnable was never created, with the elapsed counter at zero;
     * later restarts go through resume.
     */
    protected void setupNoFilledCheckToEventTrack() {
        if (mNoFilledCheckToEventTrack == null) {
            mNoFilledEventCheckTime = 0;
            mIsNoFilledCheckToEventTrackRunning = true;
            HandlerUtil.post(mHandler, getNoFilledCheckToEventTrack());
        }
    }


    /**
     * A worker already in the given list is not looked up again; a null worker sends nothing.
     */
    protected void sendEventAdLookup(AdnetworkWorkerCommon workerMain, List<AdnetworkWorkerCommon> workerList) {

        if (workerMain == null) {
            return;
        }
        String adnwKey = workerMain.mAdnetworkKey;
        // リストに含まれているワーカの場合は送信しない
        if (!workerList.contains(workerMain)) {
            sendEventAdLookup(adnwKey);
        }
    }

    /**
     * The first lookup for a key records its start time and sends AD_LOOKUP; repeats before ready
     * only count retries. For example, three lookups and then ready report a retry count of 2.
     */
    protected void sendEventAdLookup(String adnetworkKey) {

        // 既に登録済みの場合はリトライ回数を増やし、そうでない場合は通常のAD_LOOKUPイベントを投げて登録する
        if (isSendEventAdLookup(adnetworkKey)) {
            int retryCount = mAdnwReadyInfoMap.get(adnetworkKey).getRetryCount();
            mAdnwReadyInfoMap.get(adnetworkKey).setRetryCount(retryCount + 1);
        } else {
            mAdnwReadyInfoMap.put(adnetworkKey, new AdNetworkReadyInfo(adnetworkKey, System.currentTimeMillis()));
            AdfurikunEventTracker.sendAdLookup(this, adnetworkKey);
        }
    }

    /**
     * Sends ready only for a key with a pending lookup, then removes the entry so the next lookup
     * starts a fresh timing.
     */
    protected void sendEventAdReady(String adnetworkKey) {

        if (!isSendEventAdLookup(adnetworkKey)) {
            return;
        }

        AdNetworkReadyInfo readyInfo = mAdnwReadyInfoMap.get(adnetworkKey);
        readyInfo.setReadyTime(System.currentTimeMillis());
        AdfurikunEventTracker.sendAdReady(this, adnetworkKey, readyInfo.getRetryCount(), readyInfo.getTryTime());
        mAdnwReadyInfoMap.remove(adnetworkKey);
    }

    protected boolean isSendEventAdLookup(String adnetworkKey) {
        return mAdnwReadyInfoMap.containsKey(adnetworkKey);
    }

    /*
    以下は、共通処理
     */

    protected void resume() {
        // 未だ動いていないなら、チェック処理を開始する
        if (!mIsNoFilledCheckToEventTrackRunning) {
            mIsNoFilledCheckToEventTrackRunning = true;
            HandlerUtil.post(mHandler, getNoFilledCheckToEventTrack());
        }
    }

    protected void pause() {
        if (mNoFilledCheckToEventTrack != null) {
            // Clearing the flag first also stops a run that is executing now from re-posting
            // itself.
            mIsNoFilledCheckToEventTrackRunning = false;
            mHandler.removeCallbacks(mNoFilledCheckToEventTrack);
        }
    }

    protected void destroy() {

        // 情報取得クラスの破棄
        if (mGetInfo != null) {
            mGetInfo.destroy();
        }

        // アドネットワーク単位で広告の取得が完了した時間を保持するMap
        if (mAdnwReadyInfoMap != null) {
            mAdnwReadyInfoMap.clear();
            mAdnwReadyInfoMap = null;
        }

        // チェック処理の破棄
        if ( mNoFilledCheckToEventTrack != null ) {
            // Delayed callbacks are removed before the looper quits, and the runnable is dropped
            // so a later getNoFilledCheckToEventTrack builds a new one.
            mHandler.removeCallbacks(mNoFilledCheckToEventTrack);
            mNoFilledCheckToEventTrack = null;
        }

        // バックグランドThreadの終了
        if (mHandler != null) {
            // quitSafely lets messages already due finish, but pending delayed ones are discarded.
            mHandler.getLooper().quitSafely();
        }
    }


    /**
     * Builds the poll once and returns the same instance on later calls, so removeCallbacks in
     * pause and destroy matches what was posted.
     */
    private Runnable getNoFilledCheckToEventTrack() {

        if (mNoFilledCheckToEventTrack == null) {

            mNoFilledCheckToEventTrack = new Runnable() {
                public void run() {

                    // 取得済みの広告情報からイベント情報を取得
                    if (mGetInfo.getAdInfo() != null) {
                        AdInfoEvent adInfoEvent = mGetInfo.getAdInfo().adInfoEventMap.get(AdInfoEvent.EventType.AD_NOFILL.getKey());
                        if (adInfoEvent != null) {
                            // NO_FILL イベント発行間隔設定
                            mNoFilledEventInterval = adInfoEvent.getInterval();

                            // このチェックは、ワーカにアドネットワークの情報が設定されてから動き出すので、その参照チェックを行う
                            if (!mWorkerList.isEmpty() && mWorkerList.size() > 0) {

                                // 再生可能なものが無い場合
                                if (mPlayableList.isEmpty() || mPlayableList.size() == 0) {

                                    // 時間を増やす
                                    mNoFilledEventCheckTime += NO_FILL_CHECK_INTERVAL;

                                    // タイム評価
                                    if (mNoFilledEventInterval <= mNoFilledEventCheckTime) {

                                        // イベント発行
                                        long time = (System.currentTimeMillis() / 1000) - mNoFilledEventCheckTime;

                                        // 時間のカウンタリセット
                                        mNoFilledEventCheckTime = 0;

                                        AdfurikunEventTracker.sendAdNoFill(MovieMediatorCommon.this, time);
                                    }
                                    // 再生可能なものが無いので、次に装填された時にFILLを送れるようにする
                                    mIsFillEventSent = false;
                                } else if (!mPlayableList.isEmpty() && mPlayableList.size() > 0 && !mIsFillEventSent) {

                                    // 装填が完了したという事
                                    // NO_FILLを出した直後は、インターバル設定を待つが、
                                    // FILL が来た時はタイマーのカウンタを0に初期化しておく
                                    // ADFILLは、一度出したら再生可能なものが無くなるまで、送らないようにする
                                    mNoFilledEventCheckTime = 0;
                                    // The counter is reset on fill, so an empty spell after this
                                    // one waits a full interval before no fill is sent.
                                    mIsFillEventSent = true;

                                    // イベント発行
                                    AdfurikunEventTracker.sendAdFill(MovieMediatorCommon.this);
                                }
                            }
                        }
                    }

                    // 設定したチェック間隔で動かし続ける (not after a pause or destroy meanwhile)
                    if (mIsNoFilledCheckToEventTrackRunning && mNoFilledCheckToEventTrack == this) {
                        HandlerUtil.postDelayed(mHandler, this, NO_FILL_CHECK_INTERVAL * 1000);
                    }
                }
            };
        }
        return mNoFilledCheckToEventTrack;
    }

}
