/*
 * Runs the app as an interactive script: a JUnit test with no assertions that reads commands until
 * input ends and prints what happens. Each line is split by tokens and dispatched by perform, and
 * then step(10) lets time pass and emulates the device. That emulation pushes started activities
 * onto the activities stack and pops finished ones, completes web page loads, gives texture views
 * a surface, plays videos for VIDEO_MS, fires due alarms, and prints new notifications and
 * permission requests. The maps keyed by views and activities are weak, so closed screens drop
 * out. seen holds notifications and requests by identity, so each one is printed only once. A
 * failing command prints its cause after an exclamation mark, and the loop goes on.
 */
package jp.co.welrovan.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import com.veltanex.VeltaNexTesting;

import stubserver.StubServer;
import stubserver.Waits;

/**
 * The start: boots MainActivity under Robolectric with the stand-in servers, then plays the native
 * game's part, one standard-input line at a time (see README): a static method of MainActivity
 * (or CLASS.method of this package) with its arguments, or wait MS, back, click ID_NAME,
 * tap X Y, grant PERMISSION, shot FILE.png. Prints each return value and each native callback.
 * Between lines it does the device's part: opens the activities the code starts, finishes page
 * loads, plays media, delivers alarms and prints notifications and permission requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /** the length of every video */
    private static final int VIDEO_MS = 3000;

    /** the open activities, top first */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * Holds the last URL handled for each web view. A new URL gets its start and finish callbacks
     * once, and loading the same URL again is not finished a second time.
     */
    private final Map<WebView, String> pages = new WeakHashMap<>();
    /**
     * Holds the uptime at which each video was prepared, or -1 once it has completed, so
     * preparation and completion each happen once per view.
     */
    private final Map<VideoView, Long> movies = new WeakHashMap<>();
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Holds permission requests still waiting for a grant, keyed by the activity that asked. grant
     * removes an entry when it delivers the result.
     */
    private final Map<Activity, ShadowActivity.PermissionsRequest> requests = new WeakHashMap<>();

    @Test
    public void run() throws Exception {
        StubServer.start();
        // Turns on printing of the native calls that ShadowMainActivity records.
        ShadowMainActivity.print = true;
        // Every media source reports a duration of VIDEO_MS, the same time play waits before it
        // completes a video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
        activities.push(Robolectric.buildActivity(MainActivity.class).setup());
        System.out.println("MainActivity started");
        // the process's own standard input, opened anew: the build tool may have read System.in
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/fd/0"), StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and are not echoed.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                perform(tokens(line));
                // After each command the device gets 10 ms to react, so an activity started by a
                // click is opened before the next line is read.
                step(10);
            } catch (Exception e) {
                // Reflection wraps a called method's exception in InvocationTargetException. Its
                // cause is printed instead, so the script shows the app's own error.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("! " + cause);
            }
        }
        System.out.println("end of input");
    }

    private void perform(List<String> words) throws Exception {
        String command = words.get(0);
        if (command.equals("wait")) {
            // The loop rounds the wait up to whole 50 ms steps. For example, wait 120 steps at t =
            // 0, 50 and 100, three steps or 150 ms in all.
            long end = Long.parseLong(words.get(1));
            for (long t = 0; t < end; t += 50) step(50);
        } else if (command.equals("back")) {
            // Back goes first to a shown dialog whose window is the top one. Otherwise a key down
            // and key up pair goes to the top window's root.
            View root = topWindow();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.getWindow().getDecorView() == root) {
                    dialog.onBackPressed();
                    return;
                }
            }
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (command.equals("click")) {
            // The id name is resolved in the top activity's package resources, but the view is
            // searched in the top window, which may be a dialog.
            int id = top().getResources().getIdentifier(words.get(1), "id", top().getPackageName());
            View view = topWindow().findViewById(id);
            if (view == null) throw new IllegalArgumentException("no view " + words.get(1));
            view.performClick();
        } else if (command.equals("tap")) {
            View root = topWindow();
            float x = Float.parseFloat(words.get(1));
            float y = Float.parseFloat(words.get(2));
            // Both events share one down time and the up is stamped 50 ms later, giving a short
            // tap at a single point.
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else if (command.equals("grant")) {
            grant(words.get(1));
        } else if (command.equals("shot")) {
            View root = topWindow();
            // The bitmap is at least 1x1, so a view that has not been laid out still yields a
            // valid image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(words.get(1))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("= " + words.get(1));
        } else {
            // Any other first word is taken as a static method name, with the remaining words as
            // its arguments.
            call(command, words.subList(1, words.size()));
        }
    }

    /**
     * Returns the activity on top of the stack. The stack is never empty, because startActivities
     * stops popping when one activity is left.
     */
    private Activity top() {
        return activities.peek().get();
    }

    /** the top window shown: a dialog or added window, else the top activity's */
    private View topWindow() {
        // Searches from the last root, the most recently added window, down to the first one that
        // is visible and attached. If none qualifies, the top activity's decor view is used.
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) return root;
        }
        return top().getWindow().getDecorView();
    }

    /** the root view of each window, bottom first */
    private static List<View> windows() {
        List<View> roots = new ArrayList<>();
        // Roots come from the window manager's global registry, which holds activity, dialog and
        // added windows alike. A name whose root is gone is skipped.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root != null) roots.add(root);
        }
        return roots;
    }

    /** time passes, and the device does its part meanwhile */
    private void step(long ms) throws Exception {
        Waits.pause(ms);
        // Activities are handled first, so the views scanned below already include a newly opened
        // activity's windows.
        startActivities();
        for (View root : windows()) {
            // Every view in every window is visited on each step. loaded and play act only when
            // something has changed, so repeated visits do not repeat a load or a play.
            for (View view : VeltaNexTesting.views(root, View.class)) {
                if (view instanceof WebView) loaded((WebView) view);
                if (view instanceof TextureView) VeltaNexTesting.surface((TextureView) view);
                if (view instanceof VideoView) play((VideoView) view);
            }
        }
        alarms();
        Context app = RuntimeEnvironment.getApplication();
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (seen.add(notification)) {
                System.out.println("notified: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
            }
        }
        for (ActivityController<? extends Activity> controller : activities) {
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            if (request != null && seen.add(request)) {
                // Kept here so a later grant command can answer it.
                requests.put(controller.get(), request);
                System.out.println("requested: " + String.join(" ", request.requestedPermissions));
            }
        }
    }

    /** opens each activity of this app that the code started; another app's intent is printed */
    private void startActivities() throws Exception {
        // The queue is read through the bottom activity's shadow. getLast is the first activity,
        // which is never popped.
        ShadowActivity shadow = shadowOf(activities.getLast().get());
        Intent intent;
        while ((intent = shadow.getNextStartedActivity()) != null) {
            // A matching for-result entry is taken off its own queue as well and remembered, so
            // the caller can be answered further down.
            ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                shadow.getNextStartedActivityForResult();
            } else {
                forResult = null;
            }
            ComponentName component = intent.getComponent();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue; // the system's permission dialog: its request is printed below
            } else if (component != null && component.getPackageName().equals(top().getPackageName())) {
                ActivityController<? extends Activity> below = activities.peek();
                below.pause();
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                activities.push(Robolectric.buildActivity(type, intent).setup());
                below.stop();
                System.out.println("opened: " + type.getSimpleName());
            } else {
                // Intents for other apps are only printed: by data URI if there is one, else by
                // component, else by package.
                System.out.println("started: " + intent.getAction() + " " + (intent.getData() != null ? intent.getData()
                        : component != null ? component.flattenToShortString() : intent.getPackage()));
                // the other app returns; a mail app sets no result
                if (forResult != null) shadowOf(top()).callOnActivityResult(forResult.requestCode, Activity.RESULT_CANCELED, null);
            }
        }
        // Finished activities are popped from the top while more than one remains. The one below
        // is restarted and resumed before the finished one is stopped and destroyed.
        while (activities.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> finished = activities.pop();
            finished.pause();
            activities.peek().restart().resume();
            finished.stop().destroy();
            System.out.println("finished: " + finished.get().getClass().getSimpleName());
        }
    }

    /** a page the code loaded into a web view starts and finishes loading */
    private void loaded(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // pages.put returns the previous URL for this view, so the callbacks fire only when the
        // last loaded URL differs from the one already handled.
        if (url != null && !url.equals(pages.put(web, url)) && client != null) {
            client.onPageStarted(web, url, null);
            client.onPageFinished(web, url);
        }
    }

    /** a video view is prepared, and completes once the video's length has played */
    private void play(VideoView video) {
        ShadowVideoView shadow = shadowOf(video);
        Long started = movies.get(video);
        // On first sight of a view with a prepared listener, the uptime is recorded and the
        // listener is told the video is ready.
        if (started == null && shadow.getOnPreparedListener() != null) {
            movies.put(video, SystemClock.uptimeMillis());
            shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        } else if (started != null && started >= 0 && video.isPlaying() && SystemClock.uptimeMillis() - started >= VIDEO_MS) {
            movies.put(video, -1L);
            if (shadow.getOnCompletionListener() != null) shadow.getOnCompletionListener().onCompletion(new MediaPlayer());
        }
    }

    /** delivers each alarm that has come due (the code sets them by the wall clock) */
    private static void alarms() throws Exception {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            // An alarm is due when its trigger time is at or before the current wall clock. It is
            // cancelled before its PendingIntent is sent, so the next step does not send it again.
            if (alarm.operation != null && alarm.getTriggerAtMs() <= new Date().getTime()) {
                manager.cancel(alarm.operation);
                alarm.operation.send();
            }
        }
    }

    /** the user grants the permission: a request waiting for it gets its result */
    private void grant(String permission) {
        // The application is granted the permission first, so the checkSelfPermission calls below
        // read it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The loop walks a copy of the entries because it removes entries as it goes.
        for (Map.Entry<Activity, ShadowActivity.PermissionsRequest> entry : new ArrayList<>(requests.entrySet())) {
            String[] asked = entry.getValue().requestedPermissions;
            // Only requests that asked for this permission are answered. Each result is the
            // current check, so permissions granted earlier in the run count as granted too.
            if (!List.of(asked).contains(permission)) continue;
            int[] results = new int[asked.length];
            for (int i = 0; i < asked.length; i++) results[i] = entry.getKey().checkSelfPermission(asked[i]);
            requests.remove(entry.getKey());
            entry.getKey().onRequestPermissionsResult(entry.getValue().requestCode, asked, results);
        }
    }

    /** calls the static method with that name and as many parameters: of MainActivity, or CLASS.name of this package */
    private void call(String name, List<String> args) throws Exception {
        // A name containing a dot, such as ClassName.method, selects that class in MainActivity's
        // package and the method after the dot.
        Class<?> type = MainActivity.class;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            type = Class.forName(MainActivity.class.getPackage().getName() + "." + name.substring(0, dot));
            name = name.substring(dot + 1);
        }
        // Activity parameters do not count against the script's arguments; each one is filled with
        // the top activity. For example, a method taking (Activity, int) is called with one word.
        // The first static method that matches by name and count wins, in the order reflection
        // lists them.
        for (Method method : type.getDeclaredMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() - activityParameters(method) != args.size()) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                values[i] = types[i] == Activity.class ? top() : convert(types[i], args.get(a++));
            }
            // setAccessible allows private static methods to be called as well.
            method.setAccessible(true);
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) System.out.println("= " + result);
            return;
        }
        throw new IllegalArgumentException("no static method " + name + " with " + args.size() + " arguments");
    }

    private static int activityParameters(Method method) {
        return (int) Arrays.stream(method.getParameterTypes()).filter(t -> t == Activity.class).count();
    }

    /**
     * Only these types are converted; any other parameter gets the raw string, so it must accept a
     * String. A parse failure throws, and run prints it. For String[], an empty word gives an
     * empty array; otherwise the word is split at commas, so a,b gives two elements.
     */
    private static Object convert(Class<?> type, String value) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        if (type == String[].class) return value.isEmpty() ? new String[0] : value.split(",");
        if (type == byte[].class) return value.getBytes(StandardCharsets.UTF_8);
        return value;
    }

    /** words split at spaces; "double quotes" keep spaces in a word */
    private static List<String> tokens(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (c == ' ' && !quoted) {
                if (any) words.add(word.toString());
                word.setLength(0);
                any = false;
            } else {
                word.append(c);
                any = true;
            }
        }
        if (any) words.add(word.toString());
        return words;
    }
}
