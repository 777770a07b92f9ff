/* Stand-in for the Chartboost SDK's error types (not the real SDK). */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        INTERNAL, INTERNET_UNAVAILABLE, NO_AD_FOUND, SESSION_NOT_STARTED, TOO_MANY_CONNECTIONS, WRONG_ORIENTATION
    }

    public enum CBClickError {
        URI_INVALID, URI_UNRECOGNIZED, AGE_GATE_FAILURE, NO_HOST_ACTIVITY, INTERNAL
    }
}
