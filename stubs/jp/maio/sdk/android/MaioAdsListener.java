/*
 * Stand-in for the maio SDK's listener class (not the real SDK): every callback does nothing
 * until overridden.
 */
package jp.maio.sdk.android;

public class MaioAdsListener {
    public void onInitialized() {
    }

    public void onOpenAd(String zoneId) {
    }

    public void onStartedAd(String zoneId) {
    }

    public void onFailed(FailNotificationReason reason, String zoneId) {
    }

    public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
    }

    public void onClosedAd(String zoneId) {
    }

    public void onClickedAd(String zoneId) {
    }

    public void onChangedCanShow(String zoneId, boolean newValue) {
    }
}
