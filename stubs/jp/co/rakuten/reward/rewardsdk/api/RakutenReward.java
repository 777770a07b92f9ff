/*
 * Stand-in for the Rakuten Reward SDK (not the real SDK or its service): it counts each logged
 * mission action as an unclaimed achievement of the user and tells the listener; the portal is not
 * there, so opening it is only logged.
 */
package jp.co.rakuten.reward.rewardsdk.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.rakuten.reward.rewardsdk.api.data.MissionAchievementData;
import jp.co.rakuten.reward.rewardsdk.api.data.RakutenRewardUser;
import jp.co.rakuten.reward.rewardsdk.api.listener.RakutenRewardListener;

public class RakutenReward {
    private static final RakutenReward sInstance = new RakutenReward();
    private final RakutenRewardUser mUser = new RakutenRewardUser();
    private RakutenRewardListener mListener;
    /** the logged actions */
    public final List<String> actions = new ArrayList<>();
    public int portalOpened;

    public static RakutenReward getInstance() {
        return sInstance;
    }

    public void setListener(RakutenRewardListener listener) {
        mListener = listener;
    }

    public RakutenRewardUser getUser() {
        return mUser;
    }

    public void openPortal() {
        portalOpened++;
        Log.i("RakutenRewardStandIn", "portal opened");
    }

    public void logAction(String actionCode) {
        actions.add(actionCode);
        mUser.unclaimed++;
        Log.i("RakutenRewardStandIn", "action " + actionCode);
        if (mListener != null) {
            mListener.onUnclaimedAchievement(new MissionAchievementData(actionCode));
            mListener.onUserUpdated(mUser);
        }
    }
}
