/*
 * Plays two ticket ads to their end cards. The first card opens a store link with a view intent
 * and closes normally. The second card fails to load: the error is logged, the ad ends as not
 * shown, a fail beacon is sent and the screen finishes without adding to sdk.finished.
 */
package com.veltanex;

import static com.veltanex.VeltaNexTesting.logged;
import static com.veltanex.VeltaNexTesting.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.veltanex.logger.SugarSdkLogger;
import com.veltanex.sdk.VeltaNexFullScreen;
import com.veltanex.view.SugarWebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexEndCardTest {

    /**
     * Finds the end card among the screen's web views by the URL each one last loaded, and fails
     * the test if none matches.
     */
    private static WebView endCard(ActivityController<VeltaNexFullScreen> screen) {
        for (SugarWebView web : VeltaNexTesting.views(screen.get().getWindow().getDecorView(), SugarWebView.class)) {
            if (String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/page/endcard.html")) return web;
        }
        throw new AssertionError("no end card");
    }

    @Test
    public void theEndCardOpensItsLinksAndAnUnreachableOneEndsTheAdWithItsError() throws Exception {
        VeltaNexTesting sdk = new VeltaNexTesting().ready();
        ActivityController<VeltaNexFullScreen> screen = sdk.show(VeltaNexTesting.TICKET, 0);
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/start?ad=ticket-1") == 1, 5000));
        WebView card = endCard(screen);
        // Reports the card as loaded by hand, since a Robolectric web view does not run page loads
        // itself.
        shadowOf(card).getWebViewClient().onPageFinished(card, "http://127.0.0.1:47811/veltanex/page/endcard.html");
        // Waits out the whole video plus a margin, so playback has ended before the card is used.
        Waits.pause(VeltaNexTesting.VIDEO_MS + 500);

        // a store link of the end card opens with a view intent
        assertTrue(shadowOf(card).getWebViewClient().shouldOverrideUrlLoading(card, "market://details?id=example.royal.puzzle"));
        Intent store = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=example.royal.puzzle", store.getDataString());
        VeltaNexTesting.closeCard(screen.get());
        assertEquals(List.of("true,0"), sdk.finished);

        // the next ad's end card does not load: its error is reported and the ad ends unfinished
        ActivityController<VeltaNexFullScreen> next = sdk.show(VeltaNexTesting.TICKET, 0);
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/start?ad=ticket-2") == 1, 5000));
        WebView broken = endCard(next);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, delivered through the four-argument error
        // callback.
        shadowOf(broken).getWebViewClient().onReceivedError(broken, -2, "unreachable", "http://127.0.0.1:47811/veltanex/page/endcard.html");
        assertTrue(logged(SugarSdkLogger.TAG, "REWARD error: zone zone_ticket, ad ticket-2: the end card URL failed"));
        Waits.pause(VeltaNexTesting.VIDEO_MS + 500);
        assertTrue(logged("VeltaNex", "onVeltaNexVideoFinish zone : zone_ticket isShown : false"));
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/fail?ad=ticket-2") == 1, 5000));
        assertTrue(next.get().isFinishing());
        // The failed ad adds no entry, so the list still holds only the first ad's result.
        assertEquals(List.of("true,0"), sdk.finished);
    }
}
