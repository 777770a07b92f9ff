/*
 * Builds one GET URL per mediator event from the API base, the mediator's app id and session, an
 * optional ad network key and extras for the event type. Each URL is handed to a single-thread
 * executor, so requests run off the caller's thread in the order they were sent. Only the response
 * code is read and logged; failures are logged and dropped without a retry.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the mediator's events to the mediation server (GET {api}/event?type=...), one at a time
 * on a thread of its own.
 */
class AdfurikunEventTracker {
    /**
     * One worker thread is shared by every mediator, so events from all of them go out one after
     * another.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    static void sendAppInit(MovieMediatorCommon mediator) {
        send(mediator, "app_init", null, "");
    }

    static void sendVideoError(MovieMediatorCommon mediator, String adnetworkKey, EventErrorInfo error) {
        String extra = "&error=" + Uri.encode(error.type);
        // The code and message are added only when there is a message; otherwise only the error
        // type is sent.
        if (error.message != null) extra += "&code=" + error.errorCode + "&message=" + Uri.encode(error.message);
        send(mediator, "error", adnetworkKey, extra);
    }

    static void sendAdLookup(MovieMediatorCommon mediator, String adnetworkKey) {
        send(mediator, "ad_lookup", adnetworkKey, "");
    }

    static void sendAdReady(MovieMediatorCommon mediator, String adnetworkKey, int retryCount, long tryTime) {
        // Example: retryCount 2 and tryTime 1500 add &retry=2&time=1500 after the ad network.
        send(mediator, "ad_ready", adnetworkKey, "&retry=" + retryCount + "&time=" + tryTime);
    }

    static void sendAdNoFill(MovieMediatorCommon mediator, long time) {
        send(mediator, "ad_nofill", null, "&since=" + time);
    }

    static void sendAdFill(MovieMediatorCommon mediator) {
        send(mediator, "ad_fill", null, "");
    }

    static void sendImpression(MovieMediatorCommon mediator, String adnetworkKey) {
        send(mediator, "impression", adnetworkKey, "");
    }

    static void sendFinished(MovieMediatorCommon mediator, String adnetworkKey) {
        send(mediator, "finished", adnetworkKey, "");
    }

    private static void send(MovieMediatorCommon mediator, String type, String adnetworkKey, String extra) {
        // The app id and the error strings are URL-encoded, while the type, session, network key
        // and extras are put in as they are.
        final String url = GetInfo.getApiUrl() + "/event?type=" + type + "&app_id=" + Uri.encode(mediator.mAppId)
                + "&session=" + mediator.mSessionId + (adnetworkKey == null ? "" : "&adnetwork=" + adnetworkKey) + extra;
        // The logger is read on the caller's thread, so the background task does not touch the
        // mediator.
        final LogUtil log = mediator.mLog;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getResponseCode is what sends the request. The response body is never read.
                    log.detail("adfurikun", "event " + url + ": " + connection.getResponseCode());
                } catch (Exception e) {
                    log.debug_e("adfurikun", "event failed: " + url + " " + e);
                } finally {
                    // disconnect runs in every case, including a failure after the connection was
                    // opened.
                    if (connection != null) connection.disconnect();
                }
            }
        });
    }
}
