/*
 * Builds the image button used to skip an ad, placed inside a FrameLayout. The constructor stores
 * the context and holder, then calls init, which reads the display density, picks layout params
 * from the ad's skip settings and scales the chosen image. Both layout and image choice read state
 * from the holder's ad, so the holder must be set before init runs. skipBtnBitmap takes the image
 * from one of two embedded strings or from a file in the asset directory, falling back to an
 * embedded string. onDestroy hands the view to SugarViewUtil for bitmap cleanup and drops the
 * holder and context references.
 */
package com.veltanex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.veltanex.SugarAssetManager;
import com.veltanex.logger.SugarDebugLogger;
import com.obranix.util.VeltaNexUtils;

import java.io.File;

public class SugarSkipButton extends ImageButton {

	/**
	 * Target box size in density-independent units; init multiplies it by the display density, and
	 * the image's longer side is fitted to it.
	 */
	private static final float SKIP_BUTTON_WIDTH = 50;
	private static final float SKIP_BUTTON_HEIGHT = 50;
	private SugarViewHolder mHolder;
	private Context mContext;
	/**
	 * Display density cached by init; both the margins and the image size are multiplied by it, so
	 * it must be set before skipBtnLayoutParams runs.
	 */
	private float sScale;
	public SugarSkipButton(Context context, SugarViewHolder holder) {
		super(context);
		mContext = context;
		mHolder = holder;
		// init needs mHolder and mContext, so these assignments must come first.
		init();
	}

	public void init(){
		// Must run before skipBtnLayoutParams, because the margins are computed from sScale; with
		// its default of zero every margin would be 0.
		sScale = mContext.getResources().getDisplayMetrics().density;
		// A fully transparent background means only the bitmap is visible, with no default button
		// frame.
		setBackgroundColor(Color.argb(0, 0, 0, 0));
		setLayoutParams(skipBtnLayoutParams());
		
		// skip button size
		int tmpW = skipBtnBitmap().getWidth();
		int tmpH = skipBtnBitmap().getHeight();
		// Scales so the longer side becomes density times 50 while the aspect ratio is kept.
		// Example: density 2.0 with a 200x66 source gives width 2*50*200/200 = 100 and height
		// 2*50*66/200 = 33 (the int cast truncates).
		setImageBitmap(Bitmap.createScaledBitmap(skipBtnBitmap(), (int)(sScale*SKIP_BUTTON_WIDTH*tmpW/Math.max(tmpW, tmpH)), (int)(sScale*SKIP_BUTTON_HEIGHT*tmpH/Math.max(tmpW, tmpH)), true));
	}

	/**
	 * Every branch uses WRAP_CONTENT-style sizing from SugarViewUtil.WC and a 5-unit margin scaled
	 * by density. Only the gravity and the sides that get a margin differ, and the default margins
	 * are kept on the other sides.
	 */
	private FrameLayout.LayoutParams skipBtnLayoutParams() {
		FrameLayout.LayoutParams lp = null;
		int margin = (int)(sScale*5);
		// Billboard ads skip the configured position and always use the top-right layout.
		if(mHolder.getSugarAd().isBillBoard()){
			lp = new FrameLayout.LayoutParams(SugarViewUtil.WC, SugarViewUtil.WC, Gravity.RIGHT);
			lp.setMargins(lp.leftMargin, margin, margin, lp.bottomMargin);
		}else{
			// RIGHT_TOP, LEFT_TOP and LEFT_BOTTOM are handled explicitly; any other position value
			// takes the default branch, which places the button at the bottom-right.
			switch (mHolder.getSugarAd().getSkipInfo().getSkipBtnPos()) {
			case RIGHT_TOP:
				lp = new FrameLayout.LayoutParams(SugarViewUtil.WC, SugarViewUtil.WC, Gravity.RIGHT);
				lp.setMargins(lp.leftMargin, margin, margin, lp.bottomMargin);
				break;

			case LEFT_TOP:
				lp = new FrameLayout.LayoutParams(SugarViewUtil.WC, SugarViewUtil.WC, Gravity.LEFT);
				lp.setMargins(margin, margin, lp.rightMargin, lp.bottomMargin);
				break;

			case LEFT_BOTTOM:
				// Only vertical gravity is given here, so FrameLayout uses its default horizontal
				// placement, which is the left edge. The left margin is the scaled 5 units.
				lp = new FrameLayout.LayoutParams(SugarViewUtil.WC, SugarViewUtil.WC, Gravity.BOTTOM);
				// The bottom margin here is 30 scaled units, not the 5 used on the other sides, so
				// the button sits higher than it does in the bottom-right case.
				lp.setMargins(margin, lp.topMargin, lp.rightMargin, (int)(sScale*30));
				break;
			default:
				lp = new FrameLayout.LayoutParams(SugarViewUtil.WC, SugarViewUtil.WC, Gravity.RIGHT|Gravity.BOTTOM);
				lp.setMargins(lp.leftMargin, lp.topMargin, margin, margin);
				break;
			}
		}
		return lp;
	}
	
	/**
	 * Returns a new bitmap on each call; TYPE1 and TYPE2 decode embedded base64 strings, and any
	 * other type tries an external file first.
	 */
	private Bitmap skipBtnBitmap() {
		Bitmap tmpImg = null;
		switch (mHolder.getSugarAd().getSkipInfo().getSkipBtnType()) {
		case TYPE1:
			tmpImg = VeltaNexUtils.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAGQAAAAhCAYAAAAvdw6LAAAF7UlEQVR4Ae2aAxArOxSGX41n27Zt27Zt27Zt27Zt+13b9u37O/Nn5p8z293cvdjqzHyzbbJJNvlzkpNtp2paa1vbKpVKqj0KdSZIlUbvQFZITc5ynnWnJ7Q+e39dicIOZYUMSMXtnG/+JBcF+N7L67RgF7CgpidmToCQ/JzNp1hzgHnBnCDvKUqW5eYBc4PiJOxDQb97lMnxuiDoAPbk93ySYmTM9yJnTDFiVs0DPgH9wLdgOelk4IDxuhD4HPQCf4FNJD/281OQy8D+OuCegiwAfga7JCMIZ7IM7kzgCPAQeAd8xOsT4HKwO5hbB4ADOwBUbRRYPawz0vklwSDgbCfJjy0IP7/FOi8EeREq7SHIL2BX6UNiYqwGfgBR9oh2jJ3owLxeYJUIQbIiSH+pd8dJKMjjUu+7YBltv14F0Vk+P/gPqP3DJeUb0BEMBRWKljeCdGFef7Aq0/WetOAEmREcBE4GR+tG6iaKBhPy3ZEOEeRZ8diq9QYHqiggVVeCmAe6QoToAQ4Gs4DpwPRgPrA6uJAUagjSj4JoJ9Pxoywd7NB0+/kZEWSM9O1uMIOsDpkAQX5NSpC0zJaPgbNL/ENKRibBguSDBlhm9wQbvWouMLU+i15VEBFjNK/Ow9dRb7EekrQgM4CfgLPjJMQtkkJQuBskiOwhZV5XBg+Ch8FL4HCmTw+uAy+A+8ESUvcqDCxeBlsxpL4d/M6l9At69bxmtltBVIixpGojwClyf0mW7sQ9pMh9wtlXYLEaXpGXcpkwD2HeEhxAZ3+DZZk3H+gjeRtJuT0k/TPwGwiyv8AKNhiwgoiNN2nPgfml3ML1sofcwAccyet/nL17gRXBNPa1RMiStRbTF2PnnH0D5pB65pSBHgTWlbwdOHBjpfzr4HxwB+gt6V/r84UJIjYGjHd9FQHmoBfuknSUNZ8sW9Z6M9q6xoaPKogM7KKgZOr7i16ny8OcTK/acLCe1L0TGMe8IeAYM4F2BoOl/sN8BREbZ/Iv5/L6Pdg9yYNhWtbPeyhALesP9jZiLgA6gwqF2YZ7hbPOcnrPVvERRLzjW4phQ+nHpI1nYggyHoyRdt4Ea9OT90hMEBVFTt57gKu5THR3M0q8YGUNe+WeAeA/4xmrG4/KTKAgX4FpJUIr8PNJ0s6XGnlplBXiHZp3NcvNzWV010QFCTsv0HOuNS5+sdyzIOghs64ig3mHXeJieQj3CHOwPNiEsjN6eogK0RFsz2LJn9TtW157ClajSzt7wEQmXZneHbwmAzESHKDBQExBpme6lj/GeMg0EYKM50HR2Qtg/rp6dRJycMuTkqQ/L525xwjSWQRZGdwk9w4FG0TsIcNCBPlCBqwkn2/WwQ3bQ1jXGGnrVNPfQj2c1FPyo8yaYIaQe3fjwDo7Q/I0yhoMlmL6Z2ZpWNQ3ylJBeM+czNJJ0EHqP6mGIGOMl3yn7Yi4dXVSnxf8waXhenA82BfszWXhITBINvWeYHGz7naSEHktpi8K/gTOPjHLyhzgDwlt1zWCjJey7/FssiTYDHwoeR3AHFYQ8QZnd4GZ9EVlvb1czEhkMRJEGju4S8A5pJcsT6tJG6uD/mbdLslE6ChLygZGkIrk6ZlojMnbIeCk/qTc08f+WKVLtZatlyWrAM7lg+iM0k53BY+b1yJZff8js3VFphd53YUDOYR1XcD02cH38oZ5raCDIe+5UZ9N0rfU55HPL8rZYmkd+Lr/gcq8SV2Np+BDwOFcujYF84eUy3F5WgYsJh5gzzZL8p6lQJoswrQluGFnAvaQz0CO9+4PDgObg2n1eaRsipPnDpl0Gear+XtIvZr8YOQldIy/4uRrhL3lqL/7yDUPFghZosIEmZ9nmp0TFSTo1ziHpnmWT1lxbN1B5XRgjCDfgOlcflRboT9sRQuyEOhYF/860U4pU7BpHZgdJVz9Ckzj7aHiOTHanYf7zlaa3qqmA7Ozbt766mQyBzhZMBcot//n6+ch6Sn01qIthpmps4D1wSZgZY2gptD/lCF825pmZv4P/lnrtCeNEqgAAAAASUVORK5CYII=");
			break;
		case TYPE2:
			tmpImg = VeltaNexUtils.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAGQAAAAhCAMAAAAYqf65AAACmlBMVEX///8AAAD9/f3+/v78/Pz7+/vn5+fy8vLm5ub39/f19fX09PTo6Ojl5eX29vbz8/P4+PjT09NjY2PW1tZkZGTV1dU4ODjp6elxcXHR0dHx8fHu7u7Q0NDFxcXv7+9ycnLU1NTk5OS/v79zc3Pc3Nzw8PDf39/6+vrX19ekpKSurq7s7Oze3t6fn5/j4+NnZ2czMzPHx8fi4uLr6+uTk5O9vb3S0tLq6urh4eG4uLjGxsZDQ0NcXFyioqJlZWV2dnbg4OCamppCQkJGRkacnJyYmJiysrJAQEBISEisrKxra2uPj491dXWoqKilpaVHR0dwcHCwsLCNjY1FRUWOjo4/Pz9/f3+QkJB5eXnExMSCgoKtra1KSkqBgYFJSUnCwsL5+flvb2+UlJR8fHwxMTGqqqqenp6IiIgYGBibm5tZWVkXFxcGBgaDg4MsLCx3d3ft7e2KioqZmZlTU1PPz886OjonJydERETOzs4fHx+VlZW3t7ciIiIdHR3a2trY2NgHBweMjIw7OzttbW2+vr50dHQuLi4oKCinp6fNzc3JycmAgIDMzMx7e3skJCSLi4tPT08ODg68vLympqZdXFwjIyNQUFDZ2dmzs7NaWVnIyMi5ubm7u7tdXV1hYWF9fX1MTEwICAidnZ3Ly8ugoKC2trZiYWHi4eHBwcEcHBwNDQ20tLQPDw9sa2uhoaE+Pj45ODiSkpIgICCWlpZOTk4VFRVYWFiXl5fh4OACAgLKysrAwMBXV1doaGgvLy8wMDCjo6NgYGCpqalubm4DAwMyMjJfXl7o5+dWVlZeXV0qKio8PDx+fn49PT1ZWFhfX181NTWEhIQUFBSGhoYQEBC6urppaWl4eHiRkZHDw8NqampSUlJcW1sLCwudZbJwAAAExklEQVR4Xr2Wg7MkSxfEM8/pHuPatu21bdu2bfvZtm2bn83/5UX33J6eu3F3Y2Nf3JcxUZURUxO/yTqnugtPvj5+1qgB1Kzxc15CU0eBJ3MA5SlIH4c9tRhg5S5FRjFMGTAZYsIzChk+CAZQgsxp/UBUJMEqblHxpe5PLGMgFIeoYYUz1AG54w0oYrh8d2nMiBMi92Ev3CTiwrXsdKrRu74zvye3X8r1fIXZUVIBqCLSAhiwZKDijbALEWhFc/uyvLCp0JWc77epgnwyG9IvpfVYWF2KIpDGZwAVlE+sAURtyPPPheIQwfZ5r9BSWwSyk0ssiMLAAjIPogqo9t0c/xV+4oHhMASBFay2TfQ9TmoFxIJ0/c/jQAwkLSFTZq6bzs8LYGzgn5MgKqro7GnOhaqqKDQhkSCZZDdiZHtpMIt32xDvP8g78gBRQdfgOMTEBXKCH6j07Q5ARnBhEkw4BRQ40oS2eJtbOTkAiVemcjqnxiAp/JZckwQ1+yZ5gOszIbFiqw1B8P6iMkTTU6Mw64r8webupwviRaEMli6lckQm9HZ82xy52QHksarB8j5DQC67kmAjCVLevvShgQQ3UEuQB6ZjpzHWD+U5MZ0J4ugm0uLFvKpWIUfGkdy8Tv8woEc5vojbMoXfOAmMVFEzln7UVcAMCzI4yInLIYFSUXOp+QdMxbdx5FhZwP9Z/hXjOUTHhiKKrLx5Zpd5BAHci+5eS85orL4wYQkOoEkMwpneGFBTgTrrWiKDhuSxUu5QPZZfuUc4g7yBZQd4SMQGDuY1gBkPspqF/IheXgvhzW/6nMgotDU10p/IrkqBzKGV9rIbsBEtg0p5CIAxhZe8vcWYScH56JyNrdFgMzxrAFgnuFUF0K++yJ5V1WKC4EACIQuZpF3Qdt4J/kvQKQXksXzUOhansqJtb9vFv87782VaWQyUEbmw0BwRR/IW2RKFcJ/8LgQiKEAKuawHjjIxkYuLoMacciUWNcVeiFQxSE6el9x1IKYCGS5kAPHr5JjvMBwt7vipyw8kl9Ax3Be3VBuDKEyvl0TAPhLOdu0Uwcnc2L7spKP/72FJ31oyIjtZqkL+WwT/7QMMBMPoyDvQm5kub94NtkD2cCFqPsLV0WADrIKOdM5txU4bfeCQlD0N7bDUtVm/h3+bUwZDiQPck58Cu/kP1sA6fNYEczktNK5hZvIa37IQesBmU9ei2C/fU7+QzaNnkT+LmAHkTb+PgRTTPiHcWgQF8ld9etIjrYh0YnkFD9EYCQmMXD5j7T05aIgoEM40w8cOsexSD939hhyTnHu1yQn1UIAgSeFQzRWnPZvVhdBSxaTrB7ttPCg1dmAocB1SRBsSd+fXFcOyxcUbxeFZPo8kuTzROAtZE3S0csVBhSWIh5f0DaKpJDPC6C2Y3cYgYYCAILy88XWBBvy3fcuxJFrFXFFre5yv1RncKyijwyBSsxh+A8JSVRE1Rrcd7yKiGUNRIdxDSAifV/8rlVR+yO9YFGgN8mPCZB+/pGbzdvIamu+iVT78wp/y3J1ITeWILqEMwDFravf28rNF0pt2IvblNj3rlu4QSoAuW3ZN8g9rb/BXbgpuTzUOYAKlaePw/GT+0b+Wg260WzZfT///xdL4xWenMFdsgAAAABJRU5ErkJggg==");
			break;
		default:
			// The file name comes from the ad and the directory from the SugarAssetManager
			// singleton; they are joined with a slash.
			String extSkipBtnFileName = mHolder.getSugarAd().getExtSkipBtnFileName();
			String assetPath = SugarAssetManager.getInstance().getAssetDirPath();
			File f = new File(assetPath + "/" + extSkipBtnFileName);
			// Logs the full path even when the file does not exist, which helps trace why the
			// fallback image was used.
			SugarDebugLogger.d("skip button image:"+f.toString());
			// BitmapFactory.decodeFile returns null when the file cannot be decoded, so both a
			// missing file and an unreadable file reach the fallback below with tmpImg null.
			if(f.exists())
				tmpImg = BitmapFactory.decodeFile(f.getAbsolutePath(), new BitmapFactory.Options());
			else
				tmpImg = null;
			
			// fall back to the built-in image when the external one is missing or unreadable
			if(tmpImg==null){
				tmpImg = VeltaNexUtils.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAGQAAAAhCAYAAAAvdw6LAAAF7UlEQVR4Ae2aAxArOxSGX41n27Zt27Zt27Zt27Zt+13b9u37O/Nn5p8z293cvdjqzHyzbbJJNvlzkpNtp2paa1vbKpVKqj0KdSZIlUbvQFZITc5ynnWnJ7Q+e39dicIOZYUMSMXtnG/+JBcF+N7L67RgF7CgpidmToCQ/JzNp1hzgHnBnCDvKUqW5eYBc4PiJOxDQb97lMnxuiDoAPbk93ySYmTM9yJnTDFiVs0DPgH9wLdgOelk4IDxuhD4HPQCf4FNJD/281OQy8D+OuCegiwAfga7JCMIZ7IM7kzgCPAQeAd8xOsT4HKwO5hbB4ADOwBUbRRYPawz0vklwSDgbCfJjy0IP7/FOi8EeREq7SHIL2BX6UNiYqwGfgBR9oh2jJ3owLxeYJUIQbIiSH+pd8dJKMjjUu+7YBltv14F0Vk+P/gPqP3DJeUb0BEMBRWKljeCdGFef7Aq0/WetOAEmREcBE4GR+tG6iaKBhPy3ZEOEeRZ8diq9QYHqiggVVeCmAe6QoToAQ4Gs4DpwPRgPrA6uJAUagjSj4JoJ9Pxoywd7NB0+/kZEWSM9O1uMIOsDpkAQX5NSpC0zJaPgbNL/ENKRibBguSDBlhm9wQbvWouMLU+i15VEBFjNK/Ow9dRb7EekrQgM4CfgLPjJMQtkkJQuBskiOwhZV5XBg+Ch8FL4HCmTw+uAy+A+8ESUvcqDCxeBlsxpL4d/M6l9At69bxmtltBVIixpGojwClyf0mW7sQ9pMh9wtlXYLEaXpGXcpkwD2HeEhxAZ3+DZZk3H+gjeRtJuT0k/TPwGwiyv8AKNhiwgoiNN2nPgfml3ML1sofcwAccyet/nL17gRXBNPa1RMiStRbTF2PnnH0D5pB65pSBHgTWlbwdOHBjpfzr4HxwB+gt6V/r84UJIjYGjHd9FQHmoBfuknSUNZ8sW9Z6M9q6xoaPKogM7KKgZOr7i16ny8OcTK/acLCe1L0TGMe8IeAYM4F2BoOl/sN8BREbZ/Iv5/L6Pdg9yYNhWtbPeyhALesP9jZiLgA6gwqF2YZ7hbPOcnrPVvERRLzjW4phQ+nHpI1nYggyHoyRdt4Ea9OT90hMEBVFTt57gKu5THR3M0q8YGUNe+WeAeA/4xmrG4/KTKAgX4FpJUIr8PNJ0s6XGnlplBXiHZp3NcvNzWV010QFCTsv0HOuNS5+sdyzIOghs64ig3mHXeJieQj3CHOwPNiEsjN6eogK0RFsz2LJn9TtW157ClajSzt7wEQmXZneHbwmAzESHKDBQExBpme6lj/GeMg0EYKM50HR2Qtg/rp6dRJycMuTkqQ/L525xwjSWQRZGdwk9w4FG0TsIcNCBPlCBqwkn2/WwQ3bQ1jXGGnrVNPfQj2c1FPyo8yaYIaQe3fjwDo7Q/I0yhoMlmL6Z2ZpWNQ3ylJBeM+czNJJ0EHqP6mGIGOMl3yn7Yi4dXVSnxf8waXhenA82BfszWXhITBINvWeYHGz7naSEHktpi8K/gTOPjHLyhzgDwlt1zWCjJey7/FssiTYDHwoeR3AHFYQ8QZnd4GZ9EVlvb1czEhkMRJEGju4S8A5pJcsT6tJG6uD/mbdLslE6ChLygZGkIrk6ZlojMnbIeCk/qTc08f+WKVLtZatlyWrAM7lg+iM0k53BY+b1yJZff8js3VFphd53YUDOYR1XcD02cH38oZ5raCDIe+5UZ9N0rfU55HPL8rZYmkd+Lr/gcq8SV2Np+BDwOFcujYF84eUy3F5WgYsJh5gzzZL8p6lQJoswrQluGFnAvaQz0CO9+4PDgObg2n1eaRsipPnDpl0Gear+XtIvZr8YOQldIy/4uRrhL3lqL/7yDUPFghZosIEmZ9nmp0TFSTo1ziHpnmWT1lxbN1B5XRgjCDfgOlcflRboT9sRQuyEOhYF/860U4pU7BpHZgdJVz9Ckzj7aHiOTHanYf7zlaa3qqmA7Ozbt766mQyBzhZMBcot//n6+ch6Sn01qIthpmps4D1wSZgZY2gptD/lCF825pmZv4P/lnrtCeNEqgAAAAASUVORK5CYII=");
			}
			break;
		}
		

		// The returned bitmap is used straight away in init for its width, height and scaling,
		// with no null check there.
		return tmpImg;
	}

	/**
	 * After this runs, mHolder is null, so calling init or skipBtnBitmap again would throw a
	 * NullPointerException. The view must not be reused once destroyed.
	 */
	public void onDestroy(){
		// Runs before the references are cleared, so the view still holds its current image when
		// it is passed to the helper.
		SugarViewUtil.recycleBitmap(this);
		mHolder = null;
		mContext = null;
	}

}
