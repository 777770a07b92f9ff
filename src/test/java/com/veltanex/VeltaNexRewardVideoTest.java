package com.veltanex;

import static com.veltanex.VeltaNexTesting.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltanex.sdk.VeltaNexFullScreen;
import com.veltanex.view.SugarWebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexRewardVideoTest {

    @Test
    public void aRewardVideoPlaysToItsRewardAndTheHelperReportsIt() throws Exception {
        VeltaNexTesting sdk = new VeltaNexTesting().ready();
        ActivityController<VeltaNexFullScreen> screen = sdk.show(VeltaNexTesting.TICKET, 0);
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/start?ad=ticket-1") == 1, 5000));
        // The end card page is marked loaded before playback ends, so it is ready when the video
        // finishes.
        VeltaNexTesting.pageLoaded(screen.get(), SugarWebView.ViewType.END_CARD);
        // Waits out the video length that open() gives every media source.
        Waits.pause(VeltaNexTesting.VIDEO_MS);
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/finish?ad=ticket-1") == 1, 5000));
        assertTrue(requests("/veltanex/beacon/point?ad=ticket-1&point=half") == 1);
        // The listener hears nothing yet, although the video has finished.
        assertTrue(sdk.finished.isEmpty());

        VeltaNexTesting.closeCard(screen.get());
        // Closing the card reports success with request code 0, the one passed to show.
        assertEquals(List.of("true,0"), sdk.finished);
        assertTrue(screen.get().isFinishing());
        assertTrue(VeltaNexTesting.logged("VeltaNex", "reward success"));
        assertTrue(VeltaNexTesting.logged("VeltaNex", "onVeltaNexVideoClose zone : zone_ticket"));
    }
}
