// Stand-in for the Google Play Billing Library, which no registry serves: a store that sells nothing.
package com.android.billingclient.api;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult result, java.util.List<PurchaseHistoryRecord> records);
}
