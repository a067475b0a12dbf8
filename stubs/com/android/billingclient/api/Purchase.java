// Stand-in for the Google Play Billing Library (not served as a usable jar here): only what com.utils calls.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String mSku;
    private final String mType;
    private final long mPurchaseTime;
    private final String mPurchaseToken;
    boolean mAcknowledged;
    boolean mConsumed;

    Purchase(String sku, String type, long purchaseTime, String purchaseToken) {
        mSku = sku;
        mType = type;
        mPurchaseTime = purchaseTime;
        mPurchaseToken = purchaseToken;
    }

    String getType() {
        return mType;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(mSku));
    }

    /**
     * Always PURCHASED here; the library can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getOriginalJson() {
        return "{\"productId\":\"" + mSku + "\",\"purchaseTime\":" + mPurchaseTime + ",\"purchaseToken\":\"" + mPurchaseToken + "\"}";
    }

    // This store holds no signing key, so no purchase carries a signature.
    public String getSignature() {
        return "";
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    public boolean isConsumed() {
        return mConsumed;
    }
}
