package com.veltanex;

import static com.veltanex.VeltaNexTesting.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltanex.logger.SugarSdkLogger;
import com.veltanex.sdk.VeltaNex;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexShowRefusedTest {

    @Test
    public void showingAZoneThatIsNotReadyOrOfAnotherTypeOrOfflineStartsNothing() throws Exception {
        VeltaNexTesting sdk = new VeltaNexTesting().ready();
        // An unknown zone reports unfinished at once with its request code.
        sdk.helper.show("zone_unknown", 1);
        assertEquals(List.of("false,1"), sdk.finished);

        // The ticket zone is a reward zone, so showVideo refuses it and logs the type mismatch.
        assertFalse(SugarSdk.getInstance().showVideo(VeltaNexTesting.TICKET, null));
        assertTrue(logged(SugarSdkLogger.TAG, "zone zone_ticket is not of that type"));

        ConnectivityManager cm = (ConnectivityManager) sdk.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // Offline, even a ready zone is refused.
        assertFalse(VeltaNex.showRewardVideo(VeltaNexTesting.TICKET, null));
        assertTrue(logged(SugarSdkLogger.TAG, "show REWARD failed: offline, zone zone_ticket"));
        sdk.helper.show(VeltaNexTesting.TICKET, 0);
        // The helper reports the offline refusal as unfinished with code 0.
        assertEquals(List.of("false,1", "false,0"), sdk.finished);
        // None of the refused shows started an activity.
        assertNull(shadowOf(sdk.activity).getNextStartedActivity());
    }
}
