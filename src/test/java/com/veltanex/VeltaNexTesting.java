package com.veltanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltanex.sdk.VeltaNexFullScreen;
import com.veltanex.view.SugarDetailCardView;
import com.veltanex.view.SugarWebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.welrovan.ad.AdColonyHelper;
import jp.co.welrovan.ad.MovieAdFinishListener;
import stubserver.StubServer;
import stubserver.Waits;

/** Test helper: the video-ad SDK configured by AdColonyHelper as MainActivity does, against the stand-in server. */
public class VeltaNexTesting implements MovieAdFinishListener {
    public static final String TICKET = "zone_ticket";
    public static final String SIDESTORY = "zone_sidestory";
    /**
     * Every video reports this duration, set in open(); tests wait this long for playback to end.
     */
    public static final int VIDEO_MS = 5000;

    public final ActivityController<Activity> controller;
    public final Activity activity;
    public final AdColonyHelper helper = new AdColonyHelper();
    /**
     * Each listener callback in arrival order, as "finished,requestCode" or "endcard".
     */
    public final List<String> finished = new ArrayList<>();

    public VeltaNexTesting() throws Exception {
        // The server is started before the activity, so the SDK's first requests can reach it.
        StubServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /** init as MainActivity does, then waits until both zones have a downloaded ad */
    public VeltaNexTesting ready() {
        // This object is passed as the finish listener, so callbacks land in finished.
        helper.init(activity, this);
        // every ad's video downloaded, so the ads play in their order
        assertTrue(Waits.until(() -> helper.isReady(TICKET) && helper.isReady(SIDESTORY)
                && SugarWorkerManager.getPlayableAdIds(TICKET).size() == 2, 15000));
        return this;
    }

    /** shows the zone through AdColonyHelper and opens the activity the SDK started, its video playing */
    public ActivityController<VeltaNexFullScreen> show(String zone, int reqCode) {
        helper.show(zone, reqCode);
        // If the SDK started no activity, open fails on the null intent.
        return open(shadowOf(activity).getNextStartedActivity());
    }

    /** opens the full-screen activity of the intent the SDK started, its video playing */
    public static ActivityController<VeltaNexFullScreen> open(Intent intent) {
        // Set before the activity builds its player, so every source reports VIDEO_MS and zero as
        // its two values.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
        assertEquals(VeltaNexFullScreen.class.getName(), intent.getComponent().getClassName());
        ActivityController<VeltaNexFullScreen> screen = Robolectric.buildActivity(VeltaNexFullScreen.class, intent).setup();
        // the host draws nothing: the player's surface is handed over here
        surface(views(screen.get().getWindow().getDecorView(), TextureView.class).get(0));
        return screen;
    }

    /** a texture view waiting for its surface gets one, as the display hands it over */
    public static void surface(TextureView texture) {
        // Does nothing when a surface exists already or no listener waits, so a second call
        // changes nothing.
        if (texture.getSurfaceTexture() == null && texture.getSurfaceTextureListener() != null) {
            SurfaceTexture surface = new SurfaceTexture(0);
            texture.setSurfaceTexture(surface);
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
        }
    }

    /** the end card's page has loaded (the host's web view loads nothing itself) */
    public static void pageLoaded(Activity screen, SugarWebView.ViewType type) {
        for (SugarWebView web : views(screen.getWindow().getDecorView(), SugarWebView.class)) {
            // END_CARD pages are matched by "endcard" in their URL, every other type by "detail".
            String url = type == SugarWebView.ViewType.END_CARD ? "endcard" : "detail";
            // Only web views whose last loaded URL matches get onPageFinished.
            if (shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains(url)) {
                shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            }
        }
    }

    /** taps the close mark of the visible end card or detail card */
    public static void closeCard(Activity screen) {
        for (SugarDetailCardView card : views(screen.getWindow().getDecorView(), SugarDetailCardView.class)) {
            if (card.getVisibility() == View.VISIBLE) {
                List<ImageView> buttons = views(card, ImageView.class);
                // The close mark is taken to be the card's last image view.
                buttons.get(buttons.size() - 1).performClick();
                return;
            }
        }
        // Fails when no card is visible, rather than passing silently.
        throw new AssertionError("no card shows");
    }

    /**
     * Depth-first, root included; children keep their layout order.
     */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(views(group.getChildAt(i), type));
        }
        return found;
    }

    @Override
    public void onAdFinished(boolean finished, int requestCode) {
        this.finished.add(finished + "," + requestCode);
    }

    @Override
    public void onCloseEndCard() {
        finished.add("endcard");
    }

    public static boolean logged(String tag, String text) {
        return logCount(tag, text) > 0;
    }

    public static long logCount(String tag, String text) {
        // A message matches when it contains the text, so substrings count.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    public static long requests(String prefix) {
        try {
            return StubServer.requests().stream().filter(r -> r.startsWith(prefix)).count();
        } catch (Exception e) {
            // -1 when the requests can't be read, so == and >= checks fail instead of throwing.
            return -1;
        }
    }
}
