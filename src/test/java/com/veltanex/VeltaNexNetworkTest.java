package com.veltanex;

import static com.veltanex.VeltaNexTesting.logCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltanex.logger.SugarSdkLogger;
import com.veltanex.sdk.VeltaNex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexNetworkTest {

    @Test
    public void goingOfflinePausesTheWorkersAndBackOnlineResumesThem() throws Exception {
        VeltaNexTesting sdk = new VeltaNexTesting().ready();
        ConnectivityManager cm = (ConnectivityManager) sdk.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A first broadcast while online sets the baseline count of resume logs.
        sdk.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The short pause lets the receiver handle the broadcast before logs are counted.
        Waits.pause(10);
        long resumed = logCount(SugarSdkLogger.TAG, "load ad resumed: zone zone_ticket");

        // From here the connectivity shadow reports a disconnected wifi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        sdk.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Waits.pause(10);
        // Going offline once pauses the zone exactly once.
        assertEquals(1, logCount(SugarSdkLogger.TAG, "load ad paused: zone zone_ticket"));
        assertFalse(VeltaNex.isReady(VeltaNexTesting.TICKET));

        // The network info seen at the start is restored rather than a new connected one built.
        shadowOf(cm).setActiveNetworkInfo(online);
        sdk.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Waits.pause(10);
        // Back online adds exactly one resume log to the baseline.
        assertEquals(resumed + 1, logCount(SugarSdkLogger.TAG, "load ad resumed: zone zone_ticket"));
        assertTrue(VeltaNex.isReady(VeltaNexTesting.TICKET));
    }
}
