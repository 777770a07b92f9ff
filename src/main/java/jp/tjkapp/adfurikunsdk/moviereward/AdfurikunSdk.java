package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK-wide state: the current activity, the ad types, and the AppLovin key the ad info gave.
 */
class AdfurikunSdk {
    /**
     * AdnetworkWorker tells reward and interstitial workers apart by these values.
     */
    static final int AD_TYPE_REWARD = 12;
    static final int AD_TYPE_INTERSTITIAL = 14;

    private static Activity sActivity;
    private static String sApplovinApiKey;

    static Activity getActivity() {
        return sActivity;
    }

    static void setActivity(Activity activity) {
        sActivity = activity;
    }

    /** the AppLovin key of the fetched ad info, which the app's manifest must give the AppLovin SDK */
    static void setApplovinApiKey(String key) {
        sApplovinApiKey = key;
    }

    /**
     * False when there is no activity, no key from the ad info, no bundle, or a different key in
     * it.
     */
    static boolean isCorrectApplovinApiKey() {
        if (sActivity == null || sApplovinApiKey == null) return false;
        Bundle metaData = Util.getBundle(sActivity);
        return metaData != null && sApplovinApiKey.equals(metaData.getString("applovin.sdk.key"));
    }
}
