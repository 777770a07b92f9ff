package com.veltanex;

import static com.veltanex.VeltaNexTesting.logged;
import static com.veltanex.VeltaNexTesting.requests;
import static org.junit.Assert.assertTrue;

import com.veltanex.sdk.VeltaNexFullScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexPauseResumeTest {

    @Test
    public void pausingTheActivityPausesTheVideoAndResumingResumesIt() throws Exception {
        VeltaNexTesting sdk = new VeltaNexTesting().ready();
        ActivityController<VeltaNexFullScreen> screen = sdk.show(VeltaNexTesting.TICKET, 0);
        // The start beacon is awaited first, so the pause hits a playing video.
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/start?ad=ticket-1") == 1, 5000));
        // Pausing the full-screen activity must log the callback and send one pause beacon.
        screen.pause();
        assertTrue(logged("VeltaNex", "onVeltaNexVideoPause zone : zone_ticket"));
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/pause?ad=ticket-1") == 1, 5000));
        // Resuming must log the callback and send one resume beacon.
        screen.resume();
        assertTrue(logged("VeltaNex", "onVeltaNexVideoResume zone : zone_ticket"));
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/resume?ad=ticket-1") == 1, 5000));
    }
}
