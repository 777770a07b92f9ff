/*
 * Builds the plain-text ad dialog: a title, a separator, a line-limited description and buttons,
 * inside a bordered card centred on a dimmed full-screen mask. Sizes are derived from the display
 * metrics. ON_DEMAND shows Close and the detail button side by side, while ON_EXIT shows the
 * detail button on its own row above Quit App and Cancel. Button clicks go to the AdController.
 * The detail button also overlays a connecting cover and registers a ClickAgentResultListenerImpl
 * to receive the controller's result.
 */
package jp.co.cydalor.aid;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.cydalor.aid.AdController.DialogType;

class AdDialogFactoryPlainText extends AbstractAdDialogFactoryImpl {
	@Override
	public Dialog createDialog(
		final AdController ctrl,
		final DialogType dlgtype	//ondemand or onExit
		)
	{
		final Activity act = ctrl.getActivity();
		final Dialog dialog = createDialogBase(act);
		
		AdContent adc	= ctrl.getLoadedContent();
		// With this fallback, the title, description and button text always have a content object
		// to read from.
		if(adc == null || adc.getTextCount() <= 0) {	//得られなかった場合はデフォルトを表示。
			adc	= AdController.getAlternativeContent();
		}
		
		LinearLayout maskLayout = makeOuterLayout(act);
		
		DisplayMetrics metrics = displayMetricsForActivity(act);
		if(DEBUG > 0) Log.v("v", "metrics: " + metrics);
		
		// Margins and padding are in dp and scaled by density. For example, density 2 on 720x1280
		// gives marginH 20, paddingH 8, baseWidth 680, baseHeight 1220 and fontSize 36 px.
		final int margin = 10;
		final int padding = 4;
		int marginH = (int) (metrics.density * margin);
		int paddingH = (int) (metrics.density * padding);
		int baseWidth = metrics.widthPixels - (int) (margin * 2 * metrics.density);
		int baseHeight = metrics.heightPixels - (int) (margin * 3 * metrics.density);
		int lines;
		float fontSize = metrics.density * 18;

		int dlgw;
		int dlgh = kWRAP_CONTENT;

		// Continuing the portrait example: dlgw = 680*95/100 = 646, and lines = 1220*0.5/(36*1.25)
		// = 13.5, truncated to 13. The description thus gets about half the usable height at 1.25
		// line spacing.
		if(baseHeight < baseWidth) {	//横向きのときは Dialog幅を80%にする.
			dlgw = baseWidth * 4 / 5;
			lines = (int) (baseHeight * 0.5f / (fontSize * 1.25f));
		}
		else {	//縦向きのときは95%
			dlgw = baseWidth * 95 / 100;
			lines = (int) (baseHeight * 0.5f / (fontSize * 1.25f));
		}
		// The exit dialog has an extra button row, so 13 lines become 11.
		if(dlgtype == DialogType.ON_EXIT) {
			lines -= 2;	// heuristic
		}
		
		final Resources res = act.getResources();

		{
			final int[] bg = new int[] { 0xFF3D3D3D, 0xFF101010 };
			LinearLayout cont = new LinearLayout(act);
			cont.setOrientation(LinearLayout.VERTICAL);
			cont.setBackgroundDrawable(borderedBackgroundShape(
				bg, 0xAAFFFFFF
				));
			LinearLayout.LayoutParams contlp = new LinearLayout.LayoutParams(
					dlgw, dlgh
				);
			cont.setLayoutParams(contlp);
			cont.setGravity(Gravity.TOP | Gravity.CENTER);
			// Shared by the Close and Cancel buttons.
			final android.view.View.OnClickListener closeE = new View.OnClickListener() {
				public void onClick(View v) {
					ctrl.dialogCloseButtonWasClicked(dialog, v);
				}
			};
			
			/////
			final TextView tv = new TextView(act);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(0);
			tv.setTextColor(Color.WHITE);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(paddingH, paddingH, paddingH, paddingH
					);
			tv.setLayoutParams(lp);
			String title = adc.getTextNamed(AdContent.TextName.DIALOG_TITLE);
			if(title == null)
				title = "";

			// The title is 1.2 times the body size, 43.2 px at density 2. breakText counts how
			// many characters fit in the card width minus padding (630 px in the example). If that
			// is fewer than the whole title, the size drops once by 4 px, and the view is then
			// capped at one line.
			float titSize = fontSize * 1.2f;
			// 1行に収まらないタイトルは少し小さくする
			Paint paint = new Paint();
			paint.setTextSize(titSize);
			if(paint.breakText(title, true, dlgw - paddingH * 2, null) < title.length()) {
				titSize -= 4.0f;
			}
			tv.setText(title);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titSize);
			int tmar = (int) (fontSize / 2.0f);
			tv.setPadding(0, tmar, 0, tmar);	//top/bottom Padding
			tv.setMaxLines(1);
			/////
			View vsep = new View(act);
			vsep.setBackgroundColor(0xAAFFFFFF);
			vsep.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * metrics.density) ));
			
			// Frame around the description. The connecting cover is overlaid on this frame, and it
			// is also the listener's buttonParent.
			FrameLayout contCont = new FrameLayout(act);
			LinearLayout.LayoutParams ccParam = new LinearLayout.LayoutParams(kWRAP_CONTENT, kWRAP_CONTENT);
			ccParam.setMargins(paddingH, paddingH, paddingH, paddingH);
			contCont.setLayoutParams(ccParam);
			
			/////
			TextView descView = new TextView(act);
			FrameLayout.LayoutParams descLp = new FrameLayout.LayoutParams(kWRAP_CONTENT, kWRAP_CONTENT);
			descLp.setMargins(marginH, marginH, marginH, marginH);
			descView.setLayoutParams(descLp);
			descView.setBackgroundColor(0);
			descView.setTextColor(Color.WHITE);
			descView.setText(adc.getTextNamed(AdContent.TextName.DESCRIPTION));

			descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			descView.setLineSpacing(0f, 1.25f);

			// Uses the line count computed above, so long descriptions are cut off rather than
			// pushing the buttons off screen.
			descView.setMaxLines(lines);
			
			Button dlButton = new Button(act);
			LinearLayout.LayoutParams dlLParam = new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
			
			// Only ON_DEMAND pairs this button with Close at equal weights; in ON_EXIT it fills
			// its own row.
			if(dlgtype == DialogType.ON_DEMAND) {
				dlLParam.weight = 1.0f / 2;	//2つ並ぶ時の幅
			}
			dlLParam.setMargins(0, paddingH, 0, 0 );
			dlButton.setLayoutParams(dlLParam);
			
			dlButton.setMaxLines(1);
			dlButton.setText(adc.getTextNamed(AdContent.TextName.BUTTON_TEXT));
			dlButton.setBackgroundDrawable(res.getDrawable(android.R.drawable.btn_default));
			final CoverInfo coverInfo = new CoverInfo();
			final Dialog dialogRef = dialog;
			final ClickAgentResultListenerImpl clickentListener = new ClickAgentResultListenerImpl();
			clickentListener.coverInfo = coverInfo;
			clickentListener.buttonParent = contCont;
			// Order matters. The cover is sized from contCont's current size, so it is built only
			// when clicked, after layout. The listener is registered before the controller learns
			// of the click, so the result callbacks reach it. Disabling the button blocks repeat
			// clicks until the cover is removed.
			dlButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					coverInfo.dlButton = dlButton;
					makeCoverForFrame(contCont, coverInfo);
					ctrl.setClickAgentResultListenr(clickentListener);
					dlButton.setEnabled(false);
					ctrl.dialogDetailButtonWasClicked(dialogRef, clickedView);
				}
			});
			///////////////
			Button closeButton = null;
			if(dlgtype == DialogType.ON_DEMAND) {
				closeButton = new Button(act);
				LinearLayout.LayoutParams btnLParam = new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
				btnLParam.weight = 1.0f / 2;	//2つ並ぶ時の幅
				btnLParam.setMargins(0, paddingH, 0, 0);
				closeButton.setLayoutParams(btnLParam);
				closeButton.setMaxLines(1);
				closeButton.setText(getTitleOfCloseButton(ctrl, dlgtype));
				closeButton.setBackgroundDrawable(res.getDrawable(android.R.drawable.btn_default));
				closeButton.setOnClickListener(closeE);
			}
			
			// Each button row has a translucent white background and sits 2 px in from the card
			// edges.
			LinearLayout dialogDllist = null;
			if(dlgtype == DialogType.ON_DEMAND) {
				dialogDllist = new LinearLayout(act);
				LinearLayout.LayoutParams ddparam = new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT );
				ddparam.setMargins(2, 0, 2, 2);
				dialogDllist.setLayoutParams( ddparam );
				dialogDllist.setBackgroundColor(0x44FFFFFF);
			}
			/////// ▼Exit
			LinearLayout exitDllist = null;
			
			if(dlgtype == DialogType.ON_EXIT) {
				exitDllist = new LinearLayout(act);
				LinearLayout.LayoutParams delmay = new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT );
				delmay.setMargins(2, 0, 2, 0);
				exitDllist.setLayoutParams( delmay );
				exitDllist.setBackgroundColor(0x44FFFFFF);
			}
			
			LinearLayout explodeOnExitList = null;
			if(dlgtype == DialogType.ON_EXIT) {
				explodeOnExitList = new LinearLayout(act);
				LinearLayout.LayoutParams exlist = new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
				exlist.setMargins(2, 0, 2, 2);	//leave bottom margin
				explodeOnExitList.setLayoutParams(exlist);
				explodeOnExitList.setBackgroundColor(0x44FFFFFF);
			}
			
// ▼exit /////////////
			Button quitButton = null, cancelButton = null;

			// Quit goes to the controller's quit handler, and Cancel shares the close handler with
			// Close.
			if(dlgtype == DialogType.ON_EXIT) {
				quitButton = new Button(act);
				LinearLayout.LayoutParams qblp = new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
				qblp.weight = 1.0f / 2;	//2つ並ぶ時の幅
				quitButton.setLayoutParams(qblp);
				quitButton.setBackgroundDrawable(res.getDrawable(android.R.drawable.btn_default));
				quitButton.setText(getTitleOfQuitButton(ctrl, dlgtype));
				final Dialog quitDialog = dialog;
				quitButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clickedView) {
						ctrl.dialogQuitButtonWasClicked(quitDialog, clickedView);
					}
				});
				
				cancelButton = new Button(act);
				LinearLayout.LayoutParams cblp = new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
				cblp.weight = 1.0f / 2;	//2つ並ぶ時の幅
				cancelButton.setLayoutParams(cblp);
				cancelButton.setBackgroundDrawable(res.getDrawable(android.R.drawable.btn_default));
				cancelButton.setText(getTitleOfCancelButton(ctrl, dlgtype));
				cancelButton.setOnClickListener(closeE);
			}
			
			// Resulting tree: mask, then card, then title, separator, description frame and button
			// rows. The ON_DEMAND branch uses the row and Close button created for that type, and
			// the else branch uses the rows and Quit/Cancel buttons made when dlgtype is ON_EXIT.
			if(dlgtype == DialogType.ON_DEMAND) {
				dialog.setContentView(maskLayout);
				maskLayout.addView(cont);
				cont.addView(tv);
				cont.addView(vsep);
				cont.addView(contCont);
				contCont.addView( descView );
				cont.addView( dialogDllist );

				dialogDllist.addView( closeButton );

				dialogDllist.addView( dlButton );

			} else {
				dialog.setContentView(maskLayout);
	
				maskLayout.addView(cont);
				cont.addView(tv);
				
				cont.addView(vsep);
				cont.addView(contCont);
				contCont.addView( descView );
				
				cont.addView( exitDllist );
				
				exitDllist.addView( dlButton );
				cont.addView( explodeOnExitList );
				
				explodeOnExitList.addView( quitButton );

				explodeOnExitList.addView( cancelButton );
			}
		}
		return dialog;
	}

}
