/*
 * Shared part of the Google Mobile Ads stand-ins (not the real SDK): the main thread, the network
 * check (an ad loads only online) and the placeholder creative each loaded ad shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class StandInAds {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** a plain creative: the unit's name on a solid blue block */
    static TextView creative(Context context, String adUnitId) {
        TextView view = new TextView(context);
        view.setText("AdMob " + adUnitId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(30, 90, 200));
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
