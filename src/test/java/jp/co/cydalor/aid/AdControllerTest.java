package jp.co.cydalor.aid;

import static com.veltanex.VeltaNexTesting.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    /**
     * Base of the aid URLs on the local server that the landing and alternative-service checks
     * compare against.
     */
    private static final String SERVER = "http://127.0.0.1:47811/aid/";
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * startPreloading must succeed on a fresh controller; content is then awaited for up to 10 s.
     */
    private AdController loaded(String mediaCode, AdController.CreativeStyle style) {
        AdController controller = new AdController(mediaCode, activity);
        controller.setCreativeStyle(style);
        assertTrue(controller.startPreloading());
        assertTrue(Waits.until(controller::hasLoadedContent, 10000));
        return controller;
    }


    /**
     * Returns the first view of the type whose text equals the given text exactly, and fails when
     * none does.
     */
    private static <T extends TextView> T withText(Dialog dialog, Class<T> type, String text) {
        for (T view : views(dialog.getWindow().getDecorView(), type)) {
            if (text.contentEquals(view.getText())) return view;
        }
        throw new AssertionError("no " + type.getSimpleName() + " '" + text + "'");
    }

    @Test
    public void preloadingLoadsTheNextContentUntilStopped() throws Exception {
        AdController controller = loaded("royal_text", AdController.CreativeStyle.PLAIN_TEXT);
        // A second start while preloading returns false.
        assertFalse(controller.startPreloading());
        assertEquals("Install", controller.getLoadedContent().getTextNamed(AdContent.TextName.BUTTON_TEXT));
        // The load request must carry ucd=sess.
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.startsWith("/aid/royal_text/mbget.cgi?ucd=sess")));

        // Stopping drops the loaded content, and a second stop returns false.
        assertTrue(controller.stopPreloading());
        assertFalse(controller.hasLoadedContent());
        assertFalse(controller.stopPreloading());
    }

    @Test
    public void popupImageDialogAnimatesTheGifAndReportsTheImpression() throws Exception {
        AdController controller = loaded("royal_popup", AdController.CreativeStyle.POPUP_IMAGE);
        controller.showDialog(AdController.DialogType.ON_DEMAND);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(controller.isDialogShown());

        // If several images animate, the last one found is kept.
        AnimationDrawable animation = null;
        for (ImageView image : views(dialog.getWindow().getDecorView(), ImageView.class)) {
            if (image.getDrawable() instanceof AnimationDrawable) animation = (AnimationDrawable) image.getDrawable();
        }
        assertNotNull(animation);
        // Frame count and delays come from the served GIF: 200 ms for the first frame, 400 ms for
        // the third.
        assertEquals(3, animation.getNumberOfFrames());
        assertEquals(200, animation.getDuration(0));
        assertEquals(400, animation.getDuration(2));
        // frame 2 draws a green square where frame 1 is still white
        assertEquals(0xffffffff, ((BitmapDrawable) animation.getFrame(0)).getBitmap().getPixel(27, 20));
        assertEquals(0xff28aa3c, ((BitmapDrawable) animation.getFrame(1)).getBitmap().getPixel(27, 20));
        withText(dialog, Button.class, "Play Now");
        // The impression beacon mbshown.cgi follows the show, within 5 s.
        assertTrue(Waits.until(() -> requested("/aid/royal_popup/mbshown.cgi?idx="), 5000));
    }

    private static boolean requested(String prefix) {
        try {
            return StubServer.requests().stream().anyMatch(r -> r.startsWith(prefix));
        } catch (Exception e) {
            // False when the requests can't be read, so the wait keeps polling.
            return false;
        }
    }

    @Test
    public void plainTextDialogShowsTheLoadedTexts() {
        AdController controller = loaded("royal_text", AdController.CreativeStyle.PLAIN_TEXT);
        controller.showDialog(AdController.DialogType.ON_DEMAND);
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog, TextView.class, "Knight Quest");
        withText(dialog, TextView.class, "Lead your knights through the dungeon.");
        withText(dialog, Button.class, "Install");
        // Button labels come from MessageStrings, so the checks follow its text for each key.
        withText(dialog, Button.class, MessageStrings.get("Close")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitDialogQuitsOrCancels() {
        final List<Dialog> quits = new ArrayList<>();
        // Quit clicks are only recorded, so the app does not quit and the dialog stays open.
        AdController controller = new AdController("royal_text", activity) {
            @Override
            protected void dialogQuitButtonWasClicked(Dialog dialog, View button) {
                quits.add(dialog);
            }
        };
        controller.showDialog(AdController.DialogType.ON_EXIT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog, Button.class, MessageStrings.get("Quit App")).performClick();
        assertEquals(1, quits.size());

        // The dialog is still open after Quit; Cancel is what closes it.
        withText(dialog, Button.class, MessageStrings.get("Cancel")).performClick();
        assertFalse(dialog.isShowing());
        // One ON_EXIT show counts one attempt, however many buttons were pressed.
        assertEquals(1, controller.countAttemptsToShowDialogOfType(AdController.DialogType.ON_EXIT));
    }

    @Test
    public void clickThroughOpensTheLandingPageThroughJump() {
        AdController controller = loaded("royal_popup", AdController.CreativeStyle.POPUP_IMAGE);
        controller.showDialog(AdController.DialogType.ON_DEMAND);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = withText(dialog, Button.class, "Play Now");
        button.performClick();
        // While the click goes through, the button is disabled and the connecting text is shown.
        assertFalse(button.isEnabled());
        withText(dialog, TextView.class, MessageStrings.get("Connecting ..."));

        assertTrue(Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The landing page opens through jump.cgi with the encoded target URL, bt=g and ucd=sess.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith(SERVER + "royal_popup/jump.cgi?url="
                + Uri.encode("http://127.0.0.1:47811/aid/lp/royal_puzzle.html") + "&bt=g&ucd=sess"));
        // Once the intent is started the dialog closes and the button is enabled again.
        assertFalse(dialog.isShowing());
        assertTrue(button.isEnabled());
    }

    @Test
    public void failedClickThroughTellsOnTheCoverUntilTapped() {
        AdController controller = loaded("royal_png", AdController.CreativeStyle.POPUP_IMAGE);
        // This creative has one image, a PNG.
        assertEquals(1, controller.getLoadedContent().getImageCount());
        controller.showDialog(AdController.DialogType.ON_DEMAND);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = withText(dialog, Button.class, "Get It");
        button.performClick();

        String failure = MessageStrings.get("Network error");
        assertTrue(Waits.until(() -> views(dialog.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> failure.contentEquals(v.getText())), 10000));
        // The touch process has ended by the time the failure shows.
        assertFalse(controller.hasActiveTouchProcess());
        // The failure text sits on a cover view laid over the dialog.
        View cover = (View) withText(dialog, TextView.class, failure).getParent();
        assertFalse(button.isEnabled());
        // Tapping the cover removes it and re-enables the button, while the dialog stays.
        cover.performClick();
        assertEquals(null, cover.getParent());
        assertTrue(button.isEnabled());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withoutAdTheBuiltInContentsRotateAndATapOpensTheAlternativeService() {
        // Nothing is preloaded, so the built-in contents are shown.
        AdController controller = new AdController("royal_none", activity);
        controller.showDialog(AdController.DialogType.ON_DEMAND);
        Dialog first = ShadowDialog.getLatestDialog();
        // The first text view is taken as the title.
        String firstTitle = views(first.getWindow().getDecorView(), TextView.class).get(0).getText().toString();
        first.dismiss();
        controller.showDialog(AdController.DialogType.ON_DEMAND);
        Dialog second = ShadowDialog.getLatestDialog();
        List<TextView> texts = views(second.getWindow().getDecorView(), TextView.class);
        assertNotEquals(firstTitle, texts.get(0).getText().toString());

        // The last text view is the detail button.
        Button detail = (Button) texts.get(texts.size() - 1);
        detail.performClick();
        // A short pause lets the web view start loading.
        Waits.pause(100);
        WebView web = views(second.getWindow().getDecorView(), WebView.class).get(0);
        // The alternative-service URL carries the media code as m.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SERVER + "alt/?m=royal_none&u="));
        withText(second, Button.class, MessageStrings.get("Back")).performClick();
        assertFalse(second.isShowing());
    }

    @Test
    public void badMediaCodesAreRefused() {
        // A one-letter code, a code with a space and a null activity are all refused at
        // construction.
        assertThrows(IllegalArgumentException.class, () -> new AdController("a", activity));
        assertThrows(IllegalArgumentException.class, () -> new AdController("bad code", activity));
        assertThrows(IllegalArgumentException.class, () -> new AdController("royal_text", null));
    }
}
