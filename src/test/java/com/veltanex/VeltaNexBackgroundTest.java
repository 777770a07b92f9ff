/*
 * Checks three things: backgrounding the host activity pauses ad loading; beacons sent meanwhile
 * are held in a file-backed queue that a new queue instance reads back; returning to the
 * foreground sends them.
 */
package com.veltanex;

import static com.veltanex.VeltaNexTesting.logCount;
import static com.veltanex.VeltaNexTesting.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obranix.event.VeltaNexEventTracker;
import com.obranix.util.VeltaNexFileBasedQueue;
import com.veltanex.logger.SugarSdkLogger;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexBackgroundTest {

    @Test
    public void backgroundPausesWorkersAndBeaconsWhichKeepTheirEventsUntilForeground() throws Exception {
        VeltaNexTesting sdk = new VeltaNexTesting().ready();
        sdk.controller.pause().stop();
        assertTrue(SugarSdk.getInstance().isBackground());
        assertEquals(1, logCount(SugarSdkLogger.TAG, "load ad paused: zone zone_sidestory"));

        // The __EVENT_SEC__ macro is replaced by 4 before the event is queued, as the restored
        // head shows.
        VeltaNexEventTracker.sendEvent("http://127.0.0.1:47811/veltanex/beacon/test?sec=__EVENT_SEC__", Map.of("__EVENT_SEC__", "4"));
        for (int i = 0; i < 200; i++) {
            VeltaNexEventTracker.sendEvent("http://127.0.0.1:47811/veltanex/beacon/more?n=" + i, null);
        }
        Waits.pause(300);
        assertEquals(0, requests("/veltanex/beacon/test"));

        // the pending events are in the queue's file: a new queue, as after a restart, reads them back
        Field instances = VeltaNexFileBasedQueue.class.getDeclaredField("sInstanceMap");
        // Clearing the static instance map makes getInstance create a new queue, so the events it
        // holds were read back from its file.
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        VeltaNexFileBasedQueue restored = VeltaNexFileBasedQueue.getInstance(VeltaNexEventTracker.QUEUE_NAME, sdk.activity);
        // One macro beacon plus 200 others; the first one sent stays at the head.
        assertEquals(201, restored.size());
        assertEquals("http://127.0.0.1:47811/veltanex/beacon/test?sec=4", restored.peek().getString("url"));

        sdk.controller.start().resume();
        assertFalse(SugarSdk.getInstance().isBackground());
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/test?sec=4") == 1, 10000));
        // Pausing was logged once for the zone, while resuming may be logged more than once.
        assertTrue(logCount(SugarSdkLogger.TAG, "load ad resumed: zone zone_sidestory") >= 2);
    }
}
