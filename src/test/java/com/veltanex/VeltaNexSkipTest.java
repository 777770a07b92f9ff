package com.veltanex;

import static com.veltanex.VeltaNexTesting.logged;
import static com.veltanex.VeltaNexTesting.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.veltanex.sdk.VeltaNexFullScreen;
import com.veltanex.view.SugarSkipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexSkipTest {

    @Test
    public void theSkipButtonAppearsAfterItsSecondsAndSkippingClosesWithoutReward() throws Exception {
        VeltaNexTesting sdk = new VeltaNexTesting().ready();
        // Shown with request code 1.
        ActivityController<VeltaNexFullScreen> screen = sdk.show(VeltaNexTesting.SIDESTORY, 1);
        SugarSkipButton skip = VeltaNexTesting.views(screen.get().getWindow().getDecorView(), SugarSkipButton.class).get(0);
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/start?ad=side-1") == 1, 5000));
        // The button stays invisible after the start until its seconds have passed.
        assertEquals(View.INVISIBLE, skip.getVisibility());
        assertTrue(Waits.until(() -> skip.getVisibility() == View.VISIBLE, 5000));

        skip.performClick();
        // The skip is logged with the zone it belongs to.
        assertTrue(logged("VeltaNex", "onVeltaNexVideoSkip zone : zone_sidestory"));
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/skip?ad=side-1&sec=1") == 1, 5000));
        // "to" is 1: no end card, the ad closes without its reward
        assertTrue(screen.get().isFinishing());
        assertTrue(logged("VeltaNex", "reward fail"));
        // A skipped ad reports nothing to the helper's listener.
        assertTrue(sdk.finished.isEmpty());
    }
}
