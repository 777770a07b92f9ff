/*
 * Tracks the playback state of one ad view. It holds the holder and listener set by
 * prepareSugarAd, a ready flag with a 30 second play window, and a history object that records the
 * view status and which beacons have been marked sent. startMovie and stopMovie bracket a
 * playback, and both reset the history. checkPlayMovie guards a new playback by network, manager
 * readiness and zone type. Beacons use two steps: callers ask canSendBeacon, then call sendBeacon
 * to record that status as sent.
 */
package com.veltanex.view;

import com.veltanex.SugarAdViewManager;
import com.veltanex.SugarAdViewManager.SugarAdViewStatus;
import com.veltanex.SugarSdk;
import com.veltanex.SugarWorkerManager;
import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.logger.SugarSdkLogger;
import com.veltanex.model.SugarAd;
import com.veltanex.model.SugarPosId;
import com.veltanex.sdk.GlossomBillBoardAdLayout;
import com.obranix.util.VeltaNexUtils;

public class SugarAdViewInfo {

    /**
     * Static, so shared by all instances: 30 * 1000 = 30000 ms after startMovie the view counts as
     * ready again even if stopMovie was never called.
     */
    private static long mPlayInterval = 30 * 1000l;

    private SugarViewHolder mHolder;
    private VeltaNexAdListener mVeltaNexAdListener;
    private long mStartPlayTime = 0;
    private boolean mIsReady = true;
    private SugarAdViewHistory mHistory = new SugarAdViewHistory();

    public SugarViewHolder getSugarViewHolder(){
        return mHolder;
    }

    public VeltaNexAdListener getVeltaNexAdListener(){
        return mVeltaNexAdListener;
    }

    public void removeVeltaNexAdListener(){
        mVeltaNexAdListener = null;
    }

    /**
     * Ready when idle or when the play window has lapsed; started at 1000 ms, this returns false
     * up to 31000 ms and true from 31001 ms on.
     */
    public boolean isReady(){
        if(mIsReady){
            return true;
        }

        if(System.currentTimeMillis() > mStartPlayTime + mPlayInterval){
            return true;
        }
        return false;
    }

    public boolean isRunning(){
        // True once the history holds AD_FINISH or a positive interrupt seek is stored.
        if(SugarAdViewStatus.AD_FINISH == mHistory.getViewStatus() || getInterruptSeek() > 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Replaces any earlier holder and listener; the layouts and listener must be set here before
     * playback uses them.
     */
    public void prepareSugarAd(String zoneId,SugarAd sugarAd, VeltaNexAdListener glossomAdListener,
                               GlossomBillBoardAdLayout.AdLayoutVertical adLayoutVertical,
                               GlossomBillBoardAdLayout.AdLayoutHorizontal adLayoutHorizontal){
        mHolder = new SugarViewHolder(zoneId,sugarAd);
        mHolder.setVerticalLayout(adLayoutVertical);
        mHolder.setHorizontalLayout(adLayoutHorizontal);
        mVeltaNexAdListener = glossomAdListener;
    }

    public void startMovie(){
        mIsReady = false;
        mStartPlayTime = System.currentTimeMillis();
        resetHistory();
    }

    /**
     * Drops the listener and holder, so getSugarViewHolder returns null until the next
     * prepareSugarAd.
     */
    public void stopMovie(){
        mIsReady = true;
        removeVeltaNexAdListener();
        mHolder = null;
        resetHistory();
    }

    /**
     * Checks run in the order network, manager readiness, zone type; each failure logs its own
     * error and returns false without going further.
     */
    public boolean checkPlayMovie(String zoneId,SugarPosId sugarPosId){

        if(SugarSdk.isConnected() == false){
            SugarSdkLogger.networkError(sugarPosId,zoneId);
            return false;
        }

        if(SugarAdViewManager.isReady() == false){
            SugarSdkLogger.otherZonePlayedError(sugarPosId,zoneId);
            return false;
        }

        // Marked busy before the zone check and set back to true on a type mismatch, so only a
        // true result leaves the view busy.
        mIsReady = false;
        boolean isPlay = false;;

        if(sugarPosId.equals(SugarPosId.REWARD)){
            isPlay = SugarWorkerManager.isReward(zoneId);
        }else if(sugarPosId.equals(SugarPosId.INTERSTITIAL)){
            isPlay = SugarWorkerManager.isInterstitial(zoneId);
        }else if(sugarPosId.equals(SugarPosId.BILL_BOARD)){
            isPlay = SugarWorkerManager.isBillBoard(zoneId);
        }else{
            // other position types are not checked against the zone type
            isPlay = true;
        }

        if(isPlay){
            return true;
        }else{
            mIsReady = true;
            SugarSdkLogger.zoneIdTypeError(sugarPosId,zoneId);
            return false;
        }
    }

    public void resetHistory(){
        mHistory.reset();
    }

    public void writeHistory(SugarAdViewStatus viewStatus,int playPointSeek,boolean replay){
        mHistory.write(viewStatus,playPointSeek,replay);
    }

    public int getInterruptSeek(){
        return mHistory.getInterruptSeek();
    }

    public boolean isReplay(){
        return mHistory.isReplay();
    }

    /**
     * AD_POINT is checked per URL; a point URL that fails isTrimNotEmpty, and any status not
     * listed, is allowed.
     */
    public boolean canSendBeacon(SugarAdViewStatus viewStatus,String pointUrl){
        if(SugarAdViewStatus.AD_START == viewStatus){
            return mHistory.canSendStartBeacon();
        } else if(SugarAdViewStatus.AD_FINISH == viewStatus){
            return mHistory.canSendFinishBeacon();
        } else if(SugarAdViewStatus.AD_SKIP == viewStatus){
            return mHistory.canSendSkipBeacon();
        }else if(SugarAdViewStatus.AD_POINT == viewStatus && VeltaNexUtils.isTrimNotEmpty(pointUrl)){
            return mHistory.canSendPlayedPointBeacon(pointUrl);
        }else{
            return true;
        }
    }

    /**
     * Mirrors canSendBeacon branch for branch: call it after a beacon goes out so the next
     * canSendBeacon for that status or point URL reflects it; other statuses record nothing.
     */
    public void sendBeacon(SugarAdViewStatus viewStatus,String pointUrl){
        if(SugarAdViewStatus.AD_START == viewStatus){
            mHistory.setCanSendStartBeacon(false);
        } else if(SugarAdViewStatus.AD_FINISH == viewStatus){
            mHistory.setCanSendFinishBeacon(false);
        } else if(SugarAdViewStatus.AD_SKIP == viewStatus){
            mHistory.setCanSendSkipBeacon(false);
        }else if(SugarAdViewStatus.AD_POINT == viewStatus && VeltaNexUtils.isTrimNotEmpty(pointUrl)){
            mHistory.setCanSendPlayedPointBeacon(pointUrl);
        }
    }

    public SugarAdViewStatus getViewStatus(){
        return mHistory.getViewStatus();
    }

}
