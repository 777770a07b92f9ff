/*
 * Turns each SDK event into one fixed-format line under the VeltaNexSdk tag, grouped into
 * configure, loading, event sending and showing. Every public method picks one of three private
 * levels and concatenates its arguments as they are. A null argument therefore prints as "null",
 * and a SugarPosId prints its enum name, since the enum doesn't override toString. No method
 * returns anything or throws on its own, so callers can log and go on.
 */
package com.veltanex.logger;

import android.util.Log;

import com.veltanex.model.SugarPosId;

/**
 * The SDK's log for the app developer: one line per event.
 */
public class SugarSdkLogger {
    public static final String TAG = "VeltaNexSdk";

    /**
     * Info level covers normal progress: a finished configure, each loading step, event starts and
     * sends, and playback milestones.
     */
    private static void info(String message) {
        Log.i(TAG, message);
    }

    /**
     * Warn level covers input that is skipped or ignored, pending retries, a missing advertising
     * id and a test device added late.
     */
    private static void warn(String message) {
        Log.w(TAG, message);
    }

    /**
     * Error level covers a configure that stops, an unknown zone id, failed downloads or store
     * opens, and a show that fails.
     */
    private static void error(String message) {
        Log.e(TAG, message);
    }

    // configure
    public static void minSdkVersionError() {
        error("configure failed: Android version is below the minimum");
    }

    public static void configureOverlapError() {
        error("configure failed: already configured");
    }

    public static void configureActivityIsNull() {
        error("configure failed: activity is null");
    }

    public static void configureKindleFire() {
        error("configure failed: Kindle Fire is not supported");
    }

    public static void configureLimitZoneIdError() {
        error("configure failed: too many zone ids");
    }

    /**
     * The text marks the duplicate as skipped rather than failing configure, so it logs at warn
     * level, while the length and empty checks log at error.
     */
    public static void configureDuplicateZoneIdWarning(String zoneId) {
        warn("configure: duplicate zone id skipped: " + zoneId);
    }

    public static void configureZoneIdLengthError(String zoneId) {
        error("configure failed: zone id too long: " + zoneId);
    }

    public static void configureEmptyZoneIdError() {
        error("configure failed: no zone id");
    }

    /**
     * A badly formatted client option is only reported as ignored, which is why this logs at warn
     * and not at error.
     */
    public static void configureOptinoFormatError(String option) {
        warn("configure: client option ignored: " + option);
    }

    public static void configureInvalidZoneId(String zoneId) {
        error("zone id is not configured: " + zoneId);
    }

    public static void sugarLibraryVersion(String version, String zoneIds) {
        info("configured: version " + version + ", zones " + zoneIds);
    }

    public static void setCustomIdFailed(String reason) {
        warn("setCustomID failed: " + reason);
    }

    /**
     * The id is logged at info level so it can be copied from the log.
     */
    public static void setTestDeviceInfo(String advertisingId) {
        info("advertising id of this device: " + advertisingId);
    }

    public static void advertisingIdIsNull() {
        warn("advertising id is null");
    }

    public static void setTestDeviceWarning() {
        warn("test device added after configure");
    }

    // loading
    public static void loadAdRequestParams(String params) {
        info("load ad: " + params);
    }

    public static void loadAdPaused(String zoneId) {
        info("load ad paused: zone " + zoneId);
    }

    public static void loadAdResumed(String zoneId) {
        info("load ad resumed: zone " + zoneId);
    }

    public static void ignoreNotDownLoadedAd() {
        info("an ad that is not loaded is ignored");
    }

    public static void assetDownloaded(String url, String urn) {
        info("asset downloaded: " + url + " (" + urn + ")");
    }

    public static void assetDownloadFailed(String url, String urn) {
        error("asset download failed: " + url + " (" + urn + ")");
    }

    public static void zoneReady(String zoneId, String adIds) {
        info("zone ready: " + zoneId + " " + adIds);
    }

    public static void zoneNotReady(String zoneId, String adIds) {
        info("zone not ready: " + zoneId + " " + adIds);
    }

    // events
    public static void startEvent(String message) {
        info("event: " + message);
    }

    /**
     * remainingNum is printed ahead of the message, so 2 gives "event retry (2 left): " followed
     * by the message.
     */
    public static void retryEvent(String message, int remainingNum) {
        warn("event retry (" + remainingNum + " left): " + message);
    }

    /**
     * isRetry only adds the " after retry" suffix; the level stays info in both cases.
     */
    public static void finishEvent(String message, boolean isRetry) {
        info("event sent" + (isRetry ? " after retry" : "") + ": " + message);
    }

    // showing
    public static void networkError(SugarPosId posId, String zoneId) {
        // The show failures start with the posId name, so for posId REWARD the line reads "show
        // REWARD failed: offline, zone " plus the zone.
        error("show " + posId + " failed: offline, zone " + zoneId);
    }

    public static void otherZonePlayedError(SugarPosId posId, String zoneId) {
        error("show " + posId + " failed: another ad is playing, zone " + zoneId);
    }

    public static void zoneIdTypeError(SugarPosId posId, String zoneId) {
        error("show " + posId + " failed: zone " + zoneId + " is not of that type");
    }

    public static void showVideo(SugarPosId posId, String zoneId, String adId) {
        info("show " + posId + ": zone " + zoneId + ", ad " + adId);
    }

    public static void videoStart(String zoneId, String adId) {
        info("video start: zone " + zoneId + ", ad " + adId);
    }

    public static void videoPause(String zoneId, String adId) {
        info("video pause: zone " + zoneId + ", ad " + adId);
    }

    public static void videoResume(String zoneId, String adId) {
        info("video resume: zone " + zoneId + ", ad " + adId);
    }

    public static void videoSkip(String zoneId, String adId) {
        info("video skip: zone " + zoneId + ", ad " + adId);
    }

    public static void videoReplay(String zoneId, String adId) {
        info("video replay: zone " + zoneId + ", ad " + adId);
    }

    public static void videoFinish(String zoneId, String adId) {
        info("video finish: zone " + zoneId + ", ad " + adId);
    }

    public static void endCardClick(String url) {
        info("end card click: " + url);
    }

    public static void loadStoreFailed(String zoneId, String adId, String url, String message) {
        error("open failed: zone " + zoneId + ", ad " + adId + ", " + url + ": " + message);
    }

    /**
     * With posId REWARD and skipped true, zone z and ad a, this logs "REWARD closed (skipped):
     * zone z, ad a"; when skipped is false the parenthesis is left out.
     */
    public static void adClose(SugarPosId posId, boolean skipped, String zoneId, String adId) {
        info(posId + " closed" + (skipped ? " (skipped)" : "") + ": zone " + zoneId + ", ad " + adId);
    }

    /**
     * The message is appended last, after the zone and ad, so it can hold any text, such as an
     * exception's message.
     */
    public static void adError(SugarPosId posId, String zoneId, String adId, String message) {
        error(posId + " error: zone " + zoneId + ", ad " + adId + ": " + message);
    }
}
