/* Stand-in for AMoAd's logger (not the real SDK): when enabled it hands its lines to the listener. */
package com.amoad;

public class AMoAdLogger {
    private static final AMoAdLogger sInstance = new AMoAdLogger();
    private boolean mEnabled;
    private AMoAdLoggerListener mListener;

    public static AMoAdLogger getInstance() {
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setAMoAdLoggerListener(AMoAdLoggerListener listener) {
        mListener = listener;
    }

    void log(String message) {
        if (mEnabled && mListener != null) mListener.onLog(android.util.Log.INFO, "AMoAd", message, null);
    }
}
