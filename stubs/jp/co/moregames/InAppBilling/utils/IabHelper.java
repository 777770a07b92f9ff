/*
 * Stand-in for the in-app billing helper (not Google Play): setup succeeds; product details come
 * from catalog.properties beside this class; nothing is owned and every purchase flow ends unpaid,
 * unless a test's own call (addOwnedPurchase) puts a purchase in the store. Results come on the
 * main thread.
 */
package jp.co.moregames.InAppBilling.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_ERROR_BASE = -1000;

    /** the store's purchases by sku; a null payload waits for the next purchase flow of its sku */
    private static final Map<String, String> sOwned = new LinkedHashMap<>();
    private static int sOrders;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /** a test's own call: the store owns a purchase of the sku (payload null: the next flow pays it) */
    public static synchronized void addOwnedPurchase(String sku, String developerPayload) {
        sOwned.put(sku, developerPayload);
    }

    /**
     * In this stub both arguments are ignored. The billing helper keeps the public key to verify
     * each purchase's signature, but nothing is verified here.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(() -> {
            mSetupDone = true;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mHandler.post(() -> {
            try {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        queryInventory(true, null));
            } catch (IabException e) {
                listener.onQueryInventoryFinished(e.getResult(), null);
            }
        });
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        if (!mSetupDone) throw new IabException(new IabResult(IABHELPER_ERROR_BASE - 8, "setup not done"));
        Inventory inventory = new Inventory();
        List<String> skus = new ArrayList<>();
        synchronized (IabHelper.class) {
            for (Map.Entry<String, String> owned : sOwned.entrySet()) {
                if (owned.getValue() != null) {
                    inventory.addPurchase(purchase(owned.getKey(), owned.getValue()));
                    skus.add(owned.getKey());
                }
            }
        }
        if (moreSkus != null) skus.addAll(moreSkus);
        // details of the owned products and of those asked for
        if (querySkuDetails) {
            Properties catalog = catalog();
            for (String sku : skus) {
                if (catalog.getProperty(sku + ".title") != null) {
                    inventory.addSkuDetails(new SkuDetails(sku, catalog.getProperty(sku + ".title"),
                            catalog.getProperty(sku + ".description"), catalog.getProperty(sku + ".price")));
                }
            }
        }
        return inventory;
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, final String extraData) {
        mHandler.post(() -> {
            boolean paid;
            synchronized (IabHelper.class) {
                paid = sOwned.containsKey(sku) && sOwned.get(sku) == null;
                if (paid) sOwned.put(sku, extraData);
            }
            if (paid) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase(sku, extraData));
            } else {
                Log.i("BillingStandIn", "purchase of " + sku + " not paid");
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            }
        });
    }

    /**
     * In this stub this always returns false, since purchase flows finish without an activity
     * result and the request code is ignored. The billing helper handles its own request code here
     * and returns true for it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(() -> listener.onConsumeFinished(purchase, consume(purchase)));
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        mHandler.post(() -> {
            List<IabResult> results = new ArrayList<>();
            for (Purchase purchase : purchases) results.add(consume(purchase));
            listener.onConsumeMultiFinished(purchases, results);
        });
    }

    private IabResult consume(Purchase purchase) {
        synchronized (IabHelper.class) {
            if (sOwned.remove(purchase.getSku()) == null) {
                return new IabResult(IABHELPER_ERROR_BASE - 10, "not owned: " + purchase.getSku());
            }
        }
        if (mDebugLog) Log.d("BillingStandIn", "consumed " + purchase.getSku());
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
    }

    /**
     * In this stub this only clears the setup flag. The billing helper also unbinds from the
     * billing service here.
     */
    public void dispose() {
        mSetupDone = false;
    }

    private static synchronized Purchase purchase(String sku, String payload) {
        return new Purchase(sku, "order-" + (++sOrders), payload);
    }

    private static Properties catalog() {
        Properties catalog = new Properties();
        try (InputStream in = IabHelper.class.getResourceAsStream("catalog.properties")) {
            if (in != null) catalog.load(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("BillingStandIn", "no catalog", e);
        }
        return catalog;
    }
}
