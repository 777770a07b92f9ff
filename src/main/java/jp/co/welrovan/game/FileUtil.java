/*
 * Static helpers around one Activity stored by setContext: storage paths and directory creation,
 * media scanning of a saved PNG, a persisted per-install UUID, display and view sizes, ad-helper
 * id text and clipboard copying. updateGallery returns quietly when no Activity is set, while
 * createUUID, getPackageName and copyToClipboard dereference it directly, so setContext must run
 * first.
 */
package jp.co.welrovan.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;

import java.io.File;
import java.lang.reflect.Method;
import java.util.UUID;

import jp.co.welrovan.ad.AdColonyHelper;
import jp.co.welrovan.ad.MaioHelper;
import jp.co.welrovan.ad.VungleHelper;

public class FileUtil {
    private static Activity mActivity;

    public static void setContext(Activity contextActivity) {
        mActivity = contextActivity;
    }

    /**
     * 外部ストレージのパス取得
     */
    public static String getExternalStorageDirectory() {

        // Returns the public Pictures directory path without creating the directory; call mkdirs
        // to create it.
        return Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getPath();
    }

    /**
     * ディレクリ作成
     */
    public static void mkdirs(String path) {
        File file = new File(path);
        // The boolean result is ignored, so an already existing directory and a failed creation
        // look the same to the caller.
        file.mkdirs();
    }

    /**
     * ギャラリーを更新
     */
    public static void updateGallery(String path) {
        if (mActivity == null) return;

        String paths[] = {path};
        // The single path is scanned as image/png regardless of the file's real format.
        String types[] = {"image/png"};

        MediaScannerConnection.scanFile(mActivity.getApplicationContext(), paths, types,
                new MediaScannerConnection.OnScanCompletedListener() {

                    // Runs when the scan finishes and only logs the path and the resulting content
                    // URI, which can be null when the scan fails.
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d("スキャンしたファイルのパス", "-> path=" + path);
                        Log.d("ContentProviderのURI", "-> uri=" + uri);
                    }
                });
    }

    /**
     * uuid 作成（保存済みならそれを返す）
     */
    public static String createUUID() {

        SharedPreferences sharedPref =
                mActivity.getSharedPreferences("user_info_pref", mActivity.MODE_PRIVATE);
        // The empty string is both the default and the marker for absent, so a stored empty value
        // also causes a new id to be generated.
        String uuid = sharedPref.getString("appli_user_uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("appli_user_uuid", uuid);
            // commit writes synchronously, so the id is persisted before it is returned, and later
            // calls read back the same value.
            editor.commit();
        }

        return uuid;
    }

    /**
     * 表示サイズ（ナビゲーションバー除く）取得
     */
    public static Point getDisplaySize(Activity activity) {
        Display dp = activity.getWindowManager().getDefaultDisplay();
        Point output = new Point();
        dp.getSize(output);

        return output;
    }

    /**
     * 本当にの画面のサイズ（ナビゲーションバー含む）取得
     */
    @SuppressLint("NewApi")
    public static Point getRealSize(Activity activity) {
        Display dp = activity.getWindowManager().getDefaultDisplay();
        Point output = new Point(0, 0);

        // API 17 and above use getRealSize; API 13 to 16 fall back to the raw getters by
        // reflection; below 13 the result stays (0, 0).
        if (Build.VERSION.SDK_INT >= 17) {
            dp.getRealSize(output);
        } else if (Build.VERSION.SDK_INT >= 13) {
            Method getRawH, getRawW;
            try {
                // pre api 17 methods
                getRawW = Display.class.getMethod("getRawWidth");
                getRawH = Display.class.getMethod("getRawHeight");
                // Both getters run before set is called, so if either one throws, output keeps (0,
                // 0) rather than a half-filled size.
                output.set(
                    ((Integer) getRawW.invoke(dp)).intValue(),
                    ((Integer) getRawH.invoke(dp)).intValue()
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return output;
    }

    /**
     * 特定のビューのサイズ取得
     * ビューが表示されてからでないと out (0,0) になる
     */
    public static Point getViewSize(View view) {
        Point output = new Point(0, 0);
        output.set(view.getWidth(), view.getHeight());

        return output;
    }

    /**
     * 広告ID情報。
     */
    public static String getIdInfoString() {
        // Joins only three helpers, unlike DebugUtil.getIdInfoString, which joins six.
        String str = "";
        str += AdColonyHelper.getIdStrings(mActivity);
        str += MaioHelper.getIdStrings(mActivity);
        str += VungleHelper.getIdStrings(mActivity);

        return str;
    }

    public static String getPackageName() {
        return mActivity.getPackageName();
    }

    /**
     * テキストをクリップボードにコピーする。
     */
    public static void copyToClipboard(final String copy_text) {
        // The clipboard work is posted to the UI thread, so this method returns before the copy
        // happens; copy_text is final so the Runnable can capture it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cliopboardManager;
                cliopboardManager =
                        (ClipboardManager) mActivity.getSystemService(
                                android.content.Context.CLIPBOARD_SERVICE
                        );
                // Before Honeycomb only the plain setText call is used; later versions wrap the
                // text in a ClipData labelled "LABEL".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    cliopboardManager.setText(copy_text);
                } else {
                    ClipData clipData;
                    clipData = ClipData.newPlainText("LABEL", copy_text);
                    cliopboardManager.setPrimaryClip(clipData);
                }
            }
        });
    }
}
