package com.veltanex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.veltanex.config.SugarConfig;

/**
 * Follows the app's activities: the app goes to the background when its last started activity
 * stops and comes back when one starts again; it also knows whether the SDK's own activity is in
 * front.
 */
public class SugarApplicationManager implements Application.ActivityLifecycleCallbacks {
    private static final SugarApplicationManager sInstance = new SugarApplicationManager();

    private Application mApplication;
    /**
     * Activities started and not yet stopped. 0 means the app is in the background.
     */
    private int mStarted;
    private Activity mResumed;

    private SugarApplicationManager() {
    }

    public static SugarApplicationManager getInstance() {
        return sInstance;
    }

    /** registers with the application of the configured activity, once */
    public void init() {
        Activity activity = SugarSdk.getInstance().getActivity();
        if (mApplication != null || activity == null) {
            return;
        }
        mApplication = activity.getApplication();
        mApplication.registerActivityLifecycleCallbacks(this);
        // the configuring activity is already started
        mStarted = 1;
        // Its own onActivityResumed came before registration, so it is set here.
        mResumed = activity;
    }

    /** whether the activity in front is the SDK's full-screen or billboard activity */
    public static boolean isSugarActivity() {
        // null between one activity's pause and the next one's resume. That reads as not the SDK's
        // activity.
        Activity resumed = sInstance.mResumed;
        if (resumed == null) {
            return false;
        }
        String name = resumed.getClass().getName();
        return name.equals(SugarConfig.SUGAR_FULL_SCREEN_ACTIVITY) || name.equals(SugarConfig.SUGAR_BILL_BOARD_AD_ACTIVITY);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1 reports foreground. For example, starting B while A is still
        // started gives 2 and no call.
        if (mStarted++ == 0) {
            SugarSdk.getInstance().appForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 check stops the count from going below zero when an activity started before
        // registration is stopped.
        if (mStarted > 0 && --mStarted == 0) {
            SugarSdk.getInstance().appBackground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumed = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only while it is still the one in front, so a late pause does not clear another
        // activity's resume.
        if (mResumed == activity) {
            mResumed = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
