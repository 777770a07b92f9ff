/*
 * Runs a single HTTP GET or POST on a fresh thread and posts the resulting VeltaNexResponse to the
 * listener on the main thread. A counter shared by all instances caps how many requests run at
 * once, and load returns false instead of waiting when the cap is reached. request never throws:
 * HTTP errors, timeouts and other exceptions all come back as responses, told apart by status,
 * timeout flag and error message. cancel only stops the callback; the request itself runs on.
 */
package com.obranix.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obranix.log.VeltaNexLibraryLogger;
import com.obranix.util.VeltaNexUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends one HTTP request on a thread of its own (at most MAX_THREADS at a time) and hands the
 * response to the listener on the main thread. POST sends the parameters as a JSON body.
 */
public class VeltaNexDataLoader {
    public static final int MAX_THREADS = 4;
    public static final int TIMEOUT_MS = 10000;

    /**
     * Counts requests in flight across every loader: raised in load, lowered when request returns
     * or throws.
     */
    private static final AtomicInteger sRunning = new AtomicInteger();

    private final VeltaNexLoader.OnLoaderFinishListener mListener;
    private final String mUrl;
    private final VeltaNexLoader.HttpMethod mMethod;
    private final JSONObject mParams;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mCancelled;

    /**
     * The context is not kept or used.
     */
    public VeltaNexDataLoader(Context context, VeltaNexLoader.OnLoaderFinishListener listener, String url, VeltaNexLoader.HttpMethod method, JSONObject params) {
        mListener = listener;
        mUrl = url;
        mMethod = method;
        mParams = params;
    }

    /** false when no thread could be started */
    public boolean load() {
        // Increment first and undo when over the cap, so two threads can't both pass a check at
        // the same count. Example: 4 running, a fifth raises it to 5 > 4, lowers it back to 4 and
        // returns false.
        if (sRunning.incrementAndGet() > MAX_THREADS) {
            sRunning.decrementAndGet();
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final VeltaNexResponse response;
                try {
                    response = request();
                } finally {
                    // The slot is freed in finally and before the callback is posted, so a slow
                    // listener does not hold it.
                    sRunning.decrementAndGet();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery, so cancel called any time before
                        // then stops the callback.
                        if (!mCancelled && mListener != null) {
                            mListener.finishLoad(response);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    public void cancel() {
        mCancelled = true;
    }

    private VeltaNexResponse request() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(mMethod.name());
            if (mMethod == VeltaNexLoader.HttpMethod.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                // A null params object is sent as an empty JSON object.
                out.write((mParams == null ? "{}" : mParams.toString()).getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            // For status 400 and above the error stream is read; it may be null, which read turns
            // into "".
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = read(in);
            // The body is kept for errors too. A 3xx gets a null error message, yet isSuccess is
            // false for it.
            return new VeltaNexResponse(status, body, false, status < 400 ? null : "HTTP " + status);
        } catch (SocketTimeoutException e) {
            // Caught before the general catch so a timeout is marked by the flag, with status 0.
            return new VeltaNexResponse(0, null, true, "timeout: " + mUrl);
        } catch (Exception e) {
            VeltaNexLibraryLogger.debug("request failed: " + mUrl + " " + e);
            // String.valueOf gives "null" when the exception has no message.
            return new VeltaNexResponse(0, null, false, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            VeltaNexUtils.close(in);
        }
    }
}
