package jp.co.cydalor.aid;

import android.view.View;

/**
 * Shows a failed click-through on the "connecting" cover; a tap on the cover removes it.
 */
class LoadFailedTask implements Runnable {
	/**
	 * Must run on the UI thread, since it changes views.
	 */
	LoadFailedTask(AbstractAdDialogFactoryImpl.ClickAgentResultListenerImpl resultListener) {
		listener = resultListener;
	}

	@Override
	public void run() {
		AbstractAdDialogFactoryImpl.CoverInfo cover = listener.coverInfo;
		// INVISIBLE rather than GONE keeps the indicator's space, so the text does not shift.
		cover.activityIndicator.setVisibility(View.INVISIBLE);
		cover.textView.setText(MessageStrings.get("Network error"));
		cover.layout.setOnClickListener(new RemoveCoverClickListener(this));
	}

	final AbstractAdDialogFactoryImpl.ClickAgentResultListenerImpl listener;
}
