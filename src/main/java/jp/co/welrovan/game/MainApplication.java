package jp.co.welrovan.game;

import android.app.Application;

/**
 * The game's application; the SDKs that need it take it from getInstance().
 */
public class MainApplication extends Application {
	private static MainApplication instance;

	/**
	 * Null until onCreate has run.
	 */
	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
