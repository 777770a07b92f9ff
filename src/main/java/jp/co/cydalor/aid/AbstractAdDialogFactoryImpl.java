/*
 * Shared base for the ad dialog factories: it builds the translucent Dialog shell and the dimmed
 * outer layout, supplies button backgrounds, colours and localized button titles, and draws a
 * "Connecting" cover with a spinning indicator over a frame. A subclass's createDialog calls
 * createDialogBase and makeOuterLayout first, then builds its content with the drawable helpers.
 * When the detail button is pressed, makeCoverForFrame fills a CoverInfo. The same CoverInfo and
 * the frame are held by a ClickAgentResultListenerImpl, whose controller callbacks post follow-up
 * tasks onto that frame's UI queue.
 */
package jp.co.cydalor.aid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.cydalor.aid.AdController.DialogType;

abstract class AbstractAdDialogFactoryImpl implements AdDialogFactory  {
	
	protected static final int DEBUG = Config.DEBUG_;
	
	/**
	 * Holds the views of one cover so that later tasks can remove the overlay and re-enable the
	 * download button. layout, textView and activityIndicator are set by makeCoverForFrame, and
	 * dlButton is set by the click handler that creates the cover.
	 */
	static class CoverInfo {
		ViewGroup layout;	//全体をカバーするもの
		View activityIndicator;	//クルクル
		TextView textView;	//Connecting...
		Button dlButton;
	}

	static final int kWRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
	static final int kMATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;
	
	/**
	 * Matches the dialog theme to the activity: when the activity window has FLAG_FULLSCREEN set,
	 * the fullscreen translucent theme is used, so the dialog keeps the same fullscreen state as
	 * the activity; otherwise the plain translucent theme is used.
	 */
	Dialog createDialogBase(Activity act) {
		int theme = (act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0 ?
			android.R.style.Theme_Translucent_NoTitleBar
		:
			android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		return new Dialog(act, theme);
	}
	
	/**
	 * Full-width, centred container painted with the semi-transparent mask colour; the dialog card
	 * is added into it.
	 */
	LinearLayout makeOuterLayout(Activity act) {
		LinearLayout layout = new LinearLayout(act);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(getMaskColor());
		
		layout.setLayoutParams(new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT) );
		return layout;
	}
	
	/**
	 * Overlays a vertical panel on parent, with the spinning indicator in the upper half and the
	 * "Connecting ..." text in the lower half. Sizes come from parent's current width and height,
	 * so parent must already be laid out. For example, 600x400 gives a 200x200 indicator and a
	 * 600x200 text area, while 150x400 narrows the indicator to 150x200. The created views are
	 * written into coverInfo, and the panel is added as parent's last, topmost child.
	 */
	static void makeCoverForFrame(final FrameLayout parent, final CoverInfo coverInfo) {
		Context context = parent.getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(getBaseBackgroundColor());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		// ActivityIndicator
		View act = new View(context);
		final AnimationDrawable animation = _makeIndicatorAnimation(0xffffffff);
		act.setBackgroundDrawable(animation);
		// Starting the animation from a posted runnable delays it until after this method returns
		// and the view has been attached.
		act.post(new Runnable() {
			public void run() {
				animation.start();
			}
		});
		
		int pw = parent.getWidth();
		int ph = parent.getHeight();
		int halfHeight = ph / 2;
		int indiw = pw > halfHeight ? halfHeight	: pw;
		int indih = halfHeight;
		LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(indiw, indih);
		alp.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(act, alp);
		
//TextView
		TextView tv = new TextView(context);
		coverInfo.textView = tv;
		tv.setText(MessageStrings.get("Connecting ...") );
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parent.getWidth(), parent.getHeight() / 2);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(tv, lp);
		
		coverInfo.layout = layout;
		coverInfo.activityIndicator = act;
		parent.addView(layout);
	}

	/**
	 * Builds eight frames of 100 ms each, each frame a line turned one eighth of a turn further,
	 * looping without end, so one revolution takes 800 ms. The 40-unit stroke is in the 1000x1000
	 * path space and scales with the view.
	 */
	private static AnimationDrawable _makeIndicatorAnimation(int color) {
		AnimationDrawable ad = new AnimationDrawable();
		
		for(int i = 0; i < 8; i ++) {
			Shape shape = makeLineShape((float) i / 8.0f);
			ShapeDrawable sd = new ShapeDrawable(shape);
			Paint paint = sd.getPaint();
			paint.setColor(color);
			paint.setStrokeWidth(40f);
			paint.setStyle(Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			ad.addFrame(sd, 100);
		}

		ad.setOneShot(false);
		return ad;
	}
	
	// 1000x1000 の枠の中心から offset (1周を1.0) の向きに伸びる線分
	private static Shape makeLineShape(float offset) {
		// The segment runs from 270 units out to 30% of that (81 units) from the centre. For
		// example, offset 0.25 gives theta = pi/2, dx = 0 and dy = 270, so the line goes from
		// (500, 770) to (500, 581). Y grows downward, so rising offsets turn clockwise on screen.
		Path path = new Path();
		float w = 270.0f;	//line size
		double theta = Math.PI * 2 * offset;	
		float dx = (float) Math.cos(theta) * w;
		float dy = (float) Math.sin(theta) * w;
		path.moveTo(500 + dx, 500 + dy);
		float flic = 0.3f;
		path.lineTo(500 + dx * flic, 500 + dy * flic);
		
		return new PathShape(path, 1000.0f, 1000.0f);
	}
	
	/**
	 * Builds a three-state rounded gradient background. StateListDrawable uses the first entry
	 * that matches, so enabled-not-pressed, enabled-pressed and disabled are given as separate
	 * state sets. The disabled state reuses the normal colours at alpha 0x7f, about half opacity.
	 */
	private Drawable _buttonBackground(int[] normal, int[] pressed) {
		StateListDrawable sld = new StateListDrawable();
		
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, normal);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(3.0f);
		gd.setStroke(1, 0xFF666666);
		gd.setCornerRadius(6);
		sld.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, gd);

		gd = new GradientDrawable(Orientation.TOP_BOTTOM, pressed);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(3.0f);
		gd.setStroke(1, 0xFF666666);
		gd.setCornerRadius(6);
		sld.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, gd);
		
		gd = new GradientDrawable(Orientation.TOP_BOTTOM, normal);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(3.0f);
		gd.setStroke(1, 0xFF666666);
		gd.setCornerRadius(6);
		gd.setAlpha(0x7f);
		sld.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_pressed}, gd);
		return sld;
	}
	
	/**
	 * Layers a 2-pixel stroke border over a fill. Two or more colours become a top-to-bottom
	 * gradient, and a single colour becomes a flat PaintDrawable, so fillColor needs at least one
	 * entry.
	 */
	Drawable borderedBackgroundShape(int[] fillColor, int borderColor) {
		ShapeDrawable border = new ShapeDrawable();
		Paint bp = border.getPaint();
		bp.setColor(borderColor);
		bp.setStrokeWidth(2);
		bp.setStyle(Paint.Style.STROKE);

		Drawable background;
		
		if(fillColor.length >= 2) {
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, fillColor);
			gd.setShape(GradientDrawable.RECTANGLE);
			background = gd;
		}
		else {
			PaintDrawable pd = new PaintDrawable(fillColor[0]);
			background = pd;
		}
		
		LayerDrawable frame = new LayerDrawable(new Drawable[] {
			background, border
		});
		return frame;
	}
	
	/**
	 * Light three-stop grey gradient; the pressed variant puts the dark stop at the top.
	 */
	Drawable getNormalButtonBackground() {
		final int[] normal = new int[] {
			0xFFFFFFFF,
			0xFFAAAAAA,
			0xFFFFFFFF,
		};
		final int[] pressed = new int[] {
			0xFF444444,
			0xFFFFFFFF,
			0xFFAAAAAA,
		};
		return _buttonBackground(normal, pressed);
	}
	
	/**
	 * Green variant for the detail button, with the same three-state handling as the normal
	 * button.
	 */
	Drawable getShowDetailButtonBackground() {
		final int[] normal = new int[] {
			0xFF6DB80D,
			0xFF3A8218,
			0xFF6DB80D,
		};
		final int[] pressed = new int[] {
			0xFF326002,
			0xFF6DB80D,
			0xFF3A8218,
		};
		
		return _buttonBackground(normal, pressed);
	}
	
	
	/**
	 * Except for getTitleOfShowDetail, the title getters ignore their arguments and return
	 * MessageStrings lookups keyed by English text.
	 */
	public static String getTitleOfCancelButton(AdController ctrl, DialogType type) {
		return MessageStrings.get("Cancel");
	}
	
	public static String getTitleOfQuitButton(AdController ctrl, DialogType type) {
		return MessageStrings.get("Quit App");
	}
	
	public static String getTitleOfCloseButton(AdController ctrl, DialogType type) {
		return MessageStrings.get("Close");
	}
	
	/**
	 * Uses the loaded ad's own button text, and falls back to "Check Now" when no content is
	 * loaded or the text is null or empty.
	 */
	public static String getTitleOfShowDetail(AdController ctrl, DialogType type) {
		AdContent ac = ctrl.getLoadedContent();
		if(ac != null) {
			String btx = ac.getTextNamed(AdContent.TextName.BUTTON_TEXT);
			if(btx != null && btx.length() > 0) {
				return btx;
			}
		}
		
		return MessageStrings.get("Check Now");
	}
	
	/**
	 * Reads the pixel size and density of the activity's default display, which callers use to
	 * scale the dialog.
	 */
	static DisplayMetrics displayMetricsForActivity(Activity act) {

		WindowManager wm = act.getWindowManager();
		Display disp = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		disp.getMetrics(metrics);
		return metrics;
	}
	
	public static int getBaseBackgroundColor() {
		return 0xff151515;
	}
	
	public static int getMaskColor() {
		return 0x88000000;
	}
	
	int getNormalButtonTextColor() {
		return 0xFF000000;
	}
	
	int getShowDetailButtonTextColor() {
		return 0xFFFFFFFF;
	}

	//----------------------
	static class ClickAgentResultListenerImpl implements AdController.ClickAgentResultListener {
		/**
		 * Both controller callbacks hand their work to buttonParent's message queue: the success
		 * task at once, and the failure task after a 2-second delay.
		 */
		@Override
		public void didReceiveLpUrl(AdController ctrl, int status) {
			buttonParent.post(new LpUrlReceivedTask(this));
		}

		@Override
		public void didFailToLoad(AdController ctrl, int status) {
			buttonParent.postDelayed(new LoadFailedTask(this), 2 * 1000);
		}
		
		/**
		 * Set by the factory before the listener is registered: the frame the cover sits on, and
		 * the cover's views.
		 */
		ViewGroup buttonParent;
		CoverInfo coverInfo;
	};
	
}
