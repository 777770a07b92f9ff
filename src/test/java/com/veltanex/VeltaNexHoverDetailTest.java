/*
 * Checks the hover detail button during playback. For the first ticket ad, a click pauses the
 * video and shows a detail page, and closing that page resumes the video. For the second ad, a
 * click opens a store URL with a view intent. An ad destroyed right after showing never gets the
 * button.
 */
package com.veltanex;

import static com.veltanex.VeltaNexTesting.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.veltanex.sdk.VeltaNexFullScreen;
import com.veltanex.view.SugarDetailCardView;
import com.veltanex.view.SugarHoverDetailButton;
import com.veltanex.view.SugarWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
public class VeltaNexHoverDetailTest {

    /**
     * The button appears only after the screen opens, so this polls for up to five seconds before
     * taking the first one found.
     */
    private static SugarHoverDetailButton hoverButton(ActivityController<VeltaNexFullScreen> screen) {
        assertTrue(Waits.until(() -> !VeltaNexTesting.views(screen.get().getWindow().getDecorView(), SugarHoverDetailButton.class).isEmpty(), 5000));
        return VeltaNexTesting.views(screen.get().getWindow().getDecorView(), SugarHoverDetailButton.class).get(0);
    }

    @Test
    public void theHoverButtonPausesForTheDetailPageOrOpensAnotherScheme() throws Exception {
        VeltaNexTesting sdk = new VeltaNexTesting().ready();
        ActivityController<VeltaNexFullScreen> screen = sdk.show(VeltaNexTesting.TICKET, 0);
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/start?ad=ticket-1") == 1, 5000));
        SugarHoverDetailButton button = hoverButton(screen);
        assertEquals("詳しくはこちら", button.getText().toString());

        button.performClick();
        // The pause is both sent as a beacon and reported through the listener log.
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/pause?ad=ticket-1") == 1, 5000));
        assertTrue(VeltaNexTesting.logged("VeltaNex", "onVeltaNexVideoPause zone : zone_ticket"));
        SugarWebView detail = null;
        // The detail page is the web view whose last loaded URL ends with /page/detail.html; its
        // parent card is what becomes visible.
        for (SugarWebView web : VeltaNexTesting.views(screen.get().getWindow().getDecorView(), SugarWebView.class)) {
            if (String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/page/detail.html")) detail = web;
        }
        assertEquals(View.VISIBLE, ((SugarDetailCardView) detail.getParent()).getVisibility());

        // leaving the detail page resumes the video
        VeltaNexTesting.closeCard(screen.get());
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/resume?ad=ticket-1") == 1, 5000));
        // Closing hides the card with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, ((SugarDetailCardView) detail.getParent()).getVisibility());
        screen.pause().stop().destroy();

        // the next ad's detail is a store URL: it opens outside with a view intent
        ActivityController<VeltaNexFullScreen> next = sdk.show(VeltaNexTesting.TICKET, 0);
        assertTrue(Waits.until(() -> requests("/veltanex/beacon/start?ad=ticket-2") == 1, 5000));
        hoverButton(next).performClick();
        // The click itself starts the activity, so the intent is read without waiting.
        Intent store = shadowOf(next.get()).getNextStartedActivity();
        assertEquals("market://details?id=example.royal.castle", store.getDataString());

        next.pause().stop().destroy();

        // an ad closed before its hover button is built ends without it
        ActivityController<VeltaNexFullScreen> shortLived = sdk.show(VeltaNexTesting.SIDESTORY, 1);
        shortLived.pause().stop().destroy();
        // Half a second gives any pending build of the button time to run; the destroyed screen
        // must still have none.
        Waits.pause(500);
        assertTrue(VeltaNexTesting.views(shortLived.get().getWindow().getDecorView(), SugarHoverDetailButton.class).isEmpty());
    }
}
