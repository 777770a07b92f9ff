/*
 * A 30 dp square, bottom-aligned frame holding a centered white 16 dp text that shows an integer
 * time; the constructor builds the text before setTime can use it.
 */
package com.veltanex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SugarMediaTimeView extends FrameLayout {
	
	private Context mContext;
	private TextView countText;
	
	public SugarMediaTimeView(Context context){
		super(context);
		mContext = context;
		makeViews();
	}
	
	public void makeViews(){
        // At density 2.0 the frame is 60 x 60 px.
        int fullSizePixel = (int) (mContext.getResources().getDisplayMetrics().density * 30);
		setLayoutParams(new LayoutParams(fullSizePixel,fullSizePixel,Gravity.BOTTOM));
		
		countText = new TextView(mContext);
		countText.setTextColor(Color.WHITE);
		countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		countText.setLayoutParams(new LayoutParams(SugarViewUtil.WC, SugarViewUtil.WC, Gravity.CENTER));
		addView(countText);
	}
	
	public void setTime(int time){
		// Skips setText when the number is unchanged, so repeated ticks with the same value do not
		// update the text.
		if(String.valueOf(time).equals(countText.getText().toString()))return;
		
		countText.setText(String.valueOf(time));
	}
	
	public void visible(){
		if(getVisibility() == FrameLayout.VISIBLE)return;
		
		// Brought to the front only when it was not already visible.
		this.bringToFront();
		setVisibility(View.VISIBLE);
	}
	
	public void invisible(){
		if(getVisibility() == FrameLayout.INVISIBLE)return;
		
		setVisibility(View.INVISIBLE);
	}
	
	public void onDestroy(){
		removeView(countText);
		countText = null;
		mContext = null;
	}
	
}
