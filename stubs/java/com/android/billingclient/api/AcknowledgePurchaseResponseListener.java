// Stand-in for Google Play Billing, a service not rebuilt here; it answers unpaid: the acknowledgement's answer.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
