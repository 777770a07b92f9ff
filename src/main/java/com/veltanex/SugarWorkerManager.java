/*
 * Schedules ad-loading workers, one per zone id, held in a singleton map keyed by zone id. init
 * must run before the other calls. It builds workers numbered 1..n in list order and marks
 * ad-tracking info as loading. startWorker then begins a request cycle that keeps up to two
 * workers running, choosing idle ones round-robin by order number, and repeats every 5 seconds
 * while auto-request is on. Lifecycle and network callbacks go through startWorker and stopWorker,
 * while the static lookups pass per-zone questions to that zone's worker and answer false, null or
 * an empty list for an unknown zone.
 */
package com.veltanex;

import android.os.Handler;

import com.veltanex.logger.SugarDebugLogger;
import com.veltanex.logger.SugarSdkLogger;
import com.veltanex.model.SugarAd;
import com.veltanex.model.SugarPosId;
import com.veltanex.model.SugarZone;
import com.obranix.device.VeltaNexDevice;
import com.obranix.util.VeltaNexUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SugarWorkerManager {

    /**
     * Zone most recently passed to runWorker(SugarWorker). getNextWorker starts its round-robin
     * search just after this zone's order number. It is null after init, so the first probe is
     * order 1.
     */
    private String zoneIdOfLastRunnningWorker;
    private boolean isRunWorker;
    // counts stops, so a chain from before a stop ends
    private int mRequestChain;
    /**
     * Set by init and getAdvertisingInfo and cleared only by startWorker. While it is true,
     * networkNotificationWorker and onResume do nothing.
     */
    public boolean isLoadAdTracking;
    /**
     * Last known limit-ad-tracking value. checkLimitAdTracking compares the device's current value
     * against it to detect a change from limited to unlimited.
     */
    private boolean isLimitAdTracking;
    /**
     * Created on the first init and cleared on later ones. Any static lookup that runs before init
     * finds this still null.
     */
    private ConcurrentHashMap<String, SugarWorker> mWorkers;

    private SugarWorkerManager(){}

    /**
     * Holder class is loaded only on the first getInstance call, and the JVM's class
     * initialization makes that single construction thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final SugarWorkerManager sInstance = new SugarWorkerManager();
    }

    public static SugarWorkerManager getInstance() {
        return SugarWorkerManager.SingletonHolder.sInstance;
    }

    /**
     * Resets every flag and the last-run zone so a repeated init starts from the same state as the
     * first. The map is kept and emptied rather than replaced.
     */
    public static void init(List zoneIds) {
        getInstance().isRunWorker = false;
        getInstance().isLoadAdTracking = false;
        getInstance().isLimitAdTracking = false;
        getInstance().zoneIdOfLastRunnningWorker = null;

        if (getInstance().mWorkers == null) {
            getInstance().mWorkers = new ConcurrentHashMap<>();
        } else {
            getInstance().mWorkers.clear();
        }

        // Marks ad-tracking info as loading, so network changes cannot start workers until
        // startWorker is called explicitly.
        getInstance().getAdvertisingInfo();
        getInstance().initWorker(zoneIds);
    }

    private void getAdvertisingInfo() {
        SugarWorkerManager.getInstance().isLoadAdTracking = true;
        SugarDevice.updateSugarDeviceData();
    }

    private void initWorker(List zoneIds) {
        if (VeltaNexUtils.isEmptyCollection(zoneIds)) return;

        // Order numbers follow list position starting at 1. getNextWorker relies on this when it
        // wraps by the map size.
        int orderNo = 1;
        for (int i = 0; i < zoneIds.size(); i++) {
            SugarZone zone = new SugarZone((String) zoneIds.get(i));
            zone.setOrderNo(orderNo);
            SugarWorker worker = new SugarWorker(zone);
            SugarWorkerManager.putWorker((String) zoneIds.get(i), worker);
            orderNo++;
        }
    }

    /**
     * Clears the ad-tracking guard even when the call then returns early because workers are
     * already running or none exist.
     */
    public void startWorker() {
        isLoadAdTracking = false;

        if (isRunWorker) return;

        if (getInstance().mWorkers == null || getInstance().mWorkers.size() == 0) return;

        isRunWorker = true;

        // The first request runs synchronously here, before the workers are resumed.
        request();

        onResumeWorker();
    }

    public void stopWorker() {
        isRunWorker = false;
        mRequestChain++;

        onPauseWorker();
    }

    public void request() {
        if (!isRunWorker || !SugarSdk.getInstance().isConfigured()) return;

        runWorker();

        if (SugarSdk.getInstance().isAutoRequest()) {
            // Re-arms itself every 5000 ms while auto-request is on; the check at the top of
            // request stops the chain once the worker is stopped or the SDK is unconfigured, and
            // a stop ends it even if the worker starts again meanwhile.
            final int chain = mRequestChain;
            // A Handler built without a Looper binds to the calling thread's Looper. request must
            // therefore run on a thread that has one, and each repost runs on that same thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chain == mRequestChain) request();
                }
            }, 5000);
        }
    }

    /**
     * Manual path, used only when auto-request is off. An unknown zone gives a null worker, which
     * runWorker ignores.
     */
    public void requestWorker(String zoneId){
        if (SugarSdk.getInstance().isAutoRequest()) return;

        runWorker(SugarWorkerManager.getWorker(zoneId));
    }

    public static void putWorker(String zoneId, SugarWorker worker) {
        getInstance().mWorkers.put(zoneId, worker);
    }

    /**
     * Counts a zone as configured only when it is a key in the map built by init.
     */
    public static boolean isConfigured(String zoneId) {
        return getInstance().mWorkers.containsKey(zoneId);
    }

    public static SugarWorker getWorker(String zoneId) {
        // Returns null for every zone when the map is empty. This needs init to have run, or
        // mWorkers is still null.
        if (isEmpty()) return null;
        return getInstance().mWorkers.get(zoneId);
    }

    public static boolean isEmpty() {
        return getInstance().mWorkers.isEmpty();
    }

    /**
     * Starts idle workers until min(2, worker count) are counted as running. For example, with 3
     * workers and 1 running, needRunCount is 2 and one more is started.
     */
    public void runWorker() {
        int runingCount = SugarWorkerManager.getInstance().runningWorkerCount();

        // at most two workers run at the same time
        int needRunCount = 2;
        if (needRunCount >= mWorkers.size()){
            needRunCount = mWorkers.size();
        }

        // The local count rises even when getNextWorker returns null and nothing starts, so the
        // loop always ends after at most needRunCount passes.
        while (runingCount < needRunCount) {
            SugarWorker nextWorker = SugarWorkerManager.getInstance().getNextWorker();
            SugarWorkerManager.runWorker(nextWorker);
            runingCount++;
        }
    }

    /**
     * Records the zone before running it, so the next getNextWorker call continues the rotation
     * from here.
     */
    public static void runWorker(SugarWorker worker) {
        if (worker == null) return;

        getInstance().zoneIdOfLastRunnningWorker = worker.getZoneId();
        worker.run();
    }

    public int runningWorkerCount() {
        int runingWorkerCount = 0;
        for (Map.Entry<String, SugarWorker> entry : mWorkers.entrySet()) {
            SugarWorker worker = entry.getValue();
            if (SugarWorker.Status.RUNNING == worker.getStatus()) {
                runingWorkerCount += 1;
            }
        }

        return runingWorkerCount;
    }

    /**
     * Probes each order number once, starting after the last-run zone and ending on that zone
     * itself. It returns the first idle worker found, or null when none is idle.
     */
    public SugarWorker getNextWorker() {
        int currentOrderNo = 0;

        if (zoneIdOfLastRunnningWorker != null) {
            currentOrderNo = mWorkers.get(zoneIdOfLastRunnningWorker).getOrderNo();
        }

        for (int i = 1; i <= mWorkers.size(); ++i) {
            int nextZoneOrderNumber = currentOrderNo + i;

            // Wraps past the highest order number back to 1. With 3 zones and the last at 2, the
            // probes are 3, then 1, then 2.
            if (nextZoneOrderNumber > mWorkers.size()) {
                nextZoneOrderNumber -= mWorkers.size();
            }

            SugarWorker worker = getWorkerByOrderNo(nextZoneOrderNumber);
            if (worker != null && worker.isIdle()) {
                return worker;
            }
        }

        return null;
    }

    /**
     * Linear scan of the map, returning null when no worker has this order number.
     */
    public SugarWorker getWorkerByOrderNo(int orderNo) {
        for (Map.Entry<String, SugarWorker> entry : mWorkers.entrySet()) {
            SugarWorker worker = entry.getValue();

            if (worker.getOrderNo() == orderNo) {
                return worker;
            }
        }

        return null;
    }

    /**
     * Ignored until the SDK is configured and while ad-tracking info is loading. Otherwise a lost
     * connection stops workers and a restored one starts them.
     */
    public static void networkNotificationWorker(boolean isConnected) {
        if (!SugarSdk.getInstance().isConfigured()) return;
        if (getInstance().isLoadAdTracking) return;

        if (!isConnected) {
            SugarWorkerManager.getInstance().stopWorker();
        } else {
            SugarWorkerManager.getInstance().startWorker();
        }
    }

    public static void workerIdle(String zoneId) {
        SugarWorker worker = getWorker(zoneId);
        if (worker != null) {
            worker.setStatusIdle();
        }
    }

    public static void onPause() {
        if (!SugarWorkerManager.getInstance().isRunWorker) return;

        SugarWorkerManager.getInstance().stopWorker();
    }

    public static void onResume() {
        // startWorker clears isLoadAdTracking, and getAdvertisingInfo then sets it again. Later
        // onResume calls and network notifications therefore return early until startWorker is
        // next called.
        if (SugarWorkerManager.getInstance().isRunWorker || SugarWorkerManager.getInstance().isLoadAdTracking) return;

        SugarWorkerManager.getInstance().startWorker();
        SugarWorkerManager.getInstance().getAdvertisingInfo();
    }

    /**
     * Logs and pauses every worker regardless of its status. onResumeWorker below mirrors this
     * when resuming.
     */
    public static void onPauseWorker() {
        for (Map.Entry<String, SugarWorker> entry : getInstance().mWorkers.entrySet()) {
            SugarWorker worker = entry.getValue();
            SugarSdkLogger.loadAdPaused(worker.getZoneId());
            worker.onPause();
        }
    }

    public static void onResumeWorker() {
        for (Map.Entry<String, SugarWorker> entry : getInstance().mWorkers.entrySet()) {
            SugarWorker worker = entry.getValue();

            SugarSdkLogger.loadAdResumed(worker.getZoneId());

            worker.onResume();
        }
    }

    /**
     * Resets every worker's load interval only when the device goes from limited to unlimited
     * tracking. The stored value is then updated so the reset does not repeat on the next check.
     */
    public static void checkLimitAdTracking() {

        SugarWorkerManager instance = getInstance();

        boolean current_limit_ad_tracking = SugarDevice.isLimitAdTracking();

        if (!current_limit_ad_tracking && instance.isLimitAdTracking) {
            for (Map.Entry<String, SugarWorker> entry : instance.mWorkers.entrySet()) {
                entry.getValue().resetLoadIntervalSeconds();
            }
        }

        instance.isLimitAdTracking = current_limit_ad_tracking;
    }

    public static void setLimitAdTracking(boolean limitAdTracking) {
        getInstance().isLimitAdTracking = limitAdTracking;
    }

    public static boolean isReward(String zoneId) {
        SugarWorker worker = getWorker(zoneId);
        if (worker != null) {
            return worker.isReward();
        }

        return false;
    }

    public static boolean isInterstitial(String zoneId) {
        SugarWorker worker = getWorker(zoneId);
        if (worker != null) {
            return worker.isInterstitial();
        }
        return false;
    }

    public static boolean isFeed(String zoneId){
        SugarWorker worker = getWorker(zoneId);
        if (worker != null) {
            return worker.isFeed();
        }
        return false;
    }

    public static boolean isBillBoard(String zoneId){
        SugarWorker worker = getWorker(zoneId);
        if (worker != null ){
            return worker.isBillBoard();
        }
        return false;
    }


    public static boolean isReady(String zoneId) {
        // Reports not ready on a Kindle Fire device or without a connection, before the zone id is
        // even checked.
        if (VeltaNexDevice.isKindleFire() || !SugarSdk.isConnected()) return false;

        if (VeltaNexUtils.isTrimEmpty(zoneId)) return false;

        SugarWorker worker = getWorker(zoneId);

        // An unknown zone is logged as an invalid zone id, not just reported as not ready.
        if (!isConfigured(zoneId) || worker == null) {
            SugarSdkLogger.configureInvalidZoneId(zoneId);
            return false;
        }
        return worker.isReady();
    }

    public static SugarAd getNextPlayableAd(String zoneId, SugarPosId sugarPosId) {
        SugarWorker worker = getWorker(zoneId);

        if (worker == null) return null;

        SugarAd ad = worker.getNextPlayableAd(sugarPosId);
        // Availability is reported as false when this ad used up the last stock or when no ad was
        // returned. While stock remains, nothing is notified.
        if (ad != null) {
            if (!worker.isExistStock()) {
                SugarSdk.getInstance().notifyAdAvailabilityChange(zoneId, false);
            }
        } else {
            SugarSdk.getInstance().notifyAdAvailabilityChange(zoneId, false);
        }

        return ad;
    }

    /**
     * Returns null for an unknown zone, whereas getPlayableAdIds returns an empty list in that
     * case.
     */
    public static ArrayList<String> getDownLoadedAdIds(String zoneId) {
        ArrayList<String> ids = null;

        SugarWorker worker = getWorker(zoneId);
        if (worker != null) {
            ids = worker.getDownLoadedAdIds();
        }

        return ids;
    }

    /**
     * Merges every worker's asset URLs, keeping the first occurrence of each in iteration order.
     * The contains check makes this quadratic in the number of URLs.
     */
    public static List<URL> getReferencedAssetUrls() {
        List<URL> urls = new ArrayList<URL>();
        for (Map.Entry<String, SugarWorker> entry : getInstance().mWorkers.entrySet()) {
            SugarWorker worker = entry.getValue();

            for (URL url : worker.getReferencedAssetUrls()) {
                if (!urls.contains(url)) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    public static List<String> getZoneIdsRelatedToUrl(URL url) {
        List<String> zoneIds = new ArrayList<String>();

        for (Map.Entry<String, SugarWorker> entry : getInstance().mWorkers.entrySet()) {
            SugarWorker worker = entry.getValue();

            if (worker.isRelatedToUrl(url)) {
                zoneIds.add(worker.getZoneId());
            }
        }
        return zoneIds;
    }

    public static List<String> getPlayableAdIds(String zoneId) {
        ArrayList<String> ids = new ArrayList<String>();
        SugarWorker worker = getWorker(zoneId);
        if (worker != null) {
            return worker.getPlayableAdIds();
        }

        return ids;
    }

    /**
     * For each zone that references the finished asset and is not still loading ads, reports the
     * worker's current readiness, then logs the download result. The urn is used only for that
     * log.
     */
    public static void onFinishLoadAsset(String urn, String url, boolean succeeded) {
        try {
            for (String zoneId : getZoneIdsRelatedToUrl(new URL(url))) {
                SugarWorker worker = SugarWorkerManager.getWorker(zoneId);

                if (worker == null) {
                    continue;
                }

                if (!worker.isAdLoading()) {
                    SugarSdk.getInstance().notifyAdAvailabilityChange(worker.getZoneId(), worker.isReady());
                    SugarDebugLogger.d("[DEUBUG] zone=" + worker.getZoneId() + ", worker=" + worker.isReady());
                }
            }

            if (succeeded) {
                SugarSdkLogger.assetDownloaded(url, urn);
            } else {
                SugarSdkLogger.assetDownloadFailed(url, urn);
            }
        } catch (MalformedURLException e) {
            SugarDebugLogger.printStackTrace(e);
        }
    }

    /**
     * Same as init, with a typed list of zone ids.
     */
    public static void setUpTest(List<String> zoneIds) {
        SugarWorkerManager.init(zoneIds);
    }
}
