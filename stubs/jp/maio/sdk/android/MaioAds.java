/*
 * Stand-in for the maio SDK's MaioAds (not the real SDK): after init every zone the media lists
 * (data file media.properties beside this class) has an ad; show plays it at once through the
 * listener (open, start, finish, close) on the main thread, then the zone loads its next ad.
 */
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class MaioAds {
    private static final String TAG = "MaioStandIn";
    /** seconds of each stand-in video */
    private static final int DURATION = 15;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> sReady = new HashSet<>();
    private static MaioAdsListener sListener;

    public static void init(Activity activity, String mediaId, MaioAdsListener listener) {
        sListener = listener;
        final String[] zones = zonesOf(mediaId);
        Log.i(TAG, "init " + mediaId + ": " + zones.length + " zones");
        sHandler.post(() -> {
            sListener.onInitialized();
            for (String zone : zones) {
                sReady.add(zone);
                sListener.onChangedCanShow(zone, true);
            }
        });
    }

    public static boolean canShow(String zoneId) {
        return sReady.contains(zoneId);
    }

    public static void show(final String zoneId) {
        sHandler.post(() -> {
            if (!sReady.remove(zoneId)) {
                sListener.onFailed(FailNotificationReason.AD_STOCK_OUT, zoneId);
                return;
            }
            sListener.onOpenAd(zoneId);
            sListener.onStartedAd(zoneId);
            sListener.onFinishedAd(DURATION, false, DURATION, zoneId);
            sListener.onClosedAd(zoneId);
            sListener.onChangedCanShow(zoneId, false);
            // the next ad of the zone is loaded
            sReady.add(zoneId);
            sListener.onChangedCanShow(zoneId, true);
        });
    }

    private static String[] zonesOf(String mediaId) {
        Properties media = new Properties();
        try (InputStream in = MaioAds.class.getResourceAsStream("media.properties")) {
            if (in != null) media.load(in);
        } catch (IOException e) {
            Log.w(TAG, "no media list", e);
        }
        String zones = media.getProperty(mediaId, "");
        return zones.isEmpty() ? new String[0] : zones.split(",");
    }
}
