/*
 * Checks and requests WRITE_EXTERNAL_STORAGE for an Activity stored by setContext, caching the
 * last known answer in a static flag.
 */
package jp.co.welrovan.game;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 権限周り
 */
public class PermissionActivity extends AppCompatActivity {
    private static final String TAG = "NMHarlem::";

    /**
     * Request code passed to requestPermissions so the result callback can tell this request
     * apart.
     */
    public static final int REQUEST_WRITE_PERMISSION = 1;

    private static Activity mActivity;

    /**
     * ストレージへの書き込み権限があるかどうか
     */
    private static boolean permisson_f;

    /**
     * 使用する Activity。
     */
    public static void setContext(Activity c) {
        mActivity = c;
    }

    /**
     * 権限設定したかどうかの確認
     */
    public static boolean getStoragePermission() {
        // Without an Activity no check is possible, and the cached flag is left untouched.
        if (mActivity == null) {
            Log.i(TAG, "Activity null return");
            return false;
        }

        // When permission is denied but a rationale should be shown, permisson_f is not changed,
        // so the previous result is returned (false until a grant has been seen).
        if (ContextCompat.checkSelfPermission(
            mActivity,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED) {
            // 説明表示が不要な場合のみ未許可として記録する
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                mActivity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )) {
                permisson_f = false;
            }
        }
        else {
            // 許可あり
            permisson_f = true;
        }

        return permisson_f;
    }

    /**
     * パーミッション出す
     */
    public static void showStoragePermissionDiarog() {
        // パーミッションを要求する
        String[] permissions = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // The outcome arrives in mActivity's onRequestPermissionsResult with request code 1, not
        // in this class; mActivity must be set first.
        ActivityCompat.requestPermissions(
            mActivity,
            permissions,
            REQUEST_WRITE_PERMISSION
        );
    }
}
