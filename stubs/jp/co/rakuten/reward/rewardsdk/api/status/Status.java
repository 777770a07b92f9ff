/* Stand-in for the Rakuten Reward SDK's state (not the real SDK). */
package jp.co.rakuten.reward.rewardsdk.api.status;

public enum Status {
    ONLINE, OFFLINE, APPCODEINVALID, TOKENEXPIRED
}
