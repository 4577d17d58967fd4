// Stand-in for the Google Play Billing Library, which no registry serves: a store that sells nothing.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    /**
     * No code here sets these fields, so getters give 0, false and null, unlike a real purchase.
     */
    private int purchaseState;
    private boolean acknowledged;
    private String purchaseToken;

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return result.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
