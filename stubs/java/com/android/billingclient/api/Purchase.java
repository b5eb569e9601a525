// Stand-in for Google Play Billing's Purchase: a small local replacement (no Play Store).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    /**
     * Only PURCHASED is defined here; the library's PurchaseState also has PENDING and
     * UNSPECIFIED_STATE.
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String mPurchaseToken;
    private final String mProductId;
    private final int mPurchaseState;
    private final boolean mAcknowledged;

    Purchase(String purchaseToken, String productId, int purchaseState, boolean acknowledged) {
        this.mPurchaseToken = purchaseToken;
        this.mProductId = productId;
        this.mPurchaseState = purchaseState;
        this.mAcknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }
}
