/*
 * Supplies device details to the SDK: an advertising id, the limit-ad-tracking flag stored beside
 * it, the system HTTP agent string and the app's label. The id is a random UUID made on the first
 * getAdvertisingInfo call and read back from private shared preferences after that. Within this
 * class, only getAdvertisingInfo writes the preference file, so the two getPreferences readers
 * return null or false until it has run once.
 */
package com.obranix.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Device data for the SDK: the advertising id and limit-ad-tracking flag kept in preferences,
 * the user agent, the app name.
 */
public class VeltaNexDevice {
    private static final String PREFERENCES = "veltanex_device";
    private static final String KEY_ADVERTISING_ID = "advertising_id";
    private static final String KEY_LIMIT_AD_TRACKING = "limit_ad_tracking";

    public interface AdvertisingInfoCallback {
        void finishAdvertisingInfo(String advertisingId, boolean limitAdTracking);
    }

    /**
     * Every reader and the writer go through the application context, so an Activity or an
     * Application passed in reaches the same preference file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Looks the advertising info up off the main thread (no ad-id service is at hand here: the id
     * is made once and kept), stores it, then calls back on the main thread.
     */
    public static void getAdvertisingInfo(final Context context, final AdvertisingInfoCallback callback) {
        // The handler is bound to the main looper, not the caller's, so the callback always runs
        // on the main thread whichever thread calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = preferences(context);
                String id = prefs.getString(KEY_ADVERTISING_ID, null);
                // On the first call the new id and a false flag are stored with commit, which
                // writes synchronously, so the read of the flag just below sees them. Later calls
                // reuse the stored id.
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString(KEY_ADVERTISING_ID, id).putBoolean(KEY_LIMIT_AD_TRACKING, false).commit();
                }
                final String advertisingId = id;
                // The flag is read back from the file, so it is false on the first run and
                // whatever is stored on later runs.
                final boolean limitAdTracking = prefs.getBoolean(KEY_LIMIT_AD_TRACKING, false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the id is still made and stored; only the report is
                        // skipped.
                        if (callback != null) {
                            callback.finishAdvertisingInfo(advertisingId, limitAdTracking);
                        }
                    }
                });
            }
        }).start();
    }

    public static String getPreferencesAdvertisingId(Context context) {
        // Null for a null context, or when getAdvertisingInfo has not stored an id yet.
        return context == null ? null : preferences(context).getString(KEY_ADVERTISING_ID, null);
    }

    public static boolean getPreferencesLimitAdTracking(Context context) {
        // False for a null context, or when no flag is stored.
        return context != null && preferences(context).getBoolean(KEY_LIMIT_AD_TRACKING, false);
    }

    public static String getUserAgent(Context context) {
        // The context is not used; the result is the system property, which may be null.
        return System.getProperty("http.agent");
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static boolean isKindleFire() {
        // The null check on MODEL comes first so startsWith never runs on null.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null && Build.MODEL.startsWith("KF");
    }
}
