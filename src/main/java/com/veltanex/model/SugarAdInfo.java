/*
 * Keeps one zone's ordered list of loaded ads and rebuilds it from each new load result. prepareAd
 * clears every playback-target flag, then re-adds ads in the load's play order, with add marking
 * each one as a target and moving it to the end of the list. Whatever was not re-marked is then
 * dropped, so the flag serves as the mark in a mark-and-sweep pass. The other methods read the
 * list, filter it by that flag, or collect video URLs from it.
 */
package com.veltanex.model;

import com.veltanex.logger.SugarSdkLogger;
import com.obranix.util.VeltaNexUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SugarAdInfo {

    /** ゾーンID **/
    public String mZoneId;

    private List<SugarAd> mLoadAds;

    public SugarAdInfo(String zoneId) {
        this.mZoneId = zoneId;
        mLoadAds = new ArrayList<SugarAd>();
    }

    public List<SugarAd> getLoadAds() {
        return mLoadAds;
    }

    /**
     * Example: list [A,B], play order [B,C], and a loaded map holding only C. Both flags are
     * cleared, B is found in the list and re-appended, and C is appended, giving [A,B,C]; A is
     * then swept, leaving [B,C].
     */
    public void prepareAd(SugarAds loadAd) {

        HashMap<String, SugarAd> loadedAdMap = loadAd.getSugarAds();
        if (loadedAdMap != null) {

            resetPlaybackTarget();

            ArrayList<String> playOrder = loadAd.getPlayOrder();

            for (int i = 0; i < playOrder.size(); i++) {
                String reportId = playOrder.get(i);
                SugarAd reportAd = loadedAdMap.get(reportId);
                // Ids absent from the new load reuse the ad already held; if neither exists, add
                // receives null and only logs.
                if (reportAd == null) {
                    reportAd = getSugarAd(reportId);
                }

                add(reportAd);
            }

            removeIgnoreTargetAd();
        }
    }

    //前回の不要な再生ターゲットを削除する予約
    public void resetPlaybackTarget() {

        if (!VeltaNexUtils.isEmptyCollection(mLoadAds)) {
            for (SugarAd ad : mLoadAds) {
                ad.setPlaybackTarget(false);
            }
        }
    }

    //前回の不要な再生ターゲットを削除する
    public void removeIgnoreTargetAd() {

        if (VeltaNexUtils.isEmptyCollection(mLoadAds)) {
            return;
        }

        List<SugarAd> removeList = new ArrayList<SugarAd>();

        for (SugarAd ad : mLoadAds) {
            if (!ad.isPlaybackTarget()) {
                removeList.add(ad);
            }
        }

        for (SugarAd ad : removeList) {
            mLoadAds.remove(ad);
        }
    }

    public void add(SugarAd ad) {

        if (ad == null) {
            SugarSdkLogger.ignoreNotDownLoadedAd();
            return;
        }

        // Removing the old entry with the same id keeps ids unique and moves a re-added ad to the
        // end, so list order follows play order.
        SugarAd targetAd = getSugarAd(ad.getAdId());
        if (targetAd != null) {
            mLoadAds.remove(targetAd);
        }

        ad.setPlaybackTarget(true);
        mLoadAds.add(ad);
    }

    public List<SugarAd> getTargetAdList() {

        List<SugarAd> targetAdList = new ArrayList<SugarAd>();
        for (SugarAd ad : mLoadAds) {
            if (ad.isPlaybackTarget()) {
                targetAdList.add(ad);
            }
        }

        return targetAdList;
    }

    /**
     * Linear scan that returns the first ad whose id equals reportId; a blank id or an empty list
     * gives null.
     */
    public SugarAd getSugarAd(String reportId) {
        if(VeltaNexUtils.isTrimEmpty(reportId) || VeltaNexUtils.isEmptyCollection(mLoadAds)) {
            return null;
        }
        for(SugarAd ad : mLoadAds) {
            if(reportId.equals(ad.getAdId())) {
                return ad;
            }
        }

        return null;
    }

    public void removeAds() {
        mLoadAds.clear();
    }

    public void removeAd(SugarAd ad) {
        if (ad == null) {
            return;
        }

        if (mLoadAds.contains(ad)) {
            mLoadAds.remove(ad);
        }
    }

    /**
     * Only ads flagged as targets with a non-blank id are included, in list order.
     */
    public List<String> getTargetImpIds() {

        List<String> impIdList = new ArrayList<String>();
        for (SugarAd ad : getTargetAdList()) {
            if (VeltaNexUtils.isTrimNotEmpty(ad.getAdId())) {
                impIdList.add(ad.getAdId());
            }
        }

        return impIdList;
    }

    public List<URL> getReferencedAssetUrls() {
        List<URL> urlList = new ArrayList<URL>();
        for(SugarAd ad : mLoadAds) {
            URL videoUrl = ad.getVideoUrl();
            if(!urlList.contains(videoUrl)) {
                urlList.add(videoUrl);
            }
        }


        return urlList;
    }

    public boolean isRelatedToUrl(URL url) {
        for(SugarAd ad : mLoadAds) {
            if(url.toString().equals(ad.getVideoUrl().toString())) {
                return true;
            }
        }

        return false;
    }
}
