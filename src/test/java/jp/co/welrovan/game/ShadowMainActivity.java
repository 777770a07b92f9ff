/*
 * A Robolectric shadow that replaces MainActivity's native methods, instance and static alike,
 * with recorders, so the native game never runs during tests. Every method passes its name and
 * arguments to call, which formats one line and appends it to the static CALLS list shared by all
 * threads. Tests then look lines up with called, so they must write the arguments the way call
 * prints them. No method here removes entries, so lines pile up in call order, with repeats kept.
 */
package jp.co.welrovan.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the native game's side of MainActivity's native methods: each call is recorded (and
 * printed when the start asks for it), as "name(arg, ...)".
 */
@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
    /**
     * Natives may be reported from background threads, so every read and write synchronizes on the
     * list itself.
     */
    public static final List<String> CALLS = new ArrayList<>();
    /**
     * Read without a lock on each call; it only switches tracing of recorded lines to standard
     * output.
     */
    public static boolean print;

    /**
     * Builds lines such as onMaioAdFinished(true, 3) from the name and its arguments joined by
     * comma and space; with no arguments the result is just name().
     */
    private static void call(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) sb.append(", ");
            // An Object[] argument is printed element by element, so a String[] of p1 and p2
            // becomes [p1, p2]; any other value, including null, goes through String.valueOf and
            // prints as null.
            sb.append(args[i] instanceof Object[] ? Arrays.toString((Object[]) args[i]) : String.valueOf(args[i]));
        }
        String line = sb.append(')').toString();
        // This takes the same lock as called, so a lookup never sees the ArrayList halfway through
        // an add.
        synchronized (CALLS) {
            CALLS.add(line);
        }
        if (print) System.out.println("-> " + line);
    }

    /**
     * An exact match on the whole line, so callers write called("addTicket(5)") or
     * called("cocosEnd()"), not a prefix or the name alone.
     */
    public static boolean called(String line) {
        synchronized (CALLS) {
            return CALLS.contains(line);
        }
    }

    /**
     * Instance natives are recorded exactly like static ones, so a line does not tell which
     * activity made the call.
     */
    @Implementation
    protected void cocosEnd() {
        call("cocosEnd");
    }

    @Implementation
    protected void addTicket(int count) {
        call("addTicket", count);
    }

    @Implementation
    protected void keyBackEvent() {
        call("keyBackEvent");
    }

    @Implementation
    protected void openingMovieEnd() {
        call("openingMovieEnd");
    }

    @Implementation
    protected void showAfterBanner(boolean show) {
        call("showAfterBanner", show);
    }

    @Implementation
    protected static void enableBGMSound(boolean arg) {
        call("enableBGMSound", arg);
    }

    @Implementation
    protected static void onAdColonyAdFinished(boolean finished, int request_code) {
        call("onAdColonyAdFinished", finished, request_code);
    }

    @Implementation
    protected static void onMaioAdFinished(boolean finished, int request_code) {
        call("onMaioAdFinished", finished, request_code);
    }

    @Implementation
    protected static void onVungleAdFinished(boolean finished, int request_code) {
        call("onVungleAdFinished", finished, request_code);
    }

    @Implementation
    protected static void onSmaadCloseEndCard() {
        call("onSmaadCloseEndCard");
    }

    @Implementation
    protected static void onSmaadAdFinished(boolean finished, int request_code) {
        call("onSmaadAdFinished", finished, request_code);
    }

    @Implementation
    protected static void onAdmobRewardVideoFinished(boolean finished, int request_code) {
        call("onAdmobRewardVideoFinished", finished, request_code);
    }

    @Implementation
    protected static void onCBCloseEndCard() {
        call("onCBCloseEndCard");
    }

    @Implementation
    protected static void onCBAdFinished(boolean finished, int request_code) {
        call("onCBAdFinished", finished, request_code);
    }

    @Implementation
    protected static void onAppLovinRewardVideoFinished(boolean finished, int request_code) {
        call("onAppLovinRewardVideoFinished", finished, request_code);
    }

    @Implementation
    protected static void onCloseFromRewardWebView() {
        call("onCloseFromRewardWebView");
    }

    @Implementation
    protected static void onReloadFromRewardWebView() {
        call("onReloadFromRewardWebView");
    }

    @Implementation
    protected static void onGotoDLPageFromRewardWebView() {
        call("onGotoDLPageFromRewardWebView");
    }

    @Implementation
    protected static void onRewardCompleteFromRewardWebView() {
        call("onRewardCompleteFromRewardWebView");
    }

    @Implementation
    protected static void onAdfurikunAdFinished(boolean finished, int request_code) {
        call("onAdfurikunAdFinished", finished, request_code);
    }

    @Implementation
    protected static void onPurchase(String productId) {
        call("onPurchase", productId);
    }

    @Implementation
    protected static void onSideStoryPurchase(String productId) {
        call("onSideStoryPurchase", productId);
    }

    @Implementation
    protected static void onBonusStoryPurchase(String productId) {
        call("onBonusStoryPurchase", productId);
    }

    /**
     * Boolean is boxed, so a null isSuccess is recorded as onFinishedPurchase(null, id) instead of
     * failing.
     */
    @Implementation
    protected static void onFinishedPurchase(Boolean isSuccess, String productId) {
        call("onFinishedPurchase", isSuccess, productId);
    }

    @Implementation
    protected static void onFinishedSideStoryPurchase(Boolean isSuccess, String productId) {
        call("onFinishedSideStoryPurchase", isSuccess, productId);
    }

    @Implementation
    protected static void onFinishedBonusStoryPurchase(Boolean isSuccess, String productId) {
        call("onFinishedBonusStoryPurchase", isSuccess, productId);
    }

    @Implementation
    protected static void onSuccessGetProductId(String[] productIds, String[] titles, String[] descs, String[] prices) {
        // The casts keep each array as one element of the varargs array, and call then expands it,
        // e.g. productIds p1, p2 with titles t1, t2 give onSuccessGetProductId([p1, p2], [t1, t2],
        // ...).
        call("onSuccessGetProductId", (Object) productIds, (Object) titles, (Object) descs, (Object) prices);
    }

    @Implementation
    protected static void onSuccessGetSideStoryProductId(String[] productIds, String[] titles, String[] descs, String[] prices) {
        call("onSuccessGetSideStoryProductId", (Object) productIds, (Object) titles, (Object) descs, (Object) prices);
    }

    @Implementation
    protected static void onSuccessGetBonusStoryProductId(String[] productIds, String[] titles, String[] descs, String[] prices) {
        call("onSuccessGetBonusStoryProductId", (Object) productIds, (Object) titles, (Object) descs, (Object) prices);
    }

    @Implementation
    protected static void onSendMailResult(boolean result) {
        call("onSendMailResult", result);
    }

    /**
     * Like every method here, it only records the call: no native code runs and nothing changes
     * but CALLS.
     */
    @Implementation
    protected static void onInitializedSDK() {
        call("onInitializedSDK");
    }

}
