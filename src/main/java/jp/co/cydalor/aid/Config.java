package jp.co.cydalor.aid;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * General configuration values
 */
abstract class Config {
	
	/** for logging and debugging */
	protected static final String LOG_TAG_ = "aid";

	/** default base url of the ad server */
	protected static final String BASE_URL_DEFAULT = "http://front.adservice.example/";
	/** base url of the ad server */
	protected static final String BASE_URL_;
	
	/** default url template of the alternative service page */
	protected static final String ALT_SERVICE_URL_DEFAULT = "http://alt.adservice.example/android/?m={%M}&u={%U}";
	/** url template of the alternative service page */
	protected static final String ALT_SERVICE_URL_;
	
	/**
	 * Log level for the framework, 0 means no logging
	 */
	protected static final int LOG_LEVEL_DEFAULT = 0;
	/**
	 * Log level for the framework, 0 means no logging
	 */
	protected static final int LOG_LEVEL_;
	
	/**
	 * debug mode for the framework
	 */
	protected static final int DEBUG_;

	/** for read configuration from file */
	static {
		// Read once at class load, and every final field below gets exactly one value on each
		// path. The resource is looked up next to this class in its package.
		final Properties properties = new Properties();
		
		InputStream inputStream = null;
		try {
			inputStream = Config.class.getResourceAsStream("Config.properties");
			properties.load(inputStream);
		} catch (Exception e) {
			// missing or unreadable file: defaults are used
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		
		String base = properties.getProperty("BASE_URL");
		if(base != null) {
			BASE_URL_ = base;
		} else {
			BASE_URL_ = BASE_URL_DEFAULT;
		}
		
		String altBase = properties.getProperty("ALT_SERVICE_URL");
		if(altBase != null) {
			ALT_SERVICE_URL_ = altBase;
		} else {
			ALT_SERVICE_URL_ = ALT_SERVICE_URL_DEFAULT;
		}
		
		
		String logLevelString = properties.getProperty("LOG_LEVEL");
		int logLevel;
		if(logLevelString != null) {
			try {
				logLevel = Integer.parseInt(logLevelString);
				// A negative or non-numeric LOG_LEVEL falls back to 0, the same as when it is
				// absent.
				if(logLevel < 0)
					logLevel = LOG_LEVEL_DEFAULT;
			} catch(NumberFormatException e) {
				// ignore
				logLevel = LOG_LEVEL_DEFAULT;
			}
		} else {
			logLevel = LOG_LEVEL_DEFAULT;
		}
		LOG_LEVEL_ = logLevel;
		
		logLevelString = properties.getProperty("DEBUG");
		int debug;
		if(logLevelString != null) {
			try {
				debug = Integer.parseInt(logLevelString);
				// DEBUG follows the same rule: absent, negative or non-numeric means 0.
				if(debug < 0)
					debug = LOG_LEVEL_DEFAULT;
			} catch(NumberFormatException e) {
				// ignore
				debug = 0;
			}
		} else {
			debug = 0;
		}
		DEBUG_ = debug;
	}

	
	
}
