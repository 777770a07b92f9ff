/*
 * Holds the outcome of one request, unchanged after construction. Status 0 means no HTTP response
 * arrived; the timeout flag and error message then tell why.
 */
package com.obranix.network;

/**
 * The result of one HTTP request: status, body, or why it failed.
 */
public class VeltaNexResponse {
    private final int mStatusCode;
    private final String mData;
    private final boolean mTimeout;
    private final String mErrorMessage;

    public VeltaNexResponse(int statusCode, String data, boolean timeout, String errorMessage) {
        mStatusCode = statusCode;
        mData = data;
        mTimeout = timeout;
        mErrorMessage = errorMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        // Only 2xx counts, so a 3xx with a body and no error message is still not a success.
        return mStatusCode >= 200 && mStatusCode < 300;
    }

    public boolean isTimeout() {
        return mTimeout;
    }

    public String getData() {
        return mData;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
