package jp.co.welrovan.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.igaworks.IgawCommon;

import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardLifecycle;
import jp.co.welrovan.adv.slg.royalfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class MainActivityStartTest {

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly,
     * visiting children in index order; null means no match anywhere under root. Buttons are
     * TextViews, so this finds them by label.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void onCreateBuildsTheScreenAndTheLifecycleReachesHelpersAndServices() throws Exception {
        ActivityController<MainActivity> game = Game.start();
        MainActivity activity = game.get();
        // Each of the five ad slots must hold a view tagged adg_container, so the check is by tag,
        // not by view type.
        for (int id : new int[] {R.id.adg_rect, R.id.adg_inter_one, R.id.adg_inter_two, R.id.adg_header, R.id.adg_footer}) {
            assertNotNull(activity.findViewById(id).findViewWithTag("adg_container"));
        }
        assertTrue(activity.findViewById(R.id.adg_inter_one_close) instanceof Button);
        assertTrue(activity.findViewById(R.id.adg_inter_two_close) instanceof Button);
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // The cocos2d-x GL view must sit exactly as the first child of the content frame's first
        // child.
        assertTrue(((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof org.cocos2dx.lib.Cocos2dxGLSurfaceView);
        // the dialog library preloads for both media codes of the manifest
        assertTrue(Waits.until(() -> requested("/aid/royal_popup/mbget.cgi") && requested("/aid/royal_text/mbget.cgi"), 10000));
        assertTrue(Adjust.resumed);
        assertTrue(IgawCommon.inSession);
        assertTrue(RakutenRewardLifecycle.resumed);

        game.pause();
        assertFalse(Adjust.resumed);
        assertFalse(IgawCommon.inSession);
        assertFalse(RakutenRewardLifecycle.resumed);
        assertTrue(ShadowLog.getLogsForTag("ChartboostStandIn").stream().anyMatch(l -> l.msg.equals("onPause")));
        game.stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("ChartboostStandIn").stream().anyMatch(l -> l.msg.equals("onDestroy")));
        assertFalse(RakutenRewardLifecycle.started);
    }

    /**
     * Any failure reading the stub server's request list counts as not requested yet, so
     * Waits.until keeps polling until its timeout rather than the test failing at once.
     */
    private static boolean requested(String prefix) {
        try {
            return stubserver.StubServer.requests().stream().anyMatch(r -> r.startsWith(prefix));
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void theAdWallAndTheExitDialogShowAndQuitEndsTheGame() throws Exception {
        Game.start();
        // ShadowDialog.getLatestDialog returns whichever dialog was shown last, here the one the
        // static call just opened.
        MainActivity.showAdWall();
        Dialog wall = ShadowDialog.getLatestDialog();
        assertTrue(wall.isShowing());
        ((Button) find(wall.getWindow().getDecorView(), jp.co.cydalor.aid.MessageStrings.get("Close"))).performClick();
        // The Close button was found by the label MessageStrings gives for that key, and clicking
        // it must dismiss the wall.
        assertFalse(wall.isShowing());

        MainActivity.showAidExit();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The exit dialog must be a separate dialog, not the wall shown again.
        assertTrue(exit != wall && exit.isShowing());
        ((Button) find(exit.getWindow().getDecorView(), jp.co.cydalor.aid.MessageStrings.get("Quit App"))).performClick();
        // Quit must reach the native side, which ShadowMainActivity records as the line
        // cocosEnd().
        Game.expect("cocosEnd()");
    }
}
