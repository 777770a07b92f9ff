package com.obranix.network;

/**
 * What an HTTP loader of the SDK tells, and how it asks.
 */
public interface VeltaNexLoader {
    /**
     * The constant's name is sent as the HTTP method as it stands.
     */
    enum HttpMethod {
        GET, POST
    }

    interface OnLoaderFinishListener {
        void finishLoad(VeltaNexResponse response);
    }
}
