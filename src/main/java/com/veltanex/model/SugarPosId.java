package com.veltanex.model;

/**
 * The kind of ad a zone serves.
 */
public enum SugarPosId {
    /**
     * Names must match the server's pos_id strings exactly, because SugarAds parses them with
     * valueOf.
     */
    REWARD, INTERSTITIAL, FEED, BILL_BOARD
}
