/*
 * Builds the JSON body of one zone's ad request once, at construction. It takes the app id and
 * client options from the SugarSdk singleton and the device and user data from SugarDevice. Every
 * value is read at that moment, so the request reflects the state when the object was created, not
 * when it is sent.
 */
package com.veltanex.model;

import android.os.Build;

import com.veltanex.SugarDevice;
import com.veltanex.SugarSdk;
import com.veltanex.config.SugarConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The ad request of one zone: the zone, the ads it already holds, and the device and app data.
 */
public class SugarSendAdInfo {
    private final String mZoneId;
    private final JSONObject mSendInfo = new JSONObject();

    public SugarSendAdInfo(String zoneId, List<String> heldAdIds) {
        mZoneId = zoneId;
        try {
            mSendInfo.put("zone_id", zoneId);
            mSendInfo.put("app_id", SugarSdk.getInstance().getAppId());
            mSendInfo.put("held_ad_ids", new JSONArray(heldAdIds));
            mSendInfo.put("sdk_version", SugarDevice.getSugarVersionName());
            mSendInfo.put("os", SugarDevice.getOs());
            mSendInfo.put("os_version", Build.VERSION.RELEASE);
            mSendInfo.put("advertising_id", SugarDevice.getAdvertisingId());
            mSendInfo.put("lat", SugarDevice.limitAdTrackingValue());
            mSendInfo.put("ua", SugarDevice.getUserAgent());
            mSendInfo.put("ip", SugarDevice.getIpAddress());
            mSendInfo.put("app_name", SugarDevice.getAppName());
            mSendInfo.put("app_category", SugarDevice.getAppCategory());
            mSendInfo.put("adfully_ver", SugarDevice.getAdFullyVersionName());
            mSendInfo.put("adstir_ver", SugarDevice.getAdStirVersionName());
            // The key is the bid floor prefix followed by the zone id. When no option matches, the
            // null is passed to put, and org.json removes the key for a null value, so the request
            // carries no bid_floor.
            mSendInfo.put("bid_floor", SugarSdk.getInstance().getClientOptionMap()
                    .get(SugarConfig.CLIENT_OPTIONS_BID_FLOOR_PREFIX_KEY + zoneId));
            // Chooses between the two mode constants by whether this device counts as a test
            // device.
            mSendInfo.put("test", SugarDevice.isTestDevice() ? SugarConfig.DEVICE_TEST_MODE : SugarConfig.DEVICE_PRODUCT_MODE);
            // The user attributes are nested as an object snapshotted under that object's lock.
            mSendInfo.put("user", SugarDevice.getUserAttribute().toJSON());
        } catch (JSONException e) {
            // only null keys throw here
        }
    }

    public String getZoneId() {
        return mZoneId;
    }

    public JSONObject getSendInfo() {
        return mSendInfo;
    }
}
