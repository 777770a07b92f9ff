/*
 * Tests the in-app billing paths of MainActivity against stubbed store, analytics and tracking
 * libraries. Product details come back to the game as four parallel lists of ids, titles,
 * descriptions and prices. A purchase only reports a finish when the store stub owns the product,
 * and the stubs' recorded lists show what was tracked. Each purchase flow keeps a payload in the
 * default shared preferences under the product id plus "payload". Restored purchases are accepted
 * only when their payload matches that stored value.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.igaworks.adbrix.IgawAdbrix;

import jp.co.moregames.InAppBilling.utils.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class MainActivityBillingTest {
    /**
     * Product ids asked for in these tests; the stubbed catalog answers each with fixed titles and
     * prices.
     */
    private static final String TICKET = "jp.co.welrovan.adv.slg.royalfamily_001";
    private static final String TICKETS = "jp.co.welrovan.adv.slg.royalfamily_002";
    private static final String SIDE = "jp.co.welrovan.adv.slg.royalfamily_sidestory_3001_1_all";
    private static final String BONUS = "jp.co.welrovan.adv.slg.royalfamily_bonusstory_main_1_2_12";

    @Test
    public void productDetailsComeFromTheCatalogAndAPurchaseEndsUnpaid() throws Exception {
        Game.start();
        MainActivity.getSkuDetailsList(new String[] {TICKET, TICKETS});
        // The four bracketed lists stay in the order of the requested ids.
        Game.expect("onSuccessGetProductId([" + TICKET + ", " + TICKETS + "], [Ticket x1, Ticket x5], "
                + "[One story ticket., Five story tickets.], [¥120, ¥600])");
        MainActivity.purchaseProductId(TICKET);
        Game.expect("onPurchase(" + TICKET + ")");
        Game.idle();
        // Without an owned purchase in the store stub the flow starts but never finishes, in
        // success or failure.
        assertFalse(ShadowMainActivity.CALLS.stream().anyMatch(c -> c.startsWith("onFinishedPurchase")));

        MainActivity.getSideStorySkuDetailsList(new String[] {SIDE});
        Game.expect("onSuccessGetSideStoryProductId([" + SIDE + "], [Side Story 3001], [All chapters of side story 3001.], [¥1,080])");
        MainActivity.getBonusStorySkuDetailsList(new String[] {BONUS});
        Game.expect("onSuccessGetBonusStoryProductId([" + BONUS + "], [Bonus Story 1-2], [A bonus story of chapter 1.], [¥360])");
    }

    @Test
    public void aPaidPurchaseIsVerifiedConsumedAndTracked() throws Exception {
        Game.start();
        MainActivity.getSkuDetailsList(new String[] {TICKET});
        Game.expect("onSuccessGetProductId([" + TICKET + "], [Ticket x1], [One story ticket.], [¥120])");
        // Marks the ticket as owned before the purchase, so the flow completes as paid.
        IabHelper.addOwnedPurchase(TICKET, null);
        MainActivity.purchaseProductId(TICKET);
        Game.expect("onFinishedPurchase(true, " + TICKET + ")");
        // Each tracker must receive the price taken from the catalog. For example, "¥120" is
        // recorded as 120.0 with the JPY currency.
        assertTrue(CBAnalytics.PURCHASES.contains("Ticket x1|One story ticket.|¥120|JPY|" + TICKET));
        assertTrue(Adjust.EVENTS.contains("33nee6 120.0 JPY"));
        assertTrue(IgawAdbrix.PURCHASES.stream().anyMatch(p -> p.contains(TICKET + " 1x120.0 JP_JPY item MobilePayment")));
        // consumed: the next inventory owns nothing
        ShadowMainActivity.CALLS.clear();
        // A second inventory query would report the ticket again if it had not been consumed.
        MainActivity.getSkuDetailsList(new String[] {TICKET});
        Game.expect("onSuccessGetProductId([" + TICKET + "], [Ticket x1], [One story ticket.], [¥120])");
        assertFalse(ShadowMainActivity.CALLS.stream().anyMatch(c -> c.startsWith("onFinishedPurchase")));
    }

    @Test
    public void restoredPurchasesAreCheckedAgainstTheirPayload() throws Exception {
        MainActivity activity = Game.start().get();
        MainActivity.getSideStorySkuDetailsList(new String[] {SIDE});
        Game.expect("onSuccessGetSideStoryProductId([" + SIDE + "], [Side Story 3001], [All chapters of side story 3001.], [¥1,080])");
        // a side story purchase whose flow never came back: the store owns it with the flow's payload
        MainActivity.purchaseSideStoryProductId(SIDE);
        Game.expect("onSideStoryPurchase(" + SIDE + ")");
        // Reads the payload the purchase flow stored, so the owned purchase below carries exactly
        // the value it would be checked against.
        String payload = PreferenceManager.getDefaultSharedPreferences(activity).getString(SIDE + "payload", null);
        IabHelper.addOwnedPurchase(SIDE, payload);
        // A fresh details request also checks owned purchases, which is how the pending side story
        // purchase is finished.
        MainActivity.getSideStorySkuDetailsList(new String[] {SIDE});
        Game.expect("onFinishedSideStoryPurchase(true, " + SIDE + ")");
        assertTrue(CBAnalytics.PURCHASES.contains("Side Story 3001|All chapters of side story 3001.|¥1,080|JPY|" + SIDE));

        // a purchase with another payload is refused
        IabHelper.addOwnedPurchase(TICKETS, "forged");
        MainActivity.getSkuDetailsList(new String[] {TICKETS});
        Game.expect("onFinishedPurchase(false, " + TICKETS + ")");
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString(TICKETS + "payload", null));
    }
}
