/*
 * Checks that configure calls with bad zone ids are refused with a logged reason and leave the SDK
 * unconfigured. It then checks that sdk.helper.init configures it with the test zones and client
 * options, and that any later configure is refused.
 */
package com.veltanex;

import static com.veltanex.VeltaNexTesting.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltanex.logger.SugarSdkLogger;
import com.veltanex.sdk.VeltaNex;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexConfigureTest {

    @Test
    public void refusedConfiguresLeaveTheSdkUnconfiguredUntilAdColonyHelperConfiguresIt() throws Exception {
        VeltaNexTesting sdk = new VeltaNexTesting();
        // A blank zone id and an empty one both count as missing.
        VeltaNex.configure(sdk.activity, "", "app", " ", "");
        assertTrue(logged(SugarSdkLogger.TAG, "configure failed: no zone id"));
        String[] eleven = new String[11];
        Arrays.fill(eleven, "z");
        // Eleven zone ids exceed the allowed count.
        VeltaNex.configure(sdk.activity, "", "app", eleven);
        assertTrue(logged(SugarSdkLogger.TAG, "configure failed: too many zone ids"));
        // One character past MAX_ZONE_ID_LENGTH is enough to refuse the call, even alongside a
        // valid id.
        char[] longId = new char[SugarSdk.MAX_ZONE_ID_LENGTH + 1];
        Arrays.fill(longId, 'x');
        VeltaNex.configure(sdk.activity, "", "app", "ok", new String(longId));
        assertTrue(logged(SugarSdkLogger.TAG, "configure failed: zone id too long"));
        assertFalse(SugarSdk.getInstance().isConfigured());

        sdk.helper.init(sdk.activity, sdk);
        assertTrue(SugarSdk.getInstance().isConfigured());
        assertEquals(Arrays.asList(VeltaNexTesting.TICKET, VeltaNexTesting.SIDESTORY),
                Arrays.asList(SugarWorkerManager.getWorker(VeltaNexTesting.TICKET).getZoneId(),
                        SugarWorkerManager.getWorker(VeltaNexTesting.SIDESTORY).getZoneId()));
        // client options: the known keys and the bid floor of a configured zone
        assertEquals("royalfamily", SugarSdk.getInstance().getClientOptionMap().get("app_name"));
        // Bid floors are keyed by bid_floor_ plus the zone id, here zone_ticket.
        assertEquals("10", SugarSdk.getInstance().getClientOptionMap().get("bid_floor_zone_ticket"));
        assertEquals(1, sdk.helper.getState(VeltaNexTesting.TICKET));

        // Once configured, a new configure changes nothing: no worker exists for its zone.
        VeltaNex.configure(sdk.activity, "", "app", "other");
        assertTrue(logged(SugarSdkLogger.TAG, "configure failed: already configured"));
        assertEquals(null, SugarWorkerManager.getWorker("other"));
    }
}
