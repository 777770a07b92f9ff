package com.veltanex.view;

import com.veltanex.exception.SugarViewException;

/**
 * What the player view tells its host view.
 */
public interface SugarViewListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoFinish();

    void onVideoSkip();

    /**
     * isPlaySuccess tells whether playback succeeded. Errors arrive separately through
     * onVideoError.
     */
    void onVideoClose(boolean isPlaySuccess);

    void onVideoError(SugarViewException e);

    void onSoundChange(boolean isSoundOn);
}
