package com.veltanex.listener;

import com.veltanex.sdk.VeltaNexAdReward;

/**
 * Told the reward of a reward video when it closes.
 */
public interface VeltaNexAdRewardListener {
    /**
     * Gets the zone and whether the reward video succeeded.
     */
    void onVeltaNexAdReward(VeltaNexAdReward reward);
}
