/*
 * Builds the one-line, white-on-black details button shown over an ad video and places it in a
 * FrameLayout corner clear of the skip button and the countdown area. The constructor reads the
 * display density, then init styles text and background, caps the width against the screen and
 * only then computes layout params, because setButtonMaxWidth may zero the skip-button height the
 * margins use. Billboard ads go bottom-right; other ads follow the hover-detail position.
 */
package com.veltanex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltanex.SugarAdViewManager;
import com.veltanex.model.SugarAdHoverDetailInfo.HoverDetailBtnPos;
import com.veltanex.model.SugarAdSkipInfo;
import com.veltanex.model.SugarAdSkipInfo.SkipBtnPos;
import com.obranix.util.VeltaNexUtils;

public class SugarHoverDetailButton extends TextView{
	
	/**
	 * Both in dp, scaled by density: STROKE_WIDTH/5 gives the border and STROKE_WIDTH the padding;
	 * TIMER_VIEW_HEIGHT is the room kept for the time view.
	 */
	private static final int STROKE_WIDTH = 10;
	private static final int TIMER_VIEW_HEIGHT = 50;
	private SugarViewHolder mHolder;
	private float mScale;
	private Context mContext;
	private int mSkipBtnWidth;
	private int mSkipBtnHeight;
	
	public SugarHoverDetailButton(Context context,SugarViewHolder holder,int width,int height){
		super(context);
		
		mContext = context;
		mHolder = holder;
		mSkipBtnWidth = width;
		mSkipBtnHeight = height;
				
		//スケール
		mScale = mContext.getResources().getDisplayMetrics().density;
		init();
	}
	
	private void init(){
		// テキストの設定
		setText(mHolder.getSugarAd().getHoverDetailInfo().getHoverDetailMessage());

		// テキストのカラーの設定
		setTextColor(Color.WHITE);
		
		//テキストの行数変更
		setMaxLines(1);
		// Long messages are cut with an ellipsis at the end instead of wrapping to a second line.
		setEllipsize(TextUtils.TruncateAt.END);

		// ボタン形状
		GradientDrawable shape = new GradientDrawable();

		//ボタン背景の設定
		shape.setColor(Color.BLACK);
		// With density 2.0 the border is (int)(2.0 * 10 / 5) = 4 px, and the padding set below is
		// 20 px.
		shape.setStroke( (int) (mScale * STROKE_WIDTH/5), Color.WHITE);
		setBackground(shape);

        setButtonMaxWidth(VeltaNexUtils.getScreenSize(SugarAdViewManager.getActivity()).widthPixels);
        setLayoutParams(detailBtnLayoutParams());
        int margin = (int) (mScale*STROKE_WIDTH);
		setPadding(margin,margin,margin,margin);
	}

	private FrameLayout.LayoutParams detailBtnLayoutParams(){
		// Base gap of 5 dp; vertical margins add mSkipBtnHeight so the button clears a skip button
		// in the same corner.
		int margin = (int) (mScale*5);
		FrameLayout.LayoutParams params;

		if(mHolder.getSugarAd().isBillBoard()){
			params = new FrameLayout.LayoutParams(SugarViewUtil.WC,SugarViewUtil.WC,Gravity.BOTTOM | Gravity.RIGHT);
			params.setMargins(params.leftMargin,params.topMargin,margin,mSkipBtnHeight + margin);
		}else{
			switch(mHolder.getSugarAd().getHoverDetailInfo().getHoverDetailBtnPos()){
				case LEFT_TOP:
					params = new FrameLayout.LayoutParams(SugarViewUtil.WC,SugarViewUtil.WC,Gravity.LEFT);
					params.setMargins(margin,mSkipBtnHeight + margin,margin,params.bottomMargin);
					break;
				case LEFT_BOTTOM:
					params = new FrameLayout.LayoutParams(SugarViewUtil.WC,SugarViewUtil.WC,Gravity.BOTTOM);
					// Bottom-left also lifts above the time view: at density 2.0 with a 60 px skip
					// button the bottom margin is 100 + 10 + 60 = 170 px.
					params.setMargins(margin,params.topMargin,margin,(int) (mScale*TIMER_VIEW_HEIGHT) + margin + mSkipBtnHeight);
					break;
				case RIGHT_TOP:
					params = new FrameLayout.LayoutParams(SugarViewUtil.WC,SugarViewUtil.WC,Gravity.RIGHT);
					params.setMargins(margin,mSkipBtnHeight + margin,margin,params.bottomMargin);
					break;
				default: //case HoverDetailBtnPos.RIGHT_BOTTOM
					params = new FrameLayout.LayoutParams(SugarViewUtil.WC,SugarViewUtil.WC,Gravity.BOTTOM | Gravity.RIGHT);
					params.setMargins(margin,params.topMargin,margin,mSkipBtnHeight + margin);
					break;
			}
		}
		return params;
	}

	/**
	 * Two caps can apply in turn and the later one wins: bottom-right leaves room for stroke and
	 * timer, and a skip button on the same edge at the opposite side leaves room for its width,
	 * e.g. screen 1080 px, skip width 200, density 2.0 gives 1080 - 200 - 20 = 860 px.
	 */
	public void setButtonMaxWidth(int sw){
		SugarAdSkipInfo skipInfo = mHolder.getSugarAd().getSkipInfo();
		HoverDetailBtnPos detailPos = mHolder.getSugarAd().getHoverDetailInfo().getHoverDetailBtnPos();

		if(HoverDetailBtnPos.RIGHT_BOTTOM == detailPos){
			int offset = (int) (mScale*STROKE_WIDTH);
			offset += (int) (mScale*TIMER_VIEW_HEIGHT);
			setMaxWidth(sw-offset);
		}

		if(skipInfo != null && skipInfo.isSkippable()){
			SkipBtnPos skipBtnPos = skipInfo.getSkipBtnPos();
			if((HoverDetailBtnPos.LEFT_TOP == detailPos && SkipBtnPos.RIGHT_TOP == skipBtnPos)
					|| (HoverDetailBtnPos.RIGHT_TOP == detailPos && SkipBtnPos.LEFT_TOP == skipBtnPos)
					|| (HoverDetailBtnPos.RIGHT_BOTTOM == detailPos && SkipBtnPos.LEFT_BOTTOM == skipBtnPos)
					|| (HoverDetailBtnPos.LEFT_BOTTOM == detailPos && SkipBtnPos.RIGHT_BOTTOM == skipBtnPos)){
				setMaxWidth(sw-mSkipBtnWidth-(int) (mScale*STROKE_WIDTH));
			}

			// Compares corners by ordinal, so both enums must list corners in the same order; when
			// the corners differ the skip height is dropped from the margins.
			if(detailPos.ordinal() != skipBtnPos.ordinal()){
				mSkipBtnHeight = 0;
			}
		}
	}

	/**
	 * Drops references only; the view is not removed from its parent here.
	 */
	public void onDestroy(){
		mHolder = null;
		mContext = null;
	}
}
