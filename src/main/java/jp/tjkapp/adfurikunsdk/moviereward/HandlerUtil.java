/*
 * Posts Runnables to an Android Handler, either at once (with a delay of 0) or after a delay in
 * milliseconds. A null handler or a null runnable is ignored without notice.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Handler;

public class HandlerUtil {

    private static final long POST_DELAYED_NONE = 0;

    public static void createPost(Runnable runnable) {
        createPostDelayed(runnable, POST_DELAYED_NONE);
    }

    public static void createPostDelayed(Runnable runnable, long delayMillis) {
        // A Handler built with no Looper argument binds to the calling thread's Looper, so the
        // create methods must be called from a thread that has one.
        Handler handler = new Handler();
        postDelayed(handler, runnable, delayMillis);
    }

    public static void post(Handler handler, Runnable runnable) {
        postDelayed(handler, runnable, POST_DELAYED_NONE);
    }

    public static void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }
}
