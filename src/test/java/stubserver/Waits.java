package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: waits for background work, letting the main looper run meanwhile. */
public final class Waits {
    private Waits() {}

    /** Sleeps and idles the main looper (advancing its clock as much) until the condition holds. */
    public static boolean until(BooleanSupplier condition, long timeoutMs) {
        // The condition is tested before any sleep, so one that already holds returns true even
        // with a timeout of 0. A false result comes up to one 50 ms step after the deadline.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            pause(50);
        }
        return true;
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
