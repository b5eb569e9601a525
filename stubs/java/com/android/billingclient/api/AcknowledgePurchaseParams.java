// Stand-in for Google Play Billing's AcknowledgePurchaseParams: a small local replacement (no Play Store).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private final String mPurchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.mPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static final class Builder {
        private String mPurchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * A null token still builds here, unlike Play Billing, whose build throws
         * IllegalArgumentException when no purchase token is set.
         */
        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(mPurchaseToken);
        }
    }
}
