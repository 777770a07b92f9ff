/*
 * Reads the end-card URL from a JSON "url" field; null JSON leaves it null, and a missing field
 * yields an empty string.
 */
package com.veltanex.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SugarAdEndCardInfo implements Serializable {

    private String mEndCardUrl;

    public SugarAdEndCardInfo(JSONObject jsonEndCard) {
        if (jsonEndCard != null) {
            mEndCardUrl = jsonEndCard.optString("url");
        }
    }

    public String getEndCardUrl() {
        return mEndCardUrl;
    }
}
