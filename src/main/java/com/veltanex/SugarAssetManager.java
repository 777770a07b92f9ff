/*
 * Caches ad videos under the cache dir, one folder per URL named by the URL's SHA-1, and records
 * each finished download as a SugarAsset in a persisted FileBasedList so it is found after a
 * restart. load skips URLs already on disk or already downloading, downloads on a new thread, then
 * on the main thread clears the in-progress mark, records the asset when it worked and reports to
 * SugarWorkerManager.onFinishLoadAsset. A video counts as present only when it has a record and
 * its file still exists. The instance lock guards the in-progress set and list changes.
 */
package com.veltanex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obranix.util.VeltaNexUtils;
import com.veltanex.exception.SugarViewException;
import com.veltanex.model.SugarAsset;
import com.veltanex.model.SugarAssetFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Downloads each ad's video into the cache dir (one folder per URL, "movie" plus the URL's
 * extension, as SugarAssetFile lays it out) and remembers the downloaded ones in a FileBasedList,
 * so they are found again after a restart. Tells SugarWorkerManager when a download ends.
 */
public class SugarAssetManager {
    public static final String ASSET_DIR = "veltanex_assets";
    private static final String LIST_KEY = "veltanex_assets";
    /**
     * Used for both connect and read timeouts; the read timeout bounds each wait for data, not the
     * whole download.
     */
    private static final int TIMEOUT_MS = 30000;

    private static final SugarAssetManager sInstance = new SugarAssetManager();

    /**
     * URLs with a download in flight, added under the lock in load and removed on the main thread
     * when it ends.
     */
    private final Set<String> mDownloading = new HashSet<String>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SugarAssetManager() {
    }

    public static SugarAssetManager getInstance() {
        return sInstance;
    }

    private static Context context() {
        return SugarSdk.getApplicationContext();
    }

    @SuppressWarnings("unchecked")
    private List<SugarAsset> assets() {
        return FileBasedList.getInstance(LIST_KEY, context(), SugarAsset.class);
    }

    public String getAssetDirPath() {
        return new File(context().getCacheDir(), ASSET_DIR).getAbsolutePath();
    }

    /**
     * Linear search on the exact URL string; the first match wins.
     */
    private synchronized SugarAsset findAsset(String url) {
        for (SugarAsset asset : assets()) {
            if (url.equals(asset.getUrl())) {
                return asset;
            }
        }
        return null;
    }

    /**
     * zoneId is not used. A record whose file was deleted from the cache counts as missing.
     */
    public boolean isExistMovieFile(String url, String zoneId) {
        SugarAsset asset = findAsset(url);
        return asset != null && new File(asset.getAssetFile().getFilePath()).exists();
    }

    public File getFile(String url, String zoneId) throws SugarViewException {
        SugarAsset asset = findAsset(url);
        // Passes the record (null when absent), the URL's SHA-1 folder key and the recorded
        // extension; SugarAssetFile builds the result and may throw.
        return SugarAssetFile.getFile(asset, VeltaNexUtils.convertToSHA1(url),
                asset == null ? null : asset.getAssetFile().getFileExtension());
    }

    public synchronized void removeAsset(URL url) {
        SugarAsset asset = findAsset(url.toString());
        if (asset == null) {
            return;
        }
        // Files are deleted before the folder, since File.delete fails on a non-empty folder; only
        // the top level is cleared.
        File dir = new File(asset.getAssetFile().getFileDir());
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        dir.delete();
        // The record is removed even when a deletion failed.
        assets().remove(asset);
    }

    /** downloads the video unless it is there or on its way; an existing one is reported at once */
    public void load(final URL url) {
        final String key = VeltaNexUtils.convertToSHA1(url.toString());
        // A file already on disk is reported as success right away, on the caller's thread.
        if (isExistMovieFile(url.toString(), null)) {
            SugarWorkerManager.onFinishLoadAsset(key, url.toString(), true);
            return;
        }
        synchronized (this) {
            // add returns false for a URL already downloading, so a second call returns without
            // any report; only the first download reports.
            if (!mDownloading.add(url.toString())) {
                return;
            }
        }
        // The folder is named by the URL's 40-character SHA-1 hex.
        final String dir = getAssetDirPath() + "/" + key;
        final String extension = extensionOf(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean succeeded = download(url, dir, extension);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (SugarAssetManager.this) {
                            // The in-progress mark is cleared and the record added under the same
                            // lock that guards the set.
                            mDownloading.remove(url.toString());
                            if (succeeded) {
                                assets().add(new SugarAsset(url.toString(), dir, extension));
                            }
                        }
                        // Reported after the lock is released, on the main thread, whatever the
                        // outcome.
                        SugarWorkerManager.onFinishLoadAsset(key, url.toString(), succeeded);
                    }
                });
            }
        }).start();
    }

    private static String extensionOf(URL url) {
        String path = url.getPath();
        int dot = path.lastIndexOf('.');
        // Example: "/v/ad.webm" gives ".webm"; "/v.d/ad" has its last dot before the last slash
        // and gives ".mp4", as does an empty path (both indexes -1). The dot is kept.
        return dot > path.lastIndexOf('/') ? path.substring(dot) : ".mp4";
    }

    private static boolean download(URL url, String dir, String extension) {
        HttpURLConnection connection = null;
        File file = new File(SugarAssetFile.getFilePath(dir, extension));
        try {
            // The mkdirs result is ignored; a missing folder shows up as an exception when the
            // file is opened.
            new File(dir).mkdirs();
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Only 200 is accepted; anything else ends without writing the file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                VeltaNexUtils.close(out);
                VeltaNexUtils.close(in);
            }
            return true;
        } catch (Exception e) {
            // On any exception a partly written file is removed.
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
