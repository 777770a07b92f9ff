/*
 * Tests MainActivity's bridges from the game to platform services and to stubbed tracking
 * libraries. It covers local push alarms and their delivery, mail and URL intents, app checks,
 * device queries, saving a still image, and the loading overlay. It also checks that starting the
 * game initializes the stubbed SDKs and that tracking calls reach them. The debug and file helpers
 * are exercised against the same running activity. Results are read from Robolectric shadows of
 * the system services and from fields the stubs record.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.igaworks.IgawCommon;

import java.io.File;
import java.nio.file.Files;

import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class MainActivityServicesTest {

    @Test
    public void aLocalPushIsScheduledDeliveredAndCancelledByItsId() throws Exception {
        MainActivity activity = Game.start().get();
        long before = System.currentTimeMillis();
        // The delay is in seconds. The trigger must fall between the call time plus 60000 ms and
        // the current time plus 60000 ms, which allows for time passing during the call.
        MainActivity.RequestLocalPush(60, "The story goes on", "daily");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);

        // the alarm goes off: the receiver posts the message
        Intent delivered = shadowOf(alarm.operation).getSavedIntent();
        new LocalPushReceiver().onReceive(activity, delivered);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("The story goes on", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        // The same tag that scheduled the push cancels both the alarm and the notification it
        // posted.
        MainActivity.CancelLocalPush("daily");
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void mailUrlsAppsAndDeviceQueriesGoThroughTheSystem() throws Exception {
        MainActivity activity = Game.start().get();
        MainActivity.sendMail("support@example.com", "Hello", "Body");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        MainActivity.sendMailForReview("review@example.com", "Review", "Text");
        Intent review = shadowOf(activity).getNextStartedActivity();
        // Answers the started mail activity with RESULT_OK, which reaches the game as a true
        // result.
        shadowOf(activity).receiveResult(review, Activity.RESULT_OK, null);
        Game.expect("onSendMailResult(true)");

        MainActivity.goURL("https://example.com/news", 0);
        assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
        MainActivity.launchUrl("https://example.com/help");
        assertEquals("https://example.com/help", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(MainActivity.isInstallApp(activity.getPackageName()));
        assertFalse(MainActivity.isInstallApp("example.not.installed"));
        MainActivity.openInstallApp(activity.getPackageName());
        // An installed package is opened through its launch intent, which here is this app's own
        // activity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MainActivity.openInstallApp("example.not.installed");
        // For a package that is not installed, nothing is started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertFalse(MainActivity.isTablet());
        assertEquals(1, MainActivity.getVersionCode());
        assertEquals(android.os.Build.MANUFACTURER, MainActivity.getDeviceManufacturer());

        File still = new File(activity.getCacheDir(), "still.png");
        MainActivity.saveStill(new byte[] {1, 2, 3}, still.getPath());
        // The bytes must be written to the given path unchanged.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(still.toPath()));

        MainActivity.showNowLoading();
        FrameLayout loading = loadingFrame(activity);
        assertEquals(View.VISIBLE, loading.getVisibility());
        MainActivity.hideNowLoading();
        assertEquals(View.INVISIBLE, loading.getVisibility());
    }

    private static FrameLayout loadingFrame(MainActivity activity) throws Exception {
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("mNowLodingFrame");
        field.setAccessible(true);
        // get(null): the loading frame is a static field of MainActivity.
        return (FrameLayout) field.get(null);
    }

    @Test
    public void theGameStartsTheSdksTracksAndLogsRewardMissions() throws Exception {
        MainActivity activity = Game.start().get();
        MainActivity.onStartedGame();
        Game.expect("onInitializedSDK()");
        assertTrue(Adjust.resumed);
        assertNotNull(Adjust.class.getField("config").get(null));
        // The user id set at startup must equal a fresh createUUID() result, so that method has to
        // return the same value on every call.
        assertEquals(FileUtil.createUUID(), IgawCommon.userId);
        MainActivity.sendGAScreenTracking("title");
        MainActivity.sendGAEventTracking("shop", "buy", "label", "ticket", 3);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // The screen name opens the recorded event string, and the fixed item fields are added to
        // it.
        assertTrue(analytics.events.stream().anyMatch(e -> e.startsWith("title ") && e.contains("item_id=tset_id1") && e.contains("item_name=royalfamily")));
        assertTrue(analytics.events.stream().anyMatch(e -> e.startsWith("shop") && e.contains("item_id=3") && e.contains("item_name=ticket")));

        MainActivity.showRakutenRdCenter();
        assertEquals(1, RakutenReward.getInstance().portalOpened);
        MainActivity.sendRakutenRdMission("read_chapter");
        // One mission sent is counted as one not yet collected.
        assertEquals(1, MainActivity.getRakutenRdNotGetMissionCount());
    }

    @Test
    public void theDebugHelpersInjectTouchesDumpIdsAndCopyText() throws Exception {
        MainActivity activity = Game.start().get();
        DebugUtil.sendTouchEvent(activity, 300, 300);
        DebugUtil.startTouchEvent();
        DebugUtil.stopTouchEvent();
        String ids = DebugUtil.getIdInfoString();
        // The id dump lists each network's name followed by its indented ids.
        assertTrue(ids.startsWith("AdColony:\n  app_id=app_placeholder"));
        assertTrue(ids.contains("Vungle:\n  app_id=vungle_app_placeholder"));
        DebugUtil.printMemory();

        FileUtil.copyToClipboard("royal code");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("royal code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, FileUtil.getDisplaySize(activity).x);
        // The real size covers the whole screen, so it is never smaller than the display size,
        // which can leave out system bars.
        assertTrue(FileUtil.getRealSize(activity).y >= FileUtil.getDisplaySize(activity).y);
    }
}
