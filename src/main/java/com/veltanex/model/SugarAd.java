/*
 * Parses one ad entry of a server response into the fields that playback and beacons read, and
 * tags it with the kind of the response it came from. Only ad_id and video_url are required: a
 * missing ad_id or an unparseable video_url throws and rejects the whole ad. Each beacon URL and
 * the skip button name falls back to null. The skip, end card and hover detail objects are built
 * in every case and receive null when their key is absent. The playback-target flag is the only
 * mutable field.
 */
package com.veltanex.model;

import com.veltanex.exception.SugarLoadAdResponseException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the ad response: its video, beacons, skip, end card, hover detail and played points.
 */
public class SugarAd {
    private final String mAdId;
    private final SugarPosId mPosId;
    private final URL mVideoUrl;
    private final String mStartUrl;
    private final String mStopUrl;
    private final String mResumeUrl;
    private final String mFinishUrl;
    private final String mFailUrl;
    private final String mPlayedPointUrl;
    private final List<SugarPlayedPoint> mPlayedPoints = new ArrayList<SugarPlayedPoint>();
    private final SugarAdSkipInfo mSkipInfo;
    private final SugarAdEndCardInfo mEndCardInfo;
    private final SugarAdHoverDetailInfo mHoverDetailInfo;
    private final String mExtSkipBtnFileName;
    private boolean mPlaybackTarget;

    public SugarAd(JSONObject json, SugarPosId posId) throws SugarLoadAdResponseException {
        // When ad_id is absent the null fallback is returned, which the next check turns into a
        // rejection.
        mAdId = json.optString("ad_id", null);
        if (mAdId == null) {
            throw new SugarLoadAdResponseException("an ad has no ad_id");
        }
        mPosId = posId;
        try {
            // Without video_url, optString returns the empty string, which URL rejects, so a
            // missing key and a malformed value both land in the catch.
            mVideoUrl = new URL(json.optString("video_url"));
        } catch (MalformedURLException e) {
            throw new SugarLoadAdResponseException("ad " + mAdId + " has no valid video_url");
        }
        mStartUrl = json.optString("start_url", null);
        mStopUrl = json.optString("stop_url", null);
        mResumeUrl = json.optString("resume_url", null);
        mFinishUrl = json.optString("finish_url", null);
        mFailUrl = json.optString("fail_url", null);
        mPlayedPointUrl = json.optString("played_point_url", null);
        JSONArray points = json.optJSONArray("played_points");
        // The null test in the loop condition leaves the list empty when played_points is absent.
        // A non-object element reaches SugarPlayedPoint as null through optJSONObject.
        for (int i = 0; points != null && i < points.length(); i++) {
            mPlayedPoints.add(new SugarPlayedPoint(points.optJSONObject(i)));
        }
        mSkipInfo = new SugarAdSkipInfo(json.optJSONObject("skip"));
        mEndCardInfo = new SugarAdEndCardInfo(json.optJSONObject("end_card"));
        mHoverDetailInfo = new SugarAdHoverDetailInfo(json.optJSONObject("hover_detail"));
        mExtSkipBtnFileName = json.optString("ext_skip_btn_file_name", null);
    }

    public String getAdId() {
        return mAdId;
    }

    public SugarPosId getPosId() {
        return mPosId;
    }

    /**
     * The kind comes from the response's pos_id and not from the ad's own JSON, so all ads parsed
     * from one response agree.
     */
    public boolean isReward() {
        return mPosId == SugarPosId.REWARD;
    }

    public boolean isBillBoard() {
        return mPosId == SugarPosId.BILL_BOARD;
    }

    public URL getVideoUrl() {
        return mVideoUrl;
    }

    public String getStartUrl() {
        return mStartUrl;
    }

    public String getStopUrl() {
        return mStopUrl;
    }

    public String getResumeUrl() {
        return mResumeUrl;
    }

    public String getFinishUrl() {
        return mFinishUrl;
    }

    public String getFailUrl() {
        return mFailUrl;
    }

    public String getPlayedPointUrl() {
        return mPlayedPointUrl;
    }

    public List<SugarPlayedPoint> getPlayedPoints() {
        // Returns the field itself, so callers share and can change this ad's list of points.
        return mPlayedPoints;
    }

    public SugarAdSkipInfo getSkipInfo() {
        return mSkipInfo;
    }

    public SugarAdEndCardInfo getEndCardInfo() {
        return mEndCardInfo;
    }

    public SugarAdHoverDetailInfo getHoverDetailInfo() {
        return mHoverDetailInfo;
    }

    public String getExtSkipBtnFileName() {
        return mExtSkipBtnFileName;
    }

    /**
     * This is false from construction until setPlaybackTarget is called; the parser never sets it.
     */
    public boolean isPlaybackTarget() {
        return mPlaybackTarget;
    }

    public void setPlaybackTarget(boolean playbackTarget) {
        mPlaybackTarget = playbackTarget;
    }
}
