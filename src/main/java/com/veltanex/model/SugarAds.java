/*
 * Parses one load response. It reads the message and the reload interval first, because the
 * message can become the error text. It then requires an ads array and a known pos_id, builds each
 * SugarAd with that pos_id and indexes it by ad_id. play_order is copied as a plain list of ids
 * and is not checked against the map.
 */
package com.veltanex.model;

import com.veltanex.config.SugarConfig;
import com.veltanex.exception.SugarLoadAdResponseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ad server's response for one zone: its message, its ads by id and their play order.
 */
public class SugarAds {
    private final String mMessage;
    private final SugarPosId mPosId;
    private final int mNextLoadInterval;
    private final HashMap<String, SugarAd> mSugarAds = new HashMap<String, SugarAd>();
    private final ArrayList<String> mPlayOrder = new ArrayList<String>();

    public SugarAds(String data) throws SugarLoadAdResponseException, JSONException {
        // A null body becomes the empty string, which JSONObject rejects with JSONException, so a
        // null response and a blank one fail the same way.
        JSONObject json = new JSONObject(data == null ? "" : data);
        mMessage = json.optString("message", "");
        mNextLoadInterval = json.optInt("next_load_interval", SugarConfig.DEFAULT_NEXT_LOAD_INTERVAL_SECOND);
        JSONArray ads = json.optJSONArray("ads");
        if (ads == null) {
            // The server's own message becomes the error text when it has one; an empty message
            // falls back to the fixed text.
            throw new SugarLoadAdResponseException(mMessage.isEmpty() ? "the response has no ads" : mMessage);
        }
        try {
            // getString throws JSONException when pos_id is missing, so only a name that is
            // present but unknown reaches the catch below.
            mPosId = SugarPosId.valueOf(json.getString("pos_id"));
        } catch (IllegalArgumentException e) {
            throw new SugarLoadAdResponseException("unknown pos_id " + json.optString("pos_id"));
        }
        for (int i = 0; i < ads.length(); i++) {
            SugarAd ad = new SugarAd(ads.getJSONObject(i), mPosId);
            // A repeated ad_id overwrites the earlier ad, so the map can hold fewer ads than the
            // array.
            mSugarAds.put(ad.getAdId(), ad);
        }
        JSONArray order = json.optJSONArray("play_order");
        for (int i = 0; order != null && i < order.length(); i++) {
            mPlayOrder.add(order.getString(i));
        }
    }

    public String getMessage() {
        return mMessage;
    }

    public SugarPosId getPosId() {
        return mPosId;
    }

    /** seconds until the zone's next load */
    public int getNextLoadInterval() {
        return mNextLoadInterval;
    }

    public HashMap<String, SugarAd> getSugarAds() {
        return mSugarAds;
    }

    public ArrayList<String> getPlayOrder() {
        return mPlayOrder;
    }
}
