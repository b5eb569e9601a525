// Stand-in for Google Play Billing's QueryPurchasesParams: a small local replacement (no Play Store).
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private final String mProductType;

    private QueryPurchasesParams(String productType) {
        this.mProductType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getProductType() {
        return mProductType;
    }

    public static final class Builder {
        private String mProductType;

        public Builder setProductType(String productType) {
            this.mProductType = productType;
            return this;
        }

        /**
         * An unset product type stays null here, whereas Play Billing's build() throws instead.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(mProductType);
        }
    }
}
