package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

/**
 * The reward movie of one app id: a mediator fetches the app's ad networks and plays the first
 * prepared one.
 */
public class AdfurikunMovieReward {
    private final MovieMediater mMediater;

    public AdfurikunMovieReward(String appId, Activity activity) {
        // The activity is SDK-wide, so the last reward made sets it for all of them.
        AdfurikunSdk.setActivity(activity);
        mMediater = new MovieMediater();
        mMediater.init(activity, appId, AdfurikunSdk.AD_TYPE_REWARD);
    }

    public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
        mMediater.setListener(listener);
    }

    /**
     * Nothing happens on start or stop; only resume, pause and destroy reach the mediator.
     */
    public void onStart() {
    }

    public void onResume() {
        mMediater.resume();
    }

    public void onPause() {
        mMediater.pause();
    }

    public void onStop() {
    }

    public void onDestroy() {
        mMediater.destroy();
    }

    public boolean isPrepared() {
        return mMediater.isPrepared();
    }

    public void play() {
        mMediater.play();
    }
}
