/*
 * Keeps one movie's data and flags for four playback callbacks (start, finish, failed, close) so
 * they can be sent again to a listener later. reset() clears the data and all flags, and the
 * setters turn single flags on or off. resendingCallback() posts one task to the UI thread of the
 * activity held by AdfurikunSdk, and that task fires each flagged callback with the stored movie
 * data.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

class AdfurikunPlaylableInfo {

    private MovieData mMovieData;
    private boolean mIsSendStartCallback = false;
    private boolean mIsSendFinishCallback = false;
    private boolean mIsSendFailedCallback = false;
    private boolean mIsSendCloseCallback = false;

    /**
     * Restores the starting state with no movie and no flags set, so a later resendingCallback
     * sends nothing.
     */
    public void reset() {
        mMovieData = null;
        mIsSendStartCallback = false;
        mIsSendFinishCallback = false;
        mIsSendFailedCallback = false;
        mIsSendCloseCallback = false;
    }

    public MovieData getMovieData() {
        return mMovieData;
    }

    public void setMovieData(MovieData movieData) {
        mMovieData = movieData;
    }

    public boolean isSendStartCallback() {
        return mIsSendStartCallback;
    }

    public void setSendStartCallback(boolean isSendStartCallback) {
        mIsSendStartCallback = isSendStartCallback;
    }

    public boolean isSendFinishCallback() {
        return mIsSendFinishCallback;
    }

    public void setSendFinishCallback(boolean isSendFinishCallback) {
        mIsSendFinishCallback = isSendFinishCallback;
    }

    public boolean isSendFailedCallback() {
        return mIsSendFailedCallback;
    }

    public void setSendFailedCallback(boolean isSendFailedCallback) {
        mIsSendFailedCallback = isSendFailedCallback;
    }

    public boolean isSendCloseCallback() {
        return mIsSendCloseCallback;
    }

    public void setSendCloseCallback(boolean isSendCloseCallback) {
        mIsSendCloseCallback = isSendCloseCallback;
    }

    /**
     * Returns at once if either the SDK activity or the listener is null. The flags are read when
     * the posted task runs, not when this method is called, so changes made in between take
     * effect.
     */
    public void resendingCallback(final AdfurikunMovieListener listener) {

        final Activity activity = AdfurikunSdk.getActivity();
        if (activity == null || listener == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Callbacks fire in the order start, finish, failed, close, and any combination
                // may fire. mMovieData is passed as it is and is null if it was never set or was
                // reset.
                if (isSendStartCallback()) {
                    listener.onStartPlaying(mMovieData);
                }

                if (isSendFinishCallback()) {
                    listener.onFinishedPlaying(mMovieData);
                }

                if (isSendFailedCallback()) {
                    listener.onFailedPlaying(mMovieData);
                }

                if (isSendCloseCallback()) {
                    listener.onAdClose(mMovieData);
                }
            }
        });
    }

}
