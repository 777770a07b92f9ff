package jp.co.welrovan.game;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.Waits;

/**
 * The start: boots MainActivity under Robolectric with the stand-in servers, then plays the native
 * game's part, one standard-input line at a time (see README): a static method of MainActivity
 * with its arguments, or wait MS, back, click ID_NAME, shot FILE.png. Prints each return value
 * and each native callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private MainActivity activity;

    @Test
    public void run() throws Exception {
        StubServer.start();
        ShadowMainActivity.print = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity started");
        // the process's own standard input, opened anew: the build tool may have read System.in
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/fd/0"), StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                perform(tokens(line));
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("! " + cause);
            }
            Waits.pause(10);
        }
        System.out.println("end of input");
    }

    private void perform(List<String> words) throws Exception {
        String command = words.get(0);
        if (command.equals("wait")) {
            long end = Long.parseLong(words.get(1));
            for (long t = 0; t < end; t += 50) Waits.pause(50);
        } else if (command.equals("back")) {
            Dialog dialog = topDialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (command.equals("click")) {
            int id = activity.getResources().getIdentifier(words.get(1), "id", activity.getPackageName());
            View view = topWindow().findViewById(id);
            if (view == null) throw new IllegalArgumentException("no view " + words.get(1));
            view.performClick();
        } else if (command.equals("shot")) {
            View root = topWindow();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(words.get(1))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("= " + words.get(1));
        } else {
            call(command, words.subList(1, words.size()));
        }
    }

    private static Dialog topDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View topWindow() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** calls the static method of MainActivity with that name and as many parameters */
    private static void call(String name, List<String> args) throws Exception {
        for (Method method : MainActivity.class.getDeclaredMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != args.size()) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) values[i] = convert(types[i], args.get(i));
            method.setAccessible(true);
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) System.out.println("= " + result);
            return;
        }
        throw new IllegalArgumentException("no static method " + name + " with " + args.size() + " arguments");
    }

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
