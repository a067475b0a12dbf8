// Stand-in for the Google Play Billing Library (not served as a usable jar here): only what com.utils calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
