/*
 * On click, removes the connecting cover from the frame it was placed on. It then re-enables the
 * detail button that was disabled when the cover appeared.
 */
package jp.co.cydalor.aid;

import android.util.Log;
import android.view.View;

class RemoveCoverClickListener implements View.OnClickListener
{
	RemoveCoverClickListener(LoadFailedTask failedTask) {
		task = failedTask;
	}

	@Override
	public void onClick(View okButtonView) {
		if(Config.LOG_LEVEL_ > 0) Log.v("aid", "coverInfo.layout clicked:" + task.listener.coverInfo.layout);
		task.listener.buttonParent.removeView(task.listener.coverInfo.layout);
		task.listener.coverInfo.dlButton.setEnabled(true);
	}

	final LoadFailedTask task;
}
