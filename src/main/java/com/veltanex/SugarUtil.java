package com.veltanex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * URL helpers of the ad views.
 */
public class SugarUtil {
    /** http and https pages load inside the SDK's web views */
    public static boolean isValidURLScheme(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * The URL to open outside the SDK (a store, an app, another scheme), or null for a page that
     * loads inside its web view.
     */
    public static String getParseURL(String url) {
        if (url == null || url.trim().length() == 0 || isValidURLScheme(url)) {
            return null;
        }
        return url.trim();
    }

    /** opens the URL with a view intent; throws when nothing can open it */
    public static void startActionView(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
