/*
 * Delivers tracking beacons as GET requests through a file-backed queue, so pending ones outlive
 * the process. sendEvent puts tokens into the URL and queues it with a retry budget; sendPending
 * hands sendQueued to a single-thread executor, which drains the queue in order until it is empty,
 * paused, or a send fails. A failed event goes back onto the queue with one fewer retry, and
 * draining stops until a main-thread handler calls sendPending again after RETRY_DELAY_MS.
 * initialize must run first: before it, sendEvent drops events.
 */
package com.obranix.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obranix.log.VeltaNexLibraryLogger;
import com.obranix.util.VeltaNexFileBasedQueue;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends beacons (GET to the event URL, tokens replaced) one at a time on its own thread. Pending
 * events wait in a VeltaNexFileBasedQueue, so they outlive the process; a failed one is tried
 * again later, RETRY_COUNT times at most. Paused, it keeps events queued.
 */
public class VeltaNexEventTracker {
    public static final String QUEUE_NAME = "veltanex_events";
    /**
     * An event gets RETRY_COUNT + 1 attempts: it is queued with 3, fails and is requeued with 2,
     * then 1, then 0, and a failure at 0 drops it, four sends in all.
     */
    public static final int RETRY_COUNT = 3;
    public static final long RETRY_DELAY_MS = 5000;
    private static final int TIMEOUT_MS = 10000;

    public interface VeltaNexEventListener {
        void onStartEvent(String msg);

        void onRetryEvent(String msg, int remainingNum);

        void onFinishEvent(String msg, boolean isRetry);
    }

    private static VeltaNexFileBasedQueue sQueue;
    private static VeltaNexEventListener sListener;
    /**
     * Volatile because callers' threads write it while the executor thread reads it in the drain
     * loop.
     */
    private static volatile boolean sPaused;
    /**
     * One thread, so sendQueued never runs twice at once; extra sendPending calls just queue tasks
     * that find the queue already drained.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static synchronized void initialize(Context context) {
        // The queue is made once; a later initialize only unpauses and flushes.
        if (sQueue == null) {
            sQueue = VeltaNexFileBasedQueue.getInstance(QUEUE_NAME, context);
        }
        sPaused = false;
        sendPending();
    }

    public static void setVeltaNexEventListener(VeltaNexEventListener listener) {
        sListener = listener;
    }

    public static void sendEvent(String url, Map<String, String> replaceWords) {
        if (sQueue == null) {
            // Before initialize, events are discarded, not buffered.
            return;
        }
        if (replaceWords != null) {
            for (Map.Entry<String, String> word : replaceWords.entrySet()) {
                // Each key is replaced everywhere it appears, in map iteration order; a null value
                // becomes the text "null". Example: {"{ID}": "42"} turns "...?id={ID}" into
                // "...?id=42".
                url = url.replace(word.getKey(), String.valueOf(word.getValue()));
            }
        }
        try {
            sQueue.offer(new JSONObject().put("url", url).put("retry", RETRY_COUNT));
        } catch (JSONException e) {
            return;
        }
        sendPending();
    }

    public static void onPause() {
        // A send already in flight finishes; the loop checks the flag before it polls the next
        // event.
        sPaused = true;
    }

    public static void onResume() {
        sPaused = false;
        sendPending();
    }

    private static void sendPending() {
        // While paused nothing is scheduled; onResume or initialize starts draining again.
        if (sQueue == null || sPaused) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendQueued();
            }
        });
    }

    /** sends the queued events in order; a failure puts the event back and waits for RETRY_DELAY_MS */
    private static void sendQueued() {
        JSONObject event;
        // The pause check comes before poll, so pausing leaves the remaining events in the queue.
        while (!sPaused && (event = sQueue.poll()) != null) {
            String url = event.optString("url");
            // An entry with no retry value gets the full budget, so it does not count as a retry.
            int retry = event.optInt("retry", RETRY_COUNT);
            boolean isRetry = retry < RETRY_COUNT;
            if (sListener != null) {
                sListener.onStartEvent(url);
            }
            if (send(url)) {
                if (sListener != null) {
                    sListener.onFinishEvent(url, isRetry);
                }
                continue;
            }
            if (retry > 0) {
                try {
                    // put changes the polled object and returns it, so the same event is requeued
                    // with the lower count.
                    sQueue.offer(event.put("retry", retry - 1));
                } catch (JSONException e) {
                    // a number always fits
                }
                if (sListener != null) {
                    sListener.onRetryEvent(url, retry - 1);
                }
                // After the delay, sendPending on the main thread checks the pause flag again
                // before scheduling a drain.
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendPending();
                    }
                }, RETRY_DELAY_MS);
                // Returning instead of continuing makes the rest of the queue wait out the same
                // delay.
                return;
            }
            // Reached only when retry is 0: the event is dropped and the loop goes on to the next
            // one.
            VeltaNexLibraryLogger.debug("event dropped: " + url);
        }
    }

    private static boolean send(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // 2xx and 3xx count as delivered; any exception, a bad URL included, counts as a
            // failure and is retried.
            return status >= 200 && status < 400;
        } catch (Exception e) {
            VeltaNexLibraryLogger.debug("event failed: " + url + " " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
