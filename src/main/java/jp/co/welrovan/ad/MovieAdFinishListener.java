package jp.co.welrovan.ad;

/**
 * Receives the end of a movie ad from the helpers; MainActivity implements it.
 */
public interface MovieAdFinishListener {
	/** The movie ended; finished is true when it was watched to its reward. */
	public void onAdFinished(boolean finished, int requestCode);

	/** The end card shown after the movie was closed. */
	public void onCloseEndCard();
}
