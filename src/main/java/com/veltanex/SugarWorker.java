/*
 * Drives ad loading for one zone as an IDLE/RUNNING state machine. run starts a SugarAdLoader
 * request only when not paused, idle and past mNextLoadTime; both listener callbacks go through
 * finishLoad, which sets the next allowed load time, returns to IDLE and reports availability to
 * SugarSdk. A successful load also stores the ads in SugarAdInfo and asks SugarAssetManager to
 * fetch their videos. Stock counts only ads whose video file exists, and getNextPlayableAd takes
 * the ad it returns out of the stock.
 */
package com.veltanex;

import android.os.SystemClock;

import com.veltanex.config.SugarConfig;
import com.veltanex.logger.SugarDebugLogger;
import com.veltanex.model.SugarAd;
import com.veltanex.model.SugarAdInfo;
import com.veltanex.model.SugarAds;
import com.veltanex.model.SugarPosId;
import com.veltanex.model.SugarSendAdInfo;
import com.veltanex.model.SugarZone;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ads of one zone: when run and its load interval has passed, it requests the zone's
 * ads through SugarAdLoader, keeps them in a SugarAdInfo and has their videos downloaded. An ad
 * is playable once its video is on disk.
 */
public class SugarWorker implements SugarAdLoader.SugarAdLoaderListener {
    public enum Status {
        IDLE, RUNNING
    }

    private final SugarZone mZone;
    private final SugarAdInfo mAdInfo;
    /**
     * Volatile because the loader callbacks change it and other code reads it through isIdle and
     * getStatus.
     */
    private volatile Status mStatus = Status.IDLE;
    private boolean mPaused;
    /**
     * Seconds to wait after a load ends; each successful response replaces it with the server's
     * value, and a failure keeps the last one.
     */
    private int mLoadIntervalSeconds = SugarConfig.DEFAULT_NEXT_LOAD_INTERVAL_SECOND;
    /**
     * An uptimeMillis time, which does not advance in deep sleep, so the wait can stretch; 0 means
     * the next run may load.
     */
    private long mNextLoadTime;

    public SugarWorker(SugarZone zone) {
        mZone = zone;
        mAdInfo = new SugarAdInfo(zone.getZoneId());
    }

    public String getZoneId() {
        return mZone.getZoneId();
    }

    public int getOrderNo() {
        return mZone.getOrderNo();
    }

    public Status getStatus() {
        return mStatus;
    }

    public boolean isIdle() {
        return mStatus == Status.IDLE;
    }

    /**
     * Forcing IDLE lets run start a new request even while one is still outstanding.
     */
    public void setStatusIdle() {
        mStatus = Status.IDLE;
    }

    public boolean isAdLoading() {
        return mStatus == Status.RUNNING;
    }

    public boolean isReward() {
        return mZone.isReward();
    }

    public boolean isInterstitial() {
        return mZone.isInterstitial();
    }

    public boolean isFeed() {
        return mZone.isFeed();
    }

    public boolean isBillBoard() {
        return mZone.isBillBoard();
    }

    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
    }

    /** the next load happens at the next run */
    public void resetLoadIntervalSeconds() {
        mLoadIntervalSeconds = SugarConfig.DEFAULT_NEXT_LOAD_INTERVAL_SECOND;
        // 0 is never later than the current uptime, so the next run passes the time check.
        mNextLoadTime = 0;
    }

    /** requests the zone's ads when idle, not paused, and the load interval has passed */
    public void run() {
        // Each condition returns silently; a skipped run is not recorded anywhere.
        if (mPaused || !isIdle() || SystemClock.uptimeMillis() < mNextLoadTime) {
            return;
        }
        mStatus = Status.RUNNING;
        // The request carries the zone id and the ids of loaded ads whose video is already on
        // disk.
        SugarAdLoader loader = new SugarAdLoader(new SugarSendAdInfo(getZoneId(), getDownLoadedAdIds()));
        loader.setSugarAdLoaderListener(this);
        loader.load();
    }

    @Override
    public void onFinishLoad(String zoneId, SugarAds ads) {
        mZone.setPosId(ads.getPosId());
        mAdInfo.prepareAd(ads);
        // The new interval is set before finishLoad so the next load time uses the server's value.
        mLoadIntervalSeconds = ads.getNextLoadInterval();
        // Availability is reported before the video downloads below start, so ads without a cached
        // video don't count yet.
        finishLoad();
        for (URL url : getReferencedAssetUrls()) {
            SugarAssetManager.getInstance().load(url);
        }
    }

    @Override
    public void onFailedLoad(String zoneId, String message, boolean isTimeout) {
        SugarDebugLogger.d("load failed: zone=" + zoneId + ", timeout=" + isTimeout + ", " + message);
        finishLoad();
    }

    private void finishLoad() {
        // Example: an interval of 60 gives a next load 60 000 ms from now; the long factor keeps
        // large intervals from overflowing int.
        mNextLoadTime = SystemClock.uptimeMillis() + mLoadIntervalSeconds * 1000L;
        mStatus = Status.IDLE;
        SugarSdk.getInstance().notifyAdAvailabilityChange(getZoneId(), isReady());
    }

    public boolean isReady() {
        return isExistStock();
    }

    public boolean isExistStock() {
        return !getPlayableAdIds().isEmpty();
    }

    private List<SugarAd> playableAds() {
        List<SugarAd> ads = new ArrayList<SugarAd>();
        // Keeps the target list's order, so the first playable ad is the earliest one there.
        for (SugarAd ad : mAdInfo.getTargetAdList()) {
            if (SugarAssetManager.getInstance().isExistMovieFile(ad.getVideoUrl().toString(), getZoneId())) {
                ads.add(ad);
            }
        }
        return ads;
    }

    /** hands out the first playable ad, which leaves the stock */
    public SugarAd getNextPlayableAd(SugarPosId posId) {
        List<SugarAd> ads = playableAds();
        // The position id is compared with !=, by identity, against the one set by the latest
        // successful load.
        if (ads.isEmpty() || posId != mZone.getPosId()) {
            return null;
        }
        SugarAd ad = ads.get(0);
        mAdInfo.removeAd(ad);
        return ad;
    }

    public ArrayList<String> getPlayableAdIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (SugarAd ad : playableAds()) {
            ids.add(ad.getAdId());
        }
        return ids;
    }

    public ArrayList<String> getDownLoadedAdIds() {
        ArrayList<String> ids = new ArrayList<String>();
        // Uses the loaded ads, not the target list, so these ids can differ from getPlayableAdIds.
        for (SugarAd ad : mAdInfo.getLoadAds()) {
            if (SugarAssetManager.getInstance().isExistMovieFile(ad.getVideoUrl().toString(), getZoneId())) {
                ids.add(ad.getAdId());
            }
        }
        return ids;
    }

    public List<URL> getReferencedAssetUrls() {
        return mAdInfo.getReferencedAssetUrls();
    }

    public boolean isRelatedToUrl(URL url) {
        return mAdInfo.isRelatedToUrl(url);
    }
}
