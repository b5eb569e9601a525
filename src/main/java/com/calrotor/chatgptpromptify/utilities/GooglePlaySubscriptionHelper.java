/*
 * Wraps the Play Billing client for a single subscription product. The constructor builds the
 * product query list. initBillingClient connects and, once connected, fetches the product's base
 * plans and prices and the user's existing subscriptions. launchSubscribeActivity then starts a
 * purchase for one base plan, using the offer details cached by querySKUs, so a purchase can only
 * start after that query has succeeded. Results reach the UI through GooglePlayHelperApiCallback,
 * so setCallback must be called before initBillingClient; purchase outcomes arrive in
 * onPurchasesUpdated, which acknowledges new purchases and reports the subscribed status.
 */
package com.calrotor.chatgptpromptify.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlaySubscriptionHelper implements PurchasesUpdatedListener {
    /**
     * Remaining reconnection attempts: starting at 5 with a >= 0 check,
     * onBillingServiceDisconnected restarts the connection at counts 5 down to 0, six times in
     * total, then stops.
     */
    private int BILLING_CONNECTION_RETRIAL_POLICY = 5;

    /**
     * Maps each base plan id to its offer details and is filled by querySKUs; when a base plan has
     * several offers, the last one returned overwrites the others. An empty map means no product
     * query has succeeded yet.
     */
    private final Map<String, ProductDetails.SubscriptionOfferDetails> mSkuDetailsMap = new HashMap<>();
    /**
     * Maps the first product id of each active subscription found by queryPurchases to its
     * Purchase.
     */
    private final Map<String, Purchase> mPurchasedProducts = new HashMap<>();

    private BillingClient mBillingClient;
    private GooglePlayHelperApiCallback googlePlayHelperApiCallback;

    public void setCallback(GooglePlayHelperApiCallback googlePlayHelperApiCallback){
        this.googlePlayHelperApiCallback = googlePlayHelperApiCallback;
    }
    private final Activity mActivity;
    private final Context mContext;
    /**
     * The single ProductDetails kept from querySKUs; launchSubscribeActivity reads its offers and
     * passes it to the billing flow.
     */
    ProductDetails productDetails;
    /**
     * One subscription query entry per id in subscriptionSKUs, built once in the constructor, so
     * ids added to subscriptionSKUs afterwards are never queried.
     */
    List<QueryProductDetailsParams.Product> productListForQuery = new ArrayList<>();
    public List<String> subscriptionSKUs = new ArrayList<>();

    DebugLogger debugLogger;

    public static String BASE_SUBSCRIPTION = "promptly_ai_main_subscription";
    public static String ONE_WEEK_PREMIUM = "promptly-ai-1-week-premium";
    public static String ONE_MONTH_PREMIUM = "promptly-ai-1-month-premium";
    public static String ONE_YEAR_PREMIUM = "promptly-ai-1-year-premium";
    public GooglePlaySubscriptionHelper(Activity activity, Context context){
        this.mActivity = activity;
        this.mContext = context;
        this.debugLogger = new DebugLogger();
        debugLogger.initFirebaseLogger(mContext);

        // The query list holds just this one product, which is why querySKUs reads only the first
        // result.
        subscriptionSKUs.add(BASE_SUBSCRIPTION);

        for(String id : subscriptionSKUs){
            productListForQuery.add(getProduct(id));
        }
    }

    /**
     * Builds a subscription-type query entry for the given product id.
     */
    public QueryProductDetailsParams.Product getProduct(String type){
         return QueryProductDetailsParams.Product.newBuilder()
                .setProductId(type)
                .setProductType(BillingClient.ProductType.SUBS).build();
    }

    public void initBillingClient(){
        // Registering this object as listener routes every purchase result to onPurchasesUpdated.
        // Pending purchases are enabled, so a purchase may arrive in a non-PURCHASED state, which
        // handlePurchase only logs.
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                DebugLogger.logMessage("Billing client disconnected");
                // Each disconnect builds a brand-new client and connection rather than reusing the
                // old one.
                if(BILLING_CONNECTION_RETRIAL_POLICY >=0){
                    BILLING_CONNECTION_RETRIAL_POLICY--;
                    initBillingClient();
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    DebugLogger.logMessage("Billing client connected");
                    // Product details and existing subscriptions are queried only after a
                    // successful setup; a failed setup leaves both caches empty and sends no
                    // callback.
                    querySKUs();
                    queryPurchases();
                }else{
                    DebugLogger.logMessage("Billing client connection failed: "+ billingResult.getResponseCode());

                }
            }
        });
    }

    private void queryPurchases(){
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                (billingResult, list) -> {
                    // Any returned subscription purchase counts as subscribed: one active plan
                    // gives onSubscriptionStatus(true) and an empty list gives false. A failed
                    // query sends no status at all.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        DebugLogger.logMessage("Query for active subscriptions was successful. Found - "+list.size());
                        if(list.size()>0){
                            googlePlayHelperApiCallback.onSubscriptionStatus(true);
                        }else{
                            googlePlayHelperApiCallback.onSubscriptionStatus(false);
                        }
                        for(Purchase purchase : list){
                            // Keyed by the purchase's first product id, so a second purchase of
                            // the same product replaces the first.
                            mPurchasedProducts.put(purchase.getProducts().get(0), purchase);
                        }
                    }
                }
        );
    }

    private void querySKUs() {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productListForQuery)
                        .build();
        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        DebugLogger.logMessage("Subscription query was successful. Found main subscription - "+productDetailsList.size());
                        DebugLogger.logMessage("Found subscription SKUs with size - "+productDetailsList.size());
                        // Only the first product is used, matching the one-entry query list built
                        // in the constructor.
                        productDetails=productDetailsList.get(0);
                        Map<String,String> mPriceList = new HashMap<>();
                        for(ProductDetails.SubscriptionOfferDetails details :productDetails.getSubscriptionOfferDetails()){
                            DebugLogger.logMessage("SKU detail - "+details.getBasePlanId() +" with price: "+details.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                            mSkuDetailsMap.put(details.getBasePlanId(), details);
                            // The price reported is the formatted price of each offer's first
                            // pricing phase; as in mSkuDetailsMap, a later offer of the same base
                            // plan overwrites the earlier entry.
                            mPriceList.put(details.getBasePlanId(),details.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                        }
                        // The callback receives base plan id to price strings, so the UI can label
                        // each plan before calling launchSubscribeActivity with one of those ids.
                        googlePlayHelperApiCallback.onSkuQuerySuccessful(mPriceList);
                    }else{
                        DebugLogger.logMessage("Billing response code was not OK: "+billingResult.getResponseCode());
                    }
                }
        );
    }

    public void launchSubscribeActivity(String subscriptionName) {
        DebugLogger.logMessage("Attempting to launch Google play billing flow for SKU - "+subscriptionName);

        // An empty map means querySKUs has not succeeded and productDetails is not set, so the
        // method returns without starting a flow.
        if(mSkuDetailsMap.isEmpty()) {
            DebugLogger.logMessage("Empty sku details map object");
            return;
        }
        // Readiness is only logged; the flow is launched either way.
        if(!mBillingClient.isReady()){
            DebugLogger.logMessage("Billing is not yet ready");
        }else{
            DebugLogger.logMessage("Billing is ready");
        }
        List<String> offerTokens = new ArrayList<>();
        for(ProductDetails.SubscriptionOfferDetails offerDetails: productDetails.getSubscriptionOfferDetails()){
            DebugLogger.logMessage("Offer found - "+offerDetails.getOfferId()+" "+offerDetails.getBasePlanId());
            for(ProductDetails.PricingPhase phase : offerDetails.getPricingPhases().getPricingPhaseList()){
                DebugLogger.logMessage("Pricing phases billing period - "+phase.getBillingPeriod()+" "+phase.getFormattedPrice());
            }


            // subscriptionName must be a base plan id. Every offer of that plan contributes its
            // token, so a plan with two offers yields two tokens.
            if(offerDetails.getBasePlanId().equals(subscriptionName)) {
               offerTokens.add(offerDetails.getOfferToken());
            }
        }
        DebugLogger.logMessage("Offer tokens found "+offerTokens.size()+"\n"+offerTokens.toString());
        // The first matching offer token, in the order Play returned the offers, is the one
        // purchased.
        String selectedOfferToken = offerTokens.get(0);

        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetails)
                                // For One-time product, "setOfferToken" method shouldn't be called.
                                // For subscription product, to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                // for a list of offers that are available to the user
                                .setOfferToken(selectedOfferToken)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // The result only says whether the purchase screen opened; the outcome of the purchase
        // arrives later in onPurchasesUpdated.
        BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);

        DebugLogger.logMessage("Attempted to launch Google play billing flow. Result code: "+billingResult.getResponseCode());


    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        DebugLogger.logMessage("Purchases updated was triggered: "+billingResult.getDebugMessage());
        if(purchases !=null)DebugLogger.logMessage("Purchased SKU list size: "+purchases.size());
        // Each purchase in a successful, non-null update goes through handlePurchase.
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }else {
            // Both a user cancel and any other error report onBillingFlowCancelled to the UI; only
            // the user cancel is also logged to Firebase.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                googlePlayHelperApiCallback.onBillingFlowCancelled();
                debugLogger.firebaseLog("billing_flow_cancelled");
            }else{
                googlePlayHelperApiCallback.onBillingFlowCancelled();
            }
        }

    }

    /**
     * Restarts the host activity with its original intent. The zero transitions after finish and
     * after startActivity suppress both animations, so the reload looks instant.
     */
    public void reloadScreen(){
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
        mActivity.startActivity(mActivity.getIntent());
        mActivity.overridePendingTransition(0, 0);
    }

    /**
     * Opens the Play Store subscription management page in whichever app handles the view intent.
     */
    public void manageSubscription(){
        debugLogger.firebaseLog("manage_subscription_click");
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
        mActivity.startActivity(intent);
    }

    private void handlePurchase(Purchase purchase) {

        // Only the PURCHASED state grants access; pending purchases are logged and wait for a
        // later update.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                DebugLogger.logMessage("purchase has not been acknowledged. Attempting to purchase acknowledge...");
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // A new purchase is acknowledged first, and access is granted when the acknowledge
                // call returns. An already acknowledged purchase, such as one from a repeated
                // update, grants access at once.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    DebugLogger.logMessage("purchase acknowledged");
                    debugLogger.firebaseLog("subscription_activated");
                    giveAccessToPremiumContent();
                });
            }else{
                DebugLogger.logMessage("purchase has been acknowledged");
                giveAccessToPremiumContent();
            }
        }else{
            DebugLogger.logMessage("Purchase state is not purchases: "+purchase.getPurchaseState());
        }

    }

    /**
     * Access is signalled only through onSubscriptionStatus(true); nothing is stored here.
     */
    private void giveAccessToPremiumContent() {
        googlePlayHelperApiCallback.onSubscriptionStatus(true);
    }

    /**
     * Implemented by the UI. onSkuQuerySuccessful receives base plan prices, onSubscriptionStatus
     * receives the subscribed state from queries and purchases, and onBillingFlowCancelled
     * receives any cancelled or failed purchase update.
     */
    public interface GooglePlayHelperApiCallback {
        void onSkuQuerySuccessful(Map<String,String> priceList);
        void onSubscriptionStatus(boolean subscribed);
        void onBillingFlowCancelled();
    }


}
