/*
 * Builds the popup-image ad dialog: a header with a logo and, for on-demand dialogs, a close icon;
 * a frame holding the ad image, a detail button and, for on-demand dialogs, a close button hidden
 * behind it; and, for exit dialogs, a row of quit and cancel buttons. Sizes are design sizes from
 * a 324-wide layout, multiplied by one factor so the dialog fits the screen. Button taps are
 * forwarded to the AdController. Tapping the image slides the detail button using the listener
 * from _onClickOnImageForDialogType. The logo and close icon are decoded from embedded byte arrays
 * by _makeBitmap.
 */
package jp.co.cydalor.aid;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import jp.co.cydalor.aid.AdController.DialogType;

/**
 * Dialog factory for the popup image style.
 */
class AdDialogFactoryPopupImage extends AbstractAdDialogFactoryImpl {
	
	/**
	 * Creates the views, wires every listener to the controller and only then attaches the views
	 * to the dialog. The dialog type decides which optional parts exist: ON_DEMAND adds the header
	 * close icon and the hidden close button, and ON_EXIT adds the quit/cancel row.
	 */
	@Override
	public Dialog createDialog(final AdController controller, DialogType dialogType) {
		final Activity activity = controller.getActivity();
		final Dialog dialog = createDialogBase(activity);
		
		LinearLayout outerLayout = makeOuterLayout(activity);
		
		DisplayMetrics metrics = displayMetricsForActivity(activity);
		
		// The usable area leaves 20dp of width and 30dp of height for the screen edges.
		int wMax = metrics.widthPixels - (int)(20 * metrics.density);
		int hMax = metrics.heightPixels - (int)(30 * metrics.density);	

		// ON_DEMAND gets a taller header (32 instead of 24) to hold the close icon. The total
		// design height is 342 for ON_DEMAND and 382 otherwise, where the second 44-high button
		// row is added.
		final int headerHeight = dialogType == DialogType.ON_DEMAND ? 32 : 24;
		// non-scaled height of dialog: header, image, download button, lower buttons and bottom margin
		final int dialogH = dialogType == DialogType.ON_DEMAND ?
				headerHeight + 250 + 4 + 44 + 12 :
				headerHeight + 250 + 4 + 44 + 4 + 44 + 12;
		
		// maximum scale factor
		float wMaxFactor = (float)wMax / 324.0f;
 		float hMaxFactor = (float)hMax / (float)dialogH; // same logic
		// The smaller of the two factors wins, so both width and height fit. For example, on a
		// 1080x1920 screen at density 3, wMax=1020 and hMax=1830. For ON_DEMAND this gives
		// 1020/324≈3.148 and 1830/342≈5.35, so inFactor≈3.148.
		float inFactor = wMaxFactor > hMaxFactor ? hMaxFactor : wMaxFactor; 
		if(DEBUG > 0 ) Log.v("v", "wMaxFactor:" + wMaxFactor + ", hMaxFactor:" + hMaxFactor + ", inFactor:" + inFactor);

		// With inFactor≈3.148 the dialog is about 1020 wide and the image is 944x787. The button
		// height is 138, with a 55.2px font.
		int dialogW = (int)(324 * inFactor);

		// outer margins, scaled
		int logoLeftMarginIn = (int)(12 * inFactor);
		int logoBottomMarginIn = (int)(4 * inFactor);
		int closeButtonMarginIn = (int)(2 * inFactor);
		
		// inner margins, scaled
		int spaceBetweenSections = (int) (4 * inFactor);
		
		int imageW = (int)(300 * inFactor);
		int imageH = (int)(250 * inFactor);
		int dlButtonHeightIn = (int)(44 * inFactor);
		int dialogHeadH = (int)(headerHeight * inFactor);
		
		float dlButtonFontSize = dlButtonHeightIn * 0.4f;
	
		{ // general dialog layout
			LinearLayout dialogLayout = new LinearLayout(activity);
			dialogLayout.setOrientation(LinearLayout.VERTICAL);
			dialogLayout.setBackgroundDrawable(borderedBackgroundShape(new int[] { getBaseBackgroundColor() }, Color.WHITE));
			// The dialog height uses the same scaled total as hMaxFactor, so it never exceeds
			// hMax.
			dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(dialogW, (int) (dialogH * inFactor)));
			dialogLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	
			RelativeLayout dialogHeader = new RelativeLayout(activity);
			LinearLayout.LayoutParams dialogHeaderLayoutLayoutParams = new LinearLayout.LayoutParams(kMATCH_PARENT, dialogHeadH);
			dialogHeader.setLayoutParams(dialogHeaderLayoutLayoutParams);
			if(DEBUG > 0) dialogHeader.setBackgroundColor(0x9900FF00);
	
			ImageView logoImage = new ImageView(activity);
			// The logo takes a quarter of the image width, and its height keeps the bitmap's
			// 224:30 ratio. For example, 944*5/20=236 and 236*30/224=31.
			int logoIamgeWidth = imageW * 5 / 20;
			int logoIamgeHeight = logoIamgeWidth * 30 / 224;
			RelativeLayout.LayoutParams logoImageLayoutParam = new RelativeLayout.LayoutParams(logoIamgeWidth, logoIamgeHeight);
			logoImageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			logoImageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			logoImageLayoutParam.leftMargin = logoLeftMarginIn;
			logoImageLayoutParam.bottomMargin = logoBottomMarginIn;
			if(DEBUG > 0) logoImage.setBackgroundColor(0x99FFFF00);
			logoImage.setLayoutParams(logoImageLayoutParam);
			Bitmap logoBM = _makeLogoBitmap();
			logoImage.setImageBitmap(logoBM);
			
			OnClickListener closeButtonListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.dialogCloseButtonWasClicked(dialog, v);
				}
				
			};
			
			ImageView closeImage = null;
			if(dialogType == DialogType.ON_DEMAND){
				closeImage = new ImageView(activity);
				// The close icon is square and fills the header height minus the margin above and
				// below it. For example, 100-2*6=88.
				int closeButtonW = dialogHeadH - closeButtonMarginIn * 2;
				RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams(closeButtonW, closeButtonW);
				closeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				closeLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				closeLP.rightMargin = closeButtonMarginIn;
				closeLP.bottomMargin = closeButtonMarginIn;
				closeImage.setLayoutParams(closeLP);
				Bitmap closeBM = _makeCloseButtonBitmap();
				closeImage.setImageBitmap(closeBM);
				closeImage.setOnClickListener(closeButtonListener);
				if(DEBUG > 0) closeImage.setBackgroundColor(0x990000CC);
			}

			
			FrameLayout imageFrame = new FrameLayout(activity);
						
			// The CoverInfo is shared by the detail-button tap handler and the result listener, so
			// both see the same cover state for imageFrame.
			final CoverInfo coverInfo = new CoverInfo();
			final ClickAgentResultListenerImpl detailButtonOnClickListener = new ClickAgentResultListenerImpl();
			detailButtonOnClickListener.coverInfo = coverInfo;
			detailButtonOnClickListener.buttonParent = imageFrame;
			
			Button detailButton = new Button(activity);
			FrameLayout.LayoutParams detailButtonLayoutParams = new FrameLayout.LayoutParams(imageW, dlButtonHeightIn);
			detailButtonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			detailButton.setLayoutParams(detailButtonLayoutParams);
			String detailButtonTitle = getTitleOfShowDetail(controller, dialogType);
			detailButton.setText(detailButtonTitle);
			detailButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dlButtonFontSize);
			detailButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			detailButton.setBackgroundDrawable(getShowDetailButtonBackground());
			detailButton.setTextColor(getShowDetailButtonTextColor());
			
			OnClickListener detailButtonOnClickListener_ = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button is stored in coverInfo before makeCoverForFrame runs. The result
					// listener is registered before the controller handles the tap. Disabling the
					// button stops further taps from reaching this handler.
					coverInfo.dlButton = detailButton;
					
					makeCoverForFrame(imageFrame, coverInfo);
					
					controller.setClickAgentResultListenr( detailButtonOnClickListener );

					detailButton.setEnabled(false);
					controller.dialogDetailButtonWasClicked(dialog, v);
				}	
			};
			detailButton.setOnClickListener(detailButtonOnClickListener_);
			
			FrameLayout.LayoutParams hiddenCloseLP = null;
			Button hiddenClose = null;
			// Only ON_DEMAND gets a second button sized like the detail button at the frame
			// bottom. It starts invisible and is revealed when the detail button slides up over
			// the image.
			if(dialogType != DialogType.ON_DEMAND) {
				// no hidden close button
			} else {	
				hiddenClose = new Button(activity);
				hiddenCloseLP = new FrameLayout.LayoutParams(imageW, dlButtonHeightIn);
				hiddenCloseLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				hiddenClose.setLayoutParams(hiddenCloseLP);
				String hiddenCloseTitle = getTitleOfCloseButton(controller, dialogType);
				hiddenClose.setText(hiddenCloseTitle);
				hiddenClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, dlButtonFontSize);
				hiddenClose.setBackgroundDrawable(getNormalButtonBackground());
				hiddenClose.setTextColor(getNormalButtonTextColor());
				hiddenClose.setVisibility(View.INVISIBLE);
				hiddenClose.setOnClickListener(closeButtonListener);
			}
	
			
			AdContent content = controller.getLoadedContent();
			final ImageView contenView; 
			// The image views are filled only when content is loaded and reports at least one
			// text. Otherwise an empty ImageView keeps the same place in the layout.
			if(content != null && content.getTextCount() > 0) {
				// loaded
				ImageView iv = new ImageView(activity);
				AnimationDrawable animation;
				// More than one image is played as a looping AnimationDrawable, with each frame's
				// own delay. Posting start() runs it from the view's message queue, after the
				// current setup finishes.
				if(content.getImageCount() > 1) {
					// multiple image(AnimationDrawable), especially mixed GIF
					animation = _makeAnimationDrawable(content, activity);
					iv.setImageDrawable(animation);
					animation.setOneShot(/*once*/ false);
					iv.post(new Runnable() {
						@Override
						public void run() {
							animation.start();
						}
					});
					if(DEBUG > 0) iv.setBackgroundColor(0xff0000ff);
	
				} else {
					// single image(BitmapDrawable)
					iv = new ImageView(activity);
					Bitmap loadedImage = content.getImageAt(0);
					iv.setImageBitmap(loadedImage);
				}
				contenView = iv;
			} else {
				// not loaded
				contenView =  new ImageView(activity);
			}
			if(Config.LOG_LEVEL_ > 0) Log.v(Config.LOG_TAG_, "contentView:" + contenView);
	
			FrameLayout.LayoutParams contenViewLP = new FrameLayout.LayoutParams(imageW, imageH);
			contenViewLP.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			contenView.setLayoutParams(contenViewLP);
	
			// The image tap handler keeps its own up/down state for this dialog's detail button
			// and hidden close button.
			OnClickListener clickEventListenerOnImage = 
					_onClickOnImageForDialogType(dialogType, detailButton, contenView, hiddenClose);
			if(Config.LOG_LEVEL_ > 0) Log.v(Config.LOG_TAG_, "clickListener:" + clickEventListenerOnImage);
			contenView.setOnClickListener(clickEventListenerOnImage);
			
			contenView.setClickable(true);
	
			// The frame is tall enough for the image, the gap and the detail button stacked. The
			// button is anchored to the frame bottom, so at rest it sits just below the image.
			LinearLayout.LayoutParams imageFrameLP = new LinearLayout.LayoutParams(imageW, imageH + dlButtonHeightIn + spaceBetweenSections);
			imageFrame.setLayoutParams(imageFrameLP);
			if(DEBUG > 0) imageFrame.setBackgroundColor(0x88FF0000);
			
			LinearLayout lowerButtonGroup = null;
			Button quitButton = null, cancelButton = null;
			// Only ON_EXIT builds the lower row. The row is as wide as the image and sits
			// logoBottomMarginIn below the frame.
			if(dialogType == DialogType.ON_EXIT) {
				// quit and cancel button
				lowerButtonGroup = new LinearLayout(activity);
				LinearLayout.LayoutParams lowerButtonGroupLP = new LinearLayout.LayoutParams(
						kMATCH_PARENT/*width*/, kWRAP_CONTENT/*height*/);
				lowerButtonGroupLP.gravity = Gravity.CENTER;
				lowerButtonGroupLP.width = imageW;
				lowerButtonGroupLP.setMargins(0, logoBottomMarginIn, 0, 0);
				lowerButtonGroup.setLayoutParams(lowerButtonGroupLP);
				
				//      [---------------------------][---------------------------]
				//      |              Yes          ||             No            |
				//      [---------------------------][---------------------------]
				// Yes button
				quitButton = new Button(activity);
				
				// Both buttons have equal 0.5 weights in the horizontal row, so each gets half of
				// imageW. Half of the section gap goes on each inner side, so the full gap lies
				// between them.
				LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(
						kMATCH_PARENT, /*width*/ 
						dlButtonHeightIn/*height*/);
				buttonLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				buttonLP.rightMargin = spaceBetweenSections / 2;
				buttonLP.weight = 0.5f;
				
				quitButton.setLayoutParams(buttonLP);
				String quitButtonTitle = getTitleOfQuitButton(controller, dialogType);
				quitButton.setText(quitButtonTitle);
				quitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dlButtonFontSize);
				quitButton.setBackgroundDrawable(getNormalButtonBackground());
				quitButton.setTextColor(getNormalButtonTextColor());
				quitButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						controller.dialogQuitButtonWasClicked(dialog, v);
					}	
				});
				// No button
				cancelButton = new Button(activity);
				
				LinearLayout.LayoutParams buttonCLP = new LinearLayout.LayoutParams(
						kMATCH_PARENT, /*width*/ 
						dlButtonHeightIn/*height*/);
				buttonCLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				buttonCLP.leftMargin = spaceBetweenSections / 2;
				buttonCLP.weight = 0.5f;
				
				cancelButton.setLayoutParams(buttonCLP);
				String cancelButtonTitle = getTitleOfCancelButton(controller, dialogType);
				cancelButton.setText(cancelButtonTitle);
				cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dlButtonFontSize);
				cancelButton.setBackgroundDrawable(getNormalButtonBackground());
				cancelButton.setTextColor(getNormalButtonTextColor());
				// Cancel shares the header close listener, so it closes the dialog through the
				// same controller call.
				cancelButton.setOnClickListener(closeButtonListener);
			}
			
			// The content view is set on the dialog first, and the children are added to
			// outerLayout afterwards.
			dialog.setContentView(outerLayout);
			outerLayout.addView(dialogLayout);
			dialogLayout.addView(dialogHeader);
			{
				// clickable regions
				dialogHeader.addView(logoImage);
				if(closeImage != null) dialogHeader.addView(closeImage);
			}
			dialogLayout.addView(imageFrame);
			{
				// clickable regions
				imageFrame.addView(contenView);
				imageFrame.addView(detailButton);
				// Inserting at index 0 puts the hidden close button first in the frame, so the
				// image and detail button draw on top of it. It becomes reachable only once the
				// detail button has moved away.
				if(hiddenClose != null) imageFrame.addView(hiddenClose, 0);
			}
			if(lowerButtonGroup != null) dialogLayout.addView(lowerButtonGroup);
			{
				// quitButton and cancelButton are only non-null for ON_EXIT, which is also the
				// only case where lowerButtonGroup exists.
				if(quitButton != null) lowerButtonGroup.addView(quitButton);
				if(cancelButton != null) lowerButtonGroup.addView(cancelButton);	
			}
		}
		return dialog;
	}

	/**
	 * Returns a listener that animates dlButton. For ON_DEMAND it toggles the button between its
	 * resting place and the bottom edge of the image, and shows or hides hiddenClose. For other
	 * types it plays a short there-and-back nudge and leaves the layout unchanged.
	 */
	private View.OnClickListener _onClickOnImageForDialogType(
			final DialogType dialogType,
			final Button dlButton,
			final ImageView contenView, final Button hiddenClose
			) {
		View.OnClickListener clickEventListenerOnImage = new View.OnClickListener() {
			// isAtTop records whether the button currently sits over the image. animationListener
			// is kept so an interrupted run can be ended by hand. moving tells the listener which
			// direction the current run goes.
			boolean isAtTop = false;
			Animation.AnimationListener animationListener = null;
			int moving = 0; // >0:down, 0:stop, <0:up
			@Override
			public void onClick(View v) {
				if(Config.LOG_LEVEL_ > 0) Log.v(Config.LOG_TAG_, "view clicked:" + v);
				
				// cancel foregoing animation, or it would occlude the ImageView.
				Animation anim2 = contenView.getAnimation();
				if(anim2 != null) {
					if(animationListener != null) {
						animationListener.onAnimationEnd(anim2);
					}
					anim2.cancel();
				}
				// start translation animation
				int bottom1, bottom2;
				// The target bottom is the image bottom when moving up from rest, and the frame
				// bottom (the hidden button's bottom) when returning.
				bottom1 = dlButton.getBottom();
				// detect whether it will be an animation to up or down.
				boolean isAtBottom = !isAtTop;
				if(isAtBottom) {
					// it will be an animation to down.
					bottom2 = contenView.getBottom();
				} else {
					// it will be an animation to up.
					bottom2 = hiddenClose.getBottom(); // contenView is already at top.
				}
				float amount;
				{
					float dlheight = dlButton.getHeight();
					amount = (bottom2 - bottom1);
					float ext = dlheight;
					// RELATIVE_TO_SELF takes the offset in multiples of the button's own height.
					// For example, with image 787, gap 12 and button 138, the first tap moves from
					// bottom 937 to 787, so amount=-150/138≈-1.09, upward. The return tap gives
					// +150/138.
					amount = amount / ext;
				}
				TranslateAnimation translation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF,
					0, 
					TranslateAnimation.RELATIVE_TO_SELF,
					0,
					TranslateAnimation.RELATIVE_TO_SELF,
					0, 
					TranslateAnimation.RELATIVE_TO_SELF,
					amount
					);
				translation.setInterpolator(new DecelerateInterpolator());
				translation.setDuration(200);
				if(DialogType.ON_DEMAND.equals(dialogType)) {
					// After translating, the animation is reset and its displacement is lost,
					//  so the button is laid out at the end position as well.
					assert hiddenClose != null : "ON_DEMAND dialog must have closeButton";
					// The end margin is the target's distance from the frame bottom: 937-787=150
					// after moving up, and 0 after coming back. Applying it in onAnimationEnd
					// keeps the button where the animation left it.
					int margin = hiddenClose.getBottom() - bottom2;
					final int bottomMarginAtEnd = margin;
					animationListener = new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(
								Animation animation) {
							// Going up, the image is dimmed and the close button is shown when the
							// slide starts. Going down, isAtTop is cleared right away.
							if(moving > 0) {
								// cover it with translucent-layer
								contenView.setAlpha(100);
								hiddenClose.setVisibility(View.VISIBLE);
							} else if(moving < 0) {
								isAtTop = false;
							}
							
						}
						
						@Override
						public void onAnimationRepeat(
								Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(
								Animation animation) {
							// Once the new bottom margin is in place and the animation is
							// detached, the laid-out position matches the animated end.
							FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)dlButton.getLayoutParams();
							lp.bottomMargin = bottomMarginAtEnd;
							dlButton.setAnimation(null);
							
							dlButton.setLayoutParams(lp);
							
							// Only when the return slide ends are the image restored to full alpha
							// and the close button hidden again. Then moving is reset to 0 for the
							// next tap.
							if(moving > 0) {
								//if animation is showing cover-layer
								isAtTop = true;
							} else if(moving < 0) {
								contenView.setAlpha(255);
								hiddenClose.setVisibility(View.INVISIBLE);
							}
							moving = 0;
						}
					};
					translation.setAnimationListener(animationListener);
					translation.setFillAfter(true);
					
					// moving is set after the listener is created but before the animation starts,
					// so onAnimationStart reads the current direction.
					moving = isAtTop ? -1 : 1;
					
				} else {
					// Outside ON_DEMAND, one reversed repeat makes the button go to the target and
					// back over 700ms in total. No listener is set, and isAtTop stays false.
					translation.setRepeatMode(Animation.REVERSE);
					translation.setRepeatCount(1);
					translation.setDuration(350);
				}
				if(Config.LOG_LEVEL_ > 0) Log.v(Config.LOG_TAG_, "dlButton:" + dlButton);
				if(Config.LOG_LEVEL_ > 0) Log.v(Config.LOG_TAG_, "translating:" + translation);

				translation.setStartOffset(1);

				dlButton.startAnimation(translation);
			}
		};
		return clickEventListenerOnImage;
	}

	/**
	 * Frames are added in index order, each shown for its own delay in milliseconds.
	 */
	private AnimationDrawable _makeAnimationDrawable(AdContent content, Activity activity) {
		AnimationDrawable animation = new AnimationDrawable();
		Resources resources = activity.getResources();
		for(int i=0;i<content.getImageCount();i++) {
			Bitmap image = content.getImageAt(i);
			int delay = content.getDelayAt(i);
			Drawable drawable = new BitmapDrawable(resources, image);
			animation.addFrame(drawable, delay);
		}
		return animation;
	}
	
	/**
	 * make logo image
	 */
	private static Bitmap _makeLogoBitmap() {
		// The first 224x30 pixels are taken and scaled to 112x15, which is half size.
		return _makeBitmap(new ByteArrayInputStream( jp.co.cydalor.aid.Img_logo.data), 224, 30, 112, 15);
	}

	/**
	 * make close button image 
	 */
	private static Bitmap _makeCloseButtonBitmap() {
		// The first 40x40 pixels are taken and scaled to 20x20, which is half size.
		return _makeBitmap(new ByteArrayInputStream( jp.co.cydalor.aid.Img_close.data), 40, 40, 20, 20);
	}
	
	/**
	 * 
	 *   make bitmap.
	 * {outW and outH is expected image size.
	 *  rect(0,0,rectW,rectH) is clipping area.}
	 */
	private static Bitmap _makeBitmap(InputStream imageData, int rectW, int rectH, int outW, int outH) {
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inPurgeable = true;
		bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bfo.outHeight = outH;
		bfo.outWidth = outW;
		// A failed decode returns null from decodeStream, and that null is passed on to the
		// caller.
		Bitmap bitmap = BitmapFactory.decodeStream(imageData, new Rect(0, 0, rectW, rectH), bfo);
		// the options and the rect only receive the decoded size and padding: clip and scale here
		if (bitmap == null) return null;
		// The crop starts at the top-left and is limited to the decoded size, so a bitmap smaller
		// than the rect is kept whole. It is then scaled with filtering to exactly outW x outH,
		// whatever its aspect ratio.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, Math.min(rectW, bitmap.getWidth()), Math.min(rectH, bitmap.getHeight()));
		return Bitmap.createScaledBitmap(bitmap, outW, outH, true);
	}


}
