/*
 * Parses a hover-detail JSON object into a link URL, a button label and a corner position for the
 * button, falling back to the default label when the message is empty and to RIGHT_BOTTOM when the
 * position is bad; with null JSON all three stay null.
 */
package com.veltanex.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SugarAdHoverDetailInfo implements Serializable {
    /**
     * Constants are looked up by ordinal from the JSON "btn_pos" number, so reordering them
     * changes which corner each stored number means.
     */
    public enum HoverDetailBtnPos {
        UNDEFINED,
        RIGHT_BOTTOM, //default
        LEFT_BOTTOM,
        LEFT_TOP,
        RIGHT_TOP,
    }

    private static final String DEFAULT_BTN_TXT = "詳しくはこちら";

    private String mHoverDetailUrl;
    private String mHoverDetailMessage;
    private HoverDetailBtnPos mHoverDetailBtnPos;

    public SugarAdHoverDetailInfo(JSONObject jsonHoverDetail) {
        if (jsonHoverDetail != null) {
            mHoverDetailUrl = jsonHoverDetail.optString("url");
            mHoverDetailMessage = jsonHoverDetail.optString("message");
            if(TextUtils.isEmpty(mHoverDetailMessage)) {
                mHoverDetailMessage = DEFAULT_BTN_TXT;
            }
            try {
                // For example, btn_pos 2 gives LEFT_BOTTOM and 0 gives UNDEFINED, while 7 or -1
                // indexes outside the array, throws, and falls to RIGHT_BOTTOM below.
                mHoverDetailBtnPos = SugarAdHoverDetailInfo.HoverDetailBtnPos.values()[jsonHoverDetail.optInt("btn_pos", SugarAdHoverDetailInfo.HoverDetailBtnPos.RIGHT_BOTTOM.ordinal())];
            }catch (Exception e) {
                mHoverDetailBtnPos = SugarAdHoverDetailInfo.HoverDetailBtnPos.RIGHT_BOTTOM;
            }
        }
    }

    public String getHoverDetailUrl() { return mHoverDetailUrl; }

    public String getHoverDetailMessage() { return mHoverDetailMessage; }

    public SugarAdHoverDetailInfo.HoverDetailBtnPos getHoverDetailBtnPos() {return mHoverDetailBtnPos;}
}
