/*
 * Parses the mediation server's ad info JSON once, in the constructor, into two collections: event
 * intervals keyed by event type key, and ad network entries in array order. A missing "events"
 * object leaves the map empty. A missing "adnetworks" array, a network without "key", or an event
 * without an int "interval" throws JSONException, so the constructor never returns a half-built
 * object.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's ad info from the mediation server: its ad networks with their parameters, and the
 * event settings by event type key.
 */
class AdInfo {
    /** one ad network of the app */
    static class AdInfoDetail {
        final String adnetworkKey;
        /**
         * Every param is stored as a string. getString turns numbers and booleans into their text.
         */
        final Bundle convertedParam = new Bundle();

        AdInfoDetail(String adnetworkKey) {
            this.adnetworkKey = adnetworkKey;
        }
    }

    final Map<String, AdInfoEvent> adInfoEventMap = new HashMap<>();
    final List<AdInfoDetail> adInfoDetailArray = new ArrayList<>();

    AdInfo(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject events = root.optJSONObject("events");
        if (events != null) {
            for (Iterator<String> keys = events.keys(); keys.hasNext(); ) {
                String key = keys.next();
                adInfoEventMap.put(key, new AdInfoEvent(events.getJSONObject(key).getInt("interval")));
            }
        }
        JSONArray networks = root.getJSONArray("adnetworks");
        for (int i = 0; i < networks.length(); i++) {
            JSONObject network = networks.getJSONObject(i);
            AdInfoDetail detail = new AdInfoDetail(network.getString("key"));
            JSONObject params = network.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // A param whose value is null or an object still goes through getString, so it
                    // is stored as text as well.
                    detail.convertedParam.putString(key, params.getString(key));
                }
            }
            // Example: [{"key":"a"},{"key":"b","params":{"id":"x"}}] gives two details, and only
            // the second has id=x in its bundle.
            adInfoDetailArray.add(detail);
        }
    }
}
