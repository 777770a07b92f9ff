package com.veltanex.sdk;

/**
 * The outcome of a reward video for one zone.
 */
public class VeltaNexAdReward {
    private final boolean mSuccess;
    private final String mZoneId;

    /**
     * Both values are fixed at construction.
     */
    public VeltaNexAdReward(boolean success, String zoneId) {
        mSuccess = success;
        mZoneId = zoneId;
    }

    public boolean success() {
        return mSuccess;
    }

    public String getZoneId() {
        return mZoneId;
    }
}
