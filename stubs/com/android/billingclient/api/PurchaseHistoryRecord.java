// Stand-in for the Google Play Billing Library (not served as a usable jar here): only what com.utils calls.
package com.android.billingclient.api;

import java.util.ArrayList;

public class PurchaseHistoryRecord {
    private final Purchase mPurchase;

    PurchaseHistoryRecord(Purchase purchase) {
        mPurchase = purchase;
    }

    public ArrayList<String> getSkus() {
        return mPurchase.getSkus();
    }

    public long getPurchaseTime() {
        return mPurchase.getPurchaseTime();
    }
}
