package com.veltanex;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import jp.co.welrovan.ad.AdColonyHelper;
import jp.co.welrovan.ad.MovieAdFinishListener;
import stubserver.StubServer;
import stubserver.Waits;

/** Test helper: the video-ad SDK configured by AdColonyHelper as MainActivity does, against the stand-in server. */
public class VeltaNexTesting implements MovieAdFinishListener {
    public static final String TICKET = "zone_ticket";
    public static final String SIDESTORY = "zone_sidestory";

    public final ActivityController<Activity> controller;
    public final Activity activity;
    public final AdColonyHelper helper = new AdColonyHelper();
    public final List<String> finished = new ArrayList<>();

    public VeltaNexTesting() throws Exception {
        StubServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /** init as MainActivity does, then waits until both zones have a downloaded ad */
    public VeltaNexTesting ready() {
        helper.init(activity, this);
        assertTrue(Waits.until(() -> helper.isReady(TICKET) && helper.isReady(SIDESTORY), 15000));
        return this;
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
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    public static long requests(String prefix) {
        try {
            return StubServer.requests().stream().filter(r -> r.startsWith(prefix)).count();
        } catch (Exception e) {
            return -1;
        }
    }
}
