// Stand-in for the Google Play Billing Library, which no registry serves: a store that sells nothing.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private String sku;

    public String getSku() {
        return sku;
    }
}
