/*
 * Billing connection callback: when setup reports OK, it builds flow params for the "pro" SKU and
 * launches the purchase flow on the activity's billingClient, so that field must already be set
 * before the connection completes. Any other setup result, or a later disconnect, is only logged,
 * and no retry happens here.
 */
package app.store.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.nortaro.unfollowanalyzer.SettingsActivity;

/**
 * Once the upgrade's billing client is connected, starts the purchase flow of the pro item on the
 * settings screen, whose onPurchasesUpdated gets the answer.
 */
public class PurchaseStateListener implements BillingClientStateListener {
    public static final String PRO_ITEM = "pro";
    public final SettingsActivity activity;

    public PurchaseStateListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            BillingFlowParams params = BillingFlowParams.newBuilder().setSku(PRO_ITEM).build();
            // The activity is passed both as the owner of billingClient and as the Activity that
            // the purchase flow is shown over.
            activity.billingClient.launchBillingFlow(activity, params);
        } else {
            Log.e("Unfollowers", "Billing setup failed: " + billingResult.getDebugMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.e("Unfollowers", "Billing Service Disconnected");
    }
}
