package com.veltanex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * URL helpers of the ad views.
 */
public class SugarUtil {
    /** whether the URL starts with a scheme (http, market, an app's own) */
    public static boolean isValidURLScheme(String url) {
        return url != null && url.trim().matches("^[A-Za-z][A-Za-z0-9+.-]*:.+");
    }

    /**
     * The URL to open outside the SDK (a store, an app, another scheme), or null for an http or
     * https page, which loads inside its web view.
     */
    public static String getParseURL(String url) {
        // An invalid URL also gives null.
        if (!isValidURLScheme(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return null;
        }
        return url.trim();
    }

    /** opens the URL with a view intent; throws when nothing can open it */
    public static void startActionView(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the target open in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
