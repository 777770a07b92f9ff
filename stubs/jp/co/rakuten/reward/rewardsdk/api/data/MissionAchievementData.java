/* Stand-in for the Rakuten Reward SDK's achievement (not the real SDK). */
package jp.co.rakuten.reward.rewardsdk.api.data;

public class MissionAchievementData {
    public final String action;

    public MissionAchievementData(String action) {
        this.action = action;
    }
}
