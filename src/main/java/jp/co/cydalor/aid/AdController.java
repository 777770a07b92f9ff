/*
 * Runs AppiDog ads for one Activity: a repeating task on a shared single-thread daemon scheduler
 * gets a process-wide session key, then asks for banner XML and turns it into AdContent, either
 * text only or an image fetched over HTTP. showDialog builds a dialog through the factory for the
 * loaded content's style, records which content it shows and reports the impression. A detail tap
 * runs a ClickAgent that reads the redirect Location, then opens it through the jump URL on the UI
 * thread. Instances share the session key, 50 index slots, a content cache and the scheduler.
 * Construct first, then call startPreloading; stopPreloading cancels work and drops loaded
 * content.
 */
package jp.co.cydalor.aid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.Window;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * AdController provides a controller to manage loading and showing AppiDog ads.
 * 
 */
public class AdController {



	/** keys of meta data to configure AdController */
	public static final String DEFAULT_CREATIVE_STYLE_KEY = "jp.co.cydalor.aid.DEFAULT_CREATIVE_STYLE";

	/**
	 * PLAIN_TEXT content is built from the texts in the banner XML with no second request, and its
	 * banner request adds a 310x310 size parameter; any other style fetches an image from the
	 * content's icon URL.
	 */
	public static enum CreativeStyle {
		POPUP_IMAGE,
		PLAIN_TEXT,
	}

	/**
	 * DialogType is used to differentiate type of dialogs created by
	 * AdController. Both types are shown by calling
	 * {@link #showDialog(DialogType)}.
	 */
	public static enum DialogType {
		/**
		 * Each type has its own attempt counter, raised by showDialog before the blocker is asked,
		 * so blocked requests are counted too.
		 */
		ON_EXIT,
		ON_DEMAND;
	}

	/**
	 * DialogBlock is used to block dialog to be shown
	 */
	public static interface DialogBlocker {
		/**
		 * @param ac
		 *            AdController instance
		 * @param type
		 *            DialogType of the target dialog
		 * @return true if you prevent to open a dialog.
		 */
		public boolean shouldBlock(AdController ac, DialogType type);
	}

	/**
	 * Chooses the refresh interval: 30 seconds when above zero, 600 otherwise.
	 */
	private static final int DEBUG = Config.DEBUG_;

	/**
	 * Slot 0..49 held in the shared index table for this instance's lifetime; finalize releases
	 * it.
	 */
	private short _baseIdx;
	/**
	 * Selects which of the two request indices comes next; contentLoaded flips it each time a
	 * matching result arrives.
	 */
	private boolean _isIndexShifted;
	final String _mediaCode;
	private final Activity _activity;
	private final Handler _appHandler;
	private CreativeStyle _creativeStyle;

	/**
	 * Wall-clock milliseconds of the last started refresh; 0 makes the next tick refresh at once.
	 */
	private long _lastRefreshed = 0;
	/**
	 * In seconds; refresh_main multiplies by 1000 before comparing with currentTimeMillis.
	 */
	private int _refreshInterval = (DEBUG > 0 ? 30 : 600);
	private AdContent _adContent;
	/**
	 * Request index of the content in _adContent, or -1 when nothing is loaded.
	 */
	private int _lastReceivedIdx = -1;
	private ClickAgentResultListener _clikentListener;
	private Future<?> _pendingClickResult = null;
	/**
	 * Time of the last accepted tap, used by processTouch to ignore taps within one second.
	 */
	private long _lastTouched = 0;

	private Dialog _activeDialog = null;
	/**
	 * Raised on every showDialog call of that type, even when the dialog is then blocked or not
	 * created.
	 */
	int _countAttemptsToShow_onDemand = 0;
	int _countAttemptsToShow_onExit = 0;
	private volatile boolean _isStarted = false;
	/**
	 * Maps each submitted Runnable to its Future so stopPreloading can cancel it; a task removes
	 * itself once it starts running.
	 */
	private Map<Object, Future<?>> _activeTasks;
	/**
	 * Weak keys let a dismissed, unreferenced dialog drop its entry.
	 */
	private Map<Dialog, AdDialogInfo> _adDialogInfoMap;
	DialogBlocker _dialogBlocker;

	/**
	 * Detail taps go through processTouch, which debounces them and decides between alternative
	 * content, a stored landing URL and a new click request.
	 */
	protected void dialogDetailButtonWasClicked(Dialog dialog, View button) {
		processTouch();
	}

	protected void dialogCloseButtonWasClicked(Dialog dialog, View button) {
		dialog.dismiss();
	}

	/**
	 * Quit the application. visible for subclasses of custom dialogs of
	 * dialogs. You have to implement a listener for "Quit" button, and call
	 * this method or {@link Activity#finish()} appropriately.
	 */
	protected void dialogQuitButtonWasClicked(Dialog dialog, View button) {
		dialog.dismiss();
		_activity.finish();
	}

	/**
	 * Called after {@link #showDialog(DialogType)} has created a dialog with
	 * the factory for the current {@link CreativeStyle}, before it is shown.
	 * The dialog may be null, in which case nothing is shown.
	 */
	protected void dialogDidCreated(Dialog dialog) {
	}

	protected void dialogDidShow(Dialog dialog) {

	}

	/**
	 * Fails fast on a bad media code or null activity, before any slot is taken.
	 */
	public AdController(String mediaCode, Activity activity) {
		if (!isValidMediaCode(mediaCode)) {
			throw new IllegalArgumentException("Incorrect mediaCode was given" + mediaCode);
		}
		if (activity == null) {
			throw new IllegalArgumentException("Null activity was given");
		}

		// If all 50 slots are held, a GC gives finalizers of unreachable controllers a chance to
		// free a slot before the one retry; the exception follows only if that fails too.
		_baseIdx = _findAndHoldFreeIndex();
		if (_baseIdx < 0) {
			System.gc();
			_baseIdx = _findAndHoldFreeIndex();
			if (_baseIdx < 0) {
				throw new RuntimeException("Too many instance creation ");
			}
		}

		_mediaCode = mediaCode;
		_dialogBlocker = null;
		_activity = activity;
		// The no-argument Handler is bound to the constructing thread's Looper, and
		// clickAgentDidReceiveLpUrl posts the dismiss-and-open step to that thread.
		_appHandler = new Handler();
		_activeTasks = Collections.synchronizedMap(new WeakHashMap<Object, Future<?>>());
		// synchronized: the click worker thread reads it too
		_adDialogInfoMap = Collections.synchronizedMap(new WeakHashMap<Dialog, AdController.AdDialogInfo>());

		{ // register package info with HttpAgent
			PackageInfo packageInfo;
			try {
				packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				// A missing package is ignored, so HttpAgent then gets no package info from this
				// controller.
				HttpAgent.registerPackageInfo(packageInfo);
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
		// Meta-data on the activity wins over the application's; with neither set the style is
		// PLAIN_TEXT.
		CreativeStyle style = _csFromActivity(activity);
		if (style == null) {
			style = CreativeStyle.PLAIN_TEXT;
		}
		setCreativeStyle(style);
		if (Config.LOG_LEVEL_ > 0) {
			Log.v("aid", "_creativeStyle:" + getCreativeStyle());
		}
	}

	/**
	 * Start loading internal thread if it is not in progress.
	 * 
	 * @return true if the loading is started.
	 */
	public synchronized boolean startPreloading() {
		// Guarded by synchronized, so two callers cannot both schedule the repeating task.
		if (_isStarted) {
			Log.v("aid", "Already loading is started.");
			return false;
		}
		_isStarted = true;

		final AdController loader = this;
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				loader.refresh_main();
			}
		};
		// First run after 100 ms, then 1000 ms after each run ends; since the pool has one thread,
		// blocking HTTP in refresh_main delays every other controller's tasks as well.
		ScheduledFuture<?> future = _sharedScheduler.scheduleWithFixedDelay(task, 100, 1000, TimeUnit.MILLISECONDS);
		_activeTasks.put(task, future);

		return true;
	}

	/**
	 * Stop all loading, and clear a loaded content.
	 */
	public synchronized boolean stopPreloading() {
		if (!_isStarted) {
			Log.v("aid", "Loading is stopped.");
			return false;
		}
		// Iterates over a copied key array because the map is also changed by tasks removing
		// themselves.
		for (Object task : _activeTasks.keySet().toArray()) {
			Future<?> future = _activeTasks.remove(task);
			if (future != null) {
				// Passing true interrupts a task that is already running.
				future.cancel(true);
			}
		}
		_isStarted = false;
		_lastRefreshed = 0;
		_lastTouched = 0;
		// Content is cleared so showDialog falls back to alternative content until loading
		// restarts.
		clearContentAll(false);
		return true;
	}

	public void refresh() {
		if (!_isStarted) {
			return;
		}
		// Zeroing the timestamp makes the next one-second tick pass the interval check and load
		// new content.
		_lastRefreshed = 0;
	}

	/**
	 * Whether a content has been loaded
	 * 
	 * @return false if it is not prepared yet.
	 */
	public boolean hasLoadedContent() {
		return (_adContent != null);
	}

	/**
	 * Whether the dialog is being shown.
	 * 
	 * @return true if the active dialog is showing.
	 */
	public boolean isDialogShown() {
		if ((_activeDialog == null) || (!_activeDialog.isShowing())) {
			return false;
		}
		return true;
	}

	private AdDialogInfo _getAcitiveDialogInfo() {
		if ((_activeDialog == null) || (!_activeDialog.isShowing())) {
			return null;
		}
		return _adDialogInfoMap.get(_activeDialog);
	}

	/**
	 * Runs once a second on the scheduler thread; each step below can end the tick early, and only
	 * a tick passing all of them costs a banner request.
	 */
	private void refresh_main() {
		if (Config.LOG_LEVEL_ > 2) {
			Log.d("aid", "refresh_main: " + this);
		}

		// The key is static, so the first controller to load it serves all others; on failure the
		// tick ends and the next tick tries again.
		if (_sessionKey == null) {
			SessKeyLoader loader = new SessKeyLoader();
			if (Config.LOG_LEVEL_ > 0) {
				Log.v("aid", "start loading session key");
			}
			loader.startSending();
			String sessionKey = loader.getResult();
			if (sessionKey == null) {
				failedToLoadSessionKey(loader);
				return;
			}
			_sessionKey = sessionKey;
		}

		// check whether the activity is active
		{
			// Skips loading while the activity's window is inactive, so the interval timestamp is
			// not consumed then.
			Window window = _activity.getWindow();
			if ((window == null) || (!window.isActive())) {
				if (Config.LOG_LEVEL_ > 0) {
					Log.d("aid", "skipped; window is inactive");
				}
				return;
			}
		}

		// check whether refresh interval was long enough
		{
			long now = System.currentTimeMillis();
			// With the 600-second interval, a refresh at time T blocks further loads until T +
			// 600000 ms, unless refresh() zeroes _lastRefreshed.
			if (_lastRefreshed + _refreshInterval * 1000 > now) {
				if (Config.LOG_LEVEL_ > 0) {
					Log.d("aid", "skipped:(lastRefreshed:" + _lastRefreshed);
				}
				return;
			}
			_lastRefreshed = now;
		}

		if (Config.LOG_LEVEL_ > 0) {
			Log.v("aid", "sess key:" + _sessionKey);
		}

		// Taken before the request; if the phase flips meanwhile, contentLoaded sees a mismatch
		// and drops the result.
		final int index = _getIndexNextPhase();
		{
			try {
				if (Config.LOG_LEVEL_ > 0) {
					Log.v("aid", "index:" + index);
				}
				final BannerLoader loader2 = new BannerLoader(index, _mediaCode, getCreativeStyle());
				loader2.startSending();
				if (Config.LOG_LEVEL_ > 0) {
					Log.v("aid", "send started: loader=" + this);
				}
				AdContentStub stub = loader2.getResult();
				if (Config.LOG_LEVEL_ > 0) {
					Log.v("aid", "stub:" + stub);
				}
				if (stub != null) {
					final AdContentStub stub_ = stub;

					// Building AdContent can mean an image download, so it runs as its own task
					// instead of inside this tick.
					Runnable task = new Runnable() {
						@Override
						public void run() {
							// The result is fetched before the task removes itself from
							// _activeTasks, so a stop during the download can still cancel it.
							AdContent content = stub_.getResult();
							subtaskStarted(this);
							contentLoaded(stub_.idx_, content);
						}
					};
					Future<?> future = _sharedScheduler.submit(task);
					_activeTasks.put(task, future);
				} else {
					// A missing banner clears any older content, so dialogs fall back to
					// alternative content.
					failedToLoadAll();
				}
			} catch (Exception e) {
				if (Config.LOG_LEVEL_ > 0) {
					_logException(e);
				}
				failedToLoadAll();
			}

		}
	}



	public void showDialog(DialogType type) {
		if (Config.LOG_LEVEL_ > 1) {
			Log.v("aid", "show dialog requested: " + type);
		}

		// Counting comes before the blocker, so the blocker can read counts that include this
		// request.
		if (type == DialogType.ON_DEMAND) {
			_countAttemptsToShow_onDemand++;
		} else if (type == DialogType.ON_EXIT) {
			_countAttemptsToShow_onExit++;
		}

		boolean shouldOpenDialog = true;
		if (_dialogBlocker != null) {
			shouldOpenDialog = !_dialogBlocker.shouldBlock(this, type);
		}

		if (Config.LOG_LEVEL_ > 0) {
			Log.v("aid", "should open dialog : " + shouldOpenDialog);
		}

		if (!shouldOpenDialog) {
			return;
		}

		CreativeStyle style;

		// Uses the loaded content's own style, not _creativeStyle, and PLAIN_TEXT when nothing is
		// loaded.
		if (_adContent != null) {
			style = _adContent.getCreativeStyle();
		} else {
			style = CreativeStyle.PLAIN_TEXT;
		}

		AdDialogFactory dialogFactory = getDialogFactoryForStyle(style);
		final Dialog dialog = dialogFactory.createDialog(this, type);

		// Subclasses see the dialog, even a null one, before it is registered and shown.
		dialogDidCreated(dialog);
		if (dialog == null) {
			return;
		}
		AdDialogInfo dialogInfo = new AdDialogInfo();
		// -1 marks the dialog as showing alternative content, which processTouch handles without a
		// click request.
		dialogInfo._contentIdx = hasLoadedContent() ? _lastReceivedIdx : -1;
		_adDialogInfoMap.put(dialog, dialogInfo);
		dialog.show();
		_activeDialog = dialog;

		if (hasLoadedContent()) {
			// Reports the shown index, then forces a reload on the next tick so a new ad replaces
			// the one just shown.
			ImpReportAgent agent = new ImpReportAgent(_mediaCode, _lastReceivedIdx);
			agent.startSending();
			refresh();
		}

		dialogDidShow(dialog);
	}

	public Activity getActivity() {
		return _activity;
	}


	/**
	 * @param dialogBlocker
	 *            set dialog blocker
	 */
	public void setDialogBlocker(DialogBlocker dialogBlocker) {
		_dialogBlocker = dialogBlocker;
	}


	public DialogBlocker getDialogBlocker() {
		return _dialogBlocker;
	}

	/**
	 * 
	 * @param creativeStyle
	 *            the creative style.
	 */
	public void setCreativeStyle(CreativeStyle creativeStyle) {
		_creativeStyle = creativeStyle;
	}

	/**
	 * returns current {@link CreativeStyle} for dialogs.
	 * 
	 * @return the creative style for new AppiDog ads.
	 */
	public CreativeStyle getCreativeStyle() {
		return _creativeStyle;
	}

	/**
	 * The map is built on first call with one factory per CreativeStyle value, so get returns null
	 * only for a null style.
	 */
	static AdDialogFactory getDialogFactoryForStyle(CreativeStyle style) {
		if (_sharedDialogFactroyMap == null) {
			_sharedDialogFactroyMap = new EnumMap<CreativeStyle, AdDialogFactory>(CreativeStyle.class);
			_sharedDialogFactroyMap.put(CreativeStyle.PLAIN_TEXT, new AdDialogFactoryPlainText());
			_sharedDialogFactroyMap.put(CreativeStyle.POPUP_IMAGE, new AdDialogFactoryPopupImage());
		}
		return _sharedDialogFactroyMap.get(style);
	}

	/**
	 * Taps within 1000 ms of the last accepted one are ignored; for example, a tap at T then
	 * another at T + 400 ms makes the second return at once.
	 */
	private final void processTouch() {
		long now = System.currentTimeMillis();
		if (_lastTouched + 1000 > now) {
			return;
		}
		_lastTouched = now;
		AdDialogInfo adDialogInfo = _getAcitiveDialogInfo();
		if (Config.LOG_LEVEL_ > 0) {
			Log.v("aid", "processTouch/ dialogInfo:" + adDialogInfo);
		}

		// No showing dialog, or a dialog without registered info, ends processing here.
		if (adDialogInfo == null) {
			Log.w("aid", "Could not get info");
			return;
		}

		// no loaded content was shown: switch to the alternative service
		if (adDialogInfo.isAlternativeContent()) {
			AlternativeServiceDialog.replaceContent(_activity, _activeDialog, _mediaCode, _sessionKey);
			return;
		}

		// A landing URL stored by an earlier click on this dialog is reused, so repeated taps make
		// no new click request.
		String storedLPURL = adDialogInfo._lpURL;
		if (storedLPURL != null) {
			clickAgentDidReceiveLpUrl(storedLPURL, adDialogInfo._contentIdx);
			return;
		}

		ClickAgent agent = new ClickAgent();
		agent._parent = this;
		agent._index = adDialogInfo._contentIdx;
		// The agent runs on the shared scheduler; _pendingClickResult lets hasActiveTouchProcess
		// report it until a callback clears the field.
		Future<?> future = _sharedScheduler.submit(agent);
		_activeTasks.put(agent, future);
		_pendingClickResult = future;
	}

	public int countAttemptsToShowDialog() {
		return _countAttemptsToShow_onDemand + _countAttemptsToShow_onExit;
	}

	public int countAttemptsToShowDialogOfType(DialogType type) {
		if (type == DialogType.ON_DEMAND) {
			return _countAttemptsToShow_onDemand;
		} else if (type == DialogType.ON_EXIT) {
			return _countAttemptsToShow_onExit;
		} else {
			throw new IllegalArgumentException("Unknown type:" + type);
		}
	}

	/**
	 * Whether a touch on the ad is still being processed
	 * 
	 * @return true if a click request is pending, neither cancelled nor
	 *         done.
	 */
	public boolean hasActiveTouchProcess() {
		// Cleared by both click callbacks, so null also means the last click has finished.
		if (_pendingClickResult == null) {
			return false;
		}
		if (_pendingClickResult.isCancelled()) {
			return false;
		}
		if (_pendingClickResult.isDone()) {
			return false;
		}
		return true;

	}
	/**
	 * Accepts 2 to 63 characters of letters, digits, underscore, hyphen or dot; "a" fails on
	 * length and "a b" fails the pattern.
	 */
	public static final boolean isValidMediaCode(String mediaCode) {
		if (mediaCode == null) {
			return false;
		}
		if (mediaCode.length() < 2) {
			return false;
		}
		if (mediaCode.length() > 63) {
			return false;
		}
		if (!mediaCode.matches("^[a-zA-Z0-9_\\-\\.]+$")) {
			return false;
		}
		return true;
	}

	private boolean openURL(final String lpURL) {
		boolean result = false;
		try {
			// parseUri accepts intent URIs as well as plain ones; the new-task flag is set on
			// whatever intent it returns.
			Intent intent = Intent.parseUri(lpURL, 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_activity.startActivity(intent);
			result = true;
		} catch (URISyntaxException e) {
			Log.i("aid", "Could not opwn url:" + e.getMessage());
		}

		return result;
	}

	// stores the landing page URL and opens it through the jump URL on the UI thread
	private void clickAgentDidReceiveLpUrl(String lpURL, int index) {

		// Called from the ClickAgent worker thread or, for a stored URL, from processTouch on the
		// caller's thread; UI work is posted to _appHandler.
		final String interURL = wrapLpURL(lpURL);
		Runnable runnable;
		if (Config.LOG_LEVEL_ > 0) {
			Log.v("aid", "interURL: " + interURL);
		}

		AdDialogInfo info = _getAcitiveDialogInfo();
		if (info != null) {
			// Stored on the dialog's info so a later tap on the same dialog skips the click
			// request.
			info._lpURL = lpURL;
		}
		if (_clikentListener != null) {
			_clikentListener.didReceiveLpUrl(this, index);
		}

		runnable = new Runnable() {

			@Override
			public void run() {
				if (Config.LOG_LEVEL_ > 0) {
					Log.v("aid", "now open url: " + interURL);
				}
				try {
					// Runs on the handler's thread; the catch logs any exception, including one
					// from startActivity inside openURL.
					if (_activeDialog != null && _activeDialog.isShowing()) {
						_activeDialog.dismiss();
						_activeDialog = null;
					}

					openURL(interURL);
				} catch (Exception e) {
					_logException(e);
				}

			}
		};
		_appHandler.post(runnable);
		_pendingClickResult = null;
	}

	private void clickAgentDidFailToReceiveLpUrl(int index) {
		if (_clikentListener != null) {
			_clikentListener.didFailToLoad(this, index);
		}
		_pendingClickResult = null;
	}

	private String wrapLpURL(String lpURL) {
		// The landing URL is percent-encoded so it fits as one query value, giving base +
		// mediaCode + "/jump.cgi?url=ENCODED&bt=g&ucd=KEY".
		lpURL = Uri.encode(lpURL);
		StringBuilder sb = new StringBuilder();
		sb.append(HttpAgent.baseURL()).append(_mediaCode).append("/jump.cgi?");
		sb.append("url=").append(lpURL);
		sb.append("&bt=g").append("&ucd=").append(_sessionKey);

		return sb.toString();

	}

	/**
	 * Frees the slot so a later constructor can take it; the retry after System.gc() in the
	 * constructor relies on this.
	 */
	protected void finalize() throws Throwable {
		AdController._releaseIndex(_baseIdx);
		super.finalize();
	}

	/**
	 * Requests the banner XML for one index and returns the first content stub found in it, with
	 * its content request already started.
	 */
	private static class BannerLoader extends HttpAgent<AdContentStub> {

		private final int _index;
		private String _mediaCode;
		private final CreativeStyle _style;

		protected BannerLoader(int index, String mediaCode, CreativeStyle style) {
			super();
			_index = index;
			_mediaCode = mediaCode;
			_style = style;
		}

		@Override
		public String getURLString() {

			StringBuilder sb = new StringBuilder();
			// Gives base + mediaCode + "/mbget.cgi?ucd=KEY&idx=N", with "&size=310x310" appended
			// only for PLAIN_TEXT.
			sb.append(HttpAgent.baseURL()).append(_mediaCode).append("/mbget.cgi?ucd=").append(_sessionKey).append("&idx=")
					.append(_index);
			if (_style == CreativeStyle.PLAIN_TEXT) {
				sb.append("&size=").append("310").append("x").append("310");
			}
			return sb.toString();
		}

		@Override
		protected AdContentStub readStream(InputStream stream) {
			XmlPullParser parser = Xml.newPullParser();
			AdContentStub result = null;
			try {
				parser.setInput(stream, "UTF-8");

				result = parseXML(parser);

			} catch (Exception e) {
				// Any parse or read error is logged and yields null, which refresh_main treats as
				// a failed load.
				_logException(e);
			}

			return result;
		}

		/**
		 * Tracks open tag names in an eight-slot stack indexed by depth, so TEXT events know their
		 * enclosing element; a content element opens a stub, imgbase sets the image base, and path
		 * or text elements feed the current stub.
		 */
		private AdContentStub parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {
			AdContentStub exchanged = null;
			String tagNames[] = new String[8];
			int depth = -1;
			AdContentStub workingContent = null;
			String activeTagName;
			int eventCode = parser.getEventType();
			String imgBaseURL = null;
			String activeTextName = null;
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				if (Config.LOG_LEVEL_ > 2) {
					Log.v("aid", "xml eventType:" + eventCode);
				}
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					depth++;
					activeTagName = parser.getName();
					tagNames[depth] = activeTagName;
					if (activeTagName.equals("content")) {
						// Only the outermost content element creates a stub; a content tag nested
						// inside it does not replace it.
						if (workingContent == null) {
							int idx_ = Integer.parseInt(getAttrInParserForName(parser, "idx"));
							String key = getAttrInParserForName(parser, "key");
							workingContent = new AdContentStub(idx_, key, _style);
							if (Config.LOG_LEVEL_ > 0) {
								Log.v("aid", " new content key:" + workingContent.key_ + ",idx:" + workingContent.idx_);
							}
						}
					} else if (activeTagName.equals("imgbase")) {
						imgBaseURL = getAttrInParserForName(parser, "href");
					} else if (activeTagName.equals("path") || activeTagName.equals("text")) {
						activeTextName = getAttrInParserForName(parser, "name");
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagNames[depth].equals("content")) {
						if (workingContent != null) {
							// Each completed stub is started, but only the first one is kept as
							// the result.
							workingContent.startSending();
							if (exchanged == null) {
								exchanged = workingContent;
							}
							workingContent = null;
						}
					}

					tagNames[depth] = null;
					depth--;
					break;
				case XmlPullParser.TEXT:
					if (depth >= 0) {
						// Text inside path sets the icon URL: a relative path is joined to the
						// imgbase href, so href "B/" with path "a.png" gives "B/a.png", while an
						// absolute one is appended to the current value, which starts empty.
						if (tagNames[depth].equals("path")) {
							String text = parser.getText();
							if (text.startsWith("http://") || text.startsWith("https://")) {
								workingContent.iconURL_ = workingContent.iconURL_ + text;
							} else {
								workingContent.iconURL_ = imgBaseURL + text;
							}
							if (Config.LOG_LEVEL_ > 0) {
								Log.v("aid", "iconURL:" + workingContent.iconURL_);
							}

						} else if (tagNames[depth].equals("text")) {
							String textName;
							if (activeTextName != null) {
								textName = activeTextName;
							} else {
								textName = "";
							}
							// The parser can split one element's text into several events, so
							// pieces are concatenated under the same name; a text element without
							// a name attribute uses "".
							String existentValue = workingContent.getText(textName);

							if (existentValue != null) {
								existentValue = existentValue + parser.getText();
							} else {
								existentValue = parser.getText();
							}
							workingContent.putText(textName, existentValue);
						}
					}
					break;

				default:
					break;
				}
				eventCode = parser.next();

			}

			if (exchanged != null) {
				return exchanged;
			}

			// Without any content element the result is an empty stub for the requested index with
			// key "0", so refresh_main still schedules a load and never calls failedToLoadAll for
			// it.
			return new AdContentStub(_index, "0", _style);
		}

		/**
		 * Matches the attribute name exactly and returns null when it is absent; a missing idx
		 * makes Integer.parseInt throw, which ends the parse in readStream.
		 */
		private static String getAttrInParserForName(XmlPullParser parser, String name) {
			int count = parser.getAttributeCount();
			for (int i = 0; i < count; i++) {
				String n = parser.getAttributeName(i);
				if (name.equals(n)) {
					return parser.getAttributeValue(i);
				}
			}
			return null;
		}

	}

	// ClickAgent
	private static class ClickAgent extends HttpAgent<String> implements Runnable {

		private AdController _parent;
		private int _index;

		@Override
		public String getURLString() {
			StringBuilder sb = new StringBuilder();
			sb.append(HttpAgent.baseURL()).append(_parent._mediaCode).append("/click.cgi?").append("idx=").append(_index)
					.append("&ucd=").append(_sessionKey);
			return sb.toString();
		}

		@Override
		protected boolean shouldRedirectAutomatically() {
			return false;
		}

		@Override
		protected boolean isStatusLineValid(StatusLine statusCode) {
			int code = statusCode.getStatusCode();
			// Only 301 and 302 count as success here, since the result comes from the redirect
			// header, not the body.
			if (code == 301 || code == 302) {
				return true;
			}
			return false;
		}

		@Override
		protected String readContentFromResponse(HttpResponse response) {
			Header[] headers = response.getHeaders("Location");
			if (headers == null || headers.length == 0) {
				return null;
			}
			// With several Location headers, the first one wins.
			return headers[0].getValue();
		}

		@Override
		public void run() {
			// Removes itself from _activeTasks as soon as it runs, so stopPreloading then no
			// longer cancels it.
			_parent.subtaskStarted(this);
			if (Config.LOG_LEVEL_ > 0) {
				Log.v("aid", "start clickent(" + getURLString() + ")");
			}
			this.startSending();
			String lpURL = this.getResult();

			if (Config.LOG_LEVEL_ > 0) {
				Log.v("aid", "clickent(" + getURLString() + ") \n lpURL: " + lpURL);
			}
			// Exactly one callback runs per click, and both clear _pendingClickResult.
			if (lpURL != null) {
				_parent.clickAgentDidReceiveLpUrl(lpURL, _index);
			} else {
				_parent.clickAgentDidFailToReceiveLpUrl(_index);
			}
		}
	}
	/**
	 * Describes one ad from the banner XML, holding its texts and icon URL, and produces its
	 * AdContent, using a cache shared by all controllers under the content key.
	 */
	private static class AdContentStub extends HttpAgent<AdContent> {
		final CreativeStyle creativeStyle_;
		final int idx_;
		final String key_;
		final static WeakHashMap<String, AdContent> _sharedContentCache = new WeakHashMap<String, AdContent>(15);
		Map<String, String> texts_ = new HashMap<String, String>(5);
		String iconURL_ = "";
		/**
		 * Set by a cache hit in startSending or by the first getResult, after which getResult
		 * returns it without further work.
		 */
		AdContent cachedResult_;

		AdContentStub(int idx, String key, CreativeStyle style) {
			idx_ = idx;
			key_ = key;
			creativeStyle_ = style;
		}

		public String getText(String key) {
			return texts_.get(key);
		}

		/**
		 * Text-only content needs no download; every other style depends on the icon image.
		 */
		boolean refersExternalConent() {
			if (creativeStyle_ == CreativeStyle.PLAIN_TEXT) {
				return false;
			} else {
				return true;
			}
		}

		String putText(String key, String value) {
			return texts_.put(key, value);
		}

		@Override
		public void startSending() {
			AdContent cached = null;

			synchronized (_sharedContentCache) {
				// The cache key is the content key with "X" appended, and the same form is used
				// when storing in getResult.
				cached = _sharedContentCache.get(key_ + "X");
			}
			if (cached != null) {
				cachedResult_ = cached;
				return;
			}

			// No request is made for text-only content or an empty icon URL; getResult then builds
			// the text content or returns the parent's result.
			if (!refersExternalConent()) {
				return;
			}
			if ((iconURL_ == null) || (iconURL_.length() == 0)) {
				return;
			}
			super.startSending();
		}

		@Override
		protected int getConnectionTimeout() {
			return 30000;
		}

		@Override
		public AdContent getResult() {
			// Order: cached value first, then a download result for image styles, or a new
			// AdContent from the parsed texts for PLAIN_TEXT; whatever is obtained is stored in
			// the shared cache.
			if (cachedResult_ != null) {
				return cachedResult_;
			}
			if (refersExternalConent()) {
				if (iconURL_ == null) {
					return null;
				}
				cachedResult_ = super.getResult();

			} else {
				AdContent content = new AdContent(creativeStyle_);
				content.setTexts(texts_);
				cachedResult_ = content;

			}
			synchronized (_sharedContentCache) {
				_sharedContentCache.put(key_ + "X", cachedResult_);
			}
			return cachedResult_;
		}

		@Override
		public String getURLString() {
			if (iconURL_ == null) {
				return null;
			}

			int length = iconURL_.length();
			if (length == 0) {
				return null;
			}
			// Absolute icon URLs are used as-is; relative ones are prefixed with the service base
			// URL.
			if (iconURL_.startsWith("http://") || iconURL_.startsWith("https://")) {
				return iconURL_;
			} else {
				return baseURL() + iconURL_;
			}
		}

		@Override
		protected AdContent readContentFromResponse(HttpResponse response) throws IllegalStateException, IOException,
				RuntimeException {

			AdContent result = null;
			Header[] headers = response.getHeaders("Content-Type");
			// Without a Content-Type header nothing is decoded and the result is null.
			if (headers == null || headers.length == 0) {
				return null;
			}
			String contentType = headers[0].getValue();
			InputStream stream = response.getEntity().getContent();

			if (contentType.startsWith("image/gif")) {
				result = _readStreamAsGifAnim(stream);
			}

			// A GIF that fails to decode falls through to the bitmap decoder, as do PNG and JPEG.
			if (result == null || contentType.startsWith("image/png") || contentType.startsWith("image/jpeg")) {
				result = _readStreamAsBitmap(stream);
			}
			return result;
		}

		protected AdContent _readStreamAsBitmap(InputStream stream) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPurgeable = true;
			option.inPreferredConfig = Bitmap.Config.ARGB_8888;
			option.outHeight = IMAGE_CONTENT_HEIGHT;
			option.outWidth = IMAGE_CONTENT_WIDTH;
			Rect padding = new Rect(0, 0, 0, 0);
			Bitmap image = BitmapFactory.decodeStream(stream, padding, option);
			if (image == null) {
				return null;
			}
			// A still image becomes one frame with a delay of 0, with the stub's texts attached.
			AdContent result = new AdContent(creativeStyle_);
			result.addImage(image, 0);
			result.setTexts(texts_);
			return result;
		}

		protected AdContent _readStreamAsGifAnim(InputStream stream) {
			GifDecoder decoder = new GifDecoder();
			decoder.read(stream);
			// status 0: decoded without error
			if (decoder.status != 0) {
				return null;
			}

			int frameCount = decoder.getFrameCount();

			AdContent result = new AdContent(creativeStyle_);
			// Each decoded frame is added with its own delay, giving an animated AdContent that
			// also carries the texts.
			for (int i = 0; i < frameCount; ++i) {
				result.addImage(decoder.getFrame(i), decoder.getDelay(i));
			}
			result.setTexts(texts_);
			return result;
		}

	}

	/**
	 * Fetches the process-wide session key from base + "getsess/g".
	 */
	private static class SessKeyLoader extends HttpAgent<String> {
		@Override
		public String getURLString() {
			StringBuilder sb = new StringBuilder();
			sb.append(baseURL());
			sb.append("getsess/g");
			return sb.toString();
		}

		@Override
		protected String readStream(InputStream stream) {
			String sessionKey = null;
			byte[] buffer = new byte[200];
			try {
				// A single read of at most 200 bytes, so the key is whatever that first read
				// returns, decoded with the platform charset.
				int size = stream.read(buffer);
				sessionKey = new String(buffer, 0, size);

			} catch (IOException e) {
				AdController._logException(e);
				sessionKey = null;
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					// a file could not close is not rational thing; just
					// ignored
				}
			}
			return sessionKey;
		}
	}

	/**
	 * Reports that content at an index was shown, via mbshown.cgi; showDialog only starts it and
	 * never asks for its result.
	 */
	private static class ImpReportAgent extends HttpAgent<String> {
		private final String _mediaCode;
		private final int _index;
		private ImpReportAgent(String mediaCode, int index) {
			_index = index;
			_mediaCode = mediaCode;
		}

		@Override
		public String getURLString() {
			StringBuilder sb = new StringBuilder();
			sb.append(baseURL()).append(_mediaCode).append("/mbshown.cgi?");
			sb.append("idx=").append(_index).append("&ucd=").append(_sessionKey);
			return sb.toString();
		}

		@Override
		protected String readStream(InputStream stream) {
			String sessionKey = null;
			byte[] buffer = new byte[200];
			try {
				int size = stream.read(buffer);
				sessionKey = new String(buffer, 0, size);
			} catch (IOException e) {
				AdController._logException(e);
				sessionKey = null;
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					// a file could not close is not rational thing; just
					// ignored
				}
			}
			return sessionKey;
		}
	}

	/**
	 * Per-dialog record of what the dialog showed and, after a successful click, its landing URL.
	 */
	private static class AdDialogInfo {
		private int _contentIdx;
		public String _lpURL;

		/**
		 * True for the -1 that showDialog stores when no content was loaded.
		 */
		public boolean isAlternativeContent() {
			return (_contentIdx < 0);
		}

		@Override
		public String toString() {
			return super.toString() + "{" + "_contentIdx:" + _contentIdx + ", " + "_lpURL:" + _lpURL + "}";
		}
	}

	// shared static members
	private static ScheduledExecutorService _sharedScheduler = Executors.newScheduledThreadPool(1,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r);
					// Daemon threads keep the scheduler from holding the process open.
					thread.setDaemon(true);
					return thread;
				}
			});

	/**
	 * Static and shared by every controller; refresh_main loads it once and all URL builders
	 * append it as ucd.
	 */
	private static String _sessionKey;
	private static EnumMap<CreativeStyle, AdDialogFactory> _sharedDialogFactroyMap;

	private static final List<AdContent> _sharedAltAdContents;
	private static final int _MAX_INDEX = 49;
	/**
	 * One flag per slot 0..49, true while a live controller holds it.
	 */
	private static final boolean[] _sharedIndexSpaces = new boolean[_MAX_INDEX + 1];

	// shared static methods

	// there are two universes for index space;
	private static synchronized short _findAndHoldFreeIndex() {
		for (short i = 0; i <= _MAX_INDEX; i++) {
			if (!AdController._sharedIndexSpaces[i]) {
				AdController._sharedIndexSpaces[i] = true;
				return i;
			}
		}
		return -1;
	}



	private static synchronized void _releaseIndex(int idx) {
		AdController._sharedIndexSpaces[idx] = false;
	}

	public final synchronized AdContent getLoadedContent() {
		return _adContent;
	}

	private static final void _logException(Exception e) {
		Log.w("aid", "Exception:" + e);
		e.printStackTrace();
	}

	private static CreativeStyle _csFromActivity(Activity activity) {
		ActivityInfo activityInfo;
		PackageManager pm = activity.getPackageManager();
		try {
			activityInfo = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
			if ((activityInfo.metaData != null) && (activityInfo.metaData.getString(DEFAULT_CREATIVE_STYLE_KEY) != null)) {
				// A name matching no CreativeStyle value makes valueOf throw
				// IllegalArgumentException, which is not caught here and leaves the constructor.
				CreativeStyle s = CreativeStyle.valueOf(activityInfo.metaData.getString(DEFAULT_CREATIVE_STYLE_KEY));
				if (s != null) {
					return s;
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			// just ignore
		}
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			if ((appInfo.metaData != null) && (appInfo.metaData.getString(DEFAULT_CREATIVE_STYLE_KEY) != null)) {
				CreativeStyle style = CreativeStyle.valueOf(appInfo.metaData.getString(DEFAULT_CREATIVE_STYLE_KEY));
				if (style != null) {
					return style;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// just ignore
		}
		return null;
	}

	/**
	 * Rotates the shared list: with [A, B, C] it returns A and leaves [B, C, A]; remove(0)
	 * requires a non-empty list.
	 */
	static AdContent getAlternativeContent() {
		synchronized (_sharedAltAdContents) {
			AdContent element = _sharedAltAdContents.remove(0);
			_sharedAltAdContents.add(element);
			return element;
		}
	}

	private void failedToLoadSessionKey(SessKeyLoader loader) {
		if (Config.LOG_LEVEL_ > 0) {
			Log.i("aid", "failedToLoadSessionKey");
		}
	}

	void setClickAgentResultListenr(ClickAgentResultListener listener) {
		_clikentListener = listener;
	}

	/**
	 * Called by a task as it starts, so the map only holds tasks still waiting to run.
	 */
	private void subtaskStarted(Runnable task) {
		_activeTasks.remove(task);
	}

	/**
	 * Runs on the scheduler thread; locking on this keeps the phase check, phase flip and content
	 * update together.
	 */
	private void contentLoaded(int idx, AdContent content) {
		if (Config.LOG_LEVEL_ > 0) {
			Log.i("aid", "Content loaded for idx:" + idx + ", content:" + content);
		}
		synchronized (this) {
			int nextIdx = _getIndexNextPhase();
			// Example with slot 3: unshifted, the next index is 53; a result for 53 flips the
			// phase, so the next is 3, and a late result for 53 is then dropped.
			if (nextIdx == idx) {
				_switchPhase();
				_adContent = content;
				_lastReceivedIdx = idx;
			}
		}
	}

	private synchronized void clearContentAll(boolean failed) {
		_adContent = null;
		_lastReceivedIdx = -1;
	}

	private void failedToLoadAll() {
		if (Config.LOG_LEVEL_ > 0) {
			Log.i("aid", "Failed to load content all");
		}
		clearContentAll(true);
	}

	private void _switchPhase() {
		_isIndexShifted = !_isIndexShifted;
	}

	/**
	 * The two phases use disjoint ranges, 0..49 and 50..99, so no request index is shared between
	 * controllers or phases.
	 */
	private int _getIndexNextPhase() {
		return _isIndexShifted ? _baseIdx : _baseIdx + _MAX_INDEX + 1;
	}

	static int IMAGE_CONTENT_WIDTH = 300;
	static int IMAGE_CONTENT_HEIGHT = 250;



	/**
	 * Told of each click result with the content index; set through setClickAgentResultListenr and
	 * called on the thread that delivers the result.
	 */
	static interface ClickAgentResultListener {
		void didReceiveLpUrl(AdController controller, int contentIdx);

		void didFailToLoad(AdController controller, int contentIdx);
	}

	static {
		// Filled once at class load; getAlternativeContent rotates through this list.
		_sharedAltAdContents = AdContentAltDefault.getDefault();
	}
}
