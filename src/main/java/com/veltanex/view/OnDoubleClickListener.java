/*
 * Splits clicks by timing: a click less than 300 ms after the previous one calls onDoubleClick,
 * any other calls onSingleClick, so the first click of a pair still fires onSingleClick;
 * subclasses override either empty hook.
 */
package com.veltanex.view;

import android.view.View;

public class OnDoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_WAITING_MILLIS = 300;
    private long lastClickTime = 0l;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < DOUBLE_CLICK_WAITING_MILLIS) {
            onDoubleClick(v);
        } else {
            onSingleClick(v);
        }
        lastClickTime = clickTime;
    }

    public void onDoubleClick(View v) {

    }

    public void onSingleClick(View v) {

    }
}
