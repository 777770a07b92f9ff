/*
 * Runs AppLovin ads as either rewarded video or interstitial, chosen by the base class's
 * isReward() and isInterstitial(). initWorker() must run first: it checks the API key, creates the
 * ad objects for the current type and checks the package name. If the key check fails, preload()
 * does nothing and isPrepared() returns false. The listeners are each built once and reused; load
 * callbacks set mIsAdReceived, display callbacks set mIsShown, and the end of playback is reported
 * as finished or failed.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

/**
 * AppLovin制御クラス
 */
class AdnetworkWorker_6000 extends AdnetworkWorker {
    /**
     * initWorker creates only one of these two, depending on the ad type, and the other stays
     * null.
     */
    private AppLovinIncentivizedInterstitial mRewardAd;
    private AppLovinInterstitialAdDialog mInterstitialAd;

    /**
     * Holds the result of the API key check in initWorker and gates preload() and isPrepared().
     */
    private boolean mIsInitialize;
    /**
     * True from adDisplayed until adHidden, and preload() is skipped while it is true.
     */
    private boolean mIsShown;

    // 以下はリワード用
    private boolean mIsAdReceived;
    /**
     * The listener fields are filled lazily by their getters, so each worker registers the same
     * instance every time.
     */
    AppLovinAdLoadListener mAdLoadListener;

    AppLovinAdVideoPlaybackListener mAdPlaybackListener;
    AppLovinAdRewardListener mAdRewardListener;
    AppLovinAdDisplayListener mDisplayListener;
    AppLovinAdClickListener mAdClickListener;

    // 以下はインタースティシャル用
    private AppLovinSdk mSdk;

    public static final String ADNETWORK_NAME = "Applovin";
    public static final String ADNETWORK_KEY = "6000";

    /**
     * adReceived marks an ad as loaded and reports prepare success only for reward ads.
     * failedToReceiveAd clears the flag and only logs.
     */
    AppLovinAdLoadListener getAdLoadListener() {
        if (mAdLoadListener == null) {
            mAdLoadListener = new AppLovinAdLoadListener() {

                @Override
                public void adReceived(AppLovinAd ad) {
                    mIsAdReceived = true;
                    if (isReward()) {
                        AdnetworkWorker_6000.this.notifyPrepareSuccess();
                    }
                    mLog.debug("adfurikun", getClassName() + " : preload.adReceived");
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    mIsAdReceived = false;
                    mLog.debug("adfurikun", getClassName() + " : preload.failedToReceiveAd");
                }
            };
        }
        return mAdLoadListener;
    }

    private AppLovinAdVideoPlaybackListener getAdPlaybackListener() {
        if (mAdPlaybackListener == null) {
            mAdPlaybackListener = new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackEnded(final AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    mLog.debug("adfurikun", getClassName() + " : playbackListener.videoPlaybackEnded");

                    // Playback counts as finished only when percentViewed truncates to exactly 100
                    // and fullyWatched is true; for example, 99.9 casts to 99 and counts as
                    // incomplete. An incomplete interstitial sends nothing here.
                    if ((int)percentViewed == 100 && fullyWatched) {
                        callRecFinished();
                        notifyMrListenerFinishedPlaying();
                    } else {
                        if (isReward()) {
                            notifyMrListenerFailedPlaying();
                        }
                    }
                }
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    mLog.debug("adfurikun", getClassName() + " : playbackListener.videoPlaybackBegan");
                }
            };
        }
        return mAdPlaybackListener;
    }

    private AppLovinAdDisplayListener getDisplayListener() {
        if (mDisplayListener == null) {
            mDisplayListener = new AppLovinAdDisplayListener() {
                @Override
                public void adHidden(final AppLovinAd appLovinAd) {
                    // When a reward ad closes, the next one is preloaded right away. Close is then
                    // reported before finished playing.
                    if (isReward() && (mRewardAd != null)) {
                        mRewardAd.preload(getAdLoadListener());
                    }
                    mIsShown = false;
                    mLog.debug("adfurikun", getClassName() + " : displayListener.adHidden");
                    notifyMrListenerAdClose();
                    notifyFinishedPlaying();
                }
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    mIsShown = true;
                    mLog.debug("adfurikun", getClassName() + " : displayListener.adDisplayed");
                    // The impression is recorded when the ad appears, not when playback begins.
                    callRecImpression();
                }
            };
        }
        return mDisplayListener;
    }

    private AppLovinAdClickListener getAdClickListener() {
        if (mAdClickListener == null) {
            mAdClickListener = new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    mLog.debug("adfurikun", getClassName() + " : clickListener.adClicked");
                }
            };
        }
        return mAdClickListener;
    }

    /**
     * 動画の先読み込みを行う
     */
    public void preload() {
        if ( ! mIsInitialize) {
            return;
        }

        // Nothing is loaded while an ad is on screen. An interstitial preload goes through the SDK
        // ad service and does not report back through getAdLoadListener.
        if ( ! mIsShown) {
            if (isReward() && (mRewardAd != null)) {
                mRewardAd.preload(getAdLoadListener());
            } else if (isInterstitial() && (mInterstitialAd != null) && (mSdk != null)) {
                mSdk.getAdService().preloadAd(AppLovinAdSize.INTERSTITIAL);
            }
        }
    }

    private AppLovinAdRewardListener getAdRewardListener() {
        if (mAdRewardListener == null) {
            mAdRewardListener = new AppLovinAdRewardListener() {
                @Override
                public void userDeclinedToViewAd(final AppLovinAd appLovinAd) {
                    mLog.detail("adfurikun", getClassName() + " : rewardListener.userDeclinedToViewAd");
                }
                @Override
                public void userOverQuota(final AppLovinAd appLovinAd, final Map map) {
                    mLog.detail("adfurikun", getClassName() + " : rewardListener.userOverQuota");
                }
                @Override
                public void userRewardRejected(final AppLovinAd appLovinAd, final Map map) {
                    mLog.detail("adfurikun", getClassName() + " 6000: rewardListener.userRewardRejected");
                }
                @Override
                public void userRewardVerified(final AppLovinAd appLovinAd, final Map map) {
                    mLog.detail("adfurikun", getClassName() + " : rewardListener.userRewardVerified");
                }
                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                    mLog.detail("adfurikun", getClassName() + " : rewardListener.validationRequestFailed");
                }
            };
        }

        return mAdRewardListener;
    }

    /**
     * 広告の準備ができているかどうかをチェックする
     *
     * @return true 広告の準備ができている
     */
    public boolean isPrepared() {
        if ( ! mIsInitialize) {
            return false;
        }

        boolean isPrepared = false;

        // Interstitial readiness is asked of AppLovinInterstitialAd for the activity. A reward ad
        // also needs a prior adReceived and the ad object's own ready check, and both types
        // require that no ad is playing.
        if (isInterstitial()) {
            isPrepared = (AppLovinInterstitialAd.isAdReadyToDisplay(mActivity)) && ( ! isPlaying());
        } else {
            isPrepared = (mRewardAd != null) && (mIsAdReceived) && (mRewardAd.isAdReadyToDisplay())
                         && ( ! isPlaying());
        }
        mLog.debug("adfurikun", String.format("%s: try isPrepared: %s", getClassName(), isPrepared));
        return isPrepared;
    }

    /**
     * 広告を再生する
     */
    public void play(MovieMediater mr) {
        mLog.debug("adfurikun", getClassName() + " : play");
        // Start is reported before the ad is shown.
        notifyMrListenerStartPlaying();

        if (isInterstitial()) {
            mInterstitialAd.setAdLoadListener(getAdLoadListener());
            mInterstitialAd.show();
        } else {
            // Clearing the flag makes isPrepared() return false until a later preload delivers
            // adReceived again.
            mIsAdReceived = false;
            mRewardAd.show(mActivity, getAdRewardListener(), getAdPlaybackListener(), getDisplayListener(), getAdClickListener());
        }
        play();
    }

    /**
     * 初期化 必要なオブジェクトを作っておく
     */
    public void initWorker() {
        mLog.debug("adfurikun", getClassName() + " : init");

        // If the key check fails, no ad objects are created and the package name is not checked.
        mIsInitialize = AdfurikunSdk.isCorrectApplovinApiKey();
        if ( ! mIsInitialize) {
            mLog.debug_e("adfurikun", getClassName() + " : The sdk key setting is incorrect");
            return;
        }

        mIsShown = false;

        if (isInterstitial()) {
            // An interstitial gets its SDK instance from the application context, and its click,
            // display and playback listeners are attached once here. Reward ads get their
            // listeners on each show call instead.
            mSdk = AppLovinSdk.getInstance(mActivity.getApplicationContext());
            mInterstitialAd = AppLovinInterstitialAd.create(mSdk, mActivity);
            mInterstitialAd.setAdClickListener(getAdClickListener());
            mInterstitialAd.setAdDisplayListener(getDisplayListener());
            mInterstitialAd.setAdVideoPlaybackListener(getAdPlaybackListener());
        } else {
            AppLovinSdk.initializeSdk(mActivity);
            mRewardAd = AppLovinIncentivizedInterstitial.create(mActivity);
            mRewardAd.setUserIdentifier(mUserAdId);
        }

        // If the package_name option is null or empty, a fixed string is stored; otherwise the
        // name is lower-cased before checkPackageName() runs.
        String name = mOptions.getString("package_name");
        mGetInfoPackageName = TextUtils.isEmpty(name) ? "\u30d1\u30c3\u30b1\u30fc\u30b8\u540d\u304c\u672a\u8a2d\u5b9a" : name.toLowerCase();
        checkPackageName();
    }

    public boolean isEnable() {
        // Enablement depends on this network's key and on the class name of the AppLovin SDK entry
        // point.
        return isEnable(ADNETWORK_KEY, "com.applovin.sdk.AppLovinSdk");
    }

    public boolean isProvideTestMode() {
        return false;
    }

    /**
     * Dismisses and drops whichever ad object exists and releases the activity. The cached
     * listeners and mSdk are kept.
     */
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.dismiss();
            mInterstitialAd = null;
        }
        if (mRewardAd != null) {
            mRewardAd.dismiss();
            mRewardAd = null;
        }
        mActivity = null;
    }

    public String getAdnetworkKey() {
        return ADNETWORK_KEY;
    }

    public String getAdnetworkName() {
        return ADNETWORK_NAME;
    }
}
