// Stand-in for the Google Play Billing Library (not served as a usable jar here): only what com.utils calls.
// The store answers unpaid: its catalogue is empty, nothing is owned and the billing flow ends in
// USER_CANCELED. Only a test's own calls fill the catalogue (addSku), make a sku paid (setPaid),
// put in a paid purchase (addPurchase) or change the setup answer (setSetupResponse).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static final Map<String, SkuDetails> sCatalogue = new LinkedHashMap<>();
    private static final Set<String> sPaid = new HashSet<>();
    private static final List<Purchase> sPurchases = new ArrayList<>();
    private static int sSetupResponse = BillingResponseCode.OK;

    public static void reset() {
        sCatalogue.clear();
        sPaid.clear();
        sPurchases.clear();
        sSetupResponse = BillingResponseCode.OK;
    }

    public static void addSku(String sku, String type, String price) {
        sCatalogue.put(sku, new SkuDetails(sku, type, price));
    }

    public static void setPaid(String sku) {
        sPaid.add(sku);
    }

    public static void setSetupResponse(int responseCode) {
        sSetupResponse = responseCode;
    }

    public static Purchase addPurchase(String sku) {
        Purchase purchase = new Purchase(sku, sCatalogue.get(sku).getType(), System.currentTimeMillis(), UUID.randomUUID().toString());
        sPurchases.add(purchase);
        return purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        /**
         * This stub ignores the call. The Play Billing Library's build() throws unless pending
         * purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    private final PurchasesUpdatedListener mListener;
    private boolean mConnected;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "");
    }

    private Purchase owned(String sku, String token) {
        for (Purchase purchase : sPurchases) {
            if (!purchase.mConsumed && (purchase.getSkus().contains(sku) || purchase.getPurchaseToken().equals(token))) {
                return purchase;
            }
        }
        return null;
    }

    /**
     * The listener is answered at once on the calling thread, whereas the Play Billing Library
     * calls it later, on the main thread.
     */
    public void startConnection(BillingClientStateListener listener) {
        mConnected = sSetupResponse == BillingResponseCode.OK;
        listener.onBillingSetupFinished(result(sSetupResponse));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!mConnected) {
            listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails details = sCatalogue.get(sku);
            if (details != null && details.getType().equals(params.getSkuType())) {
                found.add(details);
            }
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mConnected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String sku = params.getSkuDetails().getSku();
        BillingResult outcome;
        List<Purchase> purchases = null;
        if (!sCatalogue.containsKey(sku)) {
            outcome = result(BillingResponseCode.ITEM_UNAVAILABLE);
        } else if (owned(sku, null) != null) {
            outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED);
        } else if (!sPaid.contains(sku)) {
            outcome = result(BillingResponseCode.USER_CANCELED);
        } else {
            outcome = result(BillingResponseCode.OK);
            purchases = Collections.singletonList(addPurchase(sku));
        }
        // The listener runs before this method returns, while the Play Billing Library reports the
        // outcome later.
        mListener.onPurchasesUpdated(outcome, purchases);
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : sPurchases) {
            if (!purchase.mConsumed && purchase.getType().equals(params.getProductType())) {
                found.add(purchase);
            }
        }
        // The Play Billing Library gives an empty list with SERVICE_DISCONNECTED, but this stub
        // returns the matching purchases anyway.
        listener.onQueryPurchasesResponse(result(mConnected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), found);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : sPurchases) {
            if (purchase.getType().equals(skuType)) {
                records.add(new PurchaseHistoryRecord(purchase));
            }
        }
        listener.onPurchaseHistoryResponse(result(mConnected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), records);
    }

    /**
     * This stub does not check mConnected. The Play Billing Library answers SERVICE_DISCONNECTED
     * when it is not connected.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = owned(null, params.getPurchaseToken());
        if (purchase != null) {
            purchase.mConsumed = true;
        }
        listener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = owned(null, params.getPurchaseToken());
        if (purchase != null) {
            purchase.mAcknowledged = true;
        }
        listener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }
}
