/* Stand-in for the SmaAD video SDK's listener (not the real SDK). */
package jp.gmotech.smaad.video.ad;

public interface SmaAdVideoListener {
    void onSmaAdVideoInitEnd();

    void onSmaAdVideoInitError(int errorCode);

    void onSmaAdVideoReady();

    void onSmaAdVideoStart();

    void onSmaAdVideoComplete(String videoId);

    void onSmaAdVideoError(int errorCode);

    void onSmaAdEndcardClosed();

    void onSmaAdVideoStop();
}
