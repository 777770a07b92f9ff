/*
 * Fetches the ad info for one app and ad type over HTTP on a new background thread. It then posts
 * the result to the main looper, where it is stored for getAdInfo and passed to the listener. A
 * non-200 status or any exception gives null. Once destroy has run, a result that arrives later is
 * neither stored nor passed on.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the app's ad info from the mediation server on a thread of its own and hands it to the
 * listener on the main thread. The server's address comes from the system property
 * "adfurikun.api_url", else the production one.
 */
class GetInfo {
    static final String API_URL_DEFAULT = "https://api.adfurikun.example/v1";

    interface GetInfoListener {
        void onFinish(AdInfo adInfo);
    }

    private final Activity mActivity;
    private final String mAppId;
    private final String mUserAgent;
    private final int mAdType;
    private final LogUtil mLog;
    /**
     * Written only on the main thread by the posted result. It is volatile so that getAdInfo,
     * called from another thread, sees the latest value. It stays null until a load completes.
     */
    private volatile AdInfo mAdInfo;
    /**
     * Set by destroy from any thread and read on the main thread just before a result is
     * delivered.
     */
    private volatile boolean mDestroyed;

    GetInfo(Activity activity, String appId, String userAgent, int adType) {
        mActivity = activity;
        mAppId = appId;
        mUserAgent = userAgent;
        mAdType = adType;
        mLog = LogUtil.getInstance(activity);
    }

    static String getApiUrl() {
        return System.getProperty("adfurikun.api_url", API_URL_DEFAULT);
    }

    AdInfo getAdInfo() {
        return mAdInfo;
    }

    /** fetches the ad info; the listener gets null when it could not be had */
    void load(final GetInfoListener listener) {
        // Created on the calling thread but bound to the main looper, so the result always runs on
        // the main thread, whichever thread calls load.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AdInfo adInfo = fetch();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // destroy does not stop the request: the fetch runs to its end, and only
                        // the delivery is skipped, so the listener is never called.
                        if (mDestroyed) return;
                        mAdInfo = adInfo;
                        listener.onFinish(adInfo);
                    }
                });
            }
        }).start();
    }

    private AdInfo fetch() {
        // The app id is percent-encoded by Uri.encode, so a space becomes %20. The ad type is
        // appended as a decimal int.
        String url = getApiUrl() + "/adinfo?app_id=" + Uri.encode(mAppId) + "&ad_type=" + mAdType;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (mUserAgent != null) connection.setRequestProperty("User-Agent", mUserAgent);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                mLog.debug_e("adfurikun", "ad info: HTTP " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole body is buffered in memory and decoded as UTF-8 before AdInfo parses it.
            // The loop ends when read returns -1 at the end of the stream.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            in.close();
            return new AdInfo(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            mLog.debug_e("adfurikun", "ad info failed: " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    void destroy() {
        mDestroyed = true;
    }
}
