/*
 * Stand-in for IGAWorks' Adbrix purchase tracking (not the real SDK): it keeps each purchase in
 * memory and logs it, so that a test can read it back.
 */
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

import java.util.ArrayList;
import java.util.List;

public class IgawAdbrix {
    /** the tracked purchases, each "orderId product price currency method" */
    public static final List<String> PURCHASES = new ArrayList<>();

    public static void purchase(Context context, String orderId, IgawCommerceProductModel product,
            IgawCommerce.IgawPaymentMethod method) {
        String purchase = orderId + " " + product + " " + method;
        PURCHASES.add(purchase);
        Log.i("IgawStandIn", "purchase " + purchase);
    }
}
