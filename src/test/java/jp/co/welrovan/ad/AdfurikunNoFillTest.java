package jp.co.welrovan.ad;

import static jp.co.welrovan.ad.AdfurikunHelperTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdfurikunNoFillTest {

    /** lets the check loop (on its own thread, on the test's clock) run for the given seconds */
    private static void checkLoopFor(int seconds) throws InterruptedException {
        // each simulated second moves the test clock one second, then gives the loop's thread 100
        // ms of real time to act on it
        for (int i = 0; i < seconds; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }

    /** waits for the event without running the main thread, where the ad would arrive */
    private static boolean sent(String type, int count) throws InterruptedException {
        // waits at most 100 x 50 ms, about 5 s of real time; false also when more than count were
        // sent
        for (int i = 0; i < 100 && events(type) < count; i++) Thread.sleep(50);
        return events(type) == count;
    }

    @Test
    public void noFillIsSentPerIntervalWhileNothingPlaysAndFillOnceAnAdIsReady() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdfurikunHelper helper = new AdfurikunHelper();
        helper.init(activity, null);
        // the ad info arrives: the worker is built and asks for its ad, which has not come yet
        while (ShadowLog.getLogsForTag("adfurikun").stream().noneMatch(l -> l.msg.equals("AdnetworkWorker_6000 : init"))) {
            // runs main-thread tasks one at a time, and only until the worker's init is logged, so
            // the ad stays queued
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(20);
        }
        // while paused, 9 s pass with no no-fill sent
        helper.pause();
        checkLoopFor(9);
        assertEquals(0, events("ad_nofill"));

        // checked every 3 s, sent once the 6 s interval is full
        helper.resume();
        checkLoopFor(4);
        assertTrue(sent("ad_nofill", 1));
        // one more second must send no second no-fill
        checkLoopFor(1);
        assertEquals(1, events("ad_nofill"));

        // running the main thread now delivers the ad the worker asked for
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isReady());
        checkLoopFor(3);
        assertTrue(sent("ad_fill", 1));

        helper.destroy();
        assertFalse(helper.isReady());
    }
}
