/* Stand-in for the billing helper's purchase (not Google Play): the store's record, unsigned. */
package jp.co.moregames.InAppBilling.utils;

public class Purchase {
    private final String mSku;
    private final String mOrderId;
    private final String mDeveloperPayload;

    Purchase(String sku, String orderId, String developerPayload) {
        mSku = sku;
        mOrderId = orderId;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return "{\"orderId\":\"" + mOrderId + "\",\"productId\":\"" + mSku + "\",\"developerPayload\":\"" + mDeveloperPayload + "\"}";
    }

    /**
     * In this stub the signature is always empty. A Play purchase carries the store's signature of
     * its original JSON.
     */
    public String getSignature() {
        return "";
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + getOriginalJson();
    }
}
