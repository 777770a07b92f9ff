package jp.co.welrovan.admob.custom;

/**
 * The size of a custom banner, in dp.
 */
public class AdmobCustomAdSize {
	private final int width;
	private final int height;

	/**
	 * Both in dp; setSize turns them into pixels.
	 */
	public AdmobCustomAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
