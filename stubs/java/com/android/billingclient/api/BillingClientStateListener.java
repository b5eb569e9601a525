// Stand-in for Google Play Billing's BillingClientStateListener: a small local replacement (no Play Store).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
