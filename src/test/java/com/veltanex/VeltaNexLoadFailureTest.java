package com.veltanex;

import static com.veltanex.VeltaNexTesting.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltanex.listener.VeltaNexAdAvailabilityListener;
import com.veltanex.sdk.VeltaNex;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexLoadFailureTest {

    @Test
    public void aFailedLoadLeavesTheZoneUnavailableAndIsTriedAgainAfterTheInterval() throws Exception {
        VeltaNexTesting sdk = new VeltaNexTesting();
        List<String> changes = new ArrayList<>();
        // Both zones are configured directly rather than through the helper, and both are expected
        // to report unavailable.
        VeltaNex.configure(sdk.activity, "", "app", "zone_broken", "zone_missing");
        // a listener that removes itself when told leaves the next one told as well
        VeltaNex.addAdAvailabilityListener(new VeltaNexAdAvailabilityListener() {
            public void onVeltaNexAdAvailabilityChange(String zone, boolean available) {
                changes.add("once");
                SugarSdk.getInstance().removeAdAvailabilityListener(this);
            }
        });
        VeltaNex.addAdAvailabilityListener((zone, available) -> changes.add(zone + "=" + available));
        // Waits for a false report from each zone; the second listener must hear them even though
        // the first removed itself.
        assertTrue(Waits.until(() -> changes.contains("zone_broken=false") && changes.contains("zone_missing=false"), 15000));
        assertEquals(1, changes.stream().filter("once"::equals).count());
        assertFalse(VeltaNex.isReady("zone_broken"));
        // The request count is taken before the interval, so the later check counts only new load
        // requests.
        long tries = requests("/veltanex/load_ad");

        // Advancing the main looper by 61 s lets the scheduled retry run without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // At least one more load request per configured zone.
        assertTrue(Waits.until(() -> requests("/veltanex/load_ad") >= tries + 2, 15000));
        assertFalse(VeltaNex.isReady("zone_missing"));
    }
}
