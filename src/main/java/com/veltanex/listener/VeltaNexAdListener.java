/*
 * Callbacks for each playback stage of one shown ad, keyed by zone id; finish also reports whether
 * the ad counted as shown.
 */
package com.veltanex.listener;

/**
 * Playback events of one shown ad.
 */
public interface VeltaNexAdListener {
    void onVeltaNexVideoStart(String zoneId);

    void onVeltaNexVideoPause(String zoneId);

    void onVeltaNexVideoResume(String zoneId);

    void onVeltaNexVideoSkip(String zoneId);

    void onVeltaNexVideoFinish(String zoneId, boolean isShown);

    void onVeltaNexVideoClose(String zoneId);
}
