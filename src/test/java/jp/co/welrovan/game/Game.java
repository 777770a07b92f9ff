package jp.co.welrovan.game;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.Waits;

/** Test helper: MainActivity started as the game starts it, with the natives recorded by ShadowMainActivity. */
final class Game {
    private Game() {}

    /**
     * the recorded calls are cleared before the build, so expect sees only this start's calls
     */
    static ActivityController<MainActivity> start() throws Exception {
        StubServer.start();
        ShadowMainActivity.CALLS.clear();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** waits until the native call was made */
    static void expect(String call) {
        // polls up to 15 s; the failure message lists the calls recorded so far
        assertTrue(call + " not in " + ShadowMainActivity.CALLS, Waits.until(() -> ShadowMainActivity.called(call), 15000));
    }

    static void until(BooleanSupplier condition) {
        // the same 15 s limit, with no message
        assertTrue(Waits.until(condition, 15000));
    }
}
