// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener: a small local replacement (no Play Store).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
