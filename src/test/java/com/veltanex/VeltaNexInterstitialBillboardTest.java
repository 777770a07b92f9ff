/*
 * Runs an interstitial zone and a billboard zone through one configured SDK. The interstitial
 * plays to its end card, finishes as shown, closes and grants no reward. The billboard opens its
 * own activity, which places the ad view in a separate window at the requested layout. The test
 * then toggles the billboard's sound, rotates it and closes it, checking window removal, activity
 * finish and a single start beacon.
 */
package com.veltanex;

import static com.veltanex.VeltaNexTesting.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.veltanex.listener.GlosssomAdsBillboardAdListener;
import com.veltanex.sdk.GlossomBillBoardAdLayout;
import com.veltanex.sdk.GlossomBillboardAdActivity;
import com.veltanex.sdk.VeltaNex;
import com.veltanex.sdk.VeltaNexFullScreen;
import com.veltanex.view.SugarAdView;
import com.veltanex.view.SugarSoundButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexInterstitialBillboardTest {

    /**
     * Holds listener calls in the order they arrive. Pause, resume and skip are not recorded.
     */
    private final List<String> events = new ArrayList<>();

    private final GlosssomAdsBillboardAdListener listener = new GlosssomAdsBillboardAdListener() {
        public void onVeltaNexVideoStart(String zoneId) { events.add("start " + zoneId); }
        public void onVeltaNexVideoPause(String zoneId) { }
        public void onVeltaNexVideoResume(String zoneId) { }
        public void onVeltaNexVideoSkip(String zoneId) { }
        public void onVeltaNexVideoFinish(String zoneId, boolean isShown) { events.add("finish " + zoneId + " " + isShown); }
        public void onVeltaNexVideoClose(String zoneId) { events.add("close " + zoneId); }
        public void onGlosssomAdsBillboardAdSoundOn(String zoneId) { events.add("sound on"); }
        public void onGlosssomAdsBillboardAdSoundOff(String zoneId) { events.add("sound off"); }
    };

    /**
     * Gives the first TextureView a new surface by hand and reports it available at width 720 and
     * height 1280, as the platform would on a device.
     */
    private static void surface(View root) {
        TextureView texture = VeltaNexTesting.views(root, TextureView.class).get(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 1280);
    }

    @Test
    public void anInterstitialPlaysWithoutRewardAndABillboardShowsAtItsLayoutUntilClosed() throws Exception {
        VeltaNexTesting sdk = new VeltaNexTesting();
        // Every media source reports a duration of VIDEO_MS and no preparation delay, so each
        // video runs for a known time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(VeltaNexTesting.VIDEO_MS, 0));
        List<String> rewards = new ArrayList<>();
        VeltaNex.configure(sdk.activity, "", "app", "zone_inter", "zone_billboard");
        VeltaNex.setSugarAdRewardListener(reward -> rewards.add(reward.getZoneId()));
        // Both zones must finish loading, which is allowed up to fifteen seconds here.
        assertTrue(Waits.until(() -> VeltaNex.isReady("zone_inter") && VeltaNex.isReady("zone_billboard"), 15000));

        assertTrue(SugarSdk.getInstance().showVideo("zone_inter", listener));
        // showVideo only starts an intent. The screen is then built from that intent with
        // Robolectric, so the test drives its lifecycle.
        Intent intent = shadowOf(sdk.activity).getNextStartedActivity();
        ActivityController<VeltaNexFullScreen> screen = Robolectric.buildActivity(VeltaNexFullScreen.class, intent).setup();
        surface(screen.get().getWindow().getDecorView());
        assertTrue(Waits.until(() -> events.contains("start zone_inter"), 5000));
        // Marks the end card page as loaded, since the shadow web view never finishes a load on
        // its own.
        VeltaNexTesting.pageLoaded(screen.get(), com.veltanex.view.SugarWebView.ViewType.END_CARD);
        Waits.pause(VeltaNexTesting.VIDEO_MS + 500);
        assertTrue(events.contains("finish zone_inter true"));
        VeltaNexTesting.closeCard(screen.get());
        assertTrue(events.contains("close zone_inter"));
        // An interstitial zone ends without a reward call, even though the reward listener is set.
        assertTrue(rewards.isEmpty());
        screen.pause().stop().destroy();

        assertTrue(SugarSdk.getInstance().showBillboardAd("zone_billboard", listener,
                GlossomBillBoardAdLayout.AdLayoutVertical.TOP, GlossomBillBoardAdLayout.AdLayoutHorizontal.RIGHT));
        intent = shadowOf(sdk.activity).getNextStartedActivity();
        assertEquals(GlossomBillboardAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GlossomBillboardAdActivity> board = Robolectric.buildActivity(GlossomBillboardAdActivity.class, intent).setup();
        WindowManager wm = (WindowManager) board.get().getSystemService(Context.WINDOW_SERVICE);
        // The billboard's ad view is added through the window manager, not to the activity's
        // content, so it is found among the shadow's window views.
        SugarAdView adView = (SugarAdView) ((ShadowWindowManagerImpl) shadowOf(wm)).getViews().stream()
                .filter(v -> v instanceof SugarAdView).findFirst().get();
        // Only Gravity.TOP is asserted for the requested TOP, RIGHT layout.
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) adView.getLayoutParams()).gravity);
        surface(adView);
        assertTrue(Waits.until(() -> events.contains("start zone_billboard"), 5000));

        SugarSoundButton sound = VeltaNexTesting.views(adView, SugarSoundButton.class).get(0);
        sound.performClick();
        assertTrue(events.contains("sound on"));
        // A 400 ms wait separates the two clicks; the second click turns the sound off again.
        Waits.pause(400);
        sound.performClick();
        assertTrue(events.contains("sound off"));

        // turned and turned back, the billboard keeps its size
        WindowManager.LayoutParams portrait = (WindowManager.LayoutParams) adView.getLayoutParams();
        // Turning to landscape and back to portrait must leave the width and height as they were
        // before turning.
        adView.rotate(Configuration.ORIENTATION_LANDSCAPE);
        adView.rotate(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(portrait.width, adView.getLayoutParams().width);
        assertEquals(portrait.height, adView.getLayoutParams().height);

        SugarSdk.getInstance().closeBillboardAd();
        assertTrue(events.contains("close zone_billboard"));
        // Closing removes the view from the window manager and finishes the activity that hosts
        // it.
        assertFalse(((ShadowWindowManagerImpl) shadowOf(wm)).getViews().contains(adView));
        assertTrue(board.get().isFinishing());
        // The billboard's ad sent its start beacon exactly once in this run.
        assertTrue(requests("/veltanex/beacon/start?ad=board-1") == 1);
    }
}
