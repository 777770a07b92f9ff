package jp.co.cydalor.aid;

/**
 * The landing page URL arrived: the "connecting" cover goes and the button works again.
 */
class LpUrlReceivedTask implements Runnable {
	LpUrlReceivedTask(AbstractAdDialogFactoryImpl.ClickAgentResultListenerImpl resultListener) {
		listener = resultListener;
	}

	@Override
	public void run() {
		// Only the cover goes; the button under it stays in buttonParent.
		listener.buttonParent.removeView(listener.coverInfo.layout);
		// The button is enabled again only once the URL has arrived.
		listener.coverInfo.dlButton.setEnabled(true);
	}

	final AbstractAdDialogFactoryImpl.ClickAgentResultListenerImpl listener;
}
