package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * One ad network's lookup: when it began, how often it was retried, when the ad got ready.
 */
class AdNetworkReadyInfo {
    private final long mLookupTime;
    private long mReadyTime;
    private int mRetryCount;

    AdNetworkReadyInfo(String adnetworkKey, long lookupTime) {
        mLookupTime = lookupTime;
    }

    int getRetryCount() {
        return mRetryCount;
    }

    void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    void setReadyTime(long readyTime) {
        mReadyTime = readyTime;
    }

    /** milliseconds from the lookup to the ready ad */
    long getTryTime() {
        return mReadyTime - mLookupTime;
    }
}
