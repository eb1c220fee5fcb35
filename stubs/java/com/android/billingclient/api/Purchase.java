// Stand-in for Google Play Billing, a service not rebuilt here; it answers unpaid: a purchase (made only by a test) and the result of a purchase query.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public final String skuType;
    public final int purchaseState;
    public final String purchaseToken;
    /**
     * This field can change here, so that acknowledgePurchase can set it. A real Purchase is fixed
     * once it is parsed from its JSON.
     */
    public boolean acknowledged;

    public Purchase(String skuType, int purchaseState, boolean acknowledged, String purchaseToken) {
        this.skuType = skuType;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.purchaseToken = purchaseToken;
    }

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
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        public final List<Purchase> purchasesList;

        public PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
