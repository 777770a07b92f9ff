package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of one ad network's worker: it loads and plays that network's ads and tells the mediator
 * what happens.
 */
abstract class AdnetworkWorker extends AdnetworkWorkerCommon {
    /** the package name the ad info gives for the app */
    protected String mGetInfoPackageName;
    private boolean mIsPlaying;

    void init(Activity activity, String appId, Bundle options, String userAgent, String userAdId,
              String adnetworkKey, MovieMediater mediater, int adType) {
        // The common fields come first, then the ad type, so initWorker can already use both.
        initCommon(activity, appId, options, userAgent, userAdId, adnetworkKey, mediater);
        mAdType = adType;
        initWorker();
    }

    abstract void preload();

    abstract boolean isPrepared();

    abstract void play(MovieMediater mediater);

    abstract void initWorker();

    abstract boolean isEnable();

    abstract boolean isProvideTestMode();

    abstract void destroy();

    abstract String getAdnetworkKey();

    abstract String getAdnetworkName();

    boolean isReward() {
        return mAdType == AdfurikunSdk.AD_TYPE_REWARD;
    }

    boolean isInterstitial() {
        return mAdType == AdfurikunSdk.AD_TYPE_INTERSTITIAL;
    }

    boolean isPlaying() {
        return mIsPlaying;
    }

    String getClassName() {
        return getClass().getSimpleName();
    }

    /** marks the worker as playing; the network's show has been called */
    void play() {
        mIsPlaying = true;
    }

    /** whether the network's SDK is in the app */
    boolean isEnable(String adnetworkKey, String sdkClassName) {
        // Looks up the SDK class by name, so a network whose SDK is not in the app is turned off,
        // not crashed on.
        try {
            Class.forName(sdkClassName);
            return true;
        } catch (ClassNotFoundException e) {
            mLog.debug_e("adfurikun", getClassName() + " : " + adnetworkKey + " needs " + sdkClassName);
            return false;
        }
    }

    /** tells when the ad info was made for another app */
    void checkPackageName() {
        // The package is lowercased, so mGetInfoPackageName must be lowercase to match; a mismatch
        // is only logged.
        String packageName = mActivity.getPackageName().toLowerCase();
        if (!packageName.equals(mGetInfoPackageName)) {
            mLog.debug_e("adfurikun", getClassName() + " : the ad info's package name " + mGetInfoPackageName
                    + " is not " + packageName);
        }
    }

    private MovieMediater mediater() {
        // Throws ClassCastException when the mediator is not a MovieMediater.
        return (MovieMediater) mMovieMediator;
    }

    void notifyPrepareSuccess() {
        mediater().onWorkerPrepared(this);
    }

    void notifyMrListenerStartPlaying() {
        mediater().onWorkerStartPlaying(this);
    }

    void notifyMrListenerFinishedPlaying() {
        mediater().onWorkerFinishedPlaying(this);
    }

    void notifyMrListenerFailedPlaying() {
        mediater().onWorkerFailedPlaying(this);
    }

    void notifyMrListenerAdClose() {
        mediater().onWorkerAdClose(this);
    }

    /** playback is over: the worker may load and play again */
    void notifyFinishedPlaying() {
        // Cleared before the mediator hears of it, so the mediator already sees this worker as not
        // playing.
        mIsPlaying = false;
        mediater().onWorkerPlaybackEnded(this);
    }

    void callRecImpression() {
        AdfurikunEventTracker.sendImpression(mMovieMediator, mAdnetworkKey);
    }

    void callRecFinished() {
        AdfurikunEventTracker.sendFinished(mMovieMediator, mAdnetworkKey);
    }
}
