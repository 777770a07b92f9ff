/*
 * Parses skip-button settings from JSON: a URL from "bc", the button type, image and corner
 * position, the "after" delay that gates isSkippable, and the "to" value that decides
 * shouldShowEndCard.
 */
package com.veltanex.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SugarAdSkipInfo implements Serializable {
    public enum SkipBtnType {
        UNDEFINED,
        TYPE1,
        TYPE2,
    }

    public enum SkipBtnPos {
        UNDEFINED,
        RIGHT_BOTTOM, //default
        LEFT_BOTTOM,
        LEFT_TOP,
        RIGHT_TOP,
    }

    private String mSkipBcUrl;
    private SkipBtnType mSkipBtnType;
    private String mSkipBtnImg;
    private SkipBtnPos mSkipBtnPos;
    private int mSkipAfter;
    private int mSkipTo;

    public SugarAdSkipInfo(JSONObject jsonSkipAndEndCard){

        if(jsonSkipAndEndCard != null) {
            mSkipBcUrl = jsonSkipAndEndCard.optString("bc", null);
            try {
                // A missing btn_type defaults to TYPE1, but a number outside 0..2 throws on the
                // array index and becomes UNDEFINED; btn_pos below works the same way.
                mSkipBtnType = SkipBtnType.values()[jsonSkipAndEndCard.optInt("btn_type", SkipBtnType.TYPE1.ordinal())];
            } catch (Exception e) {
                mSkipBtnType = SkipBtnType.UNDEFINED;
            }

            mSkipBtnImg = jsonSkipAndEndCard.optString("btn_img", null);

            try {
                mSkipBtnPos = SkipBtnPos.values()[jsonSkipAndEndCard.optInt("btn_pos", SkipBtnPos.RIGHT_BOTTOM.ordinal())];
            }catch (Exception e) {
                mSkipBtnPos = SkipBtnPos.UNDEFINED;
            }

            // This is -1 when absent, so isSkippable is false; any value of 0 or more enables
            // skipping.
            mSkipAfter = jsonSkipAndEndCard.optInt("after", -1);
            mSkipTo = jsonSkipAndEndCard.optInt("to", 0);
        }

    }

    public boolean isSkippable(){
        return (mSkipAfter >= 0);
    }

    public int getSkipAfter(){
        return mSkipAfter;
    }

    /**
     * Only a "to" value of 1 hides the end card; the default of 0 shows it.
     */
    public boolean shouldShowEndCard(){
        return mSkipTo != 1;
    }

    public SkipBtnPos getSkipBtnPos(){
        return mSkipBtnPos;
    }

    public String getSkipBtnImg(){
        return mSkipBtnImg;
    }

    public SkipBtnType getSkipBtnType(){
        return mSkipBtnType;
    }

    public String getSkipBcUrl(){
        return mSkipBcUrl;
    }
}
