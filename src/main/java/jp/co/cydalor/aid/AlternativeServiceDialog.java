/*
 * Swaps a dialog's content for a full-size page showing a web view of the alternative service,
 * under a title bar with a Back button that dismisses the dialog. The page URL comes from
 * Config.ALT_SERVICE_URL_ with the {%M} and {%U} placeholders replaced by URL-encoded identifiers.
 * ArrowEdgeDrawable gives the Back button its arrow shape: a gradient fill with an outline, in two
 * colours for its normal and pressed states.
 */
package jp.co.cydalor.aid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog content showing the alternative service in a web view.
 */
class AlternativeServiceDialog {
	
	/** replace content with webView for alternative service */
	@SuppressLint("SetJavaScriptEnabled")
	public static void replaceContent(final Activity activity, final Dialog dialog,
			String myAppIdentifier, String senderAppIdentifier) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		int titleBarHeight = (int) (50 * metrics.density);
		int titleBarButtonHeight = (int)(36 * metrics.density);

		// build new content view
		LinearLayout altView = new LinearLayout(activity);
		altView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		altView.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout titleBar = new LinearLayout(activity);
		titleBar.setBackgroundDrawable(titleBarBG());

		Button buttonBack = new Button(activity);
		buttonBack.setText( MessageStrings.get("Back") );
		buttonBack.setTextColor(Color.WHITE);
		buttonBack.setBackgroundDrawable(backButtonBG(metrics));
		// The weights are 1:3:1 for Back, title and spacer. The invisible spacer on the right
		// mirrors the Back button, so the title stays centred in the bar.
		LinearLayout.LayoutParams buttonBackParams = new LinearLayout.LayoutParams(0, titleBarButtonHeight, 1.0f/*weight*/);
		buttonBackParams.gravity = Gravity.CENTER_VERTICAL;
		
		titleBar.addView(buttonBack, buttonBackParams);
		
		buttonBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		TextView title = new TextView(activity);
		title.setText( MessageStrings.get("Featured Apps Today") );
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams titleP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3.0f/*weight*/);
		titleP.gravity = Gravity.CENTER_VERTICAL;
		
		titleBar.addView(title, titleP);
		
		View spacer = new View(activity);
		spacer.setVisibility(View.INVISIBLE);
		
		LinearLayout.LayoutParams iPLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		
		titleBar.addView(spacer, iPLP);
		
		LinearLayout.LayoutParams titleBarLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight);
		titleBarLayoutParams.gravity = Gravity.CENTER;
		titleBar.setLayoutParams(titleBarLayoutParams);

		altView.addView(titleBar);
		
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		// A zero height with weight 1 lets the web view take all the height left under the 50dp
		// title bar.
		altView.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		

		dialog.setContentView(altView);
		
		String altURLBase = Config.ALT_SERVICE_URL_;
		// A null sender is sent as "_unknown_". Both values are URL-encoded before being put into
		// the template.
		String _senderAppIdentifier = senderAppIdentifier != null ? senderAppIdentifier : "_unknown_";
		final String altURL = altURLBase.replace("{%M}", Uri.encode(myAppIdentifier)).replace("{%U}", Uri.encode(_senderAppIdentifier));
		webView.post(new Runnable() {
			@Override
			public void run() {
				// The load is posted to the web view's queue, so it runs after the content view
				// has been set.
				webView.loadUrl(altURL);
			}
		});
		
		
	}

	/** @return Drawable for background of the title bar */
	private static Drawable titleBarBG() {
		GradientDrawable retval = new GradientDrawable(Orientation.TOP_BOTTOM, new int [] {0xff303030, 0xff000000});
		retval.setShape(GradientDrawable.RECTANGLE);
		return retval;
	}

	/** @return Drawable for background of the Back button */
	private static Drawable backButtonBG(DisplayMetrics metrics) {
		// unselected
		StateListDrawable retval = new StateListDrawable();
		{
			// The gradient and the 4dp outline are built separately for the pressed and unpressed
			// enabled states.
			ArrowEdgeDrawable drawable = new ArrowEdgeDrawable(0xff555555, metrics.density * 4, new int[]{0xff303030, 0xff101010}, true);
			retval.addState(new int [] {android.R.attr.state_enabled, -android.R.attr.state_pressed}, drawable);
	
			// selected
			drawable = new ArrowEdgeDrawable(0xffff6666, metrics.density * 4, new int[]{0xffff0000, 0xff990000}, true);
			retval.addState(new int [] {android.R.attr.state_enabled, android.R.attr.state_pressed}, drawable);
		}
		return retval;
	}
	

	/**
	 * Draws the arrow path scaled to the drawable bounds. It fills the path with a vertical
	 * gradient and then strokes it, inset so the outline stays inside the bounds.
	 */
	static class ArrowEdgeDrawable extends ShapeDrawable {
		/** paint for the outline of the arrow */
		private final Paint strokepaint;

		public ArrowEdgeDrawable(int strokeColor, float strokeWidth, int [] fillColors, boolean isRight) {
			super(makeShape(isRight));
			
			Paint fillPaint = getPaint();
			
			// The stroke paint is copied from the fill paint before the gradient shader is added,
			// so the outline is drawn in the plain stroke colour.
			strokepaint = new Paint(fillPaint);
			strokepaint.setStyle(Paint.Style.STROKE);
			strokepaint.setStrokeJoin(Paint.Join.ROUND);
			strokepaint.setStrokeWidth(strokeWidth);
			strokepaint.setColor(strokeColor);
			
			// The gradient runs over 0..500, which is the path's own height. PathShape scales the
			// canvas when drawing, so the gradient covers the arrow top to bottom at any size.
			fillPaint.setShader(new LinearGradient(
					0, 0, 0, 500, /*height of the path in makeShape() */
					fillColors, null, Shader.TileMode.CLAMP
					)
			);
	
		}
	
		@Override
		protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
			float strokeWidth = strokepaint.getStrokeWidth();
			
			// fill
			shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
			shape.draw(canvas, paint);
			
			Matrix originalForInner = new Matrix();
			// The stroke is centred on the path, so the path is shrunk by half the stroke width on
			// every side. For example, a stroke width of 8 insets it by 4.
			originalForInner.setRectToRect(
					new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom),
					new RectF(strokeWidth / 2.0f, strokeWidth / 2.0f,
							canvas.getClipBounds().right - (strokeWidth / 2.0f),
							canvas.getClipBounds().bottom - (strokeWidth / 2.0f)),
							Matrix.ScaleToFit.FILL);
			
			canvas.concat(originalForInner);
	
			// stroke
			shape.draw(canvas, strokepaint);
		}
	
		/**
		 * The path lies in a 1200x500 box. With isRight it runs (200,10), (1000,10), (1000,500),
		 * (200,500) and ends at a point at (10,250) on the left. Otherwise each x becomes 1200-x,
		 * which moves the point to the right side at 1190.
		 */
		private final static Shape makeShape(boolean isRight) {
			// the path is made along the shape of an arrow within a rectangle(1200/500)
			Path base = new Path();
			
			// x-offset and justifier
			final int off;
			final int m; // multipler
			
			if(isRight) {
				off = 0;
				m = 1;
			} else {
				off = 1200;
				m = -1;
			}
			base.moveTo(off + m*200, 10);
			base.lineTo(off + m*1000,10);
			base.lineTo(off + m*1000,500);
			base.lineTo(off + m*200, 500);
			base.lineTo(off + m*10, 250);
			base.close();
			return new PathShape(base, 1200, 500);
		}
	
	}
	
}
