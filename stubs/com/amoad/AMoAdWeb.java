/*
 * Stand-in for AMoAd's web-ad helper (not the real SDK): after prepareAd, a link tapped in an ad's
 * web view (any but the ad page itself, which loads as the view asked) opens outside with a view
 * intent.
 */
package com.amoad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

public class AMoAdWeb {
    private static Context sContext;

    public static void prepareAd(Activity activity) {
        sContext = activity.getApplicationContext();
        AMoAdLogger.getInstance().log("prepared");
    }

    public static boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (sContext == null || url == null || url.equals(view.getUrl())) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
        AMoAdLogger.getInstance().log("click " + url);
        return true;
    }
}
