package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * The server's setting of one event type: how often it is sent, in seconds.
 */
class AdInfoEvent {
    enum EventType {
        AD_NOFILL("nofill");

        private final String mKey;

        EventType(String key) {
            mKey = key;
        }

        String getKey() {
            return mKey;
        }
    }

    private final int mInterval;

    /**
     * The interval is in seconds.
     */
    AdInfoEvent(int interval) {
        mInterval = interval;
    }

    int getInterval() {
        return mInterval;
    }
}
