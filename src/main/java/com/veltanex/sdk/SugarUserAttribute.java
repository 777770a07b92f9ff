/*
 * Holds user attributes in a map guarded by the object's own lock. set, get and toJSON are
 * synchronized, and the typed getters read through get. A null key is ignored, but a null value is
 * stored.
 */
package com.veltanex.sdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Attributes of the app's user, sent with each ad request.
 */
public class SugarUserAttribute {
    private final Map<String, Object> mAttributes = new HashMap<String, Object>();

    public synchronized void set(String key, Object value) {
        if (key == null) {
            return;
        }
        mAttributes.put(key, value);
    }

    public synchronized Object get(String key) {
        return mAttributes.get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = get(key);
        // The numeric getters return 0 for a missing key or for a value that isn't a Number, so a
        // stored string "5" reads as 0. A Double 2.9 truncates to 2.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public double getDouble(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    public synchronized JSONObject toJSON() {
        return new JSONObject(mAttributes);
    }
}
