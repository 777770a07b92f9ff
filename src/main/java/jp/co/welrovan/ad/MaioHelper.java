/*
 * Wraps the maio video SDK for four zones read from string resources, keeping a readiness flag and
 * a state code for each zone. init seeds both maps and registers the shared listener with MaioAds.
 * After that, the SDK changes old_isReady and mState through onChangedCanShow and onFailed. show
 * plays a zone only when its flag is true and otherwise reports a failed view at once. A finished
 * video is reported to mFinishListener on the activity's UI thread, with the request code saved by
 * the last successful show.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.welrovan.adv.slg.royalfamily.R;
import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

public class MaioHelper extends BaseHelper {
    public final int MAIO_RELOAD_TIMEOUT = 60;
    public Activity activity;
    /**
     * Last readiness each zone reported; its key set is the set of zones that onChangedCanShow
     * will track.
     */
    private Map<String, Boolean> old_isReady = new HashMap<String, Boolean>();
    /**
     * Per-zone state: -1 after a failure, 0 when playable, 1 while loading.
     */
    private Map<String, Integer> mState = new HashMap<String, Integer>();
    private List<String> zoneIdList = new ArrayList<>();
    public MovieAdFinishListener mFinishListener = null;

    /**
     * Builds a multi-line diagnostic text of the media id and the four zone ids, each read from
     * resources.
     */
    static public String getIdStrings(Activity activity) {
        return "Maio:\n"
                + "  media_id=" + activity.getString(R.string.maio_media_id) + "\n"
                + "  欠片用(優先)zone_id=" + activity.getString(R.string.maio_priority_zone_id_ticket_piece) + "\n"
                + "  外伝用(優先)zone_id=" + activity.getString(R.string.maio_priority_zone_id_sidestory_piece) + "\n"
                + "  欠片用(通常)zone_id=" + activity.getString(R.string.maio_zone_id_ticket_piece) + "\n"
                + "  外伝用(通常)zone_id=" + activity.getString(R.string.maio_zone_id_sidestory_piece) + "\n";
    }

    public void setState(String zone_id, int state) {
        mState.put(zone_id, state);
    }

    /**
     * The zone must have been registered by init; for an unknown zone the map returns null and
     * unboxing it throws a NullPointerException.
     */
    public int getState(String zone_id) {
        return mState.get(zone_id);
    }

    public MaioAdsListener m_maioAdsListener = new MaioAdsListener() {
        public void onInitialized() {
            super.onInitialized();
            Log.i("Maio::", "onInitialized()");
        }

        public void onOpenAd(String zoneId) {
            super.onOpenAd(zoneId);
        }

        public void onStartedAd(String zoneId) {
            super.onStartedAd(zoneId);
        }

        public void onFailed(FailNotificationReason reason, String zoneId) {
            super.onFailed(reason, zoneId);
            if (zoneId == null) {
                Log.e("Maio::", "onFailed(): id=(null) reason=" + reason.name());
            } else {
                Log.e("Maio::", "onFailed(): id=" + zoneId + " reason=" + reason.name());
                // Only a non-null zone can be marked failed; its flag in old_isReady is left as it
                // was.
                setState(zoneId, -1);
            }
        }

        public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
            super.onFinishedAd(playtime, skipped, duration, zoneId);
            Log.i("Maio::", "onFinishedAd(): skipped=" + skipped);
            // A view counts only when it was not skipped; playtime and duration are not used.
            final boolean isShown = skipped ? false : true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mMovieAdReqCode is read when this runs, so it holds the code stored by the
                    // most recent show.
                    if (mFinishListener != null) mFinishListener.onAdFinished(isShown, mMovieAdReqCode);
                }
            });
        }

        public void onClosedAd(String zoneId) {
            super.onClosedAd(zoneId);
            Log.i("Maio::", "onCloseAd(): id=" + zoneId);
        }

        public void onClickedAd(String zoneId) {
            super.onClickedAd(zoneId);
        }

        public void onChangedCanShow(String zoneId, boolean newValue) {
            super.onChangedCanShow(zoneId, newValue);
            Log.i("Maio::", "onChangedCanShow(): id=" + zoneId + " state=" + newValue);
            // Zones outside init's list are ignored. For example, a ready zone reporting false
            // drops to 1 (loading), and a report of true sets 0. False after false leaves the
            // state alone, so a -1 set by onFailed stays.
            if (zoneId != null && old_isReady.containsKey(zoneId)) {
                if (old_isReady.get(zoneId) && !newValue) {
                    mState.put(zoneId, 1);
                } else if (newValue) {
                    mState.put(zoneId, 0);
                }
                old_isReady.put(zoneId, newValue);
            }
        }
    };

    public List<String> init(Activity activity, MovieAdFinishListener listener) {
        this.activity = activity;
        this.mFinishListener = listener;
        // The maps are filled before MaioAds.init so that callbacks arriving during init find
        // their zone keys; each call appends four more entries to the list.
        zoneIdList.add(activity.getString(R.string.maio_priority_zone_id_ticket_piece));
        zoneIdList.add(activity.getString(R.string.maio_priority_zone_id_sidestory_piece));
        zoneIdList.add(activity.getString(R.string.maio_zone_id_ticket_piece));
        zoneIdList.add(activity.getString(R.string.maio_zone_id_sidestory_piece));
        for (int i = 0; i < zoneIdList.size(); i++) {
            old_isReady.put(zoneIdList.get(i), false);
            mState.put(zoneIdList.get(i), 1);
        }
        MaioAds.init(activity, activity.getString(R.string.maio_media_id), m_maioAdsListener);
        // Returns the helper's own list, so later changes to it are visible to the caller.
        return zoneIdList;
    }

    public void show(String zone_id, int requestCode) {
        if (isReady(zone_id)) {
            mMovieAdReqCode = requestCode;
            MaioAds.show(zone_id);
        } else if (mFinishListener != null) {
            // Failure is reported synchronously on the calling thread with the caller's request
            // code, and mMovieAdReqCode keeps its previous value.
            mFinishListener.onAdFinished(false, requestCode);
        }
    }

    public boolean isReady(String zone_id) {
        return old_isReady.get(zone_id);
    }

    /**
     * Lifecycle hooks are empty here; nothing is forwarded to MaioAds.
     */
    public void resume() {}
    public void pause() {}
}
