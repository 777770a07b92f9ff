/*
 * Stand-in for IGAWorks' common tracking (not the real SDK): it keeps the user id and the session
 * state in memory and logs them.
 */
package com.igaworks;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class IgawCommon {
    public static String userId;
    public static boolean inSession;
    public static boolean autoSessionTracking;

    public static void autoSessionTracking(Application application) {
        autoSessionTracking = true;
    }

    public static void setUserId(Context context, String id) {
        userId = id;
        Log.i("IgawStandIn", "user " + id);
    }

    public static void startSession(Context context) {
        inSession = true;
    }

    public static void endSession() {
        inSession = false;
    }
}
