// Stand-in for Google Play Billing's PurchasesResponseListener: a small local replacement (no Play Store).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
