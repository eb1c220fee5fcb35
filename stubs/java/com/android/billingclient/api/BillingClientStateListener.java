// Stand-in for Google Play Billing, a service not rebuilt here; it answers unpaid: the connection's answers.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
