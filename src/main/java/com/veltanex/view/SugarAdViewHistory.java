/*
 * Keeps per-play state for the ad view manager: the last status written, with its seek position
 * and replay flag, and which beacons may still be sent. Start, finish and skip each have a flag
 * that begins true and can be switched off by its setter. Played-point beacons are tracked instead
 * by recording the points already sent. reset returns everything to the first-play state: AD_NONE,
 * seek 0, not replayed, all flags true and no points.
 */
package com.veltanex.view;

import com.veltanex.SugarAdViewManager;

import java.util.ArrayList;
import java.util.List;

public class SugarAdViewHistory {

    // --------------------------------------------
    // A PRIVATE PROPERTIES
    // --------------------------------------------

    private SugarAdViewManager.SugarAdViewStatus mViewStatus;
    private int mInterruptSeek;
    private boolean mIsReplay;

    private boolean mCanSendStartBeacon;
    private boolean mCanSendFinishBeacon;
    private boolean mCanSendSkipBeacon;
    private List<String> mCanSendPlayedPointBeacon = new ArrayList<>();

    // --------------------------------------------
    // A PUBLIC METHODS
    // --------------------------------------------

    public SugarAdViewHistory() {
        reset();
    }

    public void reset() {
        mViewStatus = SugarAdViewManager.SugarAdViewStatus.AD_NONE;
        mInterruptSeek = 0;
        mIsReplay = false;

        mCanSendStartBeacon = true;
        mCanSendFinishBeacon = true;
        mCanSendSkipBeacon = true;

        mCanSendPlayedPointBeacon.clear();
    }

    /**
     * Overwrites only status, seek and replay; beacon flags and recorded points stay as they are
     * until reset.
     */
    public void write(SugarAdViewManager.SugarAdViewStatus viewStatus, int seekTime, boolean isReplayed) {
        mViewStatus = viewStatus;
        mInterruptSeek = seekTime;
        mIsReplay = isReplayed;
    }

    public boolean isReplay() {
        return mIsReplay;
    }

    public int getInterruptSeek() {
        return mInterruptSeek;
    }

    public SugarAdViewManager.SugarAdViewStatus getViewStatus() {
        return mViewStatus;
    }

    public boolean canSendStartBeacon() {
        return mCanSendStartBeacon;
    }

    public void setCanSendStartBeacon(boolean canSendStartBeacon) {
        this.mCanSendStartBeacon = canSendStartBeacon;
    }

    public boolean canSendFinishBeacon() {
        return mCanSendFinishBeacon;
    }

    public void setCanSendFinishBeacon(boolean canSendFinishBeacon) {
        this.mCanSendFinishBeacon = canSendFinishBeacon;
    }

    public boolean canSendSkipBeacon() {
        return mCanSendSkipBeacon;
    }

    public void setCanSendSkipBeacon(boolean canSendSkipBeacon) {
        this.mCanSendSkipBeacon = canSendSkipBeacon;
    }

    /**
     * True while the point has not been recorded; a recorded point stays blocked until reset
     * clears the list.
     */
    public boolean canSendPlayedPointBeacon(String point) {
        return !mCanSendPlayedPointBeacon.contains(point);
    }

    /**
     * Records a point as sent; adding the same point twice keeps a duplicate, but
     * canSendPlayedPointBeacon answers the same.
     */
    public void setCanSendPlayedPointBeacon(String point) {
        mCanSendPlayedPointBeacon.add(point);
    }

}
