/*
 * Checks the rewarded video helpers for maio, Vungle, SmaAD, AdMob and AppLovin under Robolectric,
 * one test for each. Every helper gets the same MovieAdFinishListener, which appends one string
 * per callback to events: either the finished flag with the request code, or endcard. The tests
 * compare the whole list, so both the order and the count of callbacks are checked. Loading and
 * playing complete on the main looper, so each test idles it between a call and its check. State
 * is read through the BaseHelper MOVIE_STATE constants.
 */
package jp.co.welrovan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.gmotech.smaad.video.ad.SmaAdVideo;
import jp.maio.sdk.android.FailNotificationReason;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class RewardMovieHelpersTest {
    private Activity activity;
    /**
     * JUnit creates a new instance of the class for each test, so this list never carries over
     * from one test to another.
     */
    private final List<String> events = new ArrayList<>();
    private final MovieAdFinishListener listener = new MovieAdFinishListener() {
        @Override
        public void onAdFinished(boolean finished, int requestCode) {
            // For example, a finished play with request code 1 is recorded as true,1, and a
            // refused play with code 0 as false,0.
            events.add(finished + "," + requestCode);
        }

        @Override
        public void onCloseEndCard() {
            events.add("endcard");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Replaces the active network info with a connected Wi-Fi network when online, or a
     * disconnected one when offline. The AdMob test uses the offline case to make its first load
     * fail.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void maioZonesBecomeReadyPlayAndReportTheirStates() {
        MaioHelper maio = new MaioHelper();
        // init returns the zone ids it registered, four in this configuration. Every zone stays in
        // the loading state until the looper runs.
        List<String> zones = maio.init(activity, listener);
        assertEquals(4, zones.size());
        assertEquals(BaseHelper.MOVIE_STATE_NOW_LOADING, maio.getState(zones.get(0)));
        idle();
        for (String zone : zones) {
            assertTrue(maio.isReady(zone));
            assertEquals(BaseHelper.MOVIE_STATE_OK, maio.getState(zone));
        }
        // Playing zone 1 with request code 1 ends in true,1, and the zone is ready again
        // afterwards.
        maio.show(zones.get(1), 1);
        idle();
        assertEquals(List.of("true,1"), events);
        assertTrue(maio.isReady(zones.get(1)));

        // a failure marks the zone -1 until it can show again
        maio.m_maioAdsListener.onFailed(FailNotificationReason.VIDEO, zones.get(2));
        assertEquals(BaseHelper.MOVIE_STATE_ERROR, maio.getState(zones.get(2)));
        maio.m_maioAdsListener.onChangedCanShow(zones.get(2), false);
        assertEquals(BaseHelper.MOVIE_STATE_NOW_LOADING, maio.getState(zones.get(2)));
        // Showing a zone that cannot play reports false with the request code at once, with no
        // idle needed.
        maio.show(zones.get(2), 0);
        assertEquals(List.of("true,1", "false,0"), events);
    }

    @Test
    public void vunglePlaysItsAdToTheEnd() {
        VungleHelper vungle = new VungleHelper();
        vungle.init(activity, listener);
        // The state is loading until the looper runs and OK afterwards. After a play with code 2
        // the helper is ready again.
        assertEquals(BaseHelper.MOVIE_STATE_NOW_LOADING, vungle.getState());
        idle();
        assertEquals(BaseHelper.MOVIE_STATE_OK, vungle.getState());
        vungle.show(2);
        idle();
        assertEquals(List.of("true,2"), events);
        assertTrue(vungle.isReady());
    }

    @Test
    public void smaadPlaysThenClosesItsEndCardAndRefusesWhenNotReady() {
        SmaADHelper smaad = new SmaADHelper();
        smaad.init(activity, listener);
        idle();
        assertEquals(BaseHelper.MOVIE_STATE_OK, smaad.getState());
        // A full play reports true,1 first and then the end card's close, in that order.
        smaad.show(1);
        idle();
        assertEquals(List.of("true,1", "endcard"), events);

        // After pause, show with code 0 reports false,0 and still adds an endcard entry. At that
        // point the SDK also says the zone cannot play.
        smaad.pause();
        smaad.show(0);
        assertEquals(List.of("true,1", "endcard", "false,0", "endcard"), events);
        assertFalse(SmaAdVideo.canPlayVideo(activity.getString(jp.co.welrovan.adv.slg.royalfamily.R.string.smaad_zone_id)));
    }

    @Test
    public void admobRewardVideoRetriesAFailedLoadAfterItsTimer() {
        // Offline, the first load fails and the state becomes ERROR. show then reports false,4
        // without playing anything.
        setOnline(false);
        AdmobRewardVideoHelper admob = new AdmobRewardVideoHelper();
        admob.init("admob-reward", 30, activity, listener);
        idle();
        assertEquals(BaseHelper.MOVIE_STATE_ERROR, admob.getState());
        admob.show(4);
        assertEquals(List.of("false,4"), events);

        setOnline(true);
        // The test expects the retry between 29 and 31 seconds after the failure, matching the 30
        // passed to init. The network is back online by then, so the retried load makes the helper
        // ready.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(admob.isReady());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(admob.isReady());
        assertEquals(BaseHelper.MOVIE_STATE_OK, admob.getState());
        admob.show(5);
        idle();
        assertEquals(List.of("false,4", "true,5"), events);
    }

    @Test
    public void appLovinRewardVideoPlaysToItsRewardAndReloads() {
        jp.co.welrovan.game.FileUtil.setContext(activity);
        AppLovinRewardVideoHelper applovin = new AppLovinRewardVideoHelper();
        applovin.init(activity, listener);
        assertEquals(BaseHelper.MOVIE_STATE_NOW_LOADING, applovin.getState());
        idle();
        assertTrue(applovin.isReady());
        // After playing with code 6 the state is OK again once the looper is idle, so another ad
        // is ready.
        applovin.show(6);
        idle();
        assertEquals(List.of("true,6"), events);
        assertEquals(BaseHelper.MOVIE_STATE_OK, applovin.getState());
    }
}
