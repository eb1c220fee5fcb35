// Stand-in for Google Play Billing, a service not rebuilt here; it answers unpaid: the purchase flow's answer.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
