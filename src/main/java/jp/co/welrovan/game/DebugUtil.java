/*
 * Debug helpers that share one static Activity set by init. startTouchEvent schedules a Timer task
 * every 50 ms; each tick posts to mHandler, and the posted code synthesizes a touch-down and
 * touch-up at (300, 300) through InputManager's injectInputEvent, reached by reflection.
 * stopTouchEvent cancels that Timer. The class also joins ad-helper id strings and logs memory
 * figures. init must run before any method that reads mActivity.
 */
package jp.co.welrovan.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.welrovan.ad.AdColonyHelper;
import jp.co.welrovan.ad.AdfurikunHelper;
import jp.co.welrovan.ad.ChartboostHelper;
import jp.co.welrovan.ad.MaioHelper;
import jp.co.welrovan.ad.SmaADHelper;
import jp.co.welrovan.ad.VungleHelper;

public class DebugUtil {
    /**
     * Set only by init; the timer's taps, getIdInfoString and printMemory all dereference it.
     */
    private static Activity mActivity;
    /**
     * Counts tap attempts; it is incremented on the handler's thread just before each injection.
     */
    private static int count;
    private static Timer mainTimer;
    private static MainTimerTask mainTimerTask;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread must have one; the timer's taps run on that thread, not on the Timer thread.
     */
    private static Handler mHandler = new Handler();

    public static void init(Activity act) {
        mActivity = act;
    }

    // タッチイベントの送出
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void sendTouchEvent(Activity activity, float x, float y)
            throws NoSuchMethodException,
            IllegalArgumentException,
            IllegalAccessException,
            InvocationTargetException {

        // タッチダウンイベントの送信
        long downTime = SystemClock.uptimeMillis();
        // Both events carry the same eventTime, 100 ms after downTime, so the down and the up are
        // stamped together.
        long eventTime = SystemClock.uptimeMillis() + 100;

        InputManager inputMngr = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);

        // injectInputEvent is not public API, so it is looked up reflectively; if it is absent,
        // the caller gets NoSuchMethodException.
        Method injectMethod = InputManager.class.getDeclaredMethod(
                "injectInputEvent",
                new Class[]{InputEvent.class, int.class}
        );

        MotionEvent dwTch = MotionEvent.obtain(
                downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0
        );
        dwTch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        // The trailing 0 fills the int mode parameter of injectInputEvent.
        injectMethod.invoke(inputMngr, dwTch, 0);

        // タッチアップイベントの送信
        MotionEvent upTch = MotionEvent.obtain(
                downTime, eventTime, MotionEvent.ACTION_UP, x, y, 0
        );
        upTch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        injectMethod.invoke(inputMngr, upTch, 0);
    }

    //-------------------------
    // タイマーを開始。タイマー監視し、イベントを送る
    //-------------------------
    public static void startTouchEvent() {
        // A cancelled Timer cannot be rescheduled, so every start builds a new Timer and a new
        // task; a running one is stopped first.
        stopTouchEvent();
        mainTimer = new Timer();
        // MainTimerTask is an inner class, so a DebugUtil instance is created only to serve as its
        // enclosing object.
        DebugUtil debugUtil = new DebugUtil();
        // The schedule call below runs the first tick with no delay and repeats it every 50 ms,
        // which queues about 20 taps per second.
        mainTimerTask = debugUtil.new MainTimerTask();
        // 実行
        mainTimer.schedule(mainTimerTask,0,50);
    }

    //-------------------------
    // タイマーを停止。
    //-------------------------
    public static void stopTouchEvent() {
        if (mainTimer != null) {
            // Cancelling stops future ticks, but runnables already posted to mHandler still run;
            // the field stays non-null, and a second cancel has no effect.
            mainTimer.cancel();
        }
    }

    public class MainTimerTask extends TimerTask
    {
        // 実際の処理
        public void run() {
            // Ticks run on the Timer's own thread, so the injection is posted to mHandler's Looper
            // instead of running here.
            mHandler.post( new Runnable() {
                               public void run() {
                                   count++;
                                   try {
                                       // Each of the four reflective failures is only printed, so
                                       // one failed tap does not stop later ticks.
                                       DebugUtil.sendTouchEvent(mActivity, 300, 300);
                                   } catch (IllegalArgumentException e) {
                                       e.printStackTrace();
                                   } catch (NoSuchMethodException e) {
                                       e.printStackTrace();
                                   } catch (IllegalAccessException e) {
                                       e.printStackTrace();
                                   } catch (InvocationTargetException e) {
                                       e.printStackTrace();
                                   }
                               }
                           } );
        }
    }

    /**
     * 広告ID情報。
     */
    public static String getIdInfoString() {
        // Concatenates the six helpers' strings in a fixed order, adding no separator of its own.
        String str = "";
        str += AdColonyHelper.getIdStrings(mActivity);
        str += MaioHelper.getIdStrings(mActivity);
        str += VungleHelper.getIdStrings(mActivity);
        str += SmaADHelper.getIdStrings(mActivity);
        str += ChartboostHelper.getIdStrings(mActivity);
        str += AdfurikunHelper.getIdStrings(mActivity);
        return str;
    }

    /**
     * メモリ情報確認用
     */
    public static void printMemory() {
        // アプリの最大メモリ
        int memClass = ((ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // アプリに割り当てられた最大のメモリ
        int largeMemClass = ((ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
        // JAVA での最大メモリ
        long maxMem = Runtime.getRuntime().maxMemory()/1024/1024;
        // JAVA の空きメモリ
        long freeMem = Runtime.getRuntime().freeMemory()/1024/1024;
        // JAVA の全体メモリ
        long totalMem = Runtime.getRuntime().totalMemory()/1024/1024;
        // The Runtime figures are bytes reduced with integer division, so they truncate, e.g.
        // 268435456 bytes logs as 256 [MB]; the two memory-class values are already in megabytes.
        Log.i("memory::","--------- Memory Status ---------");
        Log.i("memory::","  getMemoryClass      = " + memClass + " [MB]");
        Log.i("memory::","  getLargeMemoryClass = " + largeMemClass + " [MB]");
        Log.i("memory::","  maxMemory           = " + maxMem + " [MB]");
        Log.i("memory::","  freeMemory          = " + freeMem + " [MB]");
        Log.i("memory::","  totalMemory         = " + totalMem + " [MB]");
    }
}
