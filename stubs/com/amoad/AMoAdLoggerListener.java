/* Stand-in for AMoAd's logger listener (not the real SDK). */
package com.amoad;

public interface AMoAdLoggerListener {
    void onLog(int level, String tag, String message, Throwable exception);
}
