/*
 * Tests InappPurchase against BillingClient, whose SKUs, prices, setup response, paid state and
 * owned purchases are set per test. Products are registered with addProduct before the Activity
 * starts. Prices, purchases and restores are then checked through the callbacks Native records,
 * with setNativeInit called before or after the start.
 */
package com.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InappPurchaseTest {
    private InappPurchase mIap;

    @Before
    public void setUp() throws Exception {
        Native.reset();
        mIap = InappPurchase.getInstance();
        // Each SKU is given to BillingClient with its type and price. Only gems and no_ads become
        // products here, so vip and later are added inside the tests that need them.
        BillingClient.addSku("gems", BillingClient.SkuType.INAPP, "$0.99");
        BillingClient.addSku("no_ads", BillingClient.SkuType.INAPP, "$2.99");
        BillingClient.addSku("vip", BillingClient.SkuType.SUBS, "$4.99");
        mIap.addProduct("gems", mIap.ProductType_Consumable);
        mIap.addProduct("no_ads", mIap.ProductType_NonConsumable);
    }

    private void startGame() {
        Robolectric.buildActivity(ExampleActivity.class).setup();
    }

    @Test
    public void pricesArriveWhenNativeInitCameFirst() throws Exception {
        // setNativeInit comes before the Activity here, the reverse of the other tests. A
        // subscription added after the start still gets its price, and an unknown id reads as "".
        mIap.setNativeInit();
        startGame();
        mIap.addProduct("vip", mIap.ProductType_Subscription);

        mIap.requestProductPrices();

        Native.await("pricesComplete");
        assertEquals("$0.99", mIap.getProductPrice("gems"));
        assertEquals("$4.99", mIap.getProductPrice("vip"));
        assertEquals("", mIap.getProductPrice("unknown"));
    }

    @Test
    public void purchasesFailUnpaidOrUnverified() throws Exception {
        // With billing unavailable, a purchase is expected to fail with {2, 2003}.
        BillingClient.setSetupResponse(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        startGame();
        mIap.setNativeInit();
        mIap.startPurchase("gems");
        assertArrayEquals(new Object[] { 2, 2003 }, Native.await("purchaseFailed"));

        BillingClient.setSetupResponse(BillingClient.BillingResponseCode.OK);
        // Once connected, an unpaid purchase fails as {1, 0}, an id never added fails as {2,
        // 1002}, and a product added after prices were fetched fails as {2, 1003}. The test still
        // expects that product's price to be known afterwards.
        mIap.requestProductPrices();
        mIap.startPurchase("gems");
        assertArrayEquals("cancelled", new Object[] { 1, 0 }, Native.await("purchaseFailed"));
        mIap.startPurchase("unknown");
        assertArrayEquals(new Object[] { 2, 1002 }, Native.await("purchaseFailed"));

        mIap.addProduct("later", mIap.ProductType_Consumable);
        BillingClient.addSku("later", BillingClient.SkuType.INAPP, "$9.99");
        mIap.startPurchase("later");
        assertArrayEquals(new Object[] { 2, 1003 }, Native.await("purchaseFailed"));
        assertEquals("$9.99", mIap.getProductPrice("later"));

        // The test expects a paid product to fail with {2, 1005}, and settle confirms
        // purchaseComplete never follows.
        BillingClient.setPaid("no_ads");
        mIap.startPurchase("no_ads");
        assertArrayEquals("not verified", new Object[] { 2, 1005 }, Native.await("purchaseFailed"));
        Native.settle();
        assertFalse(Native.names().contains("purchaseComplete"));
    }

    @Test
    public void ownedPurchasesGiveTheirTimeAndAreConsumedOrAcknowledged() throws Exception {
        Purchase gems = BillingClient.addPurchase("gems");
        Purchase noAds = BillingClient.addPurchase("no_ads");
        mIap.addProduct("coins", mIap.ProductType_Consumable);
        startGame();

        // Purchases are requested before setNativeInit, and purchasesComplete(true) is still
        // expected once it is called.
        mIap.requestProductPurchases(true);
        mIap.setNativeInit();

        assertArrayEquals(new Object[] { true }, Native.await("purchasesComplete"));
        // getProductPurchaseTime gives the millisecond purchase time divided by 1000, and 0 for a
        // product not owned.
        assertEquals(gems.getPurchaseTime() / 1000, mIap.getProductPurchaseTime("gems"));
        assertEquals(noAds.getPurchaseTime() / 1000, mIap.getProductPurchaseTime("no_ads"));
        assertEquals(0, mIap.getProductPurchaseTime("coins"));
        // The consumable is consumed and the non-consumable only acknowledged, so the second query
        // no longer finds gems.
        assertTrue(gems.isConsumed());
        assertTrue(noAds.isAcknowledged());
        assertFalse(noAds.isConsumed());

        mIap.requestProductPurchases(true);
        Native.await("purchasesComplete");
        assertEquals("consumed: no longer owned", 0, mIap.getProductPurchaseTime("gems"));
    }

    @Test
    public void restoreAnswersConnectedOrNot() throws Exception {
        // restoreComplete is expected whether setup failed or succeeded, and again on a repeat
        // restore once billing is enabled.
        BillingClient.setSetupResponse(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        startGame();
        mIap.setNativeInit();
        mIap.restorePurchases();
        Native.await("restoreComplete");

        BillingClient.setSetupResponse(BillingClient.BillingResponseCode.OK);
        mIap.restorePurchases();
        Native.await("restoreComplete");
        assertTrue(mIap.isGoogleIAPEnabled());
        mIap.restorePurchases();
        Native.await("restoreComplete");
    }
}
