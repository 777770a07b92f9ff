/* Stand-in for the Rakuten Reward SDK's user (not the real SDK). */
package jp.co.rakuten.reward.rewardsdk.api.data;

public class RakutenRewardUser {
    public int unclaimed;

    public int getUnclaimed() {
        return unclaimed;
    }
}
