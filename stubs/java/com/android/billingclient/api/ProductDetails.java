// Stand-in for Google Play Billing's ProductDetails: a small local replacement (no Play Store).
// Instances come only from the stand-in BillingClient's catalogue.
package com.android.billingclient.api;

import java.util.List;

/**
 * Read-only product data: each subscription offer holds a base plan id, an offer token and pricing
 * phases, and each phase holds a formatted price and a billing period.
 */
public final class ProductDetails {
    private final String mProductId;
    private final String mProductType;
    private final List<SubscriptionOfferDetails> mOfferDetails;

    ProductDetails(String productId, String productType, List<SubscriptionOfferDetails> offerDetails) {
        this.mProductId = productId;
        this.mProductType = productType;
        this.mOfferDetails = offerDetails;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return mOfferDetails;
    }

    /** A base plan (the catalogue holds no offers, so getOfferId() is null). */
    public static final class SubscriptionOfferDetails {
        private final String mBasePlanId;
        private final String mOfferToken;
        private final PricingPhases mPricingPhases;

        SubscriptionOfferDetails(String basePlanId, String offerToken, PricingPhases pricingPhases) {
            this.mBasePlanId = basePlanId;
            this.mOfferToken = offerToken;
            this.mPricingPhases = pricingPhases;
        }

        public String getBasePlanId() {
            return mBasePlanId;
        }

        public String getOfferId() {
            return null;
        }

        public String getOfferToken() {
            return mOfferToken;
        }

        public PricingPhases getPricingPhases() {
            return mPricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> mPricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.mPricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return mPricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String mFormattedPrice;
        private final String mBillingPeriod;

        PricingPhase(String formattedPrice, String billingPeriod) {
            this.mFormattedPrice = formattedPrice;
            this.mBillingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        /** ISO 8601 period, e.g. P1M. */
        public String getBillingPeriod() {
            return mBillingPeriod;
        }
    }
}
