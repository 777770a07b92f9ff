package com.veltanex.config;

import android.content.Context;

import com.veltanex.SugarSdk;

import java.lang.reflect.Field;

public class SugarConfig {
    /**
     * This class is to manage the Constant and configuration values to use in Sugar SDK
     */

    public static final String SUGAR_SDK_VERSION = "1.8.1";

    /* Server urls where the ad request is to be delivered. */
    public static final String AD_PROD_REQUEST_URL = "https://adreq-v1.ads.example/load_ad";
    public static final String AD_DEV_REQUEST_URL = "https://stg-adreq-v1.ads.example/load_ad";
    public static final String AD_STG_REQUEST_URL = "https://stg-adreq-v1.ads.example/load_ad";
    public static final String AD_SIMULATOR_REQUEST_URL = "http://10.0.2.2:3000/load_ad"; // For simulator
    public static String getAdReqUrl() {
        // A setting may point the request at another ad server; otherwise the environment decides.
        String url = System.getProperty("veltanex.ad_request_url");
        if (url != null) return url;
        // Only the test build reads the request URL from the app's own BuildConfig; the later
        // branches are checked in order and anything unmatched falls back to the staging URL.
        if(isTest()) return getUrlFromAppBuildConfig();
        else if(isDev()) return AD_DEV_REQUEST_URL;
        else if(isProd()) return AD_PROD_REQUEST_URL;
        else if(isStg()) return AD_STG_REQUEST_URL;
        else return AD_STG_REQUEST_URL;
    }

    private static String getUrlFromAppBuildConfig() {
        Context context = SugarSdk.getApplicationContext();
        try {
            // Looks up BuildConfig by name from the host app's package, so this compiles without
            // depending on the app. Reflection failures, a missing field, or a null context all
            // land in the catch below.
            Class<?> applicationBuildConfig = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = applicationBuildConfig.getField("GAD_REQUEST_URL");
            String url = (String) field.get(null);
            url+="/load_ad";
            return url;
        } catch (Exception e) {
            // Any failure to read the field falls back to the emulator host URL.
            return SugarConfig.AD_SIMULATOR_REQUEST_URL;
        }
    }

    public static final int WORKER_RUNNING_MAX_NUM = 2;
    public static final int WORKER_LOOP_INTERVAL = 5000;
    public static final int TIMER_INTERVAL = 500;
    public static final int DEFAULT_WORKER_ORDER_NO = 1;

    public static final String SUGAR_FULL_SCREEN_ACTIVITY = "com.veltanex.sdk.VeltaNexFullScreen";
    public static final String SUGAR_BILL_BOARD_AD_ACTIVITY = "com.veltanex.sdk.GlossomBillboardAdActivity";

    public static final String CLIENT_OPTIONS_ADFULLY_VER = "adfully_ver";
    public static final String CLIENT_OPTIONS_ADSTIR_VER = "adstir_ver";
    public static final String CLIENT_OPTIONS_APP_NAME = "app_name";
    public static final String CLIENT_OPTIONS_APP_CATEGORY = "app_category";
    public static final String CLIENT_OPTIONS_BID_FLOOR_PREFIX_KEY = "bid_floor_";

    public static final int DEVICE_PRODUCT_MODE = 0;
    public static final int DEVICE_TEST_MODE = 1;

    public static final int SUGAR_ASSET_STATUS_WAIT = 0;
    public static final int SUGAR_ASSET_STATUS_DOWNLOADING = 1;
    public static final int SUGAR_ASSET_STATUS_READY = 2;
    public static final int SUGAR_ASSET_STATUS_DOWNLOAD_ERROR = 3;

    public static final String ASSET_MOVIE_FILE_NAME = "movie";
    public static final int DEFAULT_NEXT_LOAD_INTERVAL_SECOND = 60; // Next loading interval time. In seconds

    public static final int MAX_ASSETS = 20;
    public static final int EXPIRE_DAYS = 7;
    public static final int MAX_ASSETS_SIZE = 500;
    public static final int MIN_SDK_VER = 16;
    public static final int DIRECTION_ALL = 0;
    public static final int DIRECTION_LANDSCAPE = 1;
    public static final int DIRECTION_PORTRAIT = 2;

    // The build environment is fixed to "prod".
    public static boolean isTest() {
        // These compare string literals, so isProd() is always true and the other three are always
        // false. getAdReqUrl() therefore returns the production URL unless the setting names another.
        return "mock".equals("prod");
    }
    public static boolean isStg() {
        return "stg".equals("prod");
    }
    public static boolean isDev() {
        return "dev".equals("prod");
    }
    public static boolean isProd() {
        return "prod".equals("prod");
    }
}
