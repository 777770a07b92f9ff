/* Stand-in for the billing helper's exception (not Google Play). */
package jp.co.moregames.InAppBilling.utils;

public class IabException extends Exception {
    private final IabResult mResult;

    public IabException(IabResult result) {
        super(result.getMessage());
        mResult = result;
    }

    public IabResult getResult() {
        return mResult;
    }
}
