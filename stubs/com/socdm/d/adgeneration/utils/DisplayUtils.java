/* Stand-in for the AdGeneration SDK's display helper (not the real SDK). */
package com.socdm.d.adgeneration.utils;

import android.content.res.Resources;

public class DisplayUtils {
    /** dp to pixels */
    public static int getPixels(Resources resources, int dp) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
