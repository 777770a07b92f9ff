/*
 * Hosts the Cocos2d-x game in an Android activity and acts as the Java half of its native bridge:
 * native code calls the static methods here, and results return through the declared native
 * methods. onCreate stores the instance in the static activity field and stacks transparent
 * overlay layouts for web views, the opening movie, a loading frame and ads, so it must run before
 * any static bridge. Lifecycle callbacks forward to whichever ad helpers exist. Billing runs as
 * three parallel catalogs, each with its own helper, id list, details cache and listeners, linked
 * by per-product payloads kept in default SharedPreferences.
 */
package jp.co.welrovan.game;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.amoad.AMoAdLogger;
import com.amoad.AMoAdLoggerListener;
import com.amoad.AMoAdWeb;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductAttrModel;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.igaworks.liveops.IgawLiveOps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.welrovan.ad.AdColonyHelper;
import jp.co.welrovan.ad.AdGenerationHelper;
import jp.co.welrovan.ad.AdfurikunHelper;
import jp.co.welrovan.ad.AdmobInterstitialHelper;
import jp.co.welrovan.ad.AdmobNativeHelper;
import jp.co.welrovan.ad.AdmobRewardVideoHelper;
import jp.co.welrovan.ad.AppLovinNativeHelper;
import jp.co.welrovan.ad.AppLovinRewardVideoHelper;
import jp.co.welrovan.ad.BaseHelper;
import jp.co.welrovan.ad.ChartboostHelper;
import jp.co.welrovan.ad.MaioHelper;
import jp.co.welrovan.ad.MovieAdFinishListener;
import jp.co.welrovan.ad.SmaADHelper;
import jp.co.welrovan.ad.VungleHelper;
import jp.co.welrovan.adv.slg.royalfamily.R;
import jp.co.cydalor.aid.AdController;
import jp.co.moregames.InAppBilling.utils.IabException;
import jp.co.moregames.InAppBilling.utils.IabHelper;
import jp.co.moregames.InAppBilling.utils.IabResult;
import jp.co.moregames.InAppBilling.utils.Inventory;
import jp.co.moregames.InAppBilling.utils.Purchase;
import jp.co.moregames.InAppBilling.utils.SkuDetails;
import jp.co.rakuten.reward.rewardsdk.api.RakutenReward;
import jp.co.rakuten.reward.rewardsdk.api.activity.RakutenRewardLifecycle;
import jp.co.rakuten.reward.rewardsdk.api.data.MissionAchievementData;
import jp.co.rakuten.reward.rewardsdk.api.data.RakutenRewardUser;
import jp.co.rakuten.reward.rewardsdk.api.listener.RakutenRewardListener;
import jp.co.rakuten.reward.rewardsdk.api.status.Status;

import org.apache.commons.codec.binary.Base64;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Extends Cocos2dxActivity for the GL surface and native loop, and implements the Rakuten reward
 * listener so onStart can register this instance with the reward SDK.
 */
public class MainActivity extends Cocos2dxActivity implements RakutenRewardListener  {

	/**
	 * Set when a back key release arrives while the recommended web view is shown, and cleared
	 * after RecmWebView.goBack runs on the UI thread, so each posted runnable navigates back at
	 * most once per flag set.
	 */
	private boolean is_req_back_key = false;

	/**
	 * Single spinner dialog shared by all billing flows; it is built in onCreate, so showProgress
	 * and dismissProgress must not run before that.
	 */
	private static ProgressDialog _progress = null;

	/**
	 * Loaded from a string resource in onCreate and passed to every IabHelper created by the three
	 * get*SkuDetailsList methods for purchase signature checks.
	 */
	private static String base64EncodedPublicKey;
	private static String _payload = null;

	/**
	 * Product ids of the main catalog, rebuilt by each getSkuDetailsList call; the inventory
	 * listener, getAllSkuDetails and the purchase listener all iterate this list, so a purchase
	 * whose sku is not in it is ignored.
	 */
	private static ArrayList<String> skuList;
	/**
	 * Cache of product details keyed by sku, filled by getAllSkuDetails and read by
	 * mPurchaseFinishedListener to supply title, description and price for Chartboost purchase
	 * tracking.
	 */
	private static HashMap<String, SkuDetails> skuDetailsList = new HashMap<String, SkuDetails>();

	private static String _payloadSideStory = null;
	/**
	 * The side story catalog mirrors the main one with its own id list, details cache and payload
	 * field.
	 */
	private static ArrayList<String> skuListSideStory;
	private static HashMap<String, SkuDetails> skuDetailsListSideStory = new HashMap<String, SkuDetails>();

	private static String _payloadBonusStory = null;
	/**
	 * The bonus story catalog mirrors the main one too; all three catalogs share
	 * base64EncodedPublicKey and the same preference key scheme for payloads.
	 */
	private static ArrayList<String> skuListBonusStory;
	private static HashMap<String, SkuDetails> skuDetailsListBonusStory = new HashMap<String, SkuDetails>();

	/**
	 * One billing helper per catalog, each replaced by a new instance whenever its
	 * get*SkuDetailsList method runs; onDestroy disposes and clears mHelper.
	 */
	static private IabHelper mHelper = null;
	static private IabHelper mHelperSideStory = null;
	static private IabHelper mHelperBonusStory = null;

	/**
	 * Request codes that onActivityResult uses to hand a purchase result to the matching helper;
	 * they must stay distinct from each other and from RC_REVIEW_MAIL, or results reach the wrong
	 * flow.
	 */
	private static final int RC_REQUEST = 1001;
	private static final int RC_REQUEST_SIDESTORY = 1002;
	private static final int RC_REQUEST_BONUSSTORY = 1003;
	/**
	 * Request code for the intent started by sendMailForReview; any result carrying it is reported
	 * to native code as a sent mail.
	 */
	private static final int RC_REVIEW_MAIL = 10001;
	/**
	 * Rewarded video helpers, null until initMovieAd creates the one for a given network; the
	 * lifecycle methods and the state, ready and show bridges test each for null before use.
	 */
	private AdColonyHelper adColonyHelper = null;
	private MaioHelper maioHelper = null;
	private VungleHelper vungleHelper = null;
	private AdfurikunHelper adfurikunHelper = null;
	private SmaADHelper smaADHelper = null;
	private AdmobRewardVideoHelper admobRewardVideoHelper = null;
	/**
	 * Created by initCB in onCreate, so unlike the other ad helpers it exists from the start.
	 */
	ChartboostHelper mChartboostHelper = null;
	/**
	 * Zone id lists returned by each network's init; BaseHelper.getZoneIdByReqCode picks the zone
	 * for a request code and priority from them.
	 */
	private List<String> maioZoneIdList;
	private List<String> adColonyZoneIdList;

	private AppLovinRewardVideoHelper appLovinRewardVideoHelper = null;
	/**
	 * Public so other classes can reach the AppLovin native ad; createAppLovinView nulls it when
	 * it rebuilds the layout so initAppLovinRect constructs a fresh helper.
	 */
	public static AppLovinNativeHelper applovinNativeHelper = null;

	private static String deviceManufacturer_ = null;
	/**
	 * Reads Build.MANUFACTURER, caches it in deviceManufacturer_, logs brand and model alongside
	 * it, and returns the manufacturer string.
	 */
	public static String getDeviceManufacturer() {
		deviceManufacturer_ = Build.MANUFACTURER;
		Log.d(TAG, "Manufacturer: " + deviceManufacturer_);
		Log.d(TAG, "Brand: " + Build.BRAND);
		Log.d(TAG, "Model: " + Build.MODEL);
		return deviceManufacturer_;
	}

	// for Google Analytics
	static private String GA_PROPERTY_ID;

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	public static void sendGASocialTracking(String pScreenName, String pAction, String pTarget) {
	}

	/**
	 * Logs a Firebase event whose name is the screen name, or a fixed default when pScreenName is
	 * null, with constant item id and name parameters; mFirebaseAnalytics is assigned only in
	 * onStartedGame, so this must not run before that.
	 */
	public static void sendGAScreenTracking(String pScreenName) {

		String screenName;

		if (pScreenName == null) {
			screenName = "royalfamily";
		} else {
			screenName = pScreenName;
		}

		// Set screen name.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "tset_id1");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "royalfamily");

		mFirebaseAnalytics.logEvent(screenName, bundle);
	}

	public static void sendFireBaseScreenTracking(String pScreenName) {
	}

	/**
	 * Sends a Firebase event named after the category (a fixed default when null), with gpd_id as
	 * the integer ITEM_ID and gpd as ITEM_NAME; action and label are not placed in the bundle.
	 * Like the screen variant, it needs onStartedGame to have set mFirebaseAnalytics.
	 */
	public static void sendGAEventTracking(
			String category, String action,
			String label, String gpd, int gpd_id) {

		String category_name;

		if (category == null) {
			category_name = "royalfamily";
		} else {
			category_name = category;
		}

		// Set event.
		Bundle bundle = new Bundle();
		bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, gpd_id);
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, gpd);

		mFirebaseAnalytics.logEvent(category_name, bundle);
	}

	/**
	 * Tag-to-WebView map for the local HTML overlays; the ServiceRequestLocal methods insert,
	 * ServiceExist queries and ServiceRemove deletes, all keyed by the tag the native side
	 * chooses.
	 */
	private static HashMap<Integer, WebView> mWebViews = new HashMap<Integer, WebView>();
	private static final String TAG = "royalfamily::";
	/**
	 * Width of the design coordinate space for local web views; positions and sizes are scaled by
	 * windowWidht / 320, so on a 1080-pixel-wide screen one design unit is 3.375 pixels.
	 */
	private static float WEB_VIEW_CONTENT_SIZE = 320;

	public static final String onLaunchFromMessage = "onLaunchFromMessage";

	/**
	 * The live instance, set in onCreate; static bridges called from native code use it for
	 * context and runOnUiThread.
	 */
	private static MainActivity activity;
	static {
		// Loads the native game library when the class is initialized, so the native methods
		// declared below are linked before any call reaches them.
		System.loadLibrary("cocos2dcpp");
	}

	private static Resources resource;

	/**
	 * Display size in pixels, captured once in onCreate via Display.getSize and not refreshed
	 * afterwards.
	 */
	private static int windowWidht;
	private static int windowHeight;

	/**
	 * Vertical container where local web views are stacked; each new one is overlaid on the
	 * previous one through a negative bottom margin.
	 */
	private static LinearLayout mWebViewRoot;

	/**
	 * Native hook that ends the game, invoked when the AID exit dialog's quit button is clicked.
	 */
	public native void cocosEnd();

	public static int GENERAL_TRACKER = 0;

	/**
	 * Holder for the AMoAd icon web view, sized 114 by 114 units of a 640-wide design space and
	 * positioned with margins by setVisibleAmoadIcon.
	 */
	private static LinearLayout mAmoadViewRoot = null;
	private static final float amoadWebViewWidth = 114;
	private static final float amoadWebViewHeight = 114;
	/**
	 * Periodic refresh timer for the AMoAd icon; cancelled and nulled in onPause and in
	 * setVisibleAmoadIcon, and recreated by createAmoadIconintervalTimer.
	 */
	private static Timer amoadUpdateTimer = null;
	private static final String AMOAD_TAG = "ad-01";
	private static WebView amoadWebView = null;
	/**
	 * Incremented on each finished page load of the AMoAd web view; it is only logged.
	 */
	private static int amoad_load_counter = 0;
	/**
	 * Counts timer ticks that passed without a reload because the icon was hidden; once it reaches
	 * AMOAD_UPDATE_WAIT_TIME, the next show reloads at once instead of waiting for the timer.
	 */
	private static int amoad_load_wait_counter = 0;
	/**
	 * True until the first visible request loads the icon URL; the refresh timer is not created
	 * while it stays true.
	 */
	private static boolean is_first_amoad_load = true;

	private static final int AMOAD_UPDATE_WAIT_TIME = 2;
	/**
	 * With a wait of 2 ticks and a 30-second interval, an icon hidden for about a minute is
	 * reloaded as soon as it is shown again.
	 */
	private static final int AMOAD_UPDATE_INTERVAL = 30000; //30s

	/**
	 * Opening movie state: the active VideoView, the position saved on pause, and the music volume
	 * to restore when playback stops.
	 */
	private static VideoView mVideoView = null;
	private static LinearLayout mVideoViewRoot = null;
	private static int seekPoint = 0;
	private static int old_volume = 0;

	private static LinearLayout mAppLovinRectViewRoot = null;
	private static FrameLayout mAppLovinRectView_fl = null;

	/**
	 * Parents for the AdMob header banner (top-centred), footer banner and native rectangle (both
	 * bottom-centred), created by createAdmobViews.
	 */
	private static LinearLayout mAdmobHeaderViewRoot = null;
	private static LinearLayout mAdmobFooterViewRoot = null;
	private static AdView mAdmobHeaderView = null;
	private static AdView mAdmobFooterView = null;
	private static LinearLayout mAdmobRectViewRoot = null;

	/**
	 * Unit ids remembered by showAdmobHeader and showAdmobFooter; being static they outlive the
	 * activity instance, which lets createAdmobViews reload the banners in a recreated activity.
	 */
	private static String mAdmobHeaderUnitId = null;
	private static String mAdmobFooterUnitId = null;

	private static AdmobInterstitialHelper mAdmobInterstitialHelper = null;

	private static AdGenerationHelper adGenerationHelper = null;

	/**
	 * Popup-image and plain-text AID controllers; each stays null if its onCreate setup throws,
	 * and the text one also when its meta-data key is absent.
	 */
	private static AdController aidAdController = null;
	private static AdController aidTextAdController = null;

	/**
	 * Tags for the five AdGeneration slots; initAdgRect maps each to its root layout, and the
	 * helper identifies shown ads by the same tag.
	 */
	private static final int AdgAdType_rect = 1;
	private static final int AdgAdType_inter_one = 2;
	private static final int AdgAdType_inter_two = 3;
	private static final int AdgAdType_header = 4;
	private static final int AdgAdType_footer = 5;

	/**
	 * Builds the UI layers in the order they are added, which is also their drawing order: loading
	 * frame, local web view root, movie frame, AdMob and AppLovin roots, then the five
	 * AdGeneration layouts. Ad and analytics SDKs are set up between those steps, and failures in
	 * the AID setup are caught, leaving its controllers null.
	 */
	@Override
	protected void onCreate(Bundle paramBundle)
	{
		Log.i(TAG, "onCreate()");

		super.onCreate(paramBundle);

		// Keeps the soft keyboard hidden when the window gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// IABv3
		base64EncodedPublicKey = getString(R.string.google_public_key);

		// for Google Analytics
		GA_PROPERTY_ID = getString(R.string.google_analytics_id);


		// The Adjust test-mode string is only logged here; onStartedGame reads it again to pick
		// the environment.
		String is_test_mode = getString(R.string.adjust_is_test_mode);
		Log.i("Adjust::", "Adjust is_test_mode="+is_test_mode);

		FileUtil.setContext(this);

		//for Debug
		DebugUtil.init(this);

		resource = getResources();

		// The default display supplies the pixel size used later for web view scaling.
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		Point mpv = new Point();

		// Build version < 13だとこれ使えない
		display.getSize(mpv);

		// Must be assigned before the inflations and helpers below, which all reach the instance
		// through this static field.
		activity = this;

		windowWidht = mpv.x;
		windowHeight = mpv.y;

		// Loading overlay added first and hidden; showNowLoading and hideNowLoading toggle its
		// visibility.
		mNowLodingFrame = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.now_loading, null);
		activity.addContentView(mNowLodingFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mNowLodingFrame.setVisibility(FrameLayout.INVISIBLE); //最初は非表示に

		// for web view root

		final FrameLayout frameLayoutRoot = new FrameLayout(activity);
		// Wrapping FrameLayout added as a content view so the local web views draw above the GL
		// surface.
		activity.addContentView(frameLayoutRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mWebViewRoot = new LinearLayout(activity);
		mWebViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mWebViewRoot.setOrientation(LinearLayout.VERTICAL);
		mWebViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		frameLayoutRoot.addView(mWebViewRoot);

		// for opening movie
		final FrameLayout frame = new FrameLayout(activity);
		frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Full-screen frame that receives the movie layout inflated by playOpeningMovie.
		activity.addContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mVideoViewRoot = new LinearLayout(activity);
		mVideoViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mVideoViewRoot.setOrientation(LinearLayout.VERTICAL);
		mVideoViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		frame.addView(mVideoViewRoot);

		// Created before any AdGeneration call so onResume, onPause and onDestroy can use it;
		// onDestroy calls clean on it without a null check.
		adGenerationHelper = new AdGenerationHelper(this);

		// for Admob
		createAdmobViews();

		// for applovin
		AppLovinSdk.initializeSdk(this);
		// On this first call no previous frame exists, so it only builds the container and leaves
		// the native ad uninitialized.
		createAppLovinView();

		// for AID
		try {

			// Reads aid_media_code from the manifest meta-data; if the metaData bundle is absent,
			// the resulting exception is caught below and aidAdController stays null.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			//Get value from AndroidManifest.xml
			Bundle bundle = ai.metaData;
			String aid_media_code = bundle.getString("aid_media_code");

			Log.i(TAG, "aid_media_code = " + aid_media_code);

			if (aidAdController == null) {
				// Anonymous subclass so that pressing quit in the exit dialog ends the native
				// game.
				aidAdController = new AdController(aid_media_code, MainActivity.this) {
					@Override
					protected void dialogQuitButtonWasClicked(Dialog dialog, View button) {
						Log.i(TAG, "dialogQuitButtonWasClicked()");
						MainActivity.this.cocosEnd();
					}
				};
				aidAdController.setCreativeStyle(AdController.CreativeStyle.POPUP_IMAGE);
			}

		} catch (Exception e) {
			Log.w(TAG, "royalfamily::[AID]Exception in onCreate");
			e.printStackTrace();
		}

		// for AID text
		try {

			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			//Get value from AndroidManifest.xml
			Bundle bundle = ai.metaData;
			String aid_text_media_code = bundle.getString("aid_text_media_code");

			if (aidTextAdController == null) {
				// The text controller is created only when its media code is present in the
				// manifest.
				if (aid_text_media_code != null) {
					aidTextAdController = new AdController(aid_text_media_code, MainActivity.this);
					aidTextAdController.setCreativeStyle(AdController.CreativeStyle.PLAIN_TEXT);
				}

			}

		} catch (Exception e) {
			Log.w(TAG, "royalfamily::[AID text]Exception in onCreate");
			e.printStackTrace();
		}


		// igaworksでUserID設定
		String user_id = FileUtil.createUUID();
		// The generated id is URL-encoded before being set as the IGAWorks user id; if UTF-8 were
		// unsupported, the raw id would be used.
		try {
			user_id = URLEncoder.encode(user_id, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		IgawCommon.setUserId(this, user_id);

		// onStartedGame repeats the user id and LiveOps setup and also starts the IGAWorks
		// session.
		IgawLiveOps.initialize(this);
		IgawLiveOps.setNotificationIconStyle(getApplicationContext(),"push_icon","ic_launcher",0xFFE90F0F);


		// Initialize Progress
		_progress = new ProgressDialog(this);
		// Not cancelable by the user, so the spinner stays until dismissProgress runs from a
		// billing callback.
		_progress.setCancelable(false);
		_progress.setIndeterminate(true);
		_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);


		//Adgeneration Banner
		addContentView(View.inflate(this, R.layout.adg_rect, null),
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// Adgeneration Interstatial One
		addContentView(View.inflate(this, R.layout.adg_interstitial_one, null),
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// Adgeneration Interstatial Two
		addContentView(View.inflate(this, R.layout.adg_interstitial_two, null),
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// AdgBaner Header
		addContentView(View.inflate(this, R.layout.adg_header, null),
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// AdgBaner Footer
		addContentView(View.inflate(this, R.layout.adg_footer, null),
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		final View layout = View.inflate(this, R.layout.adg_interstitial_one, null);
		final View layout2 = View.inflate(this, R.layout.adg_interstitial_two, null);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// 閉じるボタンの設定
		final Button closeButton = (Button) findViewById(R.id.adg_inter_one_close);
		// findViewById finds the close buttons only because the interstitial layouts were added to
		// the content view above; each button hides its own interstitial through showAdgRect with
		// isShow false.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAdgRect(false, getString(R.string.adg_inter_one_adid), AdgAdType_inter_one);
			}
		});

		// 閉じるボタンの設定
		final Button closeButton2 = (Button) findViewById(R.id.adg_inter_two_close);
		closeButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAdgRect(false, getString(R.string.adg_inter_two_adid), AdgAdType_inter_two);
			}
		});

		// Creates the Chartboost helper; onStart, which follows onCreate, then starts it.
		initCB();

		// PermissionActivity keeps this activity as its context.
		PermissionActivity.setContext(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the intent that relaunched the
		// activity.
		setIntent(intent);
	}

	/**
	 * Starts the helpers that have start and stop pairs, then registers this activity as the
	 * Rakuten listener before notifying the reward lifecycle.
	 */
	@Override
	protected void onStart() {
		Log.i(TAG, "onStart()");
		super.onStart();

		if (mChartboostHelper != null) {
			mChartboostHelper.start();
		}

		if (admobRewardVideoHelper != null) {
			admobRewardVideoHelper.start();
		}

		if (appLovinRewardVideoHelper != null) {
			appLovinRewardVideoHelper.start();
		}

		if (adfurikunHelper != null) {
			adfurikunHelper.start();
		}

		RakutenReward.getInstance().setListener(this);
		RakutenRewardLifecycle.onStart(this);
	}


	/**
	 * Resumes AID preloading, AdGeneration, the opening movie, analytics sessions and every ad
	 * helper that exists; a helper created later by initMovieAd gets its first resume call at the
	 * next onResume.
	 */
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();

		if (aidAdController != null) {
			aidAdController.startPreloading();
		}
		if (aidTextAdController != null) {
			aidTextAdController.startPreloading();
		}
		if (adGenerationHelper != null) {
			adGenerationHelper.resume();
		}
		// Seeks the movie back to the position saved by pauseOpeningMovie, if a movie is playing.
		resumeOpeningMovie();


		IgawCommon.startSession(this);

		IgawLiveOps.resume(this);

		Adjust.onResume();

		if (adColonyHelper != null) {
			adColonyHelper.resume();
		}
		if (maioHelper != null) {
			maioHelper.resume();
		}
		if (vungleHelper != null) {
			vungleHelper.resume();
		}
		if (smaADHelper != null) {
			smaADHelper.resume();
		}
		if (mChartboostHelper != null) {
			mChartboostHelper.resume();
		}
		if (admobNativeHelper != null) {
			admobNativeHelper.resume();
		}
		if (admobRewardVideoHelper != null) {
			admobRewardVideoHelper.resume();
		}
		if (applovinNativeHelper != null) {
			applovinNativeHelper.resume();
		}
		if (appLovinRewardVideoHelper != null) {
			appLovinRewardVideoHelper.resume();
		}
		if (adfurikunHelper != null) {
			adfurikunHelper.resume();
		}

		RakutenRewardLifecycle.onResume(this);
	}

	/**
	 * Mirrors onResume by stopping preloading and pausing helpers, and calls super.onPause after
	 * all of them.
	 */
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause()");

		if (aidAdController != null) {
			aidAdController.stopPreloading();
		}
		if (aidTextAdController != null) {
			aidTextAdController.stopPreloading();
		}

		if (adGenerationHelper != null) {
			adGenerationHelper.pause();
		}
		pauseOpeningMovie();

		IgawCommon.endSession();

		Adjust.onPause();

		if (adColonyHelper != null) {
			adColonyHelper.pause();
		}
		if (maioHelper != null) {
			maioHelper.pause();
		}
		if (vungleHelper != null) {
			vungleHelper.pause();
		}
		if (smaADHelper != null) {
			smaADHelper.pause();
		}
		if (mChartboostHelper != null) {
			mChartboostHelper.pause();
		}
		if (adfurikunHelper != null) {
			adfurikunHelper.pause();
		}
		// The AMoAd refresh timer is dropped here; setVisibleAmoadIcon creates a new one the next
		// time the icon is shown.
		if (amoadUpdateTimer != null) {
			amoadUpdateTimer.cancel();
			amoadUpdateTimer = null;
		}
		if (admobNativeHelper != null) {
			admobNativeHelper.pause();
		}
		if (admobRewardVideoHelper != null) {
			admobRewardVideoHelper.pause();
		}
		if (applovinNativeHelper != null) {
			applovinNativeHelper.pause();
		}
		if (appLovinRewardVideoHelper != null) {
			appLovinRewardVideoHelper.pause();
		}

		RakutenRewardLifecycle.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "--> onStop()");

		if (mChartboostHelper != null) {
			mChartboostHelper.stop();
		}

		if (admobRewardVideoHelper != null) {
			admobRewardVideoHelper.stop();
		}

		if (appLovinRewardVideoHelper != null) {
			appLovinRewardVideoHelper.stop();
		}

		super.onStop();
	}

	/**
	 * Destroys the helpers that have a destroy step and disposes the main billing helper before
	 * the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		Log.i(TAG, "--> onDestroy()");

		if (vungleHelper != null) {
			vungleHelper.destroy();
		}
		if (mChartboostHelper != null) {
			mChartboostHelper.destroy();
		}
		if (admobRewardVideoHelper != null) {
			admobRewardVideoHelper.destroy();
		}
		if (adfurikunHelper != null) {
			adfurikunHelper.destroy();
		}

		if (mHelper != null) {
			mHelper.dispose();
		}

		mHelper = null;

		adGenerationHelper.clean();

		super.onDestroy();
		// The Rakuten lifecycle is notified after super.onDestroy has run.
		RakutenRewardLifecycle.onDestroy();
	}


	/**
	 * Routes results by request code to the billing helper of the matching catalog; when that
	 * helper is null or does not handle the result, it falls back to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG,"onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
		if (requestCode == RC_REQUEST && mHelper != null) {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == RC_REQUEST_SIDESTORY && mHelperSideStory != null) {
			if (!mHelperSideStory.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == RC_REQUEST_BONUSSTORY && mHelperBonusStory != null) {
			if (!mHelperBonusStory.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == RC_REVIEW_MAIL) {
			Log.i("------------", "----------RC_REVIEW_MAIL---- resultCode = " + resultCode);
			// Reports success to native code for every result of the mail intent, whatever
			// resultCode holds.
			onSendMailResult(true);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Log.d(TAG, "onCreateView()");
		// The config chooser requests 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * A back key release while the recommended web view is shown navigates that view back on the
	 * UI thread; other back key events are swallowed while either the recommended or the reward
	 * web view is shown, and every key is swallowed while the reward view is shown. Anything else
	 * goes to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// recommended webviewがあれば戻すため
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_UP)&&RecmWebView.is_show) {
			is_req_back_key = true;
			Log.i("keydown" , "KEYCODE_BACK="+KeyEvent.KEYCODE_BACK+" event="+event.getKeyCode());
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i("","onKeyDown: KEYCODE_BACK");
					if (is_req_back_key) {
						RecmWebView.goBack();
						is_req_back_key = false;
					}
				}
			});
	    	return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (RecmWebView.is_show) {
				return true;
			} else if (RewardWebView.is_show) {
				return true;
			}
		} else if (RewardWebView.is_show) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}


	/** WEB VIEWの表示 **/
	/*****************************************/

	public static void ServiceRequestLocalLeft(String l_load_file, float _x, float _y, float _w, float _h, int l_tag_id){
		// Creates a transparent, JavaScript-enabled web view for a local asset and lays it over
		// the previous one in mWebViewRoot; width, height and left offset are scaled from the
		// 320-wide design space, while the top offset is used as raw pixels.
		Log.d(TAG,"ServiceRequestLocalLeft:"+l_tag_id);
		final int l_left = (int)_x;
		final int l_top = (int)_y;
		final int l_width = (int)_w;
		final int l_height = (int)_h;
		final String url = l_load_file; // ローカルにあるコンテンツ
		final int l_tag = l_tag_id;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//WebViewを作成
				WebView advWebView = new WebView(activity);
				//WebViewを透過させる設定
				advWebView.setBackgroundColor(0x00000000);
				advWebView.getSettings().setJavaScriptEnabled(true);

				advWebView.setHorizontalScrollBarEnabled(false);
				advWebView.setVerticalScrollBarEnabled(false);

				//WebViewClientを設定
				WebViewClient wvc = new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						//JavaScriptを設定していて、javascript:~が入る、あるいは、他の入力が来た時などに
						//この処理が走る。
						Log.d(TAG,"shouldOverrideUrlLoading:"+url);

						if(url.length()>=9 && url.substring(0,9).equals("native://")) {
							Uri uri = Uri.parse(url.replaceFirst("native","http"));
							//SystemのブラウザでURLを開くIntent
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);
							//ActivityResultなしで起動
							activity.startActivity(intent);
							return true;
						} else if(url.length()>=10 && url.substring(0,10).equals("natives://")) {
							Uri uri = Uri.parse(url.replaceFirst("natives","https"));
							//SystemのブラウザでURLを開くIntent
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);
							//ActivityResultなしで起動
							activity.startActivity(intent);
							return true;
						}
						return false;
					}
				};
				advWebView.setWebViewClient(wvc);
				// 320幅ベースの座標を画面幅に合わせて拡大
				final float scale_rate = windowWidht / WEB_VIEW_CONTENT_SIZE;
				// Example: on a 1080-pixel-wide screen scale_rate is 3.375, so w=100, h=50, x=20
				// give 337 by 168 pixels at left 67, while y=40 stays 40 pixels.
				final int v_width = (int) (scale_rate * l_width);
				final int v_height = (int) (scale_rate * l_height);
				final int v_top  = l_top;
				final int v_left = (int) (scale_rate * l_left);
				Log.d(TAG,"windowWidht:"+windowWidht);
				Log.d(TAG,"windowHeight:"+windowHeight);
				Log.d(TAG,"l_width:"+l_width);
				Log.d(TAG,"l_height:"+l_height);
				Log.d(TAG,"v_width:"+v_width);
				Log.d(TAG,"v_height:"+v_height);
				Log.d(TAG,"v_top:"+v_top);
				Log.d(TAG,"v_left:"+v_left);
				//URLをロード
				String url_file = String.format("file:///android_asset/%s.html", url);
				Log.d(TAG,"load url:"+url_file);
				advWebView.loadUrl(url_file);
				// A repeated tag overwrites the map entry, leaving the earlier view in the layout
				// but no longer reachable through ServiceRemove.
				mWebViews.put(l_tag, advWebView);

				// 直前のWebViewに重ねて配置する
				View webview_child = mWebViewRoot.getChildAt(mWebViewRoot.getChildCount()-1);
				// A negative bottom margin equal to the previous child's height makes the new view
				// start where that child starts; getHeight returns 0 if the child has not been
				// laid out yet, in which case the views do not overlap.
				if (webview_child != null) {
					LinearLayout.LayoutParams old_lp = (LinearLayout.LayoutParams)webview_child.getLayoutParams();
					old_lp.bottomMargin = webview_child.getHeight() * (-1);
					webview_child.setLayoutParams(old_lp);
				}
				//レイアウトパラメータでWebViewの位置を決定
				//レイアウトするViewの大きさ
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(v_width, v_height);
				//WebViewの位置をセット
				lParams.setMargins(v_left, v_top, 0, 0);
				advWebView.setLayoutParams(lParams);
				//WebViewをaddView
				mWebViewRoot.addView(advWebView);

			}
		});
	}

	/**
	 * Same as ServiceRequestLocalLeft, except that y is measured from the vertical centre of the
	 * screen and scaled, x gets an extra 10 design units, and every navigation is sent to an
	 * external app.
	 */
	public static void ServiceRequestLocalCenter(String l_load_file, float _x, float _y, float _w, float _h, int l_tag_id){
		Log.d(TAG,"ServiceRequestLocalCenter:"+l_tag_id);
		final int l_left = (int)_x;
		final int l_top = (int)_y;
		final int l_width = (int)_w;
		final int l_height = (int)_h;
		final String url = l_load_file; // ローカルにあるコンテンツ
		final int l_tag = l_tag_id;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//WebViewを作成
				WebView advWebView = new WebView(activity);
				//WebViewを透過させる設定
				advWebView.setBackgroundColor(0x00000000);
				advWebView.getSettings().setJavaScriptEnabled(true);

				advWebView.setHorizontalScrollBarEnabled(false);
				advWebView.setVerticalScrollBarEnabled(false);

				//WebViewClientを設定
				WebViewClient wvc = new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						//JavaScriptを設定していて、javascript:~が入る、あるいは、他の入力が来た時などに
						//この処理が走る。
						Log.d(TAG,"shouldOverrideUrlLoading:"+url);

						if(url.length()>=6 && url.substring(0,6).equals("native")) {
							url = url.replaceFirst("native","http");
						}

						Uri uri = Uri.parse(url);
						//SystemのブラウザでURLを開くIntent
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						//ActivityResultなしで起動
						activity.startActivity(intent);
						return true;
					}
				};
				advWebView.setWebViewClient(wvc);
				// 320幅ベースの座標を画面幅に合わせて拡大
				final float scale_rate = windowWidht / WEB_VIEW_CONTENT_SIZE;
				final int v_width = (int) (scale_rate * l_width);
				final int v_height = (int) (scale_rate * l_height);
				// Example: on a 1080 by 1920 screen (scale 3.375), y=-100 gives 960 - 337.5 = 622
				// and x=20 gives (20 + 10) × 3.375 = 101.
				final int v_top  = (int) (windowHeight/2.0f+ scale_rate * l_top); // y座標をセンタリングで指定、＋（windowHeight/2）
				final int v_left = (int) (scale_rate * l_left + scale_rate*10);

				Log.d(TAG,"windowWidht:"+windowWidht);
				Log.d(TAG,"windowHeight:"+windowHeight);
				Log.d(TAG,"l_width:"+l_width);
				Log.d(TAG,"l_height:"+l_height);
				Log.d(TAG,"v_width:"+v_width);
				Log.d(TAG,"v_height:"+v_height);
				Log.d(TAG,"v_top:"+v_top);
				Log.d(TAG,"v_left:"+v_left);
				//URLをロード
				String url_file = String.format("file:///android_asset/%s.html", url);
				Log.d(TAG,"load url:"+url_file);
				advWebView.loadUrl(url_file);
				mWebViews.put(l_tag, advWebView);

				// 直前のWebViewに重ねて配置する
				View webview_child = mWebViewRoot.getChildAt(mWebViewRoot.getChildCount()-1);
				if (webview_child != null) {
					LinearLayout.LayoutParams old_lp = (LinearLayout.LayoutParams)webview_child.getLayoutParams();
					old_lp.bottomMargin = webview_child.getHeight() * (-1);
					webview_child.setLayoutParams(old_lp);
				}
				//レイアウトパラメータでWebViewの位置を決定
				//レイアウトするViewの大きさ
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(v_width, v_height);
				//WebViewの位置をセット
				lParams.setMargins(v_left, v_top, 0, 0);
				advWebView.setLayoutParams(lParams);
				//WebViewをaddView
				mWebViewRoot.addView(advWebView);

			}
		});
	}

	/**
	 * Returns 1 or 0 instead of a boolean for the native caller; it reads the map on the calling
	 * thread, while insertion happens inside a posted runnable, so a view requested moments
	 * earlier may not be registered yet.
	 */
	public static int ServiceExist(int l_tag){
		Log.d(TAG,"ServiceExist:"+l_tag);
		if (mWebViews.containsKey(l_tag)) {
			return 1;
		}
		return 0;
	}

	/**
	 * Removes the tagged view if present and clears the bottom margin of the view now on top,
	 * since nothing is overlaid on it any more; unknown tags are ignored.
	 */
	public static void ServiceRemove(int l_tag){
		Log.d(TAG,"ServiceRemove:"+l_tag);
		final int tag = l_tag;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebView advWebView = mWebViews.get(tag);
				if (advWebView != null) {
					mWebViewRoot.removeView(advWebView);
					mWebViews.remove(tag);
					// 最前面になったWebViewの重なりを戻す
					View webview_child = mWebViewRoot.getChildAt(mWebViewRoot.getChildCount()-1);
					if (webview_child != null) {
						LinearLayout.LayoutParams old_lp = (LinearLayout.LayoutParams)webview_child.getLayoutParams();
						old_lp.bottomMargin = 0;
						webview_child.setLayoutParams(old_lp);
					}
				}
			}
		});
	}

	public static void showAppliPromotionWall() {
	}

	public static void showAppliPromotionWallPopup() {
	}

	/**
	 * Shows the text AID dialog on demand if its controller exists and no dialog is already open.
	 */
	public static void showAdWall() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(aidTextAdController != null && !aidTextAdController.isDialogShown()) {
					aidTextAdController.showDialog(AdController.DialogType.ON_DEMAND);
				}
			}
		});
	}
	
	/**
	 * Shows the AID exit dialog under the same conditions; exceptions from showDialog are logged,
	 * not propagated.
	 */
	public static void showAidExit() {
		Log.i(TAG, "showAidExit()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(aidAdController != null && !aidAdController.isDialogShown()) {
					try{
						aidAdController.showDialog(AdController.DialogType.ON_EXIT);
					} catch (Exception e) {
						Log.w(TAG, "[AID] Exception in showDialog");
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Below API 13 the large and xlarge screen size classes count as tablets; from API 13 on, a
	 * smallest width of at least 600 dp is required.
	 */
	public static boolean isTablet() {
		Configuration config = activity.getApplicationContext().getResources().getConfiguration();
		boolean ret_val = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			ret_val = ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		} else {
			ret_val = (config.smallestScreenWidthDp >= 600);
		}

		Log.i(TAG, "  isTablet = " + ret_val);
			return ret_val;
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent posted to the UI thread, so it can be called from a
	 * non-UI thread.
	 */
	public static void goURL(String lc_UrlName, int pRot) {
		Log.d(TAG, "royalfamily::goURL");
		final String url = lc_UrlName;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse(url);
				//SystemのブラウザでURLを開くIntent

				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				//ActivityResultなしで起動
				activity.startActivity(intent);
			}
			});
	}

	// 画像データを指定パスに保存する
	public static void saveStill(byte[] _image, String _filePath) {
		// Writes the bytes to filePath on the UI thread; the public Pictures directory is created
		// if missing, but the file goes to whatever path is given. Write failures are logged.
		final String filePath = _filePath;
		final byte[] image = _image;

		activity.runOnUiThread(new Runnable(){
			public void run(){
				File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File file = new File(filePath);
				if(!dcimDir.exists()){
					dcimDir.mkdir();
				}

				try (FileOutputStream fos = new FileOutputStream(file)) {
					fos.write(image);
				} catch (Exception e) {
					Log.e("Debug", e.getMessage());
				}
			}
		});
	}

	/**
	 * Unlike goURL, this starts the intent on the calling thread.
	 */
	public static void launchUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		activity.startActivity(intent);
	}

	// for AMoAd
	private static void setupAmoad() {
		// NOTE: Enable logging
		AMoAdLogger.getInstance().setEnabled(true);

		// NOTE: Setup AMoAd logging
		AMoAdLogger.getInstance().setAMoAdLoggerListener(new AMoAdLoggerListener() {

			@Override
			public void onLog(int level, String tag, String message, Throwable exception) {
				Log.i("AMoAdLogger", tag + ": " + message);
			}
		});

		// NOTE: AMoAdWeb prerequisite
		AMoAdWeb.prepareAd(activity);

		// Sets up AMoAd logging and the icon holder: a full-screen LinearLayout carries
		// mAmoadViewRoot, whose size is scaled from the 640-wide design space.
		LinearLayout frame = new LinearLayout(activity);
		activity.addContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		mAmoadViewRoot = new LinearLayout(activity);
		Point point = FileUtil.getRealSize(activity);
		// Example: a real width of 1080 pixels gives 1.6875, so the 114-unit icon becomes 192 by
		// 192 pixels.
		final float scale_rate = point.x / 640.0f;
		Log.i("----------", "point.x = " + point.x + ", scale_rate = "+ scale_rate);

		final int _w = (int) (scale_rate * amoadWebViewWidth);
		final int _h = (int) (scale_rate * amoadWebViewHeight);
		mAmoadViewRoot.setLayoutParams(new ViewGroup.LayoutParams(_w, _h));
		mAmoadViewRoot.setHorizontalScrollBarEnabled(false);
		mAmoadViewRoot.setVerticalScrollBarEnabled(false);

		frame.addView(mAmoadViewRoot);
		// The icon web view is built once and reused across calls, so its client and settings are
		// applied only on creation.
		if (amoadWebView == null) {
			amoadWebView = new WebView(activity);
			amoadWebView.getSettings().setJavaScriptEnabled(true);
			WebViewClient wvc = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					//JavaScriptを設定していて、javascript:~が入る、あるいは、他の入力が来た時などに
					//この処理が走る。
					boolean ret_val = AMoAdWeb.shouldOverrideUrlLoading(view, url);
					// AMoAdWeb decides which URLs it handles itself; the web view loads the rest.
					Log.i("amoad::", "url = " + url + " ret="+ret_val);
					if (ret_val) {
						return true;
					} else {
						return false;
					}

				}
				@Override
				public void onPageFinished(WebView view, String url) {
					// 読み込み完了時の処理
					amoad_load_counter++;
					Log.i("amoad::", "onPageFinished: count( " + amoad_load_counter + " ) url=" + url);
					super.onPageFinished(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// 読み込み開始時の処理
					Log.i("amoad::", "onPageStarted: url=" + url);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// SSLエラーが起こった場合の処理
					Log.e("amoad::", "onReceivedSslError: error=" + error.toString());
					super.onReceivedSslError(view, handler, error);
				}
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// 読み込みの際にエラーが起こった場合の処理
					Log.e("amoad::", "onReceivedError: url=" + failingUrl + " desc="+ description);
				}

			};
			// Overview mode with a wide viewport scales the page to fit the small holder.
			amoadWebView.getSettings().setLoadWithOverviewMode(true);
			amoadWebView.getSettings().setUseWideViewPort(true);
			amoadWebView.setBackgroundColor(0x00000000);
			amoadWebView.setHorizontalScrollBarEnabled(false);
			amoadWebView.setVerticalScrollBarEnabled(false);

			amoadWebView.setWebViewClient(wvc);
		}
		mAmoadViewRoot.addView(amoadWebView);
		// Added hidden; setVisibleAmoadIcon shows it and loads the URL.
		mAmoadViewRoot.setVisibility(LinearLayout.INVISIBLE);

	}

	/**
	 * Creates the refresh timer once the first load has happened and no timer exists; each
	 * 30-second tick runs on the timer thread, counts a wait and, if the icon is visible, resets
	 * the count and posts a reload to the UI thread.
	 */
	public static void createAmoadIconintervalTimer() {
		// NOTE: Timerを起動させ、Intervalで広告の更新を行う
		if (amoadUpdateTimer == null && !is_first_amoad_load) {
			amoadUpdateTimer = new Timer();
			amoadUpdateTimer.schedule(new TimerTask() {
				public void run() {
					amoad_load_wait_counter++;
					if (amoadWebView != null && mAmoadViewRoot.getVisibility() == View.VISIBLE) {
						amoad_load_wait_counter = 0;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.i("load...", "loadUrl: " + activity.getString(R.string.amoad_icon_url));
								amoadWebView.loadUrl(activity.getString(R.string.amoad_icon_url));
							}
						});
					}
				}
			}, AMOAD_UPDATE_INTERVAL, AMOAD_UPDATE_INTERVAL);

		}
	}

	/**
	 * Detaches the web view and hides the holder when visible is false; otherwise it loads on
	 * first use, reloads after a long hidden spell, moves the holder, reattaches the view and
	 * makes sure the timer exists.
	 */
	public static void setVisibleAmoadIcon(boolean visible, int x, int y) {
		final boolean _visible = visible;
		final int _x = x;
		final int _y = y;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("----------", "setVisibleAmoadIcon: point: x = " + _x + ", y = " + _y);
				Point point = FileUtil.getRealSize(activity);
				final float scale_rate = point.x / 640.0f;
				// Removing first allows the same web view to be re-added at the end without it
				// ever having two parents.
				mAmoadViewRoot.removeAllViews();
				if (!_visible) {
					mAmoadViewRoot.setVisibility(View.INVISIBLE);
					return;
				}
				if (is_first_amoad_load) {
					is_first_amoad_load = false;
					amoadWebView.loadUrl(activity.getString(R.string.amoad_icon_url));
				}
				// Cancelling the timer here makes createAmoadIconintervalTimer below start a fresh
				// 30-second cycle after the immediate reload.
				if (amoad_load_wait_counter >= AMOAD_UPDATE_WAIT_TIME && amoadUpdateTimer != null) {
					amoad_load_wait_counter = 0;
					amoadUpdateTimer.cancel();
					amoadUpdateTimer = null;
					amoadWebView.loadUrl(activity.getString(R.string.amoad_icon_url));
				}

				// Negative coordinates keep the previous margins; x=100, y=50 on a 1080-wide
				// screen become margins of 168 and 84 pixels.
				if (_x >= 0 && _y >= 0) {
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mAmoadViewRoot.getLayoutParams();
					lp.setMargins((int) (_x * scale_rate), (int) (_y * scale_rate), 0, 0);
					mAmoadViewRoot.requestLayout();
				}
				mAmoadViewRoot.setVisibility(View.VISIBLE);
				mAmoadViewRoot.addView(amoadWebView);
				createAmoadIconintervalTimer();
			}
		});


	}
	
	/**
	 * Any non-zero skip_flag lets a tap on the movie frame end playback early.
	 */
	public static void playOpeningMovie(final int skip_flag, final float vol_rate) {
		final boolean isEnableSkip = (0 != skip_flag) ? true : false;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout movieLayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.movie_layout, null);
				movieLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				mVideoViewRoot.addView(movieLayout);
				mVideoView = (VideoView) movieLayout.findViewById(R.id.movie_videoView);
				// The video is addressed through an android.resource URI built from the package
				// name and a fixed resource id.
				String filePath = "android.resource://" + activity.getPackageName() + "/2131361792";
				Log.i(TAG, "filepath = " + filePath + " isEnableSkip: " + isEnableSkip);
				movieLayout.setBackgroundColor(0x00000000);

				AudioManager am = (AudioManager) activity.getSystemService(AUDIO_SERVICE);
				old_volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Scales the music volume for playback, e.g. a saved volume of 10 with vol_rate
				// 0.5 becomes 5; stopOpeningMovie restores the saved level.
				am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(old_volume * vol_rate), 0);

				mVideoView.setZOrderMediaOverlay(true);
				mVideoView.setVideoPath(filePath);
				// Playback starts only once the media is prepared.
				mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mVideoView.start();
					}
				});
				// Completion and the skip tap take the same path: stop and clean up, then notify
				// native code through openingMovieEnd.
				mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopOpeningMovie();
						activity.openingMovieEnd();
					}
				});
				if (isEnableSkip) {
					LinearLayout ll = (LinearLayout) movieLayout.findViewById(R.id.movie_frame);
					ll.setClickable(true);
					ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Log.i(TAG, "  onClick");
							stopOpeningMovie();
							activity.openingMovieEnd();
						}
					});
				}


			}
		});

	}
	
	/**
	 * Restores old_volume unconditionally, releases the VideoView and empties the movie root;
	 * old_volume holds the level saved by the last playOpeningMovie, or 0 if none ran.
	 */
	public static void stopOpeningMovie() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AudioManager am = (AudioManager) activity.getSystemService(AUDIO_SERVICE);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, old_volume, 0);
				if (mVideoView != null) {
					mVideoView.setZOrderMediaOverlay(false);
					mVideoView.stopPlayback();
					mVideoView = null;
				}
				seekPoint = 0;
				mVideoViewRoot.removeAllViews();
			}
		});
	}
	
	/**
	 * pauseOpeningMovie and resumeOpeningMovie run from onPause and onResume; the position saved
	 * here is reset to 0 by stopOpeningMovie.
	 */
	public static void pauseOpeningMovie() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mVideoView != null) {
					seekPoint = mVideoView.getCurrentPosition();
				}
			}
		});
	}
	
	public static void resumeOpeningMovie() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mVideoView != null) {
					mVideoView.seekTo(seekPoint);
				}
			}
		});
	}
	
	/**
	 * Both loading toggles post to the UI thread because views may only be changed there.
	 */
	public static void showNowLoading() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mNowLodingFrame.setVisibility(FrameLayout.VISIBLE);
			}
		});
		
	}
	public static void hideNowLoading() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mNowLodingFrame.setVisibility(FrameLayout.INVISIBLE);
			}
		});
	}

	/**
	 * The tag selects the layout slot: rect and both interstitials use the rectangle initializer,
	 * header and footer their banner initializers, and other tags do nothing.
	 */
	static void initAdgRect(final String location_id, final int tag) {
		Log.i("Adgeneration", "initAdgRect() location_id = " + location_id);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adGenerationHelper != null) {
					switch (tag) {
						case AdgAdType_rect: {
							RelativeLayout root_view = (RelativeLayout) activity.findViewById(R.id.adg_rect);
							adGenerationHelper.initRectangle(location_id, root_view, tag);
							break;
						}
						case AdgAdType_inter_one: {
							RelativeLayout root_view = (RelativeLayout) activity.findViewById(R.id.adg_inter_one);
							adGenerationHelper.initRectangle(location_id, root_view, tag);
							break;
						}
						case AdgAdType_inter_two: {
							RelativeLayout root_view = (RelativeLayout) activity.findViewById(R.id.adg_inter_two);
							adGenerationHelper.initRectangle(location_id, root_view, tag);
							break;
						}
						case AdgAdType_header: {
							RelativeLayout root_view = (RelativeLayout) activity.findViewById(R.id.adg_header);
							adGenerationHelper.initBannerHeader(location_id, root_view, tag);
							break;
						}
						case AdgAdType_footer: {
							RelativeLayout root_view = (RelativeLayout) activity.findViewById(R.id.adg_footer);
							adGenerationHelper.initBannerFooter(location_id, root_view, tag);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Forwards visibility of the slot with the given tag to the helper on the UI thread.
	 */
	static void showAdgRect(final boolean isShow, final String location_id, final int tag) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adGenerationHelper != null) {
					adGenerationHelper.showRectangle(isShow, location_id, tag);
				}
			}
		});
	}

	public static void RequestLocalPush(int sec_time, String message, String push_id) {
		Date date = new Date();
		// The cast to long keeps the millisecond product from overflowing int, which would happen
		// above 2,147,483 seconds; for example sec_time 3600 fires 3,600,000 ms after now.
		long triggerAt = date.getTime() + (long)sec_time * 1000;
		Log.i(TAG, "scheduleLocalNotification::" + new Date(triggerAt));
		// The push id lets CancelLocalPush cancel this notification later.
		LocalPushManager.getInstance(activity).setLocalPush(push_id, message, triggerAt);			
	}
	
	public static void CancelLocalPush(String push_id) {
		LocalPushManager.getInstance(activity).resetLocalPush(push_id);
	}

	/**
	 * Returns 0 if the package info cannot be found.
	 */
	public static int getVersionCode() {
		PackageManager pm = activity.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * The header, footer and interstitial wrappers post a runnable that calls showAdgRect or
	 * initAdgRect, which posts again; runOnUiThread runs at once when already on the UI thread, so
	 * no extra delay results.
	 */
	public static void showAdgenerationHeader() {
		Log.i(TAG, "showAdgenerationHeader()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAdgRect(true, activity.getString(R.string.adg_banner_header_adid), AdgAdType_header);
			}
		});
	}

	public static void hideAdgenerationHeader() {
		Log.i(TAG, "hideAdgenerationHeader()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAdgRect(false, activity.getString(R.string.adg_banner_header_adid), AdgAdType_header);
			}
		});
	}

	public static void showAdgenerationFooter() {
		Log.i(TAG, "showAdgenerationFooter()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAdgRect(true, activity.getString(R.string.adg_banner_footer_adid), AdgAdType_footer);
			}
		});
	}

	public static void hideAdgenerationFooter() {
		Log.i(TAG, "hideAdgenerationFooter()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAdgRect(false, activity.getString(R.string.adg_banner_footer_adid), AdgAdType_footer);
			}
		});
	}

	/**
	 * Initializes the second interstitial slot, which showAdgenerationInterstatial later shows.
	 */
	public static void initAdgenerationInterstatial() {
		Log.i(TAG, "initAdgenerationInterstatial()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initAdgRect(activity.getString(R.string.adg_inter_two_adid), AdgAdType_inter_two);
			}
		});
	}

	public static void showAdgenerationInterstatial() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAdgRect(true, activity.getString(R.string.adg_inter_two_adid), AdgAdType_inter_two);
			}
		});
	}

	/**
	 * Builds a full-screen frame with a bottom-centred container for the AppLovin native ad; a
	 * later call first removes the previous frame and then re-creates the helper against the new
	 * container.
	 */
	public static void createAppLovinView() {
		boolean first_flag = true;
		if (mAppLovinRectView_fl != null) {
			mAppLovinRectView_fl.removeAllViews();
			((ViewGroup)mAppLovinRectView_fl.getParent()).removeView(mAppLovinRectView_fl);
			mAppLovinRectView_fl = null;
			first_flag = false;
		}
		//アクティビティ(対象Layout)にFrameLayoutを追加
		mAppLovinRectView_fl = new FrameLayout(activity);
		mAppLovinRectView_fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		activity.addContentView(mAppLovinRectView_fl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		//リニアレイアウトを追加
		mAppLovinRectViewRoot = new LinearLayout(activity);
		mAppLovinRectViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mAppLovinRectViewRoot.setOrientation(LinearLayout.VERTICAL);
		mAppLovinRectViewRoot.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 中心下
		mAppLovinRectViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mAppLovinRectView_fl.addView(mAppLovinRectViewRoot);
		// 作り直した場合は広告を再初期化する
		if (!first_flag) {
			// Nulling the helper makes initAppLovinRect construct a new one instead of re-pointing
			// the old one.
			applovinNativeHelper = null;
			initAppLovinRect();
		}
	}

	/**
	 * Creates the helper on first use, or refreshes its context otherwise, then initializes it
	 * into mAppLovinRectViewRoot.
	 */
	public static void initAppLovinRect() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (applovinNativeHelper == null) {
					applovinNativeHelper = new AppLovinNativeHelper(activity);
					applovinNativeHelper.init(mAppLovinRectViewRoot);
				} else {
					applovinNativeHelper.setContext(activity);
					applovinNativeHelper.init(mAppLovinRectViewRoot);
				}
			}
		});
	}

	/**
	 * Does nothing until initAppLovinRect has created the helper.
	 */
	public static void showAppLovinRect(final boolean isShow) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (applovinNativeHelper == null) return;

				if (isShow) {
					applovinNativeHelper.show();
				} else {
					applovinNativeHelper.hide();
				}
			}
		});
	}

	/**
	 * Admobヘッダフッタ
	 */

	private static void createAdmobViews() {
		//アクティビティ(対象Layout)にFrameLayoutを追加
		final FrameLayout frame = new FrameLayout(activity);
		// Adds one full-screen frame holding the header, footer and native rectangle containers,
		// then restores any AdMob ads whose ids were remembered from an earlier activity instance.
		frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		activity.addContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		//リニアレイアウトを追加
		mAdmobHeaderViewRoot = new LinearLayout(activity);
		mAdmobHeaderViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mAdmobHeaderViewRoot.setOrientation(LinearLayout.VERTICAL);
		mAdmobHeaderViewRoot.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);// 中心上
		mAdmobHeaderViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		frame.addView(mAdmobHeaderViewRoot);

		//リニアレイアウトを追加
		mAdmobFooterViewRoot = new LinearLayout(activity);
		mAdmobFooterViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mAdmobFooterViewRoot.setOrientation(LinearLayout.VERTICAL);
		mAdmobFooterViewRoot.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 中心下
		mAdmobFooterViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		frame.addView(mAdmobFooterViewRoot);

		//リニアレイアウトを追加
		mAdmobRectViewRoot = new LinearLayout(activity);
		mAdmobRectViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mAdmobRectViewRoot.setOrientation(LinearLayout.VERTICAL);
		mAdmobRectViewRoot.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 中心下
		mAdmobRectViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		frame.addView(mAdmobRectViewRoot);

		if (mAdmobHeaderUnitId != null) {
			// Nulling the old view forces showAdmobHeader to create a new AdView inside the new
			// container instead of unhiding one attached to the old layout.
			mAdmobHeaderView = null;
			showAdmobHeader(mAdmobHeaderUnitId);
		}
		if (mAdmobFooterUnitId != null) {
			mAdmobFooterView = null;
			showAdmobFooter(mAdmobFooterUnitId);
		}

		// Reinitializes rewarded video and the native rectangle when their unit ids were
		// remembered.
		if (admobRewardVideoUnitId != null) {
			initMovieAd(BaseHelper.AD_MOVIE_INIT_DIRECT, BaseHelper.AD_MOVIE_TYPE_Admob, admobRewardVideoUnitId, admobRewardedVideoRetryTimerExpires);
		}

		if (admobNativeRectUnitId != null) {
			initAdmobNativeAd(admobNativeRectUnitId);
		}
	}

	/**
	 * Remembers the unit id, then either unhides the existing banner or creates a BANNER-size
	 * AdView in the header container and starts loading it; an existing view is reused even if
	 * unitID differs from the one it was built with.
	 */
	public static void showAdmobHeader(final String unitID) {
		Log.i(TAG, "showAdmobHeader()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdmobHeaderUnitId = unitID;

				if (mAdmobHeaderView != null) {
					mAdmobHeaderView.setVisibility(LinearLayout.VISIBLE);
				} else {
					//AdViewを追加
					mAdmobHeaderView = new AdView(activity);
					mAdmobHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					//AdSizeを設定
					mAdmobHeaderView.setAdSize(AdSize.BANNER);
					mAdmobHeaderView.setAdUnitId(unitID);
					mAdmobHeaderView.setVisibility(LinearLayout.VISIBLE);
					mAdmobHeaderViewRoot.addView(mAdmobHeaderView);

					// Build an ad request.
					AdRequest adRequest = new AdRequest.Builder().build();

					// Start loading the ad in the background.
					mAdmobHeaderView.loadAd(adRequest);
				}
			}
		});
	}

	/**
	 * INVISIBLE keeps the banner's space in the layout; showAdmobHeader makes it visible again
	 * without a new request.
	 */
	public static void hideAdmobHeader() {
		Log.i(TAG, "hideAdmobHeader()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdmobHeaderView != null) {
					mAdmobHeaderView.setVisibility(LinearLayout.INVISIBLE);
				}
			}
		});
	}

	public static void showAdmobFooter(final String unitID) {
		Log.i(TAG, "showAdmobFooter()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdmobFooterUnitId = unitID;

				if (mAdmobFooterView != null) {
					mAdmobFooterView.setVisibility(LinearLayout.VISIBLE);
				} else {
					//AdViewを追加
					mAdmobFooterView = new AdView(activity);
					mAdmobFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					//AdSizeを設定
					mAdmobFooterView.setAdSize(AdSize.BANNER);
					mAdmobFooterView.setAdUnitId(unitID);
					mAdmobFooterView.setVisibility(LinearLayout.VISIBLE);
					mAdmobFooterViewRoot.addView(mAdmobFooterView);

					// Build an ad request.
					AdRequest adRequest = new AdRequest.Builder().build();

					// Start loading the ad in the background.
					mAdmobFooterView.loadAd(adRequest);
				}
			}
		});
	}

	public static void hideAdmobFooter() {
		Log.i(TAG, "hideAdmobFooter()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdmobFooterView != null) {
					mAdmobFooterView.setVisibility(LinearLayout.INVISIBLE);
				}
			}
		});
	}
	/**
	 * Replaces the interstitial helper with a new one on every call.
	 */
	public static void initAdmobInterstatial(final String unitID) {
		Log.i(TAG, "initAdmobInterstatial()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdmobInterstitialHelper = new AdmobInterstitialHelper(activity);
				mAdmobInterstitialHelper.initAdmobInterstatial(unitID);
			}
		});
	}

	/**
	 * Checked on the calling thread; returns false until initAdmobInterstatial has run on the UI
	 * thread.
	 */
	public static boolean isReadyAdmobInterstatial() {
		if (mAdmobInterstitialHelper == null) {
			return false;
		}
		return mAdmobInterstitialHelper.isReadyAdmobInterstatial();
	}

	public static void forceReloadAdmobInterstatial() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdmobInterstitialHelper != null) {
					mAdmobInterstitialHelper.forceReloadAdmobInterstatial();
				}
			}
		});
	}

	public static void showAdmobInterstatial() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdmobInterstitialHelper != null) {
					mAdmobInterstitialHelper.showAdmobInterstatial();
				}
			}
		});
	}

    public static AdmobNativeHelper admobNativeHelper = null;
	public static String admobNativeRectUnitId = null;
    /**
     * Remembers the unit id for createAdmobViews and creates a new native helper attached to the
     * rectangle container.
     */
    public static void initAdmobNativeAd(final String unit_id) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				admobNativeRectUnitId = unit_id;
                admobNativeHelper = new AdmobNativeHelper(activity);
                admobNativeHelper.init(unit_id, mAdmobRectViewRoot);
            }
        });
    }

    /**
     * The null check runs before posting, so calls made before initAdmobNativeAd has finished do
     * nothing.
     */
    public static void showAdmobNativeAd() {
        if (admobNativeHelper == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admobNativeHelper.show();
            }
        });
    }
    public static void hideAdmobNativeAd() {
        if (admobNativeHelper == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admobNativeHelper.hide();
            }
        });
    }


	//Androidとのインテグレーション用

	public static void getSkuDetailsList(final String [] skuDetailList) {

		// Starts the main catalog flow: show the spinner, copy the requested ids, create a billing
		// helper and set it up asynchronously; on success the inventory query continues in
		// mGotInventoryListener, while on failure the spinner is dismissed and native code is not
		// notified.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				showProgress("");
				skuList = new ArrayList<String>();
				for (String str : skuDetailList) {
					skuList.add(str);
				}

				// Create the helper, passing it our context and the public key to verify signatures with
				mHelper = new IabHelper(MainActivity.activity, base64EncodedPublicKey);

				// enable debug logging (for a production application, you should set this to false).
				mHelper.enableDebugLogging(false);

				// Start setup. This is asynchronous and the specified listener
				// will be called once setup completes.
				Log.d(TAG, "royalfamily::Starting setup.");
				// Setup completes asynchronously, and this listener is the only continuation of
				// the flow.
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, "royalfamily::Setup finished.");

						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							dismissProgress();

							return;
						}

						// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});
			}
		});
	}

	/**
	 * Same flow for the side story catalog, continuing in mGotSideStoryInventoryListener.
	 */
	public static void getSideStorySkuDetailsList(final String [] skuDetailList) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				showProgress("");
				skuListSideStory = new ArrayList<String>();
				for (String str : skuDetailList) {
					skuListSideStory.add(str);
				}

				// Create the helper, passing it our context and the public key to verify signatures with
				mHelperSideStory = new IabHelper(MainActivity.activity, base64EncodedPublicKey);

				// enable debug logging (for a production application, you should set this to false).
				mHelperSideStory.enableDebugLogging(false);

				// Start setup. This is asynchronous and the specified listener
				// will be called once setup completes.
				Log.d(TAG, "royalfamily::Starting setup.");
				mHelperSideStory.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, "royalfamily::Setup finished.");

						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							dismissProgress();

							return;
						}

						// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
						mHelperSideStory.queryInventoryAsync(mGotSideStoryInventoryListener);
					}
				});
			}
		});
	}

	// Listener that's called when we finish querying the items we own
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// For each catalog id the inventory reports as owned, queues the purchase for consumption
		// and checks its payload: a match is reported to native code as a finished purchase and
		// tracked with Chartboost, a mismatch clears the stored payload and is reported as failed.
		// All owned purchases are then consumed and product details fetched.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "royalfamily::Query inventory finished.");

			if (result.isFailure()) {
				Log.d(TAG, "royalfamily::Query inventory finished. failure");
				dismissProgress();
				return;
			}

			ArrayList<Purchase> inventories = new ArrayList<Purchase>();

			Log.d(TAG, "royalfamily::Query inventory was successful.");
			for (String sku : skuList) {
				Log.d(TAG, "royalfamily::before request comsume:" + sku);
				Purchase purchase = inventory.getPurchase(sku);
				Log.d(TAG, "royalfamily::before request comsume:" + purchase);
				if (purchase != null) {

					Log.d(TAG, "royalfamily::We have purchase. Consuming it." + sku);
					inventories.add(purchase);

					// Compares against the value stored by createPayload for this sku.
					if(verifyDeveloperPayload(purchase)){
						Log.d(TAG,"royalfamily::server_update::valid payload");
						onFinishedPurchase(true,sku);

						Log.d(TAG, " ####### Its in the inventory consuming the item !!!!" );

						try{
							Log.d(TAG, "########## Send it to Chartboost PIT ###########" );

							SkuDetails skuDetails = inventory.getSkuDetails(sku);
							if(skuDetails != null && purchase != null) {

								String originalJason = purchase.getOriginalJson();
								// An empty signature is replaced with the fixed string "test"
								// before tracking.
								String signature = TextUtils.isEmpty(purchase.getSignature()) ? "test" : purchase.getSignature();
								signature = TextUtils.isEmpty(signature) ? "test" : signature;

								if(skuDetails!=null){
										CBAnalytics.trackInAppGooglePlayPurchaseEvent(
											skuDetails.getTitle(),
											skuDetails.getDescription(),
											skuDetails.getPrice(),
											"JPY",
											purchase.getSku(),
											originalJason, signature);
								}
							}
						} catch (Exception e) {
							Log.d(TAG, e.getMessage() );
						}

					}
					else{
						Log.d(TAG,"royalfamily::server_update::invalid payload");
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

						SharedPreferences.Editor editor = prefs.edit();

						// After clearing, a later check for this sku matches only an empty
						// developer payload.
						editor.putString(sku+"payload", "");
						editor.commit();

						onFinishedPurchase(false,sku);
					}
				}
			}

			showProgress("","処理中...");
			// Consumption covers valid and invalid purchases alike, so owned items become
			// purchasable again either way.
			mHelper.consumeAsync(inventories, mConsumeMultiFinishedListener);

			// The details query runs right after consumption starts, without waiting for it to
			// finish.
			getAllSkuDetails();
		}
	};
	/**
	 * Same as the main listener, except that a failed query also sends null arrays to native code
	 * so the caller learns no products are available.
	 */
	static IabHelper.QueryInventoryFinishedListener mGotSideStoryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "royalfamily::Query inventory finished.");

			if (result.isFailure()) {
				Log.d(TAG, "royalfamily::Query inventory finished. failure");
				dismissProgress();
				onSuccessGetSideStoryProductId(null,null,null,null);
				return;
			}

			ArrayList<Purchase> inventories = new ArrayList<Purchase>();

			Log.d(TAG, "royalfamily::Query inventory was successful.");
			for (String sku : skuListSideStory) {
				Log.d(TAG, "royalfamily::before request comsume:" + sku);
				Purchase purchase = inventory.getPurchase(sku);
				Log.d(TAG, "royalfamily::before request comsume:" + purchase);
				if (purchase != null) {

					Log.d(TAG, "royalfamily::We have purchase. Consuming it." + sku);
					inventories.add(purchase);

					if(verifyDeveloperSideStoryPayload(purchase)){
						Log.d(TAG,"royalfamily::server_update::valid payload");
						onFinishedSideStoryPurchase(true,sku);
						Log.d(TAG, "royalfamily::onFinishedSideStoryPurchase::");
						Log.d(TAG, " ####### Its in the inventory consuming the item !!!!" );

						try{
							Log.d(TAG, "########## Send it to Chartboost PIT ###########" );

							SkuDetails skuDetails = inventory.getSkuDetails(sku);
							if(skuDetails != null && purchase != null) {

								String originalJason = purchase.getOriginalJson();
								String signature = TextUtils.isEmpty(purchase.getSignature()) ? "test" : purchase.getSignature();
								signature = TextUtils.isEmpty(signature) ? "test" : signature;

								if(skuDetails!=null){
										CBAnalytics.trackInAppGooglePlayPurchaseEvent(
											skuDetails.getTitle(),
											skuDetails.getDescription(),
											skuDetails.getPrice(),
											"JPY",
											purchase.getSku(),
											originalJason, signature);
								}
							}
						} catch (Exception e) {
							Log.d(TAG, e.getMessage() );
						}

					}
					else{
						Log.d(TAG,"royalfamily::server_update::invalid payload");
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

						SharedPreferences.Editor editor = prefs.edit();

						editor.putString(sku+"payload", "");
						editor.commit();

						onFinishedSideStoryPurchase(false,sku);
					}
				}
			}

			showProgress("","処理中...");
			mHelperSideStory.consumeAsync(inventories, mSideStoryConsumeMultiFinishedListener);

			getAllSideStorySkuDetails();
		}
	};

	// Callback for when a consumption is finished
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Both outcomes dismiss the spinner; the result only changes the log line. mHelper is null
		// after onDestroy.
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			Log.d(TAG, "royalfamily::Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (result.isFailure() || mHelper == null) {
				Log.d(TAG, "royalfamily::End consumption flow. failure");
				dismissProgress();
				return;
			} else {
				Log.d(TAG, "royalfamily::End consumption flow.");
				dismissProgress();
			}

		}
	};
	static IabHelper.OnConsumeFinishedListener mSideStoryConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			Log.d(TAG, "royalfamily::Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (result.isFailure() || mHelperSideStory == null) {
				Log.d(TAG, "royalfamily::End consumption flow. failure");
				dismissProgress();
				return;
			} else {
				Log.d(TAG, "royalfamily::End consumption flow.");
				dismissProgress();
			}

		}
	};

	// Callback for when a multi consumption is finished
	static IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		// Stops at the first failed result and dismisses the spinner on either path; an empty
		// results list counts as success.
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {

			Log.d(TAG, "royalfamily::Consumption finished. Purchase: " + purchases.toString() + ", result: " + results.toString());

			// if we were disposed of in the meantime, quit.
			for (IabResult result : results) {
				if (result.isFailure() || mHelper == null) {
					Log.d(TAG, "royalfamily::End consumption flow. failure");
					dismissProgress();
					return;
				}
			}

			Log.d(TAG, "royalfamily::End consumption flow.");
			dismissProgress();

		}
	};
	static IabHelper.OnConsumeMultiFinishedListener mSideStoryConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {

			Log.d(TAG, "royalfamily::Consumption finished. Purchase: " + purchases.toString() + ", result: " + results.toString());

			// if we were disposed of in the meantime, quit.
			for (IabResult result : results) {
				if (result.isFailure() || mHelperSideStory == null) {
					Log.d(TAG, "royalfamily::End consumption flow. failure");
					dismissProgress();
					return;
				}
			}

			Log.d(TAG, "royalfamily::End consumption flow.");
			dismissProgress();

		}
	};
	/**
	 * The Runnable is executed through Thread.run, so the query runs synchronously on the calling
	 * thread, not on a new one. It fetches details for every id in skuList, caches them, and sends
	 * ids, titles, descriptions and prices to native code only if all ids have details.
	 */
	public static void getAllSkuDetails() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "royalfamily::getAllSkuDetails:start");
				boolean isSuccess = true;
				Inventory inventory = null;
				try{
					inventory = mHelper.queryInventory(true, skuList);
				}catch (IabException ex){
					Log.d(TAG, "royalfamily::getAllSkuDetails:IabException");
					ex.printStackTrace();
					isSuccess = false;
				}

				// A null inventory counts as failure, just like an IabException.
				isSuccess = isSuccess && null != inventory;
				if (isSuccess) {
					final int size = skuList.size();
					Log.d(TAG, "royalfamily::getAllSkuDetails::" + size);

					final String[] skuDetail = new String[size];
					final String[] title = new String[size];
					final String[] desc = new String[size];
					final String[] pirces = new String[size];


					int counter = 0;
					for (int i = 0; i < size; i++) {

						// Any id without details stops the loop, so counter always equals i and
						// the arrays are either filled completely or discarded; with ids a, b, c
						// where b lacks details, nothing is sent.
						if (inventory.hasDetails(skuList.get(i))) {
							SkuDetails skuDetailsObject = inventory.getSkuDetails(skuList.get(i));
							skuDetailsList.put(skuDetailsObject.getSku(), skuDetailsObject);

							pirces[counter] = skuDetailsObject.getPrice();
							skuDetail[counter] = skuDetailsObject.getSku();
							title[counter] = skuDetailsObject.getTitle();
							desc[counter] = skuDetailsObject.getDescription();

							counter++;
							Log.d(TAG, "royalfamily::getAllSkuDetails::price:" + skuDetailsObject.getPrice());
							Log.d(TAG, "royalfamily::getAllSkuDetails::productID:" + skuDetailsObject.getSku());
							Log.d(TAG, "royalfamily::getAllSkuDetails::title:" + skuDetailsObject.getTitle());
							Log.d(TAG, "royalfamily::getAllSkuDetails::desc:" + skuDetailsObject.getDescription());

						} else {

							isSuccess = false;
							break;

						}

					}

					if (isSuccess) {
						dismissProgress();
						onSuccessGetProductId(skuDetail,title,desc,pirces);
					}
				}


				// On failure the main catalog only dismisses the spinner; native code receives no
				// callback.
				if(!isSuccess){ dismissProgress(); }
			}
		})).run();


	}
	/**
	 * Side story version of getAllSkuDetails, caching into skuDetailsListSideStory.
	 */
	public static void getAllSideStorySkuDetails() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "royalfamily::getAllSkuDetails:start");
				boolean isSuccess = true;
				Inventory inventory = null;
				try{
					inventory = mHelperSideStory.queryInventory(true, skuListSideStory);
				}catch (IabException ex){
					Log.d(TAG, "royalfamily::getAllSkuDetails:IabException");
					ex.printStackTrace();
					isSuccess = false;
				}

				isSuccess = isSuccess && null != inventory;
				if (isSuccess) {
					final int size = skuListSideStory.size();
					Log.d(TAG, "royalfamily::getAllSkuDetails::" + size);

					final String[] skuDetail = new String[size];
					final String[] title = new String[size];
					final String[] desc = new String[size];
					final String[] pirces = new String[size];


					int counter = 0;
					for (int i = 0; i < size; i++) {

						if (inventory.hasDetails(skuListSideStory.get(i))) {
							SkuDetails skuDetailsObject = inventory.getSkuDetails(skuListSideStory.get(i));
							skuDetailsListSideStory.put(skuDetailsObject.getSku(), skuDetailsObject);

							pirces[counter] = skuDetailsObject.getPrice();
							skuDetail[counter] = skuDetailsObject.getSku();
							title[counter] = skuDetailsObject.getTitle();
							desc[counter] = skuDetailsObject.getDescription();

							counter++;
							Log.d(TAG, "royalfamily::getAllSideStorySkuDetails::price:" + skuDetailsObject.getPrice());
							Log.d(TAG, "royalfamily::getAllSideStorySkuDetails::productID:" + skuDetailsObject.getSku());
							Log.d(TAG, "royalfamily::getAllSideStorySkuDetails::title:" + skuDetailsObject.getTitle());
							Log.d(TAG, "royalfamily::getAllSideStorySkuDetails::desc:" + skuDetailsObject.getDescription());

						} else {

							isSuccess = false;
							break;

						}

					}

					if (isSuccess) {
						dismissProgress();
						onSuccessGetSideStoryProductId(skuDetail, title, desc, pirces);
					}
				}

				// Unlike the main catalog, failure is reported to native code with four null
				// arrays.
				if(!isSuccess) {
					dismissProgress();
					onSuccessGetSideStoryProductId(null, null, null, null);
				}
			}
		})).run();


	}

	/**
	 * Launches the purchase with a fresh payload stored for productId, then tells native code a
	 * purchase has started; the result comes back through onActivityResult and
	 * mPurchaseFinishedListener.
	 */
	public static void purchaseProductId(final String productId) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mHelper.launchPurchaseFlow(MainActivity.activity, productId, RC_REQUEST,
						mPurchaseFinishedListener, createPayload(productId));

				onPurchase(productId);
			}
		});
	}

	public static void purchaseSideStoryProductId(final String productId) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mHelperSideStory.launchPurchaseFlow(MainActivity.activity, productId, RC_REQUEST_SIDESTORY,
						mSideStoryPurchaseFinishedListener, createPayload(productId));

				onSideStoryPurchase(productId);
			}
		});
	}

	//// for Bonus
	public static void getBonusStorySkuDetailsList(final String [] skuDetailList) {

		// Bonus story version of the setup flow, continuing in mGotBonusStoryInventoryListener.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				showProgress("");
				skuListBonusStory = new ArrayList<String>();
				for (String str : skuDetailList) {
					skuListBonusStory.add(str);
				}

				// Create the helper, passing it our context and the public key to verify signatures with
				mHelperBonusStory = new IabHelper(MainActivity.activity, base64EncodedPublicKey);

				// enable debug logging (for a production application, you should set this to false).
				mHelperBonusStory.enableDebugLogging(true);

				// Start setup. This is asynchronous and the specified listener
				// will be called once setup completes.
				Log.d(TAG, "royalfamily::Starting setup.");
				mHelperBonusStory.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, "royalfamily::Setup finished.");

						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							dismissProgress();

							return;
						}

						// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
						mHelperBonusStory.queryInventoryAsync(mGotBonusStoryInventoryListener);
					}
				});
			}
		});
	}

	static IabHelper.QueryInventoryFinishedListener mGotBonusStoryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Same as the main listener; as there, and unlike the side story listener, a failed query
		// only dismisses the spinner.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "royalfamily::Query inventory finished.");

			if (result.isFailure()) {
				Log.d(TAG, "royalfamily::Query inventory finished. failure");
				dismissProgress();
				return;
			}

			ArrayList<Purchase> inventories = new ArrayList<Purchase>();

			Log.d(TAG, "royalfamily::Query inventory was successful.");
			for (String sku : skuListBonusStory) {
				Log.d(TAG, "royalfamily::before request comsume:" + sku);
				Purchase purchase = inventory.getPurchase(sku);
				Log.d(TAG, "royalfamily::before request comsume:" + purchase);
				if (purchase != null) {

					Log.d(TAG, "royalfamily::We have purchase. Consuming it." + sku);
					inventories.add(purchase);

					if(verifyDeveloperBonusStoryPayload(purchase)){
						Log.d(TAG,"royalfamily::server_update::valid payload");
						onFinishedBonusStoryPurchase(true,sku);
						Log.d(TAG, "royalfamily::onFinishedBonusStoryPurchase::");
						Log.d(TAG, " ####### Its in the inventory consuming the item !!!!" );

						try{
							Log.d(TAG, "########## Send it to Chartboost PIT ###########" );

							SkuDetails skuDetails = inventory.getSkuDetails(sku);
							if(skuDetails != null && purchase != null) {

								String originalJason = purchase.getOriginalJson();
								String signature = TextUtils.isEmpty(purchase.getSignature()) ? "test" : purchase.getSignature();
								signature = TextUtils.isEmpty(signature) ? "test" : signature;

								if(skuDetails!=null){
									CBAnalytics.trackInAppGooglePlayPurchaseEvent(
											skuDetails.getTitle(),
											skuDetails.getDescription(),
											skuDetails.getPrice(),
											"JPY",
											purchase.getSku(),
											originalJason, signature);
								}
							}
						} catch (Exception e) {
							Log.d(TAG, e.getMessage() );
						}

					}
					else{
						Log.d(TAG,"royalfamily::server_update::invalid payload");
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

						SharedPreferences.Editor editor = prefs.edit();

						editor.putString(sku+"payload", "");
						editor.commit();

						onFinishedBonusStoryPurchase(false,sku);
					}
				}
			}

			showProgress("","処理中...");
			mHelperBonusStory.consumeAsync(inventories, mBonusStoryConsumeMultiFinishedListener);

			getAllBonusStorySkuDetails();
		}
	};

	static IabHelper.OnConsumeFinishedListener mBonusStoryConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			Log.d(TAG, "royalfamily::Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (result.isFailure() || mHelperBonusStory == null) {
				Log.d(TAG, "royalfamily::End consumption flow. failure");
				dismissProgress();
				return;
			} else {
				Log.d(TAG, "royalfamily::End consumption flow.");
				dismissProgress();
			}

		}
	};

	// Callback for when a multi consumption is finished
	static IabHelper.OnConsumeMultiFinishedListener mBonusStoryConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		// Same as the main multi-consume listener, checked against mHelperBonusStory.
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {

			Log.d(TAG, "royalfamily::Consumption finished. Purchase: " + purchases.toString() + ", result: " + results.toString());

			// if we were disposed of in the meantime, quit.
			for (IabResult result : results) {
				if (result.isFailure() || mHelperBonusStory == null) {
					Log.d(TAG, "royalfamily::End consumption flow. failure");
					dismissProgress();
					return;
				}
			}

			Log.d(TAG, "royalfamily::End consumption flow.");
			dismissProgress();

		}
	};

	/**
	 * Bonus story version of getAllSkuDetails; failure sends null arrays to native code.
	 */
	public static void getAllBonusStorySkuDetails() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "royalfamily::getAllSkuDetails:start");
				boolean isSuccess = true;
				Inventory inventory = null;
				try{
					inventory = mHelperBonusStory.queryInventory(true, skuListBonusStory);
				}catch (IabException ex){
					Log.d(TAG, "royalfamily::getAllSkuDetails:IabException");
					ex.printStackTrace();
					isSuccess = false;
				}

				isSuccess = isSuccess && null != inventory;
				if (isSuccess) {
					final int size = skuListBonusStory.size();
					Log.d(TAG, "royalfamily::getAllSkuDetails::" + size);

					final String[] skuDetail = new String[size];
					final String[] title = new String[size];
					final String[] desc = new String[size];
					final String[] pirces = new String[size];


					int counter = 0;
					for (int i = 0; i < size; i++) {

						if (inventory.hasDetails(skuListBonusStory.get(i))) {
							SkuDetails skuDetailsObject = inventory.getSkuDetails(skuListBonusStory.get(i));
							skuDetailsListBonusStory.put(skuDetailsObject.getSku(), skuDetailsObject);

							pirces[counter] = skuDetailsObject.getPrice();
							skuDetail[counter] = skuDetailsObject.getSku();
							title[counter] = skuDetailsObject.getTitle();
							desc[counter] = skuDetailsObject.getDescription();

							counter++;
							Log.d(TAG, "royalfamily::getAllBonusStorySkuDetails::price:" + skuDetailsObject.getPrice());
							Log.d(TAG, "royalfamily::getAllBonusStorySkuDetails::productID:" + skuDetailsObject.getSku());
							Log.d(TAG, "royalfamily::getAllBonusStorySkuDetails::title:" + skuDetailsObject.getTitle());
							Log.d(TAG, "royalfamily::getAllBonusStorySkuDetails::desc:" + skuDetailsObject.getDescription());

						} else {

							isSuccess = false;
							break;

						}

					}

					if (isSuccess) {
						dismissProgress();
						onSuccessGetBonusStoryProductId(skuDetail,title,desc,pirces);
					}
				}

				if(!isSuccess){
					dismissProgress();
					onSuccessGetBonusStoryProductId(null,null, null,null );
				}
			}
		})).run();


	}

	/**
	 * Uses RC_REQUEST_BONUSSTORY so onActivityResult hands the result to mHelperBonusStory.
	 */
	public static void purchaseBonusStoryProductId(final String productId) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mHelperBonusStory.launchPurchaseFlow(MainActivity.activity, productId, RC_REQUEST_BONUSSTORY,
						mBonusStoryPurchaseFinishedListener, createPayload(productId));

				onBonusStoryPurchase(productId);
			}
		});
	}

	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// On failure it returns without notifying native code. For a catalog id it starts
		// consumption, then on a payload match tracks the sale with Chartboost, reports success to
		// native code and, if an Adjust mapping exists for the sku, sends revenue to Adjust and
		// IGAWorks; a mismatch is reported as failed.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				return;
			}

			for (String sku : skuList) {
				if (purchase.getSku().equals(sku)) {

					showProgress("","処理中...");
					// Consumption starts before the payload check, so the item is consumed whether
					// or not the payload matches.
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					if(verifyDeveloperPayload(purchase)){

						Log.d(TAG, " ####### Its in the inventory consuming the item !!!!" );

						try{
							Log.d(TAG, "########## Send it to Chartboost PIT ###########" );

							// Uses the details cached by getAllSkuDetails; if they were never
							// fetched, Chartboost tracking is skipped.
							SkuDetails skuDetails = skuDetailsList.get(sku);
							if(skuDetails != null && purchase != null) {

								String originalJason = purchase.getOriginalJson();
								String signature = TextUtils.isEmpty(purchase.getSignature()) ? "test" : purchase.getSignature();
								signature = TextUtils.isEmpty(signature) ? "test" : signature;

								if(skuDetails!=null){
										CBAnalytics.trackInAppGooglePlayPurchaseEvent(
											skuDetails.getTitle(),
											skuDetails.getDescription(),
											skuDetails.getPrice(),
											"JPY",
											purchase.getSku(),
											originalJason, signature);
								}
							}
						} catch (Exception e) {
							Log.d(TAG, e.getMessage() );
						}
						onFinishedPurchase(true,sku);

						// Skus without an AdjustPurchaseEvent mapping are not reported to Adjust
						// or IGAWorks.
						AdjustPurchaseEvent adjustPurchaseEvent = AdjustPurchaseEvent.getPurchaseEvent(sku);
						if (adjustPurchaseEvent != null) {
							AdjustEvent adjustEvent = new AdjustEvent(adjustPurchaseEvent.getAdjustToken()); // pass in the event token obtained earlier
							adjustEvent.setRevenue(adjustPurchaseEvent.getPrice(), "JPY");

							Adjust.trackEvent(adjustEvent);

							// for igaworks ADBrix
							HashMap<String, String> attrs = new HashMap<String, String>();
							IgawCommerceProductAttrModel attr = new IgawCommerceProductAttrModel(attrs);
							// Records quantity 1 at the mapped price with zero discount in yen,
							// under the product category "item".
							IgawCommerceProductModel imodel = IgawCommerceProductModel.create(sku,
									sku,
									adjustPurchaseEvent.getPrice(), 0d, 1 , IgawCommerce.Currency.JP_JPY,
									IgawCommerceProductCategoryModel.create("item"), attr);
							IgawAdbrix.purchase(MainActivity.activity, 
									purchase.getOrderId(),
									imodel, IgawCommerce.IgawPaymentMethod.MobilePayment);
						}
					}
					else{
						onFinishedPurchase(false,sku);
					}


				}
			}

		}
	};
	/**
	 * Side story version, using the side story helper, details cache and Adjust mapping.
	 */
	static IabHelper.OnIabPurchaseFinishedListener mSideStoryPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				return;
			}

			for (String sku : skuListSideStory) {
				if (purchase.getSku().equals(sku)) {

					showProgress("","処理中...");
					mHelperSideStory.consumeAsync(purchase, mSideStoryConsumeFinishedListener);
					// verifyDeveloperPayload reads the same "<sku>payload" key as
					// verifyDeveloperSideStoryPayload, so the outcome is identical.
					if(verifyDeveloperPayload(purchase)){

						Log.d(TAG, " ####### Its in the inventory consuming the item !!!!" );

						try{
							Log.d(TAG, "########## Send it to Chartboost PIT ###########" );

							SkuDetails skuDetails = skuDetailsListSideStory.get(sku);
							if(skuDetails != null && purchase != null) {

								String originalJason = purchase.getOriginalJson();
								String signature = TextUtils.isEmpty(purchase.getSignature()) ? "test" : purchase.getSignature();
								signature = TextUtils.isEmpty(signature) ? "test" : signature;

								if(skuDetails!=null){
										CBAnalytics.trackInAppGooglePlayPurchaseEvent(
											skuDetails.getTitle(),
											skuDetails.getDescription(),
											skuDetails.getPrice(),
											"JPY",
											purchase.getSku(),
											originalJason, signature);
								}
							}
						} catch (Exception e) {
							Log.d(TAG, e.getMessage() );
						}
						onFinishedSideStoryPurchase(true,sku);
						Log.i(TAG, "OnIabPurchaseFinishedListener::");
						AdjustPurchaseEvent adjustPurchaseEvent = AdjustPurchaseEvent.getSideStoryPurchaseEvent(sku);
						if (adjustPurchaseEvent != null) {
							AdjustEvent adjustEvent = new AdjustEvent(adjustPurchaseEvent.getAdjustToken()); // pass in the event token obtained earlier
							adjustEvent.setRevenue(adjustPurchaseEvent.getPrice(), "JPY");

							Adjust.trackEvent(adjustEvent);

							// for igaworks ADBrix
							HashMap<String, String> attrs = new HashMap<String, String>();
							IgawCommerceProductAttrModel attr = new IgawCommerceProductAttrModel(attrs);
							IgawCommerceProductModel imodel = IgawCommerceProductModel.create(sku,
									sku,
									adjustPurchaseEvent.getPrice(), 0d, 1 , IgawCommerce.Currency.JP_JPY,
									IgawCommerceProductCategoryModel.create("item"), attr);
							IgawAdbrix.purchase(MainActivity.activity, 
									purchase.getOrderId(),
									imodel, IgawCommerce.IgawPaymentMethod.MobilePayment);
						}
					}
					else{
						onFinishedSideStoryPurchase(false,sku);
					}


				}
			}

		}
	};

	static IabHelper.OnIabPurchaseFinishedListener mBonusStoryPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Bonus story version; its result is logged only after the failure check.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				return;
			}

			Log.d(TAG, "[Bonus]onIabPurchaseFinished. result.isFailure()=" + result.isFailure());
			for (String sku : skuListBonusStory) {
				if (purchase.getSku().equals(sku)) {

					showProgress("","処理中...");
					mHelperBonusStory.consumeAsync(purchase, mBonusStoryConsumeFinishedListener);
					if(verifyDeveloperPayload(purchase)){

						Log.d(TAG, " ####### Its in the inventory consuming the item !!!!" );

						try{
							Log.d(TAG, "########## Send it to Chartboost PIT ###########" );

							SkuDetails skuDetails = skuDetailsListBonusStory.get(sku);
							if(skuDetails != null && purchase != null) {

								String originalJason = purchase.getOriginalJson();
								String signature = TextUtils.isEmpty(purchase.getSignature()) ? "test" : purchase.getSignature();
								signature = TextUtils.isEmpty(signature) ? "test" : signature;

								if(skuDetails!=null){
										CBAnalytics.trackInAppGooglePlayPurchaseEvent(
											skuDetails.getTitle(),
											skuDetails.getDescription(),
											skuDetails.getPrice(),
											"JPY",
											purchase.getSku(),
											originalJason, signature);
								}
							}
						} catch (Exception e) {
							Log.d(TAG, e.getMessage() );
						}
						onFinishedBonusStoryPurchase(true,sku);
						Log.i(TAG, "OnIabPurchaseFinishedListener::");
						AdjustPurchaseEvent adjustPurchaseEvent = AdjustPurchaseEvent.getBonusStoryPurchaseEvent(sku);
						if (adjustPurchaseEvent != null) {
							AdjustEvent adjustEvent = new AdjustEvent(adjustPurchaseEvent.getAdjustToken()); // pass in the event token obtained earlier
							adjustEvent.setRevenue(adjustPurchaseEvent.getPrice(), "JPY");

							Adjust.trackEvent(adjustEvent);

							// for igaworks ADBrix
							HashMap<String, String> attrs = new HashMap<String, String>();
							IgawCommerceProductAttrModel attr = new IgawCommerceProductAttrModel(attrs);
							IgawCommerceProductModel imodel = IgawCommerceProductModel.create(sku,
									sku,
									adjustPurchaseEvent.getPrice(), 0d, 1 , IgawCommerce.Currency.JP_JPY,
									IgawCommerceProductCategoryModel.create("item"), attr);
							IgawAdbrix.purchase(MainActivity.activity, 
									purchase.getOrderId(),
									imodel, IgawCommerce.IgawPaymentMethod.MobilePayment);
						}
					}
					else{
						onFinishedBonusStoryPurchase(false,sku);
					}


				}
			}

		}
	};




	// And some methods
	static String createPayload(String _sku) {

        // Builds a payload from the current time to the millisecond plus zone, hashes it with MD5
        // and Base64-encodes the 16-byte digest into 24 characters; if hashing fails, the
        // timestamp string itself is used. The value is stored under "<sku>payload", replacing any
        // earlier payload for that sku.
        Date now = new Date();
        String str = (new SimpleDateFormat("yyyy-MM-dd(EE)HH:mm:ss.SSSzz")
                .format(now));
        // ハッシュ化に失敗した場合は日時文字列をそのまま使う
        String payload = str;
        try {
            // getBytes uses the platform default charset.
            byte[] input = MessageDigest.getInstance("MD5").digest(str.getBytes());

            byte[] encoded_bytes = Base64.encodeBase64(input);

            payload = new String(encoded_bytes, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(_sku+"payload", payload);
		// commit writes synchronously, so the payload is stored before the purchase flow is
		// launched.
		editor.commit();

        return payload;
	}
	/**
	 * True only when the purchase's developer payload equals the stored value for its sku; with
	 * nothing stored, the default "" matches only an empty payload. The side and bonus variants
	 * below make the same comparison on the same key.
	 */
	static boolean verifyDeveloperPayload(Purchase purchase) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		String payload = prefs.getString(purchase.getSku()+"payload", "");
		if(purchase.getDeveloperPayload().equals(payload))
		{
			return true;
		}
		else
			return false;
	}
	static boolean verifyDeveloperSideStoryPayload(Purchase purchase) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		String payload = prefs.getString(purchase.getSku()+"payload", "");
		if(purchase.getDeveloperPayload().equals(payload))
		{
			return true;
		}
		else
			return false;
	}
	static boolean verifyDeveloperBonusStoryPayload(Purchase purchase) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		String payload = prefs.getString(purchase.getSku()+"payload", "");
		if(purchase.getDeveloperPayload().equals(payload))
		{
			return true;
		}
		else
			return false;
	}

	/**
	 * Posts to the UI thread and calls the two-argument form with a default loading message, which
	 * posts once more.
	 */
	protected static void showProgress(final String lc_title) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showProgress(lc_title, "ロード中...");
			}
		});
	}
	/**
	 * Reuses the single dialog, so a second call only replaces title and message.
	 */
	protected static void showProgress(final String lc_title, final String lc_message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_progress.setTitle(lc_title);
				_progress.setMessage(lc_message);
				_progress.show();
			}
		});
	}
	/**
	 * Runs on the caller's thread and cancels the dialog only if it is showing.
	 */
	protected static void dismissProgress() {
		if (_progress.isShowing()) {
			_progress.cancel();
		}
	}


	/** Send Mail **/
	public static void sendMail(final String address, final String subject, final String text) {
		// Opens a mail composer addressed to address with subject and body prefilled.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:" + address)); // Only mail apps should handle this
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				activity.startActivity(intent);
			}
		});
	}
	/**
	 * Same as sendMail but started for a result, so onActivityResult reports completion through
	 * onSendMailResult.
	 */
	public static void sendMailForReview(final String address, final String subject, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:" + address)); // Only mail apps should handle this
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, text);
			    activity.startActivityForResult(intent, RC_REVIEW_MAIL);
			}
		});	
	}
	
	

	/**
	 * Kept so createAdmobViews can reinitialize AdMob rewarded video in a recreated activity.
	 */
	private static String admobRewardVideoUnitId = null;
	private static int admobRewardedVideoRetryTimerExpires = 0;
	
	/**
	 * For AD_MOVIE_INIT_DIRECT it creates the helper for movie_type and wires its finish callback
	 * to the matching native method; for AD_MOVIE_INIT_ADFURIKUN it creates the Adfurikun helper
	 * whatever movie_type holds. id_str and retryTimerExpires are used only for AdMob.
	 */
	public static void initMovieAd(
			final int init_target, final int movie_type,
			final String id_str, final int retryTimerExpires) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (init_target == BaseHelper.AD_MOVIE_INIT_DIRECT) {
					// AdColony
					if (movie_type == BaseHelper.AD_MOVIE_TYPE_Adcolony) {
						activity.adColonyHelper = new AdColonyHelper();
						activity.adColonyZoneIdList = activity.adColonyHelper.init(activity, new MovieAdFinishListener() {
							@Override
							public void onAdFinished(boolean finished, int request_code) {
								MainActivity.onAdColonyAdFinished(finished, request_code);
							}

							@Override
							public void onCloseEndCard() {
							}
						});
						for (int i = 0; i < activity.adColonyZoneIdList.size(); i++) {
							Log.w("initMovieAd", "adColonyZoneIdList["+i+"]: "+activity.adColonyZoneIdList.get(i));
						}
						// Maio
					} else if (movie_type == BaseHelper.AD_MOVIE_TYPE_Maio) {
						activity.maioHelper = new MaioHelper();
						activity.maioZoneIdList = activity.maioHelper.init(activity, new MovieAdFinishListener() {
							@Override
							public void onAdFinished(boolean finished, int request_code) {
								MainActivity.onMaioAdFinished(finished, request_code);
							}

							@Override
							public void onCloseEndCard() {
							}
						});
						for (int i = 0; i < activity.maioZoneIdList.size(); i++) {
							Log.w("initMovieAd", "maioZoneIdList["+i+"]: "+activity.maioZoneIdList.get(i));
						}
						// Vungle
					} else if (movie_type == BaseHelper.AD_MOVIE_TYPE_Vungle) {
						activity.vungleHelper = new VungleHelper();
						activity.vungleHelper.init(activity, new MovieAdFinishListener() {
							@Override
							public void onAdFinished(boolean finished, int request_code) {
								MainActivity.onVungleAdFinished(finished, request_code);
							}

							@Override
							public void onCloseEndCard() {
							}
						});

						// SmaAD
					} else if (movie_type == BaseHelper.AD_MOVIE_TYPE_Smaad) {
						activity.smaADHelper = new SmaADHelper();
						activity.smaADHelper.init(activity, new MovieAdFinishListener() {

							@Override
							public void onAdFinished(boolean finished, int request_code) {
								MainActivity.onSmaadAdFinished(finished, request_code);
							}

							@Override
							public void onCloseEndCard() {
								MainActivity.onSmaadCloseEndCard();
							}
						});

					} else if (movie_type == BaseHelper.AD_MOVIE_TYPE_Chartboost) {
						// Chartboost already has a helper from onCreate, so this only caches the
						// reward movie location.
						cacheCBMovie();

					} else if (movie_type == BaseHelper.AD_MOVIE_TYPE_Admob) {
						admobRewardVideoUnitId = id_str;
						admobRewardedVideoRetryTimerExpires = retryTimerExpires;
						activity.admobRewardVideoHelper = new AdmobRewardVideoHelper();
						activity.admobRewardVideoHelper.init(
								id_str,
								retryTimerExpires,
								activity,
								new MovieAdFinishListener() {
									@Override
									public void onAdFinished(boolean finished, int request_code) {
										MainActivity.onAdmobRewardVideoFinished(finished, request_code);
									}

									@Override
									public void onCloseEndCard() {
									}
								});

					} else if (movie_type == BaseHelper.AD_MOVIE_TYPE_AppLovin) {
						activity.appLovinRewardVideoHelper = new AppLovinRewardVideoHelper();
						activity.appLovinRewardVideoHelper.init(
								activity,
								new MovieAdFinishListener() {
									@Override
									public void onAdFinished(boolean finished, int request_code) {
										MainActivity.onAppLovinRewardVideoFinished(finished, request_code);
									}

									@Override
									public void onCloseEndCard() {
									}
								});
						
					}
				} else if (init_target == BaseHelper.AD_MOVIE_INIT_ADFURIKUN) {
					activity.adfurikunHelper = new AdfurikunHelper();
					activity.adfurikunHelper.init(activity, new MovieAdFinishListener() {

						@Override
						public void onAdFinished(boolean finished, int request_code) {
							MainActivity.onAdfurikunAdFinished(finished, request_code);
						}

						@Override
						public void onCloseEndCard() {
						}
					});
				}
			}
		});

	}
	
		
	/**
	 * Returns -1 until the AdMob helper exists, otherwise the helper's own state code.
	 */
	public static int getAdmobRewardVideoState() {
		if (activity.admobRewardVideoHelper == null) return -1;

		return activity.admobRewardVideoHelper.getState();
	}

	public static boolean isReadyAdmobRewardVideo() {
		if (activity.admobRewardVideoHelper == null) return false;

		return activity.admobRewardVideoHelper.isReady();
	}

	/**
	 * With no helper it reports an unfinished ad to native code at once, so the game does not wait
	 * for a callback.
	 */
	public static void showAdmobRewardVideo(final int req_code) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.admobRewardVideoHelper == null) {
					MainActivity.onAdmobRewardVideoFinished(false, req_code);
					return;
				}
				activity.admobRewardVideoHelper.show(req_code);
			}
		});
	}

	public static native void enableBGMSound(boolean arg);

	/**
	 * AdColony uses priority 0 when looking up the zone for a request code.
	 */
	public static int getAdColonyState(final int req_code) {
		if (activity.adColonyHelper == null)
			return -1;
		return activity.adColonyHelper.getState(BaseHelper.getZoneIdByReqCode(activity.adColonyZoneIdList, req_code, 0));
	}

	public static boolean isReadyAdColony(final int req_code) {
		if (activity.adColonyHelper == null)
			return false;
		return activity.adColonyHelper.isReady(BaseHelper.getZoneIdByReqCode(activity.adColonyZoneIdList, req_code, 0));
	}

	public static void showAdColony(final int req_code) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (activity.adColonyHelper == null) {
					onAdColonyAdFinished(false, req_code);
					return;
				}
				activity.adColonyHelper.show(BaseHelper.getZoneIdByReqCode(activity.adColonyZoneIdList, req_code, 0), req_code);
			}
		});
	}

	/**
	 * Combines the high and low priority zone states, treating a helper state of 0 as ready: both
	 * ready gives 0, only low gives 2, only high gives 3, neither gives 1.
	 */
	public static int getMaioState(final int req_code) {
		if (activity.maioHelper == null)
			return -1;

		boolean isReady_high = activity.maioHelper.getState(BaseHelper.getZoneIdByReqCode(activity.maioZoneIdList, req_code, BaseHelper.MOVIE_PRIORITY_HIGH)) == 0;
		boolean isReady_low = activity.maioHelper.getState(BaseHelper.getZoneIdByReqCode(activity.maioZoneIdList, req_code, BaseHelper.MOVIE_PRIORITY_LOW)) == 0;

		if (isReady_low) {
			if (isReady_high) {
				return 0;
			} else {
				return 2;
			}
		} else {
			if (isReady_high) {
				return 3;
			} else {
				return 1;
			}
		}
	}

	public static boolean isReadyMaio(final int req_code) {
		if (activity.maioHelper == null)
			return false;
		boolean isReady_high = activity.maioHelper.isReady(BaseHelper.getZoneIdByReqCode(activity.maioZoneIdList, req_code, BaseHelper.MOVIE_PRIORITY_HIGH));
		boolean isReady_low = activity.maioHelper.isReady(BaseHelper.getZoneIdByReqCode(activity.maioZoneIdList, req_code, BaseHelper.MOVIE_PRIORITY_LOW));
		// The non-short-circuit OR queries both zones either way.
		return (isReady_high | isReady_low);
	}

	/**
	 * Prefers the high priority zone, falls back to the low one, and reports failure to native
	 * code if neither is ready.
	 */
	public static void showMaio(final int req_code) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (activity.maioHelper == null) {
					onMaioAdFinished(false, req_code);
					return;
				}
				if (activity.maioHelper.isReady(BaseHelper.getZoneIdByReqCode(activity.maioZoneIdList, req_code, BaseHelper.MOVIE_PRIORITY_HIGH))) {
					activity.maioHelper.show(BaseHelper.getZoneIdByReqCode(activity.maioZoneIdList, req_code, BaseHelper.MOVIE_PRIORITY_HIGH), req_code);
				} else if (activity.maioHelper.isReady(BaseHelper.getZoneIdByReqCode(activity.maioZoneIdList, req_code, BaseHelper.MOVIE_PRIORITY_LOW))) {
					activity.maioHelper.show(BaseHelper.getZoneIdByReqCode(activity.maioZoneIdList, req_code, BaseHelper.MOVIE_PRIORITY_LOW), req_code);
				} else {
					onMaioAdFinished(false, req_code);
				}
			}
		});
	}

	public static int getVungleState() {
		if (activity.vungleHelper == null)
			return -1;
		return activity.vungleHelper.getState();
	}

	public static boolean isReadyVungle() {
		if (activity.vungleHelper == null)
			return false;
		return activity.vungleHelper.isReady();
	}

	public static void showVungle(final int req_code) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (activity.vungleHelper == null) {
					onVungleAdFinished(false, req_code);
					return;
				}
				activity.vungleHelper.show(req_code);
			}
		});
	}

	public static int getSmaadState(final int req_code) {
		if (activity.smaADHelper == null) {
			return -1;
		}
		return activity.smaADHelper.getState();
	}

	public static boolean isReadySmaad(int req_code) {
		if (activity.smaADHelper == null) {
			return false;
		}
		return activity.smaADHelper.isReady();
	}

	public static void showSmaad(final int req_code) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (activity.smaADHelper == null) {
					onSmaadAdFinished(false, req_code);
					return;
				}
				activity.smaADHelper.show(req_code);
			}
		});
	}

	/**
	 * Native callbacks receiving whether a video finished and the request code it was shown for.
	 */
	public static native void onAdColonyAdFinished(boolean finished, int request_code);
	public static native void onMaioAdFinished(boolean finished, int request_code);
	public static native void onVungleAdFinished(boolean finished, int request_code);

	public static native void onSmaadCloseEndCard();
	public static native void onSmaadAdFinished(boolean finished, int request_code);

	public static native void onAdmobRewardVideoFinished(boolean finished, int request_code);

	///// RecommendedWebView
	public static void showRecmWebView(final String url) {
		// RecmWebView owns the view; dispatchKeyEvent consults its is_show flag for back key
		// handling.
		RecmWebView.loadurl(activity, url);
	}

	//// for Chartboost

	public void initCB() {

		// Both the finish and end-card callbacks go straight to native methods.
		mChartboostHelper = new ChartboostHelper();
		mChartboostHelper.init(activity, new MovieAdFinishListener() {

			@Override
			public void onAdFinished(boolean finished, int request_code) {
				onCBAdFinished(finished, request_code);
			}

			@Override
			public void onCloseEndCard() {
				onCBCloseEndCard();
			}
		});
	}
	/**
	 * Reward movies use one fixed Chartboost location read from a string resource.
	 */
	public static int getCBMovieState(int req_code) {
		if (activity.mChartboostHelper == null)
			return -1;
		return activity.mChartboostHelper.getState(activity.getString(R.string.chartboost_location_reward_movie));
	}

	public static boolean isReadyCBMovie(int req_code) {
		if (activity.mChartboostHelper == null)
			return false;
		return activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_reward_movie));
	}
	/**
	 * Reports failure to native code if the helper is missing or the location is not cached yet.
	 */
	public static void showCBMovie(final int req_code) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.mChartboostHelper == null) {
					onCBAdFinished(false, req_code);
					return;
				}
				if (activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_reward_movie))) {
					activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_reward_movie), req_code);
				} else {
					onCBAdFinished(false, req_code);
				}
			}
		});
	}

	static int getCBInterstitialState() {
		if (activity.mChartboostHelper == null)
			return -1;
		return activity.mChartboostHelper.getState(activity.getString(R.string.chartboost_location_startup_interstitial));
	}

	public static boolean isReadyCBInterstitial() {
		if (activity.mChartboostHelper == null)
			return false;
		return activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_startup_interstitial));
	}

	/**
	 * Shows the startup interstitial with request code 0 if cached; nothing is reported when it is
	 * not ready.
	 */
	public static void showCBInterstitial() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.mChartboostHelper == null)
					return;
				if (activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_startup_interstitial))) {
					activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_startup_interstitial), 0);
				}
			}
		});
	}

	/**
	 * The story-end interstitial uses the location from the string resource
	 * chartboost_location_admob_location.
	 */
	public static int getCBStoryEndInterstitialMovieState() {
		if (activity.mChartboostHelper == null)
			return -1;
		return activity.mChartboostHelper.getState(activity.getString(R.string.chartboost_location_admob_location));
	}

	public static boolean isReadyCBStoryEndInterstitial() {
		if (activity.mChartboostHelper == null)
			return false;
		return activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_admob_location));
	}

	public static void showCBStoryEndInterstitial() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.mChartboostHelper == null)
					return;
				if (activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_admob_location))) {
					activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_admob_location), 0);
				}
			}
		});
	}

	/**
	 * Cache requests for the three Chartboost locations; each returns quietly if the helper is
	 * missing.
	 */
	public static void cacheCBMovie() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.mChartboostHelper == null)
					return;
				activity.mChartboostHelper.cacheAd(activity.getString(R.string.chartboost_location_reward_movie));
			}
		});
	}

	public static void cacheCBInterstitial() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.mChartboostHelper == null)
					return;
				activity.mChartboostHelper.cacheAd(activity.getString(R.string.chartboost_location_startup_interstitial));
			}
		});
	}

	public static void cacheCBStoryEndInterstitial() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.mChartboostHelper == null)
					return;
				activity.mChartboostHelper.cacheAd(activity.getString(R.string.chartboost_location_admob_location));
			}
		});
	}

	public static native void onCBCloseEndCard();
	public static native void onCBAdFinished(boolean finished, int request_code);

	/**
	 * AppLovin rewarded video bridges follow the AdMob pattern: -1 or false without a helper, and
	 * an immediate failure callback on show.
	 */
	public static int getAppLovinRewardVideoState() {
		if (activity.appLovinRewardVideoHelper == null) return -1;

		return activity.appLovinRewardVideoHelper.getState();
	}

	public static boolean isReadyAppLovinRewardVideo() {
		if (activity.appLovinRewardVideoHelper == null) return false;

		return activity.appLovinRewardVideoHelper.isReady();
	}

	public static void showAppLovinRewardVideo(final int req_code) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.appLovinRewardVideoHelper == null) {
					MainActivity.onAppLovinRewardVideoFinished(false, req_code);
					return;
				}
				activity.appLovinRewardVideoHelper.show(req_code);
			}
		});
	}

	public static native void onAppLovinRewardVideoFinished(boolean finished, int request_code);

	////// For Rakuten reward
	public static void showRakutenRdCenter() {
        // Opens the Rakuten Reward portal on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	 RakutenReward.getInstance().openPortal();
            }
        });		
	}

	/**
	 * Returns the unclaimed mission count of the current reward user, read on the calling thread.
	 */
	public static int getRakutenRdNotGetMissionCount() {
		return RakutenReward.getInstance().getUser().getUnclaimed();
	}

	public static void sendRakutenRdMission(final String mission) {
        // Logs the mission action with the Rakuten Reward SDK on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	 RakutenReward.getInstance().logAction(mission);
            }
        });
	}

	public static boolean isFirstShowAppliPromotionWallOnToday() {
		return false;
	}

	/**
	 * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
	 * maps to false.
	 */
	public static boolean isInstallApp(String package_name) {
        PackageManager    pm = activity.getPackageManager();
        try {
            pm.getApplicationInfo(package_name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "[" + package_name + "] is not found");
            return false;
        }
        Log.i(TAG, "[" + package_name + "] is found");
		return true;
	}

	public static void openInstallApp(final String package_name) {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// getLaunchIntentForPackage returns null when the package has no launcher entry;
				// the exception startActivity then throws is caught and logged.
				Intent launch = activity.getPackageManager().getLaunchIntentForPackage(package_name);

				try {
					activity.startActivity(launch);
				} catch (Exception e) {
					Log.i(TAG, "[" + package_name + "] is not found");
				}
			}
		});
	}
	public static void showRewardWebView(final String url) {
		// RewardWebView handles the page; dispatchKeyEvent blocks keys while its is_show flag is
		// set.
		RewardWebView.loadurl(activity, url);
	}

	public static native void onCloseFromRewardWebView();
	public static native void onReloadFromRewardWebView();
	public static native void onGotoDLPageFromRewardWebView();
	public static native void onRewardCompleteFromRewardWebView();

	//// For Adfurikun///////
	public static int getAdfurikunState() {
		// Adfurikun bridges return -1 or false before initMovieAd creates the helper.
		if (activity.adfurikunHelper == null) return -1;

		return activity.adfurikunHelper.getState();
	}

	public static boolean isReadyAdfurikun() {
		if (activity.adfurikunHelper == null) return false;

		return activity.adfurikunHelper.isReady();
	}
	public static void showAdfurikun(final int req_code) {
		// Reports an unfinished ad to native code when no helper exists.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.adfurikunHelper == null) {
					onAdfurikunAdFinished(false, req_code);
					return;
				}
				activity.adfurikunHelper.show(req_code);
			}
		});
	}

	public static native void onAdfurikunAdFinished(boolean finished, int request_code);

	/**
	 * Starts the Adjust, IGAWorks and Firebase Analytics SDKs and then tells native code through
	 * onInitializedSDK; the Firebase tracking methods depend on it having run.
	 */
	static public void onStartedGame() {
		// for Adjust token
		String adjustToken = activity.getString(R.string.adjust_token);
		String is_test_mode = activity.getString(R.string.adjust_is_test_mode);
		// Any value other than the exact string "false" selects the sandbox, so "true" and "False"
		// both give sandbox.
		String environment = (!is_test_mode.equals("false")) ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
		AdjustConfig config = new AdjustConfig(MainApplication.getInstance(), adjustToken, environment);
		config.setLogLevel(LogLevel.VERBOSE);
		// onResume follows onCreate so the Adjust session counts as active without waiting for the
		// activity's next resume.
		Adjust.onCreate(config);
		Adjust.onResume();

		
		// Repeats the IGAWorks user id and LiveOps setup from onCreate with the id from
		// FileUtil.createUUID, and starts the session.
		IgawCommon.autoSessionTracking(MainApplication.getInstance());
		String user_id = FileUtil.createUUID();
		try {
			user_id = URLEncoder.encode(user_id, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		IgawCommon.setUserId(activity, user_id);
		IgawCommon.startSession(activity);
		
		IgawLiveOps.initialize(activity);
		IgawLiveOps.setNotificationIconStyle(activity.getApplicationContext(),"push_icon","ic_launcher",0xFFE90F0F);
		IgawLiveOps.resume(activity);

		Log.i(TAG, "firebase Analytics");
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		// Collection is enabled explicitly once the instance is obtained.
		mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);



		// The flag is set before the native callback fires.
		isInitializedSDK_ = true;
		MainActivity.onInitializedSDK();
	}

	private static boolean isInitializedSDK_ = false;
	private static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Loading overlay built in onCreate and toggled by showNowLoading and hideNowLoading.
	 */
	private static FrameLayout mNowLodingFrame;

////////// Rakuten Reward SDK /////////////////////////////////////////////////////////////
	//RakutenRewardListener////////////////////////////////////////////////////////////////
	@Override
	public void onSDKStateChanged(Status status) {
	}

	@Override
	public void onUnclaimedAchievement(MissionAchievementData achievementData) {

	}

	@Override
	public void onUserUpdated(RakutenRewardUser user) {

	}

	/**
	 * Native callbacks for the billing flows: a purchase start, its outcome per sku, and product
	 * lists as four parallel arrays of equal length, or nulls on failure for the side and bonus
	 * catalogs.
	 */
	public static native void onPurchase(String productId);
	public static native void onSideStoryPurchase(String productId);
	public static native void onBonusStoryPurchase(String productId);
	public static native void onFinishedPurchase(Boolean isSuccess, String productId);
	public static native void onFinishedSideStoryPurchase(Boolean isSuccess, String productId);
	public static native void onFinishedBonusStoryPurchase(Boolean isSuccess, String productId);
	public static native void onSuccessGetProductId(String[] productIds, String[] titles, String[] descs, String[] prices);
	public static native void onSuccessGetSideStoryProductId(String[] productIds, String[] titles, String[] descs, String[] prices);
	public static native void onSuccessGetBonusStoryProductId(String[] productIds, String[] titles, String[] descs, String[] prices);
	public static native void onSendMailResult(boolean result);

	/**
	 * Instance-level native methods; openingMovieEnd is invoked after the opening movie stops.
	 */
	public native void addTicket(int count);
	public native void keyBackEvent();
	public native void openingMovieEnd();
	public native void showAfterBanner(boolean show);

	/**
	 * Called at the end of onStartedGame.
	 */
	public static native  void onInitializedSDK();
}
