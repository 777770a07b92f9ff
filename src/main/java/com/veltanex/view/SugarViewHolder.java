/*
 * Holds the state of one ad view for a zone: the ad, its size, gravity, layout placement and the
 * outcome of playing it. The constructor picks a default placement from the ad's position type:
 * centered for full-screen types, bottom-left otherwise. Setters let callers override that
 * placement and record play success, skips and any exception. Being Serializable, it serializes
 * only when every non-null field value, the ad and the exception included, is itself serializable.
 */
package com.veltanex.view;

import android.view.Gravity;

import com.veltanex.exception.SugarViewException;
import com.veltanex.model.SugarAd;
import com.veltanex.model.SugarPosId;
import com.veltanex.sdk.GlossomBillBoardAdLayout;
import com.veltanex.sdk.GlossomBillBoardAdLayout.AdLayoutHorizontal;
import com.veltanex.sdk.GlossomBillBoardAdLayout.AdLayoutVertical;

import java.io.Serializable;

public class SugarViewHolder implements Serializable {
    private static final long serialVersionUID = -3956216900884408254L;

    private String mZoneId;
    private SugarAd mSugarAd;
    private int mWidth;
    private int mHeight;
    /**
     * Defaults to centered; unlike the layout fields it does not depend on the ad type.
     */
    private int gravity = Gravity.CENTER;
    private boolean mIsPlaySuccess;

    private SugarViewException mException;
    /**
     * Stays false until setSkipped is called.
     */
    private boolean mIsSkipped;

    private GlossomBillBoardAdLayout.AdLayoutHorizontal mHorizontalLayout;
    private GlossomBillBoardAdLayout.AdLayoutVertical mVerticalLayout;

    public SugarViewHolder(String zoneId, SugarAd sugarAd) {
        this.mZoneId = zoneId;
        this.mSugarAd = sugarAd;
        // Width and height start at 0 and are only changed through the setters.
        this.mWidth = 0;
        this.mHeight = 0;
        this.mIsPlaySuccess = false;

        // Relies on mSugarAd being assigned just above, so that order must stay; a null ad counts
        // as full-screen and gets MIDDLE on both axes.
        if (isFullScreenViewType()) {
            mVerticalLayout = GlossomBillBoardAdLayout.AdLayoutVertical.MIDDLE;
            mHorizontalLayout = GlossomBillBoardAdLayout.AdLayoutHorizontal.MIDDLE;
        } else {
            mVerticalLayout = GlossomBillBoardAdLayout.AdLayoutVertical.BOTTOM;
            mHorizontalLayout = GlossomBillBoardAdLayout.AdLayoutHorizontal.LEFT;
        }
    }

    public String getZoneId() {
        return mZoneId;
    }

    public SugarAd getSugarAd() {
        return mSugarAd;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public SugarViewException getException() {
        return mException;
    }

    public void setException(SugarViewException exception) {
        mException = exception;
    }


    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isPlaySuccess() {
        return mIsPlaySuccess;
    }

    public void setPlaySuccess(boolean isPlaySuccess) {
        mIsPlaySuccess = isPlaySuccess;
    }

    public boolean isSkipped() {
        return mIsSkipped;
    }

    public void setSkipped(boolean isSkipped) {
        mIsSkipped = isSkipped;
    }

    public AdLayoutVertical getVerticalLayout() {
        return mVerticalLayout;
    }

    public void setVerticalLayout(AdLayoutVertical verticalLayout) {
        mVerticalLayout = verticalLayout;
    }

    public AdLayoutHorizontal getHorizontalLayout() {
        return mHorizontalLayout;
    }

    public void setHorizontalLayout(AdLayoutHorizontal horizontalLayout) {
        mHorizontalLayout = horizontalLayout;
    }

    /**
     * A missing ad or position id counts as full-screen; otherwise only REWARD and INTERSTITIAL
     * do, and calling equals on the constants means a null argument is never dereferenced.
     */
    public boolean isFullScreenViewType() {
        if (mSugarAd == null || mSugarAd.getPosId() == null) {
            return true;
        }
        SugarPosId posId = mSugarAd.getPosId();
        return SugarPosId.REWARD.equals(posId) || SugarPosId.INTERSTITIAL.equals(posId);
    }

    /**
     * With no ad this is false, while isFullScreenViewType returns true in the same case.
     */
    public boolean isBillBoard() {
        if (mSugarAd != null) {
            return mSugarAd.isBillBoard();
        } else {
            return false;
        }
    }

}
