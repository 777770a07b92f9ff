/*
 * Tests the views MainActivity lays over the game, driven through its static entry points. Local
 * web views are placed by service id, scaled to a 320-unit-wide layout, and removed by id. The
 * opening movie lowers the music volume and hands control back on completion or, when skippable,
 * on a tap. Two full-screen web views mute and restore the game music, handle the back key, and
 * turn special URLs into game callbacks. The host loads no real pages, so the web view clients are
 * driven by hand.
 */
package jp.co.welrovan.game;

import static com.veltanex.VeltaNexTesting.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import jp.co.welrovan.adv.slg.royalfamily.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class MainActivityScreenTest {


    /**
     * Finds a web view by the URL it was last told to load, or null if none loaded it; the first
     * match wins.
     */
    private static WebView webViewLoading(MainActivity activity, String url) {
        for (WebView web : views(activity.getWindow().getDecorView(), WebView.class)) {
            if (url.equals(shadowOf(web).getLastLoadedUrl())) return web;
        }
        return null;
    }

    /** the host loads no page: the web view's client hears of its start and end by hand */
    private static void pageLoads(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void localWebViewsOpenAtTheirScaledPlaceUntilRemoved() throws Exception {
        MainActivity activity = Game.start().get();
        MainActivity.ServiceRequestLocalLeft("banner", 10, 20, 160, 50, 7);
        assertEquals(1, MainActivity.ServiceExist(7));
        // The name passed in becomes a page under the app's assets.
        WebView left = webViewLoading(activity, "file:///android_asset/banner.html");
        // The layout is based on a width of 320. With a 480-pixel display, scale is 1.5, so width
        // 160 becomes 240 and left margin 10 becomes 15, while the top margin of the left-placed
        // view stays 20.
        float scale = activity.getResources().getDisplayMetrics().widthPixels / 320f;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) left.getLayoutParams();
        assertEquals((int) (scale * 160), lp.width);
        assertEquals((int) (scale * 10), lp.leftMargin);
        assertEquals(20, lp.topMargin);

        // a native:// link opens the browser with http
        shadowOf(left).getWebViewClient().shouldOverrideUrlLoading(left, "native://example.com/news");
        // The link is not loaded in the web view; the scheme is swapped to http and the browser is
        // started instead.
        assertEquals("http://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());

        MainActivity.ServiceRequestLocalCenter("notice", 0, -10, 100, 40, 8);
        WebView center = webViewLoading(activity, "file:///android_asset/notice.html");
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // A centered view is placed from mid-height. For an 800-pixel-high display with scale 1.5,
        // the top margin is 400 + 1.5 * -10 = 385.
        assertEquals((int) (height / 2.0f + scale * -10), ((LinearLayout.LayoutParams) center.getLayoutParams()).topMargin);

        MainActivity.ServiceRemove(7);
        assertEquals(0, MainActivity.ServiceExist(7));
        assertNull(left.getParent());
        // Removing one id leaves the other service in place.
        assertEquals(1, MainActivity.ServiceExist(8));
    }

    @Test
    public void theOpeningMoviePlaysTheRawMovieAndEndsOnCompletionOrATap() throws Exception {
        MainActivity activity = Game.start().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        // The volume of 10 scaled by 0.5 is why 5 is expected during playback, and 10 again once
        // the movie ends.
        MainActivity.playOpeningMovie(0, 0.5f);
        VideoView video = activity.findViewById(R.id.movie_videoView);
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.opening_movie, shadowOf(video).getVideoPath());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        MainActivity.pauseOpeningMovie();
        MainActivity.resumeOpeningMovie();
        // without skip a tap does nothing
        activity.findViewById(R.id.movie_frame).performClick();
        assertFalse(ShadowMainActivity.called("openingMovieEnd()"));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Game.expect("openingMovieEnd()");
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The video view is taken out of the layout when the movie ends.
        assertNull(activity.findViewById(R.id.movie_videoView));

        ShadowMainActivity.CALLS.clear();
        // With 1 as the first argument, a tap on the frame ends the movie.
        MainActivity.playOpeningMovie(1, 1.0f);
        activity.findViewById(R.id.movie_frame).performClick();
        Game.expect("openingMovieEnd()");
        assertNull(activity.findViewById(R.id.movie_videoView));
    }

    @Test
    public void theRecommendedAndRewardWebViewsSwitchTheMusicAndHandleBackAndEvents() throws Exception {
        MainActivity activity = Game.start().get();
        MainActivity.showRecmWebView("http://127.0.0.1:47811/aid/alt/?m=recm&u=1");
        // Showing either web view must mute the game music first.
        Game.expect("enableBGMSound(false)");
        assertTrue(RecmWebView.is_show);
        WebView recm = activity.findViewById(R.id.view_recm_web_view);
        assertEquals("http://127.0.0.1:47811/aid/alt/?m=recm&u=1", shadowOf(recm).getLastLoadedUrl());
        // back before the page has started closes it as well
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(RecmWebView.is_show);
        MainActivity.showRecmWebView("http://127.0.0.1:47811/aid/alt/?m=recm&u=1");
        recm = activity.findViewById(R.id.view_recm_web_view);
        // After the page has loaded, back would go back within the page's history if there were
        // any.
        pageLoads(recm);
        // back closes it while it has no page to go back to
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(RecmWebView.is_show);
        Game.expect("enableBGMSound(true)");

        ShadowMainActivity.CALLS.clear();
        MainActivity.showRecmWebView("http://127.0.0.1:47811/aid/alt/?m=recm&u=2");
        pageLoads(activity.findViewById(R.id.view_recm_web_view));
        activity.findViewById(R.id.btn_recm_web_view_close).performClick();
        assertFalse(RecmWebView.is_show);
        Game.expect("enableBGMSound(true)");

        ShadowMainActivity.CALLS.clear();
        MainActivity.showRewardWebView("http://127.0.0.1:47811/aid/alt/?m=reward&u=3");
        Game.expect("enableBGMSound(false)");
        // the back key is kept from the game while the reward view shows
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        WebView reward = activity.findViewById(R.id.view_reward_web_view);
        pageLoads(reward);
        android.webkit.WebViewClient client = shadowOf(reward).getWebViewClient();
        client.shouldOverrideUrlLoading(reward, "event://goto_dl_page");
        Game.expect("onGotoDLPageFromRewardWebView()");
        client.shouldOverrideUrlLoading(reward, "event://reload");
        Game.expect("onReloadFromRewardWebView()");
        // Reloading appends "?reload=1" to the shown URL as plain text.
        assertEquals("http://127.0.0.1:47811/aid/alt/?m=reward&u=3?reload=1", shadowOf(reward).getLastLoadedUrl());
        // Loading the end card page counts as completing the reward.
        client.shouldOverrideUrlLoading(reward, "http://127.0.0.1:47811/veltanex/page/endcard.html");
        Game.expect("onRewardCompleteFromRewardWebView()");
        client.shouldOverrideUrlLoading(reward, "event://close");
        // Closing through the event restores the music, like the close button of the other view.
        assertFalse(RewardWebView.is_show);
        Game.expect("enableBGMSound(true)");
    }
}
