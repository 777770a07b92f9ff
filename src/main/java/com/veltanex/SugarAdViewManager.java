/*
 * Keeps one process-wide manager in front of a single SugarAdViewInfo, which holds the state of
 * the current video ad, and exposes that state mostly through static helpers. Callers prepare an
 * ad, start or stop the movie, and report each playback status. Each report maps the status to the
 * ad's tracking URL, records it in the view info and fires the event, while a parallel path turns
 * the same statuses into callbacks on the app's ad listener. On close or error that path also
 * stops the movie, may drop a broken cached asset, and logs the outcome. A separate list of
 * listeners is told when a billboard ad should close.
 */
package com.veltanex;

import android.app.Activity;

import com.veltanex.exception.SugarViewException;
import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.listener.GlosssomAdsBillboardAdListener;
import com.veltanex.logger.SugarSdkLogger;
import com.veltanex.model.SugarAd;
import com.veltanex.model.SugarPosId;
import com.veltanex.sdk.GlossomBillBoardAdLayout;
import com.veltanex.view.SugarAdViewInfo;
import com.veltanex.view.SugarViewHolder;
import com.obranix.event.VeltaNexEventTracker;
import com.obranix.util.VeltaNexUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SugarAdViewManager {

    /**
     * Created once in the private constructor and never reassigned here, so every delegating
     * method below reads and writes the same playback state.
     */
    private SugarAdViewInfo mAdViewInfo;
    private Activity mActivity;

    public interface SugarAdViewManagerListener {
        public void closeBillboardAd();
    }

    /**
     * Add and remove act on this plain list, so a listener added twice is called twice, and remove
     * drops only its first occurrence.
     */
    private List<SugarAdViewManagerListener> mManagerListeners = new ArrayList<>();


    /**
     * These values serve both as history entries and as keys that choose a beacon URL and a
     * listener callback; AD_NONE and AD_PLAYBACK select neither, and AD_CLOSE selects no beacon
     * URL.
     */
    public enum SugarAdViewStatus {
        AD_NONE,
        AD_START,
        AD_PLAYBACK,
        AD_PAUSE,
        AD_RESUME,
        AD_SKIP,
        AD_FINISH,
        AD_CLOSE,
        AD_POINT,
        AD_ERROR
    }

    /**
     * The holder class is initialised by the JVM on the first getInstance call, so the manager is
     * built lazily and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final SugarAdViewManager sInstance = new SugarAdViewManager();
    }

    private SugarAdViewManager() {
        this.mAdViewInfo = new SugarAdViewInfo();
    }

    public static SugarAdViewManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public void writeHistory(SugarAdViewStatus viewStatus, int interuptPoint, boolean isReplay) {
        mAdViewInfo.writeHistory(viewStatus, interuptPoint, isReplay);
    }

    public int getInterruptSeek() {
        return mAdViewInfo.getInterruptSeek();
    }

    public boolean isReplay() {
        return mAdViewInfo.isReplay();
    }

    public boolean canSendBeacon(SugarAdViewStatus viewStatus, String time) {
        return mAdViewInfo.canSendBeacon(viewStatus, time);
    }

    public SugarAdViewStatus getViewStatus() {
        return mAdViewInfo.getViewStatus();
    }

    public static SugarViewHolder getSugarViewHolder() {
        return SugarAdViewManager.getInstance().mAdViewInfo.getSugarViewHolder();
    }

    public boolean isRunning() {
        return mAdViewInfo.isRunning();
    }

    public static boolean isReady() {
        return SugarAdViewManager.getInstance().mAdViewInfo.isReady();
    }

    public static void prepareSugarAd(
            String zoneId,
            SugarAd sugarAd,
            VeltaNexAdListener adListener,
            GlossomBillBoardAdLayout.AdLayoutVertical vertical,
            GlossomBillBoardAdLayout.AdLayoutHorizontal horizontal
            ) {
        SugarAdViewManager.getInstance().mAdViewInfo.prepareSugarAd(zoneId, sugarAd, adListener, vertical, horizontal);
    }

    public static void startMovie() {
        SugarAdViewManager.getInstance().mAdViewInfo.startMovie();
    }

    public static void stopMovie() {
        SugarAdViewManager.getInstance().mAdViewInfo.stopMovie();
    }

    public static boolean checkPlayMovie(String zoneId, SugarPosId posId) {
        return SugarAdViewManager.getInstance().mAdViewInfo.checkPlayMovie(zoneId, posId);
    }

    public static void closeBillboardAd() {
        for (SugarAdViewManagerListener listener : SugarAdViewManager.getInstance().mManagerListeners) {
            listener.closeBillboardAd();
        }
    }

    public static VeltaNexAdListener getVeltaNexAdListener() {
        return SugarAdViewManager.getInstance().mAdViewInfo.getVeltaNexAdListener();
    }

    /**
     * Returns null when there is no view info or it holds no view holder; the static helpers treat
     * null as nothing prepared and return early.
     */
    private static SugarViewHolder getViewHolder() {
        SugarAdViewManager sugarAdViewManager = SugarAdViewManager.getInstance();
        if (sugarAdViewManager.mAdViewInfo == null) {
            return null;
        }
        return sugarAdViewManager.mAdViewInfo.getSugarViewHolder();
    }

    /**
     * Null here means either no holder or a holder without an ad, and both make sendBeacon do
     * nothing.
     */
    private static SugarAd getSugarAd() {
        SugarViewHolder viewHolder = getViewHolder();
        if (viewHolder == null) {
            return null;
        }
        return viewHolder.getSugarAd();
    }


    /**
     * Chooses the URL by status, for example AD_PAUSE uses the stop URL and AD_SKIP the skip
     * info's URL; a status with no mapping leaves url null.
     */
    public static void sendBeacon(final SugarAdViewStatus viewStatus, final String playPoint, final HashMap<String, String> replaceString) {
        SugarAd ad = getSugarAd();
        if (ad == null) {
            return;
        }
        String url = null;
        if (SugarAdViewStatus.AD_START.equals(viewStatus)) {
            url = ad.getStartUrl();
        } else if (SugarAdViewStatus.AD_PAUSE.equals(viewStatus)) {
            url = ad.getStopUrl();
        } else if (SugarAdViewStatus.AD_RESUME.equals(viewStatus)) {
            url = ad.getResumeUrl();
        } else if (SugarAdViewStatus.AD_FINISH.equals(viewStatus)) {
            url = ad.getFinishUrl();
        } else if (SugarAdViewStatus.AD_ERROR.equals(viewStatus)) {
            url = ad.getFailUrl();
        } else if (SugarAdViewStatus.AD_SKIP.equals(viewStatus)) {
            url = ad.getSkipInfo().getSkipBcUrl();
        } else if (SugarAdViewStatus.AD_POINT.equals(viewStatus)) {
            url = ad.getPlayedPointUrl();
        }

        // The view info is told about the beacon even when no URL was found, so state is recorded
        // for statuses such as AD_CLOSE that send no HTTP event.
        SugarAdViewManager.getInstance().sendBeacon(viewStatus, playPoint);

        // Null or whitespace-only URLs are skipped, so an ad without a tracking URL for this
        // status sends nothing.
        if (VeltaNexUtils.isTrimNotEmpty(url)) {
            VeltaNexEventTracker.sendEvent(url, replaceString);
        }
    }

    private void sendBeacon(final SugarAdViewStatus viewStatus, final String time) {
        mAdViewInfo.sendBeacon(viewStatus, time);
    }

    /**
     * No play point and no placeholder replacements are passed.
     */
    public static void sendBeacon(SugarAdViewStatus viewStatus) {
        SugarAdViewManager.sendBeacon(viewStatus, null, null);
    }

    public static void sendPlayedPointBeacon(String playedPoint) {
        final HashMap<String, String> replaceWordMap = new HashMap<>();
        // The tracker receives this map with the URL, and the same played point is also passed as
        // the time to the view info.
        replaceWordMap.put("__PLAYED_POINT__", playedPoint);
        SugarAdViewManager.sendBeacon(SugarAdViewStatus.AD_POINT, playedPoint, replaceWordMap);
    }

    public static void sendSkipBeacon(int millisecond) {
        final HashMap<String, String> replaceWordMap = new HashMap<>();
        // Integer division truncates, so 2500 ms becomes "2" seconds; no play point is passed for
        // a skip.
        replaceWordMap.put("__EVENT_SEC__", String.valueOf(millisecond / 1000));
        SugarAdViewManager.sendBeacon(SugarAdViewStatus.AD_SKIP, null, replaceWordMap);
    }

    /**
     * AD_FINISH and AD_ERROR both reach the finish callback, with true and false respectively;
     * AD_NONE, AD_PLAYBACK and AD_POINT trigger no callback.
     */
    public static void sendVeltaNexAdListener(SugarAdViewStatus viewStatus) {
        SugarViewHolder viewHolder = getViewHolder();
        if (viewHolder == null) {
            return;
        }
        VeltaNexAdListener clickListener = getVeltaNexAdListener();
        if (clickListener != null) {
            if (SugarAdViewStatus.AD_START.equals(viewStatus)) {
                clickListener.onVeltaNexVideoStart(viewHolder.getZoneId());
            } else if (SugarAdViewStatus.AD_PAUSE.equals(viewStatus)) {
                clickListener.onVeltaNexVideoPause(viewHolder.getZoneId());
            } else if (SugarAdViewStatus.AD_RESUME.equals(viewStatus)) {
                clickListener.onVeltaNexVideoResume(viewHolder.getZoneId());
            } else if (SugarAdViewStatus.AD_SKIP.equals(viewStatus)) {
                clickListener.onVeltaNexVideoSkip(viewHolder.getZoneId());
            } else if (SugarAdViewStatus.AD_FINISH.equals(viewStatus)) {
                clickListener.onVeltaNexVideoFinish(viewHolder.getZoneId(), true);
            } else if (SugarAdViewStatus.AD_CLOSE.equals(viewStatus)) {
                clickListener.onVeltaNexVideoClose(viewHolder.getZoneId());
            } else if (SugarAdViewStatus.AD_ERROR.equals(viewStatus)) {
                clickListener.onVeltaNexVideoFinish(viewHolder.getZoneId(), false);
            }
        }
        // Cleanup runs even when no listener is registered: close logs a normal close, while error
        // first removes the cached asset when its error code qualifies, then logs the error.
        if (SugarAdViewStatus.AD_CLOSE.equals(viewStatus) || SugarAdViewStatus.AD_ERROR.equals(viewStatus)) {
            stopMovie();
            if (SugarAdViewStatus.AD_CLOSE.equals(viewStatus)) {
                loggerVideo(viewHolder);
            } else {
                getInstance().removeAsset(viewHolder);
                loggerVideoError(viewHolder);
            }
        }
    }

    public static void sendGlosssomAdsBillboardAdListener(boolean isSound) {
        SugarViewHolder viewHolder = getViewHolder();
        if (viewHolder == null) {
            return;
        }
        VeltaNexAdListener clickListener = getVeltaNexAdListener();
        // Only listeners implementing the billboard subtype get sound callbacks, and others are
        // ignored; the instanceof test is already false for null.
        if (clickListener != null && clickListener instanceof GlosssomAdsBillboardAdListener) {
            if (isSound) {
                ((GlosssomAdsBillboardAdListener)clickListener).onGlosssomAdsBillboardAdSoundOn(viewHolder.getZoneId());
            } else {
                ((GlosssomAdsBillboardAdListener)clickListener).onGlosssomAdsBillboardAdSoundOff(viewHolder.getZoneId());
            }
        }
    }

    private void removeAsset(SugarViewHolder viewHolder) {
        SugarViewException exception = viewHolder.getException();
        // Only a media player failure or a file that is not a movie causes the cached asset, keyed
        // by the video URL, to be removed, so it is not reused; other errors keep the cache.
        if (exception != null
                && (exception.getErrorCode() == SugarViewException.MediaPlayerError
                || exception.getErrorCode() == SugarViewException.IsNotMovieFile)) {
            SugarAssetManager.getInstance().removeAsset(viewHolder.getSugarAd().getVideoUrl());
        }
    }

    public static void activityFinish() {
        SugarViewHolder viewHolder = getViewHolder();
        if (viewHolder == null) {
            return;
        }
        VeltaNexAdListener clickListener = getVeltaNexAdListener();
        // When the view info is not ready, a failed finish and then a close are reported, in that
        // order.
        if (clickListener != null && !isReady()) {
            clickListener.onVeltaNexVideoFinish(viewHolder.getZoneId(), false);
            clickListener.onVeltaNexVideoClose(viewHolder.getZoneId());
        }
    }

    private static void loggerVideo(SugarViewHolder viewHolder) {
        logger(viewHolder, true);
    }

    public static void loggerVideoError(SugarViewHolder viewHolder) {
        logger(viewHolder, false);
    }

    private static void logger(SugarViewHolder viewHolder, boolean isClose) {
        SugarPosId posId = viewHolder.getSugarAd().getPosId();
        String zoneId = viewHolder.getZoneId();
        String adId = viewHolder.getSugarAd().getAdId();
        if (isClose) {
            SugarSdkLogger.adClose(posId, viewHolder.isSkipped(), zoneId, adId);
        } else {
            SugarViewException exception = viewHolder.getException();
            // An empty message is logged when no exception was stored on the holder.
            SugarSdkLogger.adError(posId, zoneId, adId, exception != null ? exception.getErrorMessage() : "");
        }
    }

    public static void addSugarAdViewManagerListener(SugarAdViewManagerListener listener) {
        SugarAdViewManager.getInstance().mManagerListeners.add(listener);
    }

    public static void removeSugarAdViewManagerListener(SugarAdViewManagerListener listener) {
        SugarAdViewManager.getInstance().mManagerListeners.remove(listener);
    }

    /**
     * Stored on the singleton, so getActivity returns whatever was last set, or null before any
     * call.
     */
    public static void setActivity(Activity activity) {
        SugarAdViewManager.getInstance().mActivity = activity;
    }

    public static Activity getActivity() {
        return SugarAdViewManager.getInstance().mActivity;
    }
}
