/*
 * Hosts one ad video player for a view holder and relays its playback events to SugarAdViewManager
 * as status values. A caller sets a listener, then calls prepare, which checks the movie file and
 * answers with onPrepared or an error. After that, show lays the view out and starts the player,
 * while rotate, onPause and onResume follow the activity. A billboard holder is also placed in its
 * own window through WindowManager, sized by the 0.5625 ratio. Every close path ends in
 * closeVideoView, which removes the window, hands out any reward and calls onMovieClose.
 */
package com.veltanex.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.veltanex.SugarAdViewManager;
import com.veltanex.SugarAssetManager;
import com.veltanex.SugarSdk;
import com.veltanex.exception.SugarViewException;
import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.logger.SugarSdkLogger;
import com.veltanex.sdk.VeltaNexAdReward;
import com.veltanex.sdk.GlossomBillBoardAdLayout;

public class SugarAdView extends FrameLayout {

    private Activity mActivity;
    private SugarAdViewListener mListener;
    private SugarViewHolder mHolder;
    private SugarPlayerView mPlayer;
    private SugarViewListener mSugarViewListener;
    private boolean mIsShow;
    /**
     * mIsMovieFinish turns true once AD_FINISH was sent; mIsMovieClose marks that a close was
     * already reported, after which activityFinish does nothing.
     */
    private boolean mIsMovieFinish, mIsMovieClose;
    /**
     * Short side over long side of a billboard: with a width of 1280 a portrait billboard is 1280
     * × 0.5625 = 720 high.
     */
    private float NATIVE_AD_VIEW_RATE = 0.5625f;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    // the holder's size as given, which each rotate scales from
    private int mBaseWidth, mBaseHeight;
    /**
     * Set only for billboard holders; it is used only after a billboard check or while
     * mIsAddManager is true, which only billboards reach.
     */
    private WindowManager mWindowManager;
    /**
     * True while this view sits in its own window; it picks addView or updateViewLayout and guards
     * removal.
     */
    private boolean mIsAddManager;
    private SugarAdViewManager.SugarAdViewManagerListener mAdViewManagerListener;

    public interface SugarAdViewListener {
        void onPrepared();

        void onMovieClose();
    }

    public SugarAdView(Activity activity, SugarViewHolder glossomHolder) {
        // FrameLayout gets the application context, while the activity itself is kept for its
        // configuration and window service.
        super(activity.getApplicationContext());

        this.mActivity = activity;
        this.mHolder = glossomHolder;
        mBaseWidth = mHolder.getWidth();
        mBaseHeight = mHolder.getHeight();
        mIsShow = false;
        mIsMovieFinish = false;

        // Registered here and removed in onDestroy, so the manager can ask this view to close its
        // billboard while it lives.
        SugarAdViewManager.addSugarAdViewManagerListener(getSugarAdViewManagerListener());

        mOrientation = mActivity.getResources().getConfiguration().orientation;
        mPlayer = new SugarPlayerView(mActivity.getApplicationContext(), getSugarViewListener(), mHolder);
        addView(mPlayer);
        if (mHolder.isBillBoard()) {
            this.mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // Billboards get the fullscreen system UI flag and are not clickable as a view.
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            setClickable(false);
        }
    }

    private SugarViewListener getSugarViewListener() {
        if (mSugarViewListener == null) {
            mSugarViewListener = new SugarViewListener() {

                @Override
                public void onVideoStart() {
                    SugarAdViewManager.sendVeltaNexAdListener(SugarAdViewManager.SugarAdViewStatus.AD_START);
                }

                @Override
                public void onVideoPause() {
                    SugarAdViewManager.sendVeltaNexAdListener(SugarAdViewManager.SugarAdViewStatus.AD_PAUSE);
                }

                @Override
                public void onVideoResume() {
                    SugarAdViewManager.sendVeltaNexAdListener(SugarAdViewManager.SugarAdViewStatus.AD_RESUME);
                }

                @Override
                public void onVideoFinish() {
                    SugarAdViewManager.sendVeltaNexAdListener(SugarAdViewManager.SugarAdViewStatus.AD_FINISH);
                    // Read later by the back key, which may then close a billboard, and by
                    // activityFinish, which reports it as play success.
                    mIsMovieFinish = true;
                }

                @Override
                public void onVideoSkip() {
                    SugarAdViewManager.sendVeltaNexAdListener(SugarAdViewManager.SugarAdViewStatus.AD_SKIP);
                }

                @Override
                public void onVideoClose(boolean isPlaySuccess) {
                    // Set before anything else so a later activityFinish sends no second close.
                    mIsMovieClose = true;
                    mHolder.setPlaySuccess(isPlaySuccess);
                    SugarAdViewManager.sendVeltaNexAdListener(SugarAdViewManager.SugarAdViewStatus.AD_CLOSE);

                    closeVideoView();
                }

                @Override
                public void onVideoError(SugarViewException e) {
                    playError(e);
                }

                @Override
                public void onSoundChange(boolean isChange) {
                    SugarAdViewManager.sendGlosssomAdsBillboardAdListener(isChange);
                }
            };
        }

        return mSugarViewListener;
    }

    private SugarAdViewManager.SugarAdViewManagerListener getSugarAdViewManagerListener() {
        // Created once so that onDestroy removes the very instance the constructor registered.
        if (mAdViewManagerListener == null) {
            mAdViewManagerListener = new SugarAdViewManager.SugarAdViewManagerListener() {
                @Override
                public void closeBillboardAd() {
                    SugarAdView.this.closeBillboardAd();
                }
            };
        }
        return mAdViewManagerListener;
    }

    public void prepare() {
        if (mActivity == null) {
            return;
        }

        // movie file check
        if (!SugarAssetManager.getInstance().isExistMovieFile(mHolder.getSugarAd().getVideoUrl().toString(), mHolder.getZoneId())) {
            // A missing file goes through playError, which reports AD_ERROR and closes the view,
            // so onPrepared is not called in that case.
            playError(new SugarViewException(SugarViewException.FileNotFoundError));
            return;
        }

        if (mListener != null) {
            mListener.onPrepared();
        }
    }

    public void show() {
        // A second show is ignored until a billboard close clears mIsShow.
        if (mIsShow) {
            return;
        }
        if (!SugarAdViewManager.getInstance().isRunning()) {
            SugarSdkLogger.showVideo(mHolder.getSugarAd().getPosId(), mHolder.getZoneId(), mHolder.getSugarAd().getAdId());
        }

        mIsShow = true;

        // Layout is set before the player starts, so it starts at the holder's final size and, for
        // a billboard, inside its window.
        rotate(mOrientation);
        mPlayer.show();
    }

    public void onPause() {
        mPlayer.onPause();
    }

    public void onResume() {
        if (!mIsShow) {
            return;
        }
        mPlayer.onResume();
    }

    /**
     * Gravity comes from the holder's vertical layout in portrait and its horizontal layout in
     * landscape, any other value falling to BOTTOM or LEFT. For a billboard one side is derived
     * from the base size: a base of 1280 by 720 stays 1280 by 720 in portrait and becomes 405 by
     * 720 in landscape, since 720 × 0.5625 = 405.
     */
    public void rotate(int orientation) {

        mOrientation = orientation;
        boolean isPortrait = mOrientation == Configuration.ORIENTATION_PORTRAIT;
        int w = mBaseWidth;
        int h = mBaseHeight;

        int gravity;
        if (isPortrait) {
            if (mHolder.getVerticalLayout() == GlossomBillBoardAdLayout.AdLayoutVertical.TOP) {
                gravity = Gravity.TOP;
            } else if (mHolder.getVerticalLayout() == GlossomBillBoardAdLayout.AdLayoutVertical.MIDDLE) {
                gravity = Gravity.CENTER;
            } else {
                gravity = Gravity.BOTTOM;
            }

            if (mHolder.isBillBoard()) {
                h = (int) (w * NATIVE_AD_VIEW_RATE);
            }

        } else {

            if (mHolder.getHorizontalLayout() == GlossomBillBoardAdLayout.AdLayoutHorizontal.RIGHT) {
                gravity = Gravity.RIGHT;
            } else if (mHolder.getHorizontalLayout() == GlossomBillBoardAdLayout.AdLayoutHorizontal.MIDDLE) {
                gravity = Gravity.CENTER;
            } else {
                gravity = Gravity.LEFT;
            }

            if (mHolder.isBillBoard()) {
                w = (int) (h * NATIVE_AD_VIEW_RATE);
            }

        }

        // The holder takes the scaled size; each rotate starts again from the size given.
        mHolder.setWidth(w);
        mHolder.setHeight(h);
        mHolder.setGravity(gravity);

        // Params are read back from the holder just written, so this view and its window share one
        // size and gravity.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mHolder.getWidth(), mHolder.getHeight(), mHolder.getGravity());
        setLayoutParams(params);

        mPlayer.rotate();
        prepareWindowManager();

    }

    /**
     * Puts a billboard in an application-level window at the holder's size and gravity, with
     * FLAG_NOT_TOUCH_MODAL so touches outside it pass to the windows behind. The first call adds
     * the view and later calls, as from each rotate, update it.
     */
    private void prepareWindowManager() {

        if (mHolder == null || !mHolder.isBillBoard()) {
            return;
        }

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                mHolder.getWidth(),
                mHolder.getHeight(),
                0,
                0,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = mHolder.getGravity();
        if (!mIsAddManager) {
            mIsAddManager = true;
            mWindowManager.addView(this, params);
        } else {
            mWindowManager.updateViewLayout(this, params);
        }

    }

    /**
     * Failure and exception are stored on the holder before AD_ERROR is sent and the view closes,
     * so any reward handed out in closeVideoView is false.
     */
    public void playError(SugarViewException exception) {
        mHolder.setPlaySuccess(false);
        mHolder.setException(exception);
        SugarAdViewManager.sendVeltaNexAdListener(SugarAdViewManager.SugarAdViewStatus.AD_ERROR);
        closeVideoView();
    }

    /**
     * Only a destroy does anything, and only when no close was reported yet. The recorded success
     * is whether the video had finished, and a finish event with false is sent only when AD_FINISH
     * was never seen. AD_CLOSE follows, then the close.
     */
    public void activityFinish(boolean isDestroy) {
        if (mIsMovieClose) {
            return;
        }

        if(mHolder == null){
            return;
        }
        if (isDestroy) {
            mHolder.setPlaySuccess(mIsMovieFinish);
            mHolder.setException(new SugarViewException(SugarViewException.ActivityDestroyError));

            VeltaNexAdListener veltaNexAdListener = SugarAdViewManager.getVeltaNexAdListener();
            if (veltaNexAdListener != null) {
                String zoneId = mHolder.getZoneId();
                if (!mIsMovieFinish) {
                    // 再生終了イベントないので発火
                    veltaNexAdListener.onVeltaNexVideoFinish(zoneId, false);
                }
            }

            SugarAdViewManager.sendVeltaNexAdListener(SugarAdViewManager.SugarAdViewStatus.AD_CLOSE);
            // 再生を終了
            closeVideoView();
        }
    }

    /**
     * Shared end of every close path. The window goes first. For a reward ad, a VeltaNexAdReward
     * goes to the SDK reward listener when one is set: false when the holder reports a skip,
     * otherwise the holder's play success. Last, the view listener hears onMovieClose.
     */
    private void closeVideoView() {
        removeWindowManager();

        // 特典判定
        if (mHolder != null && mHolder.getSugarAd().isReward()) {

            VeltaNexAdReward reward;

            if (mHolder.isSkipped()) {
                // スキップしている場合は特典なし
                reward = new VeltaNexAdReward(false, mHolder.getZoneId());
            } else {
                reward = new VeltaNexAdReward(mHolder.isPlaySuccess(), mHolder.getZoneId());
            }
            if (SugarSdk.getInstance().hasAdRewardListener()) {
                SugarSdk.getInstance().getAdRewardListener().onVeltaNexAdReward(reward);
            }

        }

        mListener.onMovieClose();
    }

    /**
     * Does nothing unless the view was added, and clears the flag first so repeated calls remove
     * it only once.
     */
    public void removeWindowManager() {
        if (mIsAddManager) {
            mIsAddManager = false;
            mWindowManager.removeViewImmediate(this);
        }
    }

    /**
     * Acts only on a billboard being shown; clearing mIsShow below makes a repeated call, such as
     * a second back key, do nothing.
     */
    public void closeBillboardAd() {
        if (mHolder.isBillBoard() && mIsShow) {
            // If AD_FINISH has not been sent yet, send a skip beacon with the current play time
            if (SugarAdViewManager.getInstance().canSendBeacon(SugarAdViewManager.SugarAdViewStatus.AD_FINISH, null)) {
                if (mPlayer != null) {
                    Integer playTime = mPlayer.getPlayTime();
                    if (playTime != null) {
                        SugarAdViewManager.sendSkipBeacon(playTime);
                    }
                }
            }

            // Marked closed, so a second close or activityFinish sends nothing again.
            mIsMovieClose = true;
            mIsShow = false;
            SugarAdViewManager.sendVeltaNexAdListener(SugarAdViewManager.SugarAdViewStatus.AD_CLOSE);
            closeVideoView();
        }
    }

    /**
     * The window, player view and manager listener are released before the references are cleared;
     * after this the view is not to be used, as the other methods expect mHolder and mPlayer to be
     * set.
     */
    public void onDestroy() {
        removeWindowManager();
        mWindowManager = null;
        removeView(mPlayer);
        SugarAdViewManager.removeSugarAdViewManagerListener(getSugarAdViewManagerListener());
        mPlayer.onDestroy();
        mActivity = null;
        mListener = null;
        mPlayer = null;
        mHolder = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The back key closes a billboard only after its video finished, and every key event is
        // still passed on to FrameLayout.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (mIsMovieFinish && mHolder.isBillBoard()) {
                    closeBillboardAd();
                }
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    // --------------------------------------------
    // A PUBLIC METHODS
    // --------------------------------------------
    public void setSugarAdViewListener(SugarAdViewListener listener) {
        mListener = listener;
    }

}
