package com.veltanex;

import static com.veltanex.VeltaNexTesting.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltanex.model.SugarPosId;
import com.veltanex.sdk.VeltaNex;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexLoadTest {

    @Test
    public void eachZoneLoadsItsAdsAndVideosAndBecomesAvailable() throws Exception {
        VeltaNexTesting sdk = new VeltaNexTesting().ready();
        assertEquals(0, sdk.helper.getState(VeltaNexTesting.TICKET));
        assertTrue(VeltaNex.isReady(VeltaNexTesting.SIDESTORY));
        assertTrue(requests("/veltanex/load_ad") >= 2);
        assertTrue(requests("/veltanex/video/ticket-1.mp4") == 1);
        assertTrue(SugarWorkerManager.isReward(VeltaNexTesting.TICKET));
        assertEquals(List.of("ticket-1", "ticket-2"), SugarWorkerManager.getPlayableAdIds(VeltaNexTesting.TICKET));

        // the downloaded videos are found again by a new asset list, as after a restart
        Field instances = FileBasedList.class.getDeclaredField("sInstanceMap");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        assertTrue(VeltaNex.isReady(VeltaNexTesting.TICKET));

        // handing out an ad takes it from the stock
        assertEquals("ticket-1", SugarWorkerManager.getNextPlayableAd(VeltaNexTesting.TICKET, SugarPosId.REWARD).getAdId());
        assertEquals(null, SugarWorkerManager.getNextPlayableAd(VeltaNexTesting.TICKET, SugarPosId.INTERSTITIAL));
    }
}
