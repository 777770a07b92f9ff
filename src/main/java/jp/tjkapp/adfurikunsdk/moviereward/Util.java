package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Small helpers of the SDK.
 */
class Util {
    /** the application's meta-data from its manifest, or null */
    static Bundle getBundle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null also when the manifest has no meta-data.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Unreachable in practice, since the package is the app's own.
            return null;
        }
    }
}
