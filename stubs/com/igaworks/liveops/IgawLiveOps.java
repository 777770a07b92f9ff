/* Stand-in for IGAWorks' LiveOps push (not the real SDK): it keeps its setup in memory and logs it. */
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class IgawLiveOps {
    public static boolean initialized;
    public static boolean resumed;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void resume(Activity activity) {
        resumed = true;
    }

    public static void setNotificationIconStyle(Context context, String smallIcon, String largeIcon, int color) {
        Log.i("IgawStandIn", "notification icons " + smallIcon + ", " + largeIcon);
    }
}
