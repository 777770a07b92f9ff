/*
 * Gathers device and SDK facts for the SDK: the advertising id and limit-ad-tracking flag read
 * from preferences through VeltaNexDevice, the user agent, a local IPv4 address, the SDK version
 * as text and as a packed integer, app name and category and ad library versions from SugarSdk's
 * client option map, and a shared user attribute holder. Most methods are static and depend on the
 * activity that SugarSdk.getInstance() holds. updateSugarDeviceData runs one asynchronous
 * advertising-info fetch at a time and starts the worker manager when it ends. The singleton
 * instance only carries the test device id list used by addTestDevice and isTestDevice.
 */
package com.veltanex;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.veltanex.logger.SugarSdkLogger;
import com.veltanex.sdk.SugarUserAttribute;
import com.obranix.device.VeltaNexDevice;
import com.obranix.util.VeltaNexUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This class stores device data and user info.
 */
public class SugarDevice {

    /** Advertising request status */
    private static Boolean sAdvertisingRequest = false;

    /** Is Advertising id first request */
    private static boolean sAdvertisingIdFirstRequest = true;

    /** Os name */
    private static String sOs = "Android";

    /** Sugar SDK version */
    private static String sSugarSdkVersion = "1.8.1";

    /** user attribute */
    private static SugarUserAttribute sUserAttribute = new SugarUserAttribute();

    /**
     * SingletonHolder
     */
    private static class SingletonHolder {
        /**
         * The holder idiom creates the instance once, on the first getInstance call, relying on
         * class initialization for thread safety.
         */
        private static final SugarDevice sInstance = new SugarDevice();
    }

    /** Advertising ids of registered test devices. */
    private List<String> testDeviceIds;

    /**
     * private SugarDevice
     */
    private SugarDevice() {}

    /**
     * getInstance
     */
    public static SugarDevice getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * get advertising id
     */
    public static String getAdvertisingId() {
        // Returns what the preferences hold for the current activity rather than fetching it;
        // isTestDevice calls this twice per check.
        return VeltaNexDevice.getPreferencesAdvertisingId(SugarSdk.getInstance().getActivity());
    }

    /**
     * update sugar device data
     */
    public static void updateSugarDeviceData() {
        // While a fetch is pending, further calls do nothing; the flag is reset only inside the
        // callback.
        if (!sAdvertisingRequest) {
            sAdvertisingRequest = true;
            VeltaNexDevice.getAdvertisingInfo(SugarSdk.getInstance().getActivity(), new VeltaNexDevice.AdvertisingInfoCallback() {
                @Override
                public void finishAdvertisingInfo(String advertisingId, boolean limitAdTracking) {
                    // Log the test device info only on the first request
                    if(sAdvertisingIdFirstRequest) {
                        // An empty id logs the null-id message instead of test device info.
                        if(VeltaNexUtils.isNotEmpty(advertisingId)) {
                            SugarSdkLogger.setTestDeviceInfo(advertisingId);
                        } else {
                            SugarSdkLogger.advertisingIdIsNull();
                        }
                        // Cleared after the first callback whichever branch ran, so later
                        // refreshes skip this logging.
                        sAdvertisingIdFirstRequest = false;
                    }

                    // Reset before the worker starts so that a later call can request fresh
                    // advertising info.
                    sAdvertisingRequest = false;
                    SugarWorkerManager workerManager = SugarWorkerManager.getInstance();
                    workerManager.startWorker();
                }
            });
        }
    }

    /**
     * Get limit ad tracking(LAT)
     */
    public static int limitAdTrackingValue() {
        // Maps the tracking flag to 1 when limited and 0 otherwise, for numeric use.
        return isLimitAdTracking() ? 1 : 0;
    }

    /**
     * Is Limit Ad Tracking(LAT)
     */
    public static boolean isLimitAdTracking() {
        return VeltaNexDevice.getPreferencesLimitAdTracking(SugarSdk.getInstance().getActivity());
    }

    /**
     * Get Os
     */
    public static String getOs() {
        return sOs;
    }

    /**
     * Get UserAgent
     */
    public static String getUserAgent() {
        return VeltaNexDevice.getUserAgent(SugarSdk.getInstance().getActivity());
    }

    /**
     * Get ip address
     */
    public static String getIpAddress() {
        return getLocalIpv4Address();
    }

    /**
     * Get SugarSDK VersionName
     */
    public static String getSugarVersionName() {
        return sSugarSdkVersion;
    }

    /**
     * Get SugarSDK VersionNum(int)
     */
    public static int getSugarVersionNum() {
        // A limit of -1 keeps trailing empty parts; "1.8.1" splits into "1", "8" and "1".
        String[] temp = sSugarSdkVersion.split("\\.", -1);
        int versionMajor = 0;
        int versionMinor = 0;
        int versionPatch = 0;
        // Each part is parsed on its own, so a missing part or a non-numeric part leaves only that
        // field at 0.
        try {
            versionMajor = Integer.parseInt(temp[0]);
        } catch (Exception e) {
        }
        try {
            versionMinor = Integer.parseInt(temp[1]);
        } catch (Exception e) {
        }
        try {
            versionPatch = Integer.parseInt(temp[2]);
        } catch (Exception e) {
        }
        // For "1.8.1" this gives 1*10000 + 8*100 + 1 = 10801; a minor or patch above 99 would
        // overlap the next field.
        return (versionMajor * 10000 + versionMinor * 100 + versionPatch);
    }

    /**
     * Get AdFully VersionName
     */
    public static String getAdFullyVersionName() {
        // Read from SugarSdk's client option map under this key, with no fallback.
        return SugarSdk.getInstance().getClientOptionMap().get("adfully_ver");
    }

    /**
     * Get AdStir VersionName
     */
    public static String getAdStirVersionName() {
        return SugarSdk.getInstance().getClientOptionMap().get("adstir_ver");
    }

    /**
     * Get SugarUserAttribute
     */
    public static SugarUserAttribute getUserAttribute() {
        return sUserAttribute;
    }

    /**
     * Get user id
     */
    public static String getUserId() {
        return getUserAttribute().getString("id");
    }

    /**
     * Set user id
     */
    public static void setUserId(String id) {
        getUserAttribute().set("id", id);
    }

    /**
     * GetAppCategory
     */
    public static String getAppCategory() {
        return SugarSdk.getInstance().getClientOptionMap().get("app_category");
    }

    /**
     * GetAppName
     */
    public static String getAppName() {
        String appName = SugarSdk.getInstance().getClientOptionMap().get("app_name");
        // A missing, empty or whitespace-only option falls back to the app name taken from the
        // activity.
        if (VeltaNexUtils.isTrimEmpty(appName)) {
            appName = VeltaNexDevice.getAppName(SugarSdk.getInstance().getActivity());
        }
        return appName;
    }

    /**
     * GetLocalIpv4Address
     */
    private static String getLocalIpv4Address() {
        try {
            Enumeration<NetworkInterface> enumerationNetworkInterface = NetworkInterface.getNetworkInterfaces();
            // Returns null when the platform reports no network interfaces.
            if (enumerationNetworkInterface == null) {
                return null;
            }
            while (enumerationNetworkInterface.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNetworkInterface.nextElement();
                Enumeration<InetAddress> enumerationInetAddress = networkInterface.getInetAddresses();
                while (enumerationInetAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumerationInetAddress.nextElement();
                    // Returns the first non-loopback IPv4 address in enumeration order, so with
                    // several interfaces the result depends on that order.
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ignored) {}
        // Reached when no address matches or a SocketException occurs, so callers must handle
        // null.
        return null;
    }

    /**
     * GetLocalIpv6Address
     */
    private static String getLocalIpv6Address() {
        try {
            Enumeration<NetworkInterface> enumerationNetworkInterface = NetworkInterface.getNetworkInterfaces();
            if (enumerationNetworkInterface == null) {
                return null;
            }
            while (enumerationNetworkInterface.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNetworkInterface.nextElement();
                Enumeration<InetAddress> enumerationInetAddress = networkInterface.getInetAddresses();
                while (enumerationInetAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumerationInetAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet6Address) {
                        // An IPv6 host address string may carry a scope suffix such as "%wlan0".
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ignored) {}
        return null;
    }

    /**
     * isMultiWindowMode
     */
    public static boolean isMultiWindowMode(Activity activity) {
        boolean result;
        // isInMultiWindowMode exists only from API level 24 (N); older devices are always reported
        // as not in multi-window mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = activity.isInMultiWindowMode();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Add test device
     */
    public static void addTestDevice(String advertisingId) {
        SugarDevice device = SugarDevice.getInstance();
        // The list is created on first use, and a new list replaces it whenever it is absent or
        // empty.
        if(VeltaNexUtils.isEmptyCollection(device.testDeviceIds)) {
            device.testDeviceIds = new ArrayList<>();
        }

        // Duplicate ids are skipped, so each id is stored once.
        if(!device.testDeviceIds.contains(advertisingId)) {
            device.testDeviceIds.add(advertisingId);
        }
    }

    /**
     * Is test device
     */
    public static boolean isTestDevice() {
        SugarDevice device = SugarDevice.getInstance();
        // With no registered ids or a blank stored advertising id, the device is never treated as
        // a test device.
        if(VeltaNexUtils.isEmptyCollection(device.testDeviceIds) || VeltaNexUtils.isTrimEmpty(getAdvertisingId())) {
            return false;
        } else {
            return device.testDeviceIds.contains(getAdvertisingId());
        }
    }

    /**
     * Set requested orientation
     */
    public static void setRequestedOrientation(Activity activity, int sugarOrientation) {
        // A null activity is ignored, so no orientation is set.
        if (activity == null) {
            return ;
        }

        // Value 2 selects sensor portrait, 1 selects sensor landscape, and any other value,
        // including 0, allows every orientation.
        if (sugarOrientation == 2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (sugarOrientation == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }
}
