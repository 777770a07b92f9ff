/*
 * Stand-in for Chartboost's purchase tracking (not the real SDK): it keeps each tracked purchase
 * in memory and logs it, so that a test can read it back.
 */
package com.chartboost.sdk.Tracking;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CBAnalytics {
    /** the tracked purchases, each "title|description|price|currency|productId" */
    public static final List<String> PURCHASES = new ArrayList<>();

    public static void trackInAppGooglePlayPurchaseEvent(String title, String description, String price,
            String currency, String productId, String purchaseData, String purchaseSignature) {
        String purchase = title + "|" + description + "|" + price + "|" + currency + "|" + productId;
        PURCHASES.add(purchase);
        Log.i("CBAnalytics", "purchase " + purchase);
    }
}
