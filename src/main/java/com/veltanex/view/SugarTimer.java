/*
 * Counts elapsed milliseconds on a single-thread scheduled executor and reports remaining and
 * elapsed seconds to a listener. startTask replaces any running schedule with a new task that
 * first fires after one second and then every interval ms. Each tick posts to a Handler, where
 * time grows by interval, the listener is called and the executor is shut down once time reaches
 * duration. time, duration and listener are shared between the caller and the posted runnables.
 * After release, ticks never count again, because each tick needs the map that release nulls.
 */
package com.veltanex.view;

import android.os.Handler;

import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SugarTimer {

    // 데이터
    private volatile SugarTimerTask task;
    /**
     * Created in startTask and shut down and set to null by cancelTask.
     */
    private ScheduledExecutorService executor = null;
    private int duration;
    /**
     * Elapsed milliseconds, advanced only inside posted tick runnables; setTime and reset change
     * it directly.
     */
    private int time;
    private int interval;
    private SugarTimerListener listener;
    /**
     * Maps an executor thread id to the hash code of a task seen on that thread.
     */
    private volatile ConcurrentHashMap<Long, Integer> mThreadMap = new ConcurrentHashMap<Long, Integer>();


    /**
     * interval must be positive, because scheduleAtFixedRate rejects a period of zero or less.
     */
    public SugarTimer(int interval) {
        this.interval = interval; // milisec
        this.duration = 0;
        this.time = 0;
    }

    /**
     * Each step checks for null, so repeated calls do nothing more; runnables already posted to
     * the handler still run after shutdownNow.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * cancelTask always leaves executor null, so a new executor is made each time; time is not
     * reset, so a restart continues from the current count.
     */
    public void startTask() {
        cancelTask();
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        task = new SugarTimerTask();
        // First tick after a fixed 1000 ms delay, then every interval ms.
        executor.scheduleAtFixedRate(task, 1000, interval, TimeUnit.MILLISECONDS);
    }

    public void start() {
        startTask();
    }

    public void stop() {
        cancelTask();
    }

    /**
     * Only zeroes elapsed time; a running schedule keeps ticking from zero.
     */
    public void reset() {
        time = 0;
    }

    /**
     * Milliseconds, compared directly with time.
     */
    public void setDuration(int duration) {
        // duration
        this.duration = duration;
    }

    public int getCurrentTime() {
        // Remaining seconds rounded to nearest: duration 5000 and time 3500 give 1.5, which rounds
        // to 2; past the end the value is clamped to 0.
        int currentTime = Math.round((duration - time) / 1000f);
        // limit 처리
        if (currentTime < 0) {
            currentTime = 0;
        }
        return currentTime;
    }

    public int getTime() {
        if (time < 0) {
            return 0;
        }
        return time;
    }

    /**
     * Negative input is stored as 0.
     */
    public void setTime(int time) {
        if (time < 0) {
            this.time = 0;
        } else {
            this.time = time;
        }
    }

    /**
     * After this the map is null, so every later tick returns at the null check in run.
     */
    public void release() {
        listener = null;
        cancelTask();
        mThreadMap.clear();
        mThreadMap = null;
    }

    // 테스크
    public class SugarTimerTask extends TimerTask {
        /**
         * Made with the task, so it posts to the Looper of the thread calling startTask, and that
         * thread must have one.
         */
        Handler handler = new Handler();

        public long getThreadId() {
            return Thread.currentThread().getId();
        }

        @Override
        public void run() {
            // Records the first task seen on each executor thread; a tick only proceeds when the
            // running task matches the one stored for its thread.
            // Read once: stop or release may clear the fields meanwhile, and the tick then ends.
            SugarTimerTask current = task;
            ConcurrentHashMap<Long, Integer> threadMap = mThreadMap;
            if (current == null || threadMap == null) return;
            // getThreadId reads Thread.currentThread(), so both lookups use the running executor
            // thread's id whichever task object they are called on.
            threadMap.putIfAbsent(current.getThreadId(), current.hashCode());
            if (threadMap.get(getThreadId()).equals(hashCode())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 시간
                        time += interval;
                        // Passes remaining seconds and whole elapsed seconds; time 3500 gives 3 by
                        // integer division.
                        if (listener != null) {
                            listener.onChangeTime(getCurrentTime(), (getTime() / 1000));
                        }
                        // 시간 처리
                        if (time >= duration) {
                            // Shutting down stops further ticks but leaves the field set until the
                            // next cancelTask.
                            if (executor != null) {
                                executor.shutdownNow();
                            }
                        }
                    }
                });
            }
        }
    }

    // 리스너
    public interface SugarTimerListener {
        /**
         * currentTime is the remaining seconds from getCurrentTime; timeOffset is the elapsed
         * whole seconds.
         */
        void onChangeTime(int currentTime, int timeOffset);
    }

    public void setSugarTimerListener(SugarTimerListener listener) {
        this.listener = listener;
    }
}
