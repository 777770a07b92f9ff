/*
 * Singleton entry point that validates a configuration, stores client options and user data,
 * launches full-screen and billboard ad activities, and relays zone availability, network and
 * foreground changes. Nearly every feature expects configure to have succeeded first: it validates
 * the zone ids, parses the options, starts the application manager, registers the network
 * receiver, creates the workers, attaches the event tracker and only then sets isConfigured. Each
 * show method checks SugarAdViewManager, marks a movie as started, takes the next playable ad and
 * opens an activity; if there is no ad, the start is undone. Availability callbacks are
 * deduplicated per zone in mZoneStatus. The activity, configured flag and background flag are
 * static, so the network callback and lifecycle calls all share them.
 */
package com.veltanex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.veltanex.listener.VeltaNexAdAvailabilityListener;
import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.listener.VeltaNexAdRewardListener;
import com.veltanex.listener.GlosssomAdsBillboardAdListener;
import com.veltanex.logger.SugarSdkLogger;
import com.veltanex.model.SugarAd;
import com.veltanex.model.SugarPosId;
import com.veltanex.receiver.SugarNetworkReceiver;
import com.veltanex.sdk.VeltaNexFullScreen;
import com.veltanex.sdk.GlossomBillBoardAdLayout;
import com.veltanex.sdk.GlossomBillboardAdActivity;
import com.obranix.device.VeltaNexDevice;
import com.obranix.event.VeltaNexEventTracker;
import com.obranix.util.VeltaNexUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SugarSdk {

	/**
	 * Created lazily by getInstance, which also sets the defaults: not test, auto request on, and
	 * an empty option map.
	 */
	private static SugarSdk sInstance;

	private String appId;

	/**
	 * configure rejects the whole call when more than this many ids remain after formatting.
	 */
	public static final int MAX_ZONE_ID_NUM = 10;

	/**
	 * A single zone id longer than this stops configure entirely, not just that id.
	 */
	public static final int MAX_ZONE_ID_LENGTH = 1000;

	public static final int MAX_CUSTOM_ID_LENGTH = 100;

	/**
	 * Used both for the application context and as the context that starts ad activities;
	 * configure replaces it even when it later rejects the call.
	 */
	private static Activity sActivity;

	/**
	 * Set only as the last step of a successful configure and never cleared here, so any later
	 * configure logs an overlap error and returns.
	 */
	private static boolean isConfigured = false;
	/**
	 * While true, networkNotification records connectivity but does not forward it to the workers
	 * or the event tracker.
	 */
	private static boolean isBackground = false;

	// Worker settings
	private static Handler mHandler = new Handler();

	/**
	 * 5 * 1000 = 5000 milliseconds.
	 */
	private static int mWorkerLoopInterval = 5 * 1000; // 5sec

	private static int mWorkerRunningMaxNum = 2;

	/**
	 * Doubles as the registration guard: registerNetWorkReceiver registers only while this is
	 * null, and removeNetworkReceiver clears it after unregistering.
	 */
	private SugarNetworkReceiver mNetWorkReceiver;
	/**
	 * Seeded from Wi-Fi or mobile state at registration, then overwritten by each network
	 * notification.
	 */
	private boolean isConnect = false;
	private boolean isAutoRequest;

	/**
	 * Filled through setClientOption, both directly and by option parsing in configure.
	 */
	private HashMap<String, String> clientOptionMap;

	private boolean isTest;

	private VeltaNexEventTracker.VeltaNexEventListener mEventListener;

	VeltaNexAdRewardListener sAdRewardListener;
	/**
	 * add rejects null and listeners that are already present (by equals).
	 */
	List<VeltaNexAdAvailabilityListener> sAdAvailabilityListener = new ArrayList<VeltaNexAdAvailabilityListener>();

	/**
	 * NONE means the zone has not been reported since mZoneStatus was last cleared.
	 */
	public enum AvailableStatus {
		NONE, SUCCESS, FAILURE
	}

	public enum ZonePrevAvailableStatusForAvailabilityChange {
		WAIT, READY
	}

	/**
	 * Last reported state per zone; cleared by reset and by adding a listener, which makes the
	 * next report for each zone fire again.
	 */
	private ConcurrentHashMap<String, ZonePrevAvailableStatusForAvailabilityChange> mZoneStatus = new ConcurrentHashMap<String, ZonePrevAvailableStatusForAvailabilityChange>();

	private SugarSdk() {
	}

	public static SugarSdk getInstance() {
		if (sInstance == null) {
			sInstance = new SugarSdk();
			sInstance.isTest = false;
			sInstance.isAutoRequest = true;
			sInstance.clientOptionMap = new HashMap<String, String>();
		}
		return sInstance;
	}

	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

	public boolean isAutoRequest() {
		return isAutoRequest;
	}

	public Activity getActivity() {
		return sActivity;
	}

	public void setActivity(Activity activity) {
		sActivity = activity;
	}

	public HashMap<String, String> getClientOptionMap() {
		return clientOptionMap;
	}

	/**
	 * Returns null until an activity is set; registerNetWorkReceiver uses the result without a
	 * check, so configure assigns sActivity before calling it.
	 */
	public static Context getApplicationContext() {
		if (sActivity == null) {
			return null;
		}
		return sActivity.getApplication().getApplicationContext();
	}

	/**
	 * Adds an availability listener. Adding a new listener clears the stored
	 * zone states so that every zone is reported again.
	 */
	public void addAdAvailabilityListener(
			VeltaNexAdAvailabilityListener listener) {
		if (listener == null) {
			return;
		}

		if (sAdAvailabilityListener.contains(listener)) {
			return;
		}

		if (mZoneStatus != null) {
			// Clearing makes every zone look unreported, so the next notification for each zone
			// reaches all listeners, old ones included.
			mZoneStatus.clear();
		}

		sAdAvailabilityListener.add(listener);
	}

	public void removeAdAvailabilityListener(
			VeltaNexAdAvailabilityListener listener) {
		if (listener == null) {
			return;
		}
		sAdAvailabilityListener.remove(listener);
	}

	public void setSugarAdRewardListener(
			VeltaNexAdRewardListener sAdRewardListener) {
		this.sAdRewardListener = sAdRewardListener;
	}

	public void configureForUnityPlugin(Activity activity, String options,
			String appId, String... zoneIds) {
		configure(activity, options, appId, zoneIds);
	}

	private void reset() {
		SugarSdk sdk = SugarSdk.getInstance();

		if (sdk.mZoneStatus != null) {
			sdk.mZoneStatus.clear();
		}

		SugarAdViewManager.stopMovie();
	}

	public void configure(Activity activity, String options, String appId,
			String... zoneIds) {
		// Stored before any check, so even a rejected configure changes getAppId.
		this.appId = appId;

		// Below Jelly Bean nothing but appId is touched.
		if (Build.VERSION_CODES.JELLY_BEAN > Build.VERSION.SDK_INT) {
			SugarSdkLogger.minSdkVersionError();
			return;
		}

		sActivity = activity;
		// Runs before the configured check, so a repeated configure still swaps the activity,
		// clears zone states and stops any movie before logging the overlap error.
		reset();

		if (isConfigured) {
			SugarSdkLogger.configureOverlapError();
			return;
		}

		// sActivity has already been set to this null value.
		if (activity == null) {
			SugarSdkLogger.configureActivityIsNull();
			return;
		}

		if (VeltaNexDevice.isKindleFire()) {
			SugarSdkLogger.configureKindleFire();
			return;
		}

		List<String> zoneIdsList = VeltaNexUtils.formattedList(zoneIds);
		if (zoneIdsList.size() > MAX_ZONE_ID_NUM) {
			SugarSdkLogger.configureLimitZoneIdError();
			return;
		}

		// Skip duplicate zone ids and stop at the first one that is too long
		boolean hasError;
		List<String> validZoneIds = new ArrayList<String>();

		hasError = false;
		// Example: ["a", "a", "b"] keeps [a, b] with one duplicate warning; ["a", 1001-char id,
		// "b"] breaks with hasError, so configure returns having set up nothing.
		if (zoneIdsList.size() != 0) {
			for (String zoneId : zoneIdsList) {
				if (validZoneIds.contains(zoneId)) {
					SugarSdkLogger.configureDuplicateZoneIdWarning(zoneId);
					continue;
				}

				if (zoneId.length() > MAX_ZONE_ID_LENGTH) {
					SugarSdkLogger.configureZoneIdLengthError(zoneId);
					hasError = true;
					break;
				}
				validZoneIds.add(zoneId);
			}
		} else {
			SugarSdkLogger.configureEmptyZoneIdError();
		}

		// An empty input logs its error above and also ends here, because validZoneIds is empty.
		if (hasError || validZoneIds.size() == 0) {
			return;
		}

		SugarSdkLogger.sugarLibraryVersion(
				SugarDevice.getSugarVersionName(),
				validZoneIds.toString());
		// Parsed with the validated ids, so bid_floor_ keys are accepted only for zones that
		// passed the checks.
		prepareClientOptions(options, validZoneIds);

		SugarApplicationManager.getInstance().init();

		// Needs sActivity for the application context, set earlier in this method.
		registerNetWorkReceiver();

		SugarWorkerManager.init(validZoneIds);

		VeltaNexEventTracker.initialize(sActivity);
		VeltaNexEventTracker.setVeltaNexEventListener(getEventListener());

		isConfigured = true;
	}

	public void setClientOption(String key, String value) {
		if (VeltaNexUtils.isTrimEmpty(key)) {
			return;
		}
		// Only the key is checked; any value, null included, is stored and replaces an earlier
		// one.
		clientOptionMap.put(key, value);
	}

	/**
	 * Parses options given as comma-separated "key:value" pairs.
	 *
	 * @param exClientOption
	 *            the option string
	 * @param zoneIds
	 *            the configured zone ids, used for "bid_floor_" keys
	 */
	private void prepareClientOptions(String exClientOption,
			List<String> zoneIds) {
		if (!VeltaNexUtils.isTrimNotEmpty(exClientOption)) {
			return;
		}

		// Example with zone z1: "app_name:Foo,bid_floor_z1:0.5,bad" stores app_name=Foo and
		// bid_floor_z1=0.5 and logs "bad"; pieces are not trimmed, and a value holding ':' splits
		// into three parts and is rejected.
		String[] optionSet = exClientOption.split(",");
		for (String option : optionSet) {
			String[] param = option.split(":");
			if (param.length != 2) {
				SugarSdkLogger.configureOptinoFormatError(option);
				continue;
			}

			String key = param[0];
			String value = param[1];

			if ("adfully_ver".equals(key)) {
				setClientOption("adfully_ver", value);
			} else if ("adstir_ver".equals(key)) {
				setClientOption("adstir_ver", value);
			} else if ("app_category".equals(key)) {
				setClientOption("app_category", value);
			} else if ("app_name".equals(key)) {
				setClientOption("app_name", value);
			}else {

				// Any other key is kept only if it is exactly "bid_floor_" followed by a
				// configured zone id, e.g. bid_floor_z2 is logged as an error when only z1 exists.
				boolean isValue = false;

				for (String zoneId : zoneIds) {
					if (key.equals("bid_floor_" + zoneId)) {
						setClientOption(key, value);
						isValue = true;
						break;
					}
				}

				if (!isValue) {
					SugarSdkLogger.configureOptinoFormatError(key);
				}

			}
		}
	}

	/**
	 * true means only that the play check passed; when getNextPlayableAd gives null,
	 * openSugarActivity stops the movie and no activity opens, yet true is still returned.
	 */
	public boolean showVideo(String zoneId, VeltaNexAdListener listener) {
		if (!SugarAdViewManager.checkPlayMovie(zoneId,
				SugarPosId.INTERSTITIAL)) {
			return false;
		}

		// The movie is marked started before the ad is fetched; openSugarActivity reverses it when
		// no ad is found.
		SugarAdViewManager.startMovie();
		openSugarActivity(
				zoneId,
				SugarWorkerManager.getNextPlayableAd(zoneId,
						SugarPosId.INTERSTITIAL), listener,
				GlossomBillBoardAdLayout.AdLayoutVertical.TOP,
				GlossomBillBoardAdLayout.AdLayoutHorizontal.MIDDLE,
				VeltaNexFullScreen.class);

		return true;
	}

	/**
	 * Same flow as showVideo, using the reward position.
	 */
	public boolean showRewardVideo(String zoneId, VeltaNexAdListener listener) {
		if (!SugarAdViewManager.checkPlayMovie(zoneId, SugarPosId.REWARD)) {
			return false;
		}

		SugarAdViewManager.startMovie();
		openSugarActivity(
				zoneId,
				SugarWorkerManager
						.getNextPlayableAd(zoneId, SugarPosId.REWARD),
				listener, GlossomBillBoardAdLayout.AdLayoutVertical.TOP,
				GlossomBillBoardAdLayout.AdLayoutHorizontal.MIDDLE,
				VeltaNexFullScreen.class);

		return true;
	}

	public boolean showBillboardAd(String zoneId,
			GlosssomAdsBillboardAdListener listener) {
		// Defaults to the bottom-left corner.
		return showBillboardAd(zoneId, listener,
				GlossomBillBoardAdLayout.AdLayoutVertical.BOTTOM,
				GlossomBillBoardAdLayout.AdLayoutHorizontal.LEFT);
	}

	public boolean showBillboardAd(String zoneId,
			GlosssomAdsBillboardAdListener listener,
			GlossomBillBoardAdLayout.AdLayoutVertical vertical,
			GlossomBillBoardAdLayout.AdLayoutHorizontal horizontal) {
		if (!SugarAdViewManager.checkPlayMovie(zoneId, SugarPosId.BILL_BOARD)) {
			return false;
		}

		SugarAdViewManager.startMovie();
		openSugarActivity(zoneId,
				SugarWorkerManager.getNextPlayableAd(zoneId, SugarPosId.BILL_BOARD),
				listener, vertical, horizontal, GlossomBillboardAdActivity.class);
		return true;
	}

	/**
	 * The billboard listener is passed into this VeltaNexAdListener parameter, so
	 * GlosssomAdsBillboardAdListener must be a subtype of it.
	 */
	private void openSugarActivity(String zoneId, SugarAd ad,
			VeltaNexAdListener listener,
			GlossomBillBoardAdLayout.AdLayoutVertical vertical,
			GlossomBillBoardAdLayout.AdLayoutHorizontal horizontal,
			Class<?> activityClass) {
		// No playable ad: release the playing state again
		if (ad == null) {
			SugarAdViewManager.stopMovie();
			return;
		}

		// Handed to the view manager before the activity starts, so the launched activity can pick
		// the ad up from there.
		SugarAdViewManager.prepareSugarAd(zoneId, ad, listener, vertical,
				horizontal);

		// Launches from the stored activity with an explicit class.
		Activity activity = SugarSdk.getInstance().getActivity();
		Intent intent = new Intent(activity, activityClass);
		activity.startActivity(intent);
	}

	public void closeBillboardAd() {
		SugarAdViewManager.closeBillboardAd();
	}

	public boolean isBackground() {
		if (isBackground) {
			return true;
		}
		return false;
	}

	public SugarWorker getWorker(String zoneId) {
		return SugarWorkerManager.getWorker(zoneId);
	}

	public VeltaNexAdRewardListener getAdRewardListener() {
		return sAdRewardListener;
	}

	public void setCustomID(String customId) {
		// Blank ids log "null"; ids of 101 characters or more log "too long"; 100 characters is
		// accepted.
		if (VeltaNexUtils.isTrimEmpty(customId)) {
			SugarSdkLogger
					.setCustomIdFailed("null");
			return;
		}

		if (customId.length() > MAX_CUSTOM_ID_LENGTH) {
			SugarSdkLogger.setCustomIdFailed("too long");
			return;
		}

		SugarDevice.setUserId(customId);
	}

	public String getCustomID() {
		return SugarDevice.getUserId();
	}

	/**
	 * Every overload writes to the same attribute store in SugarDevice; the getters read from it.
	 */
	public void setUserAttribute(String key, String value) {
		SugarDevice.getUserAttribute().set(key, value);
	}

	public void setUserAttribute(String key, int value) {
		SugarDevice.getUserAttribute().set(key, value);
	}

	public void setUserAttribute(String key, long value) {
		SugarDevice.getUserAttribute().set(key, value);
	}

	public void setUserAttribute(String key, double value) {
		SugarDevice.getUserAttribute().set(key, value);
	}

	public void setUserAttribute(String key, boolean value) {
		SugarDevice.getUserAttribute().set(key, value);
	}

	public void setUserAttribute(String key, Object value) {
		SugarDevice.getUserAttribute().set(key, value);
	}

	public String getUserAttributeAsString(String key) {
		return SugarDevice.getUserAttribute().getString(key);
	}

	public int getUserAttributeAsInt(String key) {
		return SugarDevice.getUserAttribute().getInt(key);
	}

	public long getUserAttributeAsLong(String key) {
		return SugarDevice.getUserAttribute().getLong(key);
	}

	public double getUserAttributeAsDouble(String key) {
		return SugarDevice.getUserAttribute().getDouble(key);
	}

	public Object getUserAttribute(String key) {
		return SugarDevice.getUserAttribute().get(key);
	}

	public boolean hasAdRewardListener() {
		return sAdRewardListener != null;
	}

	/**
	 * Example for zone z: first report true sees NONE, so it stores READY, notifies and logs; a
	 * second true sees SUCCESS and does nothing; then false sees a change, stores WAIT and
	 * notifies.
	 */
	public void notifyAdAvailabilityChange(String zoneId, boolean available) {

		if (sAdAvailabilityListener == null) {
			return;
		}

		AvailableStatus prevAvailableStatusForAvailabilityChange = getZonePrevAvailableStatusForAdAvailablityChange(zoneId);

		AvailableStatus availableStatusForAvailabilityChange = (available == true) ? AvailableStatus.SUCCESS
				: AvailableStatus.FAILURE;

		// Playable ad ids serve only as log text; an empty collection logs as an empty string.
		List<String> playableAdIds = SugarWorkerManager
				.getPlayableAdIds(zoneId);

		String notifyString;
		if (VeltaNexUtils.isEmptyCollection(playableAdIds)) {
			notifyString = "";
		} else {
			notifyString = playableAdIds.toString();
		}

		// Notify only on the first report for a zone or when its status changed
		if (prevAvailableStatusForAvailabilityChange
				.equals(AvailableStatus.NONE)
				|| !prevAvailableStatusForAvailabilityChange
						.equals(availableStatusForAvailabilityChange)) {

			if (available) {
				// Recorded before the listeners run, so a listener that triggers another report
				// for this zone sees the new state and causes no repeat callback.
				setZoneStatusReady(zoneId);
			} else {
				setZoneStatusWait(zoneId);
			}

			// a copy, so a listener may remove itself while it is told
			for (VeltaNexAdAvailabilityListener listener : new ArrayList<VeltaNexAdAvailabilityListener>(sAdAvailabilityListener)) {
				listener.onVeltaNexAdAvailabilityChange(zoneId, available);
			}

			if (available) {
				SugarSdkLogger.zoneReady(zoneId, notifyString);
			} else {
				SugarSdkLogger.zoneNotReady(zoneId, notifyString);
			}
		}
	}

	public boolean isReady(String zoneId) {
		// Always false before configure, whatever the workers hold.
		if (!isConfigured) {
			return false;
		}

		return SugarWorkerManager.isReady(zoneId);
	}

	public AvailableStatus getZonePrevAvailableStatusForAdAvailablityChange(
			String zoneId) {

		// A zone missing from the map counts as NONE; a stored WAIT maps to FAILURE.
		if (mZoneStatus.isEmpty() || mZoneStatus.get(zoneId) == null) {
			return AvailableStatus.NONE;
		}

		if (mZoneStatus.get(zoneId) == ZonePrevAvailableStatusForAvailabilityChange.READY) {
			return AvailableStatus.SUCCESS;
		} else {
			return AvailableStatus.FAILURE;
		}
	}

	public void setZoneStatusWait(String zoneId) {
		mZoneStatus
				.put(zoneId,
						ZonePrevAvailableStatusForAvailabilityChange.WAIT);
	}

	public void setZoneStatusReady(String zoneId) {
		mZoneStatus
				.put(zoneId,
						ZonePrevAvailableStatusForAvailabilityChange.READY);
	}

	public void onNetworkConnect() {
		networkNotification(true);
	}

	public void onNetworkDisConnect() {
		networkNotification(false);
	}

	public void networkNotification(boolean isConnect) {
		// Recorded first, so current connectivity is kept even while background suppresses
		// forwarding.
		SugarSdk.getInstance().isConnect = isConnect;
		if (SugarSdk.isBackground) {
			return;
		}

		SugarWorkerManager.networkNotificationWorker(isConnect);
		
		// The event tracker is resumed on connect and paused on disconnect.
		if (isConnect) {
			VeltaNexEventTracker.onResume();
		} else {
			VeltaNexEventTracker.onPause();
		}
	}

	public String getAppId() {
		return appId;
	}

	public void appForeground() {
		// Does nothing before configure; resumes the tracker and then the workers.
		if (!isConfigured) {
			return;
		}

		isBackground = false;
		
		VeltaNexEventTracker.onResume();

		SugarWorkerManager.onResume();
	}

	public void appBackground() {
		// Does nothing before configure; pauses the tracker and then the workers.
		if (!isConfigured) {
			return;
		}

		isBackground = true;
		
		VeltaNexEventTracker.onPause();
		
		SugarWorkerManager.onPause();

	}

	public boolean isConfigured() {
		return isConfigured;
	}

	public void addTestDevice(String deviceId) {
		if (VeltaNexUtils.isTrimEmpty(deviceId)) {
			return;
		}

		// The id is still added after configure, only with a warning.
		if (isConfigured) {
			SugarSdkLogger.setTestDeviceWarning();
		}

		SugarDevice.addTestDevice(deviceId);
	}

	public static void registerNetWorkReceiver() {
		final SugarSdk sdk = SugarSdk.getInstance();
		// Connectivity is refreshed on every call, even when the receiver already exists.
		sdk.isConnect = SugarNetworkReceiver
				.isWifiConnected(getApplicationContext())
				|| SugarNetworkReceiver
						.isMobileConnected(getApplicationContext());
		if (sdk.mNetWorkReceiver != null) {
			return;
		}

		sdk.mNetWorkReceiver = new SugarNetworkReceiver();

		getApplicationContext().registerReceiver(
				getInstance().mNetWorkReceiver,
				SugarNetworkReceiver.NETWORK_INTENT_FILTER);

		// The listener is attached after registerReceiver.
		sdk.mNetWorkReceiver
				.setNetworkStateListener(new SugarNetworkReceiver.NetworkStateListener() {
					@Override
					public void changedNetworkState(SugarNetworkReceiver.NetworkType type) {
						// NONE and ERROR count as disconnected; every other network type counts as
						// connected.
						if (type == SugarNetworkReceiver.NetworkType.NONE
								|| type == SugarNetworkReceiver.NetworkType.ERROR) {
							sdk.onNetworkDisConnect();
						} else {
							sdk.onNetworkConnect();
						}
					}
				});
	}

	public static void removeNetworkReceiver() {
		SugarSdk sugarSdk = SugarSdk.getInstance();
		if (sugarSdk.mNetWorkReceiver != null) {
			Context context = getApplicationContext();
			// Without an activity the receiver is left registered and the field stays set, so a
			// later registerNetWorkReceiver will not register again.
			if (context == null) {
				return;
			}
			context.unregisterReceiver(sugarSdk.mNetWorkReceiver);
			sugarSdk.mNetWorkReceiver = null;
		}
	}

	public static boolean isConnected() {
		return VeltaNexUtils.isConnected(sActivity);
	}

	/**
	 * Returns the listener that writes event tracker progress to the SDK log.
	 */
	private VeltaNexEventTracker.VeltaNexEventListener getEventListener() {

		// Built once and reused, so each configure passes the tracker the same listener object.
		if (mEventListener == null) {
			mEventListener = new VeltaNexEventTracker.VeltaNexEventListener() {

				@Override
				public void onStartEvent(String msg) {
					SugarSdkLogger.startEvent(msg);
				}

				@Override
				public void onRetryEvent(String msg, int remainingNum) {
					SugarSdkLogger.retryEvent(msg, remainingNum);
				}

				@Override
				public void onFinishEvent(String msg, boolean isRetry) {
					SugarSdkLogger.finishEvent(msg, isRetry);
				}

			};
		}

		return mEventListener;
	}

	/**
	 * Empty; foreground and background handling is done by appForeground and appBackground.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

}
