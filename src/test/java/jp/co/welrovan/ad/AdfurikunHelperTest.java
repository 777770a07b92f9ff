package jp.co.welrovan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;
import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
public class AdfurikunHelperTest {
    private Activity activity;
    /**
     * Listener callbacks as "done,requestCode", in arrival order.
     */
    private final List<String> finished = new ArrayList<>();
    private final MovieAdFinishListener listener = new MovieAdFinishListener() {
        @Override
        public void onAdFinished(boolean done, int requestCode) {
            finished.add(done + "," + requestCode);
        }

        @Override
        public void onCloseEndCard() {
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Counts event beacons of one type; -1 when the requests can't be read.
     */
    static long events(String type) {
        try {
            return StubServer.requests().stream().filter(r -> r.startsWith("/adfurikun/event?type=" + type)).count();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns a helper after init, waiting up to 10 s for it to become ready.
     */
    private AdfurikunHelper prepared() {
        AdfurikunHelper helper = new AdfurikunHelper();
        helper.init(activity, listener);
        assertTrue(Waits.until(helper::isReady, 10000));
        return helper;
    }

    @Test
    public void prepareFetchesTheAdInfoAndPreloadsTheAppLovinWorker() {
        // Counted before init, so the check below sees the lookup that preparing made.
        long lookups = events("ad_lookup");
        AdfurikunHelper helper = prepared();
        // State 0 once prepared.
        assertEquals(0, helper.getState());
        assertTrue(ShadowLog.getLogsForTag("Adfurikun::").stream().anyMatch(l -> l.msg.equals("onPrepareSuccess()")));
        assertTrue(Waits.until(() -> events("app_init") >= 1 && events("ad_ready") >= 1, 5000));
        assertTrue(events("ad_lookup") > lookups);
        // destroy must also end the mediator's thread, which the wait below checks.
        helper.destroy();
        // the mediator's background thread ends with it
        assertTrue(Waits.until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("adfurikun_movie_reward")), 5000));
    }

    @Test
    public void aPlayedMovieEndsInTheRewardAndTheWorkerPreloadsAgain() {
        AdfurikunHelper helper = prepared();
        // Counted after preparing, so a later rise shows a reload after playback.
        long lookups = events("ad_lookup");
        helper.show(3);
        assertTrue(Waits.until(() -> finished.contains("true,3"), 5000));
        assertTrue(Waits.until(() -> events("impression") >= 1 && events("finished") >= 1, 5000));
        assertTrue(Waits.until(() -> events("ad_lookup") > lookups, 5000));
        // Ready again after the reload.
        assertTrue(helper.isReady());
        helper.destroy();
    }

    @Test
    public void aFailedPlaybackEndsUnfinishedAndSendsThePlayError() {
        AdfurikunHelper helper = prepared();
        // Finishing the activity before show makes playback fail.
        activity.finish();
        helper.show(4);
        // The failure reaches the listener as unfinished with its request code.
        assertTrue(Waits.until(() -> finished.contains("false,4"), 5000));
        assertTrue(ShadowLog.getLogsForTag("Adfurikun::").stream().anyMatch(l -> l.msg.equals("onFailedPlaying()")));
        assertTrue(Waits.until(() -> events("error") >= 1, 5000));
        helper.destroy();
    }
}
