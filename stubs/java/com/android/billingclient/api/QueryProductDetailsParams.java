// Stand-in for Google Play Billing's QueryProductDetailsParams: a small local replacement (no Play Store).
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds the products to look up, each an id and a type, set through builders.
 */
public final class QueryProductDetailsParams {
    private final List<Product> mProductList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.mProductList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<Product> getProductList() {
        return mProductList;
    }

    public static final class Builder {
        private List<Product> mProductList;

        public Builder setProductList(List<Product> productList) {
            this.mProductList = productList;
            return this;
        }

        /**
         * A null or empty list still builds here, unlike Play Billing, which throws.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(mProductList);
        }
    }

    public static final class Product {
        private final String mProductId;
        private final String mProductType;

        private Product(String productId, String productType) {
            this.mProductId = productId;
            this.mProductType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        String getProductId() {
            return mProductId;
        }

        String getProductType() {
            return mProductType;
        }

        public static final class Builder {
            private String mProductId;
            private String mProductType;

            public Builder setProductId(String productId) {
                this.mProductId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                this.mProductType = productType;
                return this;
            }

            public Product build() {
                return new Product(mProductId, mProductType);
            }
        }
    }
}
