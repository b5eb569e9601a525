// Stand-in for Google Play Billing's BillingClient: a small local replacement (no Play Store).
// It serves a small product catalogue, answers every purchase flow as cancelled unless a test
// called approveNextPurchase(), and keeps purchases in the app's SharedPreferences.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    /**
     * Only SUBS is defined here; the library's ProductType also has INAPP.
     */
    public @interface ProductType {
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
    }

    private static final String PREFS_NAME = "billing_stand_in_purchases";
    private static final String PREFS_KEY = "purchases";

    /** Application for which the next launched flow ends in a purchase (null: none approved). */
    private static Application approvedFor;

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.mContext = context.getApplicationContext();
        this.mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test hook: the next launchBillingFlow of the current app ends OK with a new purchase. */
    public static void approveNextPurchase() {
        approvedFor = ActivityThread.currentApplication();
    }

    /** The catalogue of this stand-in: one subscription product with three base plans. */
    static List<ProductDetails> catalogue() {
        return Collections.singletonList(new ProductDetails("promptly_ai_main_subscription", ProductType.SUBS,
                Arrays.asList(
                        basePlan("promptly-ai-1-week-premium", "$2.99", "P1W"),
                        basePlan("promptly-ai-1-month-premium", "$7.99", "P1M"),
                        basePlan("promptly-ai-1-year-premium", "$49.99", "P1Y"))));
    }

    private static ProductDetails.SubscriptionOfferDetails basePlan(String basePlanId, String price, String period) {
        return new ProductDetails.SubscriptionOfferDetails(basePlanId, "offer-token:" + basePlanId,
                new ProductDetails.PricingPhases(Collections.singletonList(
                        new ProductDetails.PricingPhase(price, period))));
    }

    /**
     * Connects at once here: the OK callback is posted to the main looper and
     * onBillingServiceDisconnected is never called, unlike the library, which binds to the Play
     * Store service.
     */
    public void startConnection(BillingClientStateListener listener) {
        mHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "Connected"));
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            for (ProductDetails details : catalogue()) {
                if (details.getProductId().equals(product.getProductId())
                        && details.getProductType().equals(product.getProductType())) {
                    found.add(details);
                }
            }
        }
        mHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * Purchases come from this stub's SharedPreferences file, not from Google Play as in the
     * library, so they outlast the client that made them.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        JSONArray stored = readPurchases();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject entry = stored.optJSONObject(i);
            if (entry.optString("type").equals(params.getProductType())) {
                found.add(toPurchase(entry));
            }
        }
        mHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * Shows no purchase screen, unlike the library: the result is posted to the listener,
     * cancelled unless approveNextPurchase() was called for this application, and the approval is
     * cleared either way.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingFlowParams.ProductDetailsParams chosen = params.getProductDetailsParamsList().get(0);
        ProductDetails product = chosen.getProductDetails();
        boolean knownPlan = false;
        for (ProductDetails details : catalogue()) {
            if (details.getProductId().equals(product.getProductId())) {
                for (ProductDetails.SubscriptionOfferDetails offer : details.getSubscriptionOfferDetails()) {
                    knownPlan |= offer.getOfferToken().equals(chosen.getOfferToken());
                }
            }
        }
        if (!knownPlan) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Unknown offer token: " + chosen.getOfferToken());
        }

        boolean approved = approvedFor != null && approvedFor == ActivityThread.currentApplication();
        approvedFor = null;
        if (approved) {
            Purchase purchase = new Purchase(UUID.randomUUID().toString(), product.getProductId(),
                    Purchase.PurchaseState.PURCHASED, false);
            JSONArray stored = readPurchases();
            stored.put(toJson(purchase, product.getProductType()));
            writePurchases(stored);
            mHandler.post(() -> mListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK, "Purchase approved"), Collections.singletonList(purchase)));
        } else {
            mHandler.post(() -> mListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase not paid"), null));
        }
        return new BillingResult(BillingResponseCode.OK, "Billing flow launched");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        JSONArray stored = readPurchases();
        BillingResult result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                "Unknown purchase token: " + params.getPurchaseToken());
        for (int i = 0; i < stored.length(); i++) {
            JSONObject entry = stored.optJSONObject(i);
            if (entry.optString("token").equals(params.getPurchaseToken())) {
                putValue(entry, "acknowledged", true);
                writePurchases(stored);
                result = new BillingResult(BillingResponseCode.OK, "Purchase acknowledged");
            }
        }
        BillingResult answer = result;
        mHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private JSONArray readPurchases() {
        try {
            return new JSONArray(prefs().getString(PREFS_KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void writePurchases(JSONArray purchases) {
        prefs().edit().putString(PREFS_KEY, purchases.toString()).apply();
    }

    private static JSONObject toJson(Purchase purchase, String productType) {
        JSONObject entry = new JSONObject();
        putValue(entry, "token", purchase.getPurchaseToken());
        putValue(entry, "product", purchase.getProducts().get(0));
        putValue(entry, "type", productType);
        putValue(entry, "state", purchase.getPurchaseState());
        putValue(entry, "acknowledged", purchase.isAcknowledged());
        return entry;
    }

    private static Purchase toPurchase(JSONObject entry) {
        return new Purchase(entry.optString("token"), entry.optString("product"),
                entry.optInt("state"), entry.optBoolean("acknowledged"));
    }

    private static void putValue(JSONObject entry, String key, Object value) {
        try {
            entry.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            this.mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.mListener = listener;
            return this;
        }

        /**
         * Does nothing here; in the library it turns on support for pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }
}
