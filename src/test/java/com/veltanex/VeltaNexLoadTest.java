package com.veltanex;

import static com.veltanex.VeltaNexTesting.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltanex.model.SugarAsset;
import com.veltanex.model.SugarPosId;
import com.veltanex.model.SugarZone;
import com.veltanex.sdk.VeltaNex;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexLoadTest {

    @Test
    public void eachZoneLoadsItsAdsAndVideosAndBecomesAvailable() throws Exception {
        // ready() returns only once both zones have their ads and both ticket videos.
        VeltaNexTesting sdk = new VeltaNexTesting().ready();
        // The helper reports state 0 for a zone that has an ad.
        assertEquals(0, sdk.helper.getState(VeltaNexTesting.TICKET));
        assertTrue(VeltaNex.isReady(VeltaNexTesting.SIDESTORY));
        assertTrue(requests("/veltanex/load_ad") >= 2);
        // Exactly one download of the video; fetching the same file again would fail this.
        assertTrue(requests("/veltanex/video/ticket-1.mp4") == 1);
        assertTrue(SugarWorkerManager.isReward(VeltaNexTesting.TICKET));
        assertEquals(List.of("ticket-1", "ticket-2"), SugarWorkerManager.getPlayableAdIds(VeltaNexTesting.TICKET));

        // the downloaded videos are found again by a new asset list, as after a restart, however
        // long the list's file
        List<SugarAsset> assets = FileBasedList.getInstance("veltanex_assets", sdk.activity, SugarAsset.class);
        // 200 entries are put in front, so the list's file grows well past the real entries.
        for (int i = 0; i < 200; i++) {
            assets.add(0, new SugarAsset("http://127.0.0.1:47811/veltanex/video/old-" + i + ".mp4", "/gone/old-" + i, "mp4"));
        }
        int listed = assets.size();
        // Clearing the cached instances by reflection forces getInstance to read the file again,
        // as a fresh process would.
        Field instances = FileBasedList.class.getDeclaredField("sInstanceMap");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        // Every entry, old and new, survives the reread.
        assertEquals(listed, FileBasedList.getInstance("veltanex_assets", sdk.activity, SugarAsset.class).size());
        assertTrue(VeltaNex.isReady(VeltaNexTesting.TICKET));

        // handing out an ad takes it from the stock
        assertEquals("ticket-1", SugarWorkerManager.getNextPlayableAd(VeltaNexTesting.TICKET, SugarPosId.REWARD).getAdId());
        // Asking for another position in this reward zone yields null, although ticket-2 is still
        // listed.
        assertEquals(null, SugarWorkerManager.getNextPlayableAd(VeltaNexTesting.TICKET, SugarPosId.INTERSTITIAL));

        // the next worker is sought round the zones from the last started one
        SugarWorkerManager.init(new ArrayList<>());
        String[] zones = {"zone_a", "zone_b", "zone_c"};
        for (int i = 0; i < zones.length; i++) {
            SugarZone zone = new SugarZone(zones[i]);
            zone.setOrderNo(i + 1);
            // Only zone_b's worker is idle.
            final boolean idle = i == 1;
            SugarWorkerManager.putWorker(zones[i], new SugarWorker(zone) {
                public boolean isIdle() { return idle; }
                public void run() { }
            });
        }
        // zone_b becomes the last started, and since it is the only idle one the search comes
        // round to it again.
        SugarWorkerManager.runWorker(SugarWorkerManager.getWorker("zone_b"));
        assertEquals("zone_b", SugarWorkerManager.getInstance().getNextWorker().getZoneId());
    }
}
