/*
 * Wraps the VeltaNex rewarded-video SDK behind the BaseHelper show, isReady, resume and pause
 * methods. init reads the app id and zone ids from string resources, seeds the per-zone maps,
 * configures the SDK, and registers an availability listener and a reward listener. The
 * availability listener keeps old_isReady and mState current for each zone; isReady answers from
 * that cache, while show asks the SDK directly. A show call either reports false at once or starts
 * playback, and a successful outcome reaches mFinishListener only through the reward listener,
 * using the request code that show saved.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.veltanex.listener.VeltaNexAdAvailabilityListener;
import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.listener.VeltaNexAdRewardListener;
import com.veltanex.sdk.VeltaNex;
import com.veltanex.sdk.VeltaNexAdReward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.welrovan.adv.slg.royalfamily.R;

public class AdColonyHelper extends BaseHelper {

    private final String TAG = "VeltaNex";
    private Activity activity = null;
    private List<String> zoneIdList = null;
    /**
     * Last availability reported for each zone by the availability listener; isReady reads only
     * this map, and init seeds each tracked zone with false.
     */
    private Map<String, Boolean> old_isReady = null;
    /**
     * Receives the outcome of each show request: false at once when the zone is not ready, and
     * true only from the reward listener.
     */
    public MovieAdFinishListener mFinishListener = null;
    private final String testDevice = "00000000-0000-0000-0000-000000000000";

    /**
     * Per-zone request state: init sets 1, the availability listener sets 0 when a zone becomes
     * available and 1 when it goes from available to unavailable, and setState may overwrite
     * either.
     */
    private Map<String, Integer> mState = null;

    /**
     * Each listener is created once by its getter and then reused, so every registration passes
     * the same instance.
     */
    private VeltaNexAdAvailabilityListener mVeltaNexAdAvailabilityListener;
    private VeltaNexAdListener mVeltaNexAdListener;
    private VeltaNexAdRewardListener mVeltaNexAdRewardListener;


    public AdColonyHelper() {
        mState = new HashMap<String, Integer>();
        old_isReady = new HashMap<String, Boolean>();
        zoneIdList = new ArrayList<String>();
        mFinishListener = null;
    }

    /**
     * Builds a multi-line text of the app id and both zone ids read from string resources, each on
     * its own indented line; init writes it to the debug log.
     */
    static public String getIdStrings(Activity activity) {
        StringBuilder sb = new StringBuilder("AdColony:");
        sb.append("\n");
        sb.append("  app_id=");
        sb.append(activity.getString(R.string.adcolony_app_id));

        sb.append("\n");
        sb.append("  欠片用zone_id=");
        sb.append(activity.getString(R.string.adcolony_zone_id_ticket_piece));

        sb.append("\n");
        sb.append("  外伝用zone_id=");
        sb.append(activity.getString(R.string.adcolony_zone_id_sidestory_piece));
        sb.append("\n");

        return sb.toString();
    }

    // 広告表示リクエスト状態の設定
    public void setState(String zone, int state) {
        mState.put(zone, state);
    }
    // 広告表示リクエスト状態の取得
    public int getState(String zone) {
        // Unboxes the stored Integer, so the zone must first have been set by init, setState or
        // the availability listener.
        return mState.get(zone);
    }

    /**
     * Must be called before show, since it stores the activity and finish listener, seeds the
     * per-zone state and registers the SDK listeners; it returns the same list object this helper
     * keeps.
     */
    public List<String> init(Activity activity, MovieAdFinishListener listener) {
        Log.d(TAG, "VeltaNex init: \n" + getIdStrings(activity));

        this.activity = activity;
        this.mFinishListener = listener;

        zoneIdList.add(activity.getString(R.string.adcolony_zone_id_ticket_piece));
        // The side-story zone is tracked only when its resource value does not begin with "-",
        // while configure below still receives both ids.
        if (!activity.getString(R.string.adcolony_zone_id_sidestory_piece).startsWith("-")) {
            zoneIdList.add(activity.getString(R.string.adcolony_zone_id_sidestory_piece));
        }

        // Every tracked zone starts as not ready with state 1 until the availability listener
        // reports otherwise.
        for (int i = 0; i < zoneIdList.size(); i++) {
            old_isReady.put(zoneIdList.get(i), false);
            mState.put(zoneIdList.get(i), 1);
        }
        VeltaNex.configure(activity, activity.getString(R.string.adcolony_client_options),
                activity.getString(R.string.adcolony_app_id),
                activity.getString(R.string.adcolony_zone_id_ticket_piece),
                activity.getString(R.string.adcolony_zone_id_sidestory_piece));

        VeltaNex.addAdAvailabilityListener(getVeltaNexAdAvailabilityListener());
        VeltaNex.setSugarAdRewardListener(getVeltaNexAdRewardListener());
        return zoneIdList;
    }

    @Override
    public void resume() {
        VeltaNex.onResume();
    }

    @Override
    public void pause() {
        VeltaNex.onPause();
    }

    /**
     * 広告を再生します。
     */
    @Override
    public void show(String zoneId, int reqCode) {
        // Readiness here comes straight from the SDK, not from the cached map that isReady reads;
        // when the zone is not ready, the finish listener is told false immediately with the
        // caller's request code.
        if (VeltaNex.isReady(zoneId) == false) {
            mFinishListener.onAdFinished(false, reqCode);
        } else {
            // Stored before playback so the reward callback can report against this request; a
            // later show overwrites it.
            mMovieAdReqCode = reqCode;
            VeltaNex.showRewardVideo(zoneId, this.getVeltaNexAdListener());
        }
    }

    /**
     * 広告表示可否を取得します。
     */
    @Override
    public boolean isReady(String zoneId) {
        // Zones never seeded by init or reported by the listener count as not ready.
        if (!old_isReady.containsKey(zoneId)) {
            return false;
        }
        return old_isReady.get(zoneId);
    }

    /**
     * 広告表示の可否変化を検知するリスナーを取得します。
     */
    private VeltaNexAdAvailabilityListener getVeltaNexAdAvailabilityListener() {
        if (mVeltaNexAdAvailabilityListener == null) {
            mVeltaNexAdAvailabilityListener = new VeltaNexAdAvailabilityListener() {
                @Override
                public void onVeltaNexAdAvailabilityChange(String zoneId, boolean isAdAvailable) {
                    Log.d(TAG, "onVeltaNexAdAvailabilityChange zoneId : " + zoneId + " isAvailable : " + isAdAvailable);
                    // Example: a zone cached as true that now reports false gets state 1, any
                    // report of true gives state 0, and false after false leaves the state
                    // unchanged. The zone must already be in the cache because its value is
                    // unboxed, and the cache is written last so the comparison sees the previous
                    // value.
                    if (old_isReady.get(zoneId) == true && isAdAvailable == false) {
                        mState.put(zoneId, 1);
                    } else if (isAdAvailable != false) {
                        mState.put(zoneId, 0);
                    }
                    old_isReady.put(zoneId, isAdAvailable);
                }
            };
        }
        return mVeltaNexAdAvailabilityListener;
    }

    /**
     * 報酬の付与可否を検知するリスナーを取得します。
     */
    private VeltaNexAdRewardListener getVeltaNexAdRewardListener() {
        if (mVeltaNexAdRewardListener == null) {
            mVeltaNexAdRewardListener = new VeltaNexAdRewardListener() {
                @Override
                public void onVeltaNexAdReward(VeltaNexAdReward reward) {
                    // Only a successful reward reaches the finish listener, always with true and
                    // the request code saved by the last show; a failed reward is only logged.
                    if (reward.success()) {
                        Log.d(TAG, "reward success");
                        mFinishListener.onAdFinished(reward.success(), mMovieAdReqCode);
                    } else {
                        Log.d(TAG, "reward fail");
                    }
                }
            };
        }
        return mVeltaNexAdRewardListener;
    }

    /**
     * These playback callbacks only log; the result of a shown video is reported solely through
     * the reward listener.
     */
    private VeltaNexAdListener getVeltaNexAdListener() {
        if (mVeltaNexAdListener == null) {
            mVeltaNexAdListener = new VeltaNexAdListener() {
                @Override
                public void onVeltaNexVideoStart(String zoneId) {
                    Log.d(TAG, "onVeltaNexVideoStart zone :" + zoneId);
                }

                @Override
                public void onVeltaNexVideoPause(String zoneId) {
                    Log.d(TAG, "onVeltaNexVideoPause zone : " + zoneId);
                }

                @Override
                public void onVeltaNexVideoResume(String zoneId) {
                    Log.d(TAG, "onVeltaNexVideoResume zone : " + zoneId);
                }

                @Override
                public void onVeltaNexVideoSkip(String zoneId) {
                    Log.d(TAG, "onVeltaNexVideoSkip zone : " + zoneId);
                }

                @Override
                public void onVeltaNexVideoFinish(String zoneId, boolean isStarted) {
                    Log.d(TAG, "onVeltaNexVideoFinish zone : " + zoneId + " isShown : " + Boolean.toString(isStarted));
                }

                @Override
                public void onVeltaNexVideoClose(String zoneId) {
                    Log.d(TAG, "onVeltaNexVideoClose zone : " + zoneId);
                }
            };
        }
        return mVeltaNexAdListener;
    }

}
