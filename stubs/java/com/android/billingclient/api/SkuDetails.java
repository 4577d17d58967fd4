// Stand-in for the Google Play Billing Library, which no registry serves: a store that sells nothing.
package com.android.billingclient.api;

public class SkuDetails {
    private String sku;
    private String price;

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
