/* Stand-in for the Rakuten Reward SDK's lifecycle hooks (not the real SDK): it follows whether the app is in front. */
package jp.co.rakuten.reward.rewardsdk.api.activity;

import android.app.Activity;

public class RakutenRewardLifecycle {
    public static boolean started;
    public static boolean resumed;

    public static void onStart(Activity activity) {
        started = true;
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static void onDestroy() {
        started = false;
    }
}
