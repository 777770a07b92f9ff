/* Stand-in for the i-mobile SDK's failure reasons (not the real SDK). */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
    UNKNOWN, RESPONSE, PARAM, NETWORK_NOT_READY, NETWORK, AD_NOT_READY, NOT_DELIVERY_AD, SHOW_TIMEOUT
}
