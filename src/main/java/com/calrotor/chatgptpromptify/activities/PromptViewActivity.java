/*
 * Shows one prompt passed in through the launching Intent, sends it to the AI helper on request,
 * copies the prompt or the answer, and can flag the prompt into a Firestore collection. onCreate
 * looks up views, creates the helper modules, reads the extras and builds a subscription paywall
 * dialog, in that order. The paywall is shown when an unsubscribed user exceeds a free ask count
 * kept by the Once library. Results arrive later through the helper callbacks (AI answer,
 * subscription status, plan prices, ad readiness). These update shared fields such as
 * isUserSubscribed and the paywall's price views.
 */
package com.calrotor.chatgptpromptify.activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.firestore.FieldValue;
import com.calrotor.chatgptpromptify.R;
import com.calrotor.chatgptpromptify.configs.Config;
import com.calrotor.chatgptpromptify.utilities.ApiHelper;
import com.calrotor.chatgptpromptify.utilities.DebugLogger;
import com.calrotor.chatgptpromptify.utilities.FirebaseRemoteConfigRepository;
import com.calrotor.chatgptpromptify.utilities.FirestoreDbHelper;
import com.calrotor.chatgptpromptify.utilities.GoogleAdsHelper;
import com.calrotor.chatgptpromptify.utilities.GooglePlaySubscriptionHelper;
import com.calrotor.chatgptpromptify.utilities.NotificationHelper;
import com.calrotor.chatgptpromptify.utilities.RatingHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jonathanfinerty.once.Amount;
import jonathanfinerty.once.Once;

import org.json.JSONException;

public class PromptViewActivity extends AppCompatActivity implements ApiHelper.ApiCallback, GooglePlaySubscriptionHelper.GooglePlayHelperApiCallback, GoogleAdsHelper.GoogleAdsHelperApiCallback {

    /**
     * Filled from Intent extras by getActivityMetadata; each stays null if the launching Intent
     * did not carry that extra.
     */
    String promptCategory, promptDescription, promptCreatedDate;
    TextView prompt_created_date, prompt_description, response_description, weekly_plan_price, monthly_plan_price, yearly_plan_price;
    LinearLayout  main_progress_bar;
    MaterialCardView response_card;
    GooglePlaySubscriptionHelper googlePlaySubscriptionHelper;
    GoogleAdsHelper googleAdsHelper;
    RatingHelper ratingHelper;
    DebugLogger debugLogger;
    FirebaseRemoteConfigRepository remoteConfigRepository;
    /**
     * Static, so every instance of this activity shares it and it holds whatever the most recent
     * getActivityMetadata call stored.
     */
    static String promptID;
    FirestoreDbHelper firestoreDbHelper;

    Button ask_button, copy_response_button;
    ApiHelper apiHelper;
    /**
     * Starts false, so until onSubscriptionStatus reports, the ask gate and the ad logic treat the
     * user as unsubscribed.
     */
    boolean isUserSubscribed = false;

    /**
     * Built by setupSubscriptionPaywallUX, the last step of onCreate; before that it is null.
     */
    private Dialog subscriptionDialog;

    /**
     * Used both as the collection searched for an existing flag and as the collection name handed
     * to the helper.
     */
    static String collectionPathName = "flagged_prompts";

    /**
     * Replaced as a whole by setSubscriptionPrices, keyed by the GooglePlaySubscriptionHelper plan
     * constants.
     */
    Map<String, String> mSubscriptionPrices = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt_view);
        setupActionbar();
        // Must run before TriggerOnFirstPromptView and setClickListeners, which use the views it
        // looks up.
        initViews();
        // Calls Once.initialise, which the first-view hint and the free-ask gate depend on, so it
        // must come before them.
        initModules();
        getActivityMetadata();
        setActivityMetadata();
        TriggerOnFirstPromptView();
        setClickListeners();
        setupSubscriptionPaywallUX(this);

    }

    @Override
    protected void onDestroy() {
        // The paywall belongs to this activity, so it closes with it.
        subscriptionDialog.dismiss();
        super.onDestroy();
    }

    private void setupActionbar() {
        // requireNonNull throws if the theme supplies no action bar; the up arrow enabled here is
        // handled as android.R.id.home in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.prompt_view_title_bar);
    }

    private void setClickListeners() {
        ask_button.setOnClickListener(view -> {

            // check if user did not subscribe and we have exceeded free ask requests
            if(!this.isUserSubscribed && remoteConfigRepository.subscriptionEnabled() &&
                    Once.beenDone("FREE_USE_COUNT", Amount.moreThan((int) remoteConfigRepository.freeAskRequestsAllowed()))) {
                // All three checks must hold to block the request. Amount.moreThan(N) is true once
                // FREE_USE_COUNT has been recorded more than N times; with N = 3, a fourth
                // recording trips it.
                showSubscriptionDialog();
                return;
            }

            // The spinner is shown before the request; onSuccess and onError are what hide it
            // again.
            main_progress_bar.setVisibility(View.VISIBLE);
            askAI(promptDescription);

        });

        copy_response_button.setOnClickListener(view -> {
            // Copies whatever the response view currently shows, which is empty text if no answer
            // has arrived yet.
            setClipboard(PromptViewActivity.this, response_description.getText().toString());
            NotificationHelper.showSnackbarMessage(getString(R.string.response_copied), copy_response_button);
            //launch alert dialog
            ratingHelper.launchReviewDialog();
        });
    }

    private void setActivityMetadata() {
        prompt_created_date.setText(promptCreatedDate);
        prompt_description.setText(promptDescription);
    }

    private void initModules() {
        //init firebase remote config
        remoteConfigRepository = new FirebaseRemoteConfigRepository();
        remoteConfigRepository.init(this);
        // init debug logger
        debugLogger = new DebugLogger();
        debugLogger.initFirebaseLogger(this);
        // init google play helper class
        googlePlaySubscriptionHelper = new GooglePlaySubscriptionHelper(this, this);
        // The billing client is started before the callback is registered; status and price
        // results come back through onSubscriptionStatus and onSkuQuerySuccessful.
        googlePlaySubscriptionHelper.initBillingClient();
        googlePlaySubscriptionHelper.setCallback(this);
        // add firebase firestore helper
        firestoreDbHelper = new FirestoreDbHelper(this);
        // init once
        Once.initialise(this);
        // init your rating helper
        ratingHelper = new RatingHelper(this, this);
        ratingHelper.sendReviewRequest();
        // init chat gpt helper
        apiHelper = new ApiHelper(this);
        apiHelper.initGPTApi();
        apiHelper.setCallback(this);
        // add google ads helper class for google ad related functions
        googleAdsHelper = new GoogleAdsHelper(this, this);
        googleAdsHelper.setCallback(this);
        // When ads are enabled, this class's onGoogleAdsInitialized loads an interstitial, and
        // onInterstitialAdsLoaded then calls showInterstitialAds.
        if(remoteConfigRepository.adsEnabled()) {
            googleAdsHelper.initializeAds();
        }

    }


    private void showInterstitialAds() {
        // Each interstitial load adds one to the persisted counter before it is tested.
        Once.markDone(Config.ONCE_KEY_AD_LOAD_COUNT_PROMPT_VIEW_PAGE);

        // on prompt view load, if we have loaded this page a number of time specified in remote config, show ad and reset the counter below.
        if(Once.beenDone(Config.ONCE_KEY_AD_LOAD_COUNT_PROMPT_VIEW_PAGE, Amount.exactly((int) remoteConfigRepository.adLoadCountPromptViewActivity()))) {
            DebugLogger.logMessage("Ad load count reached, showing ad and resetting load count to 0");
            if(!isUserSubscribed) { googleAdsHelper.showInterstitialAd(); };
            // Cleared whether or not the ad was shown, so subscribed users also cycle back to zero
            // and the next match needs N more loads.
            Once.clearDone(Config.ONCE_KEY_AD_LOAD_COUNT_PROMPT_VIEW_PAGE);
        }
    }

    private void getActivityMetadata() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, and these values are used as-is by the
        // display, clipboard and flag code.
        promptID = intent.getStringExtra("promptID");
        promptCategory = intent.getStringExtra("promptCategory");
        promptCreatedDate = intent.getStringExtra("promptCreatedDate");
        promptDescription = intent.getStringExtra("promptDescription");
    }

    private void initViews() {
        prompt_created_date = findViewById(R.id.prompt_created_date);
        prompt_description = findViewById(R.id.prompt_description);
        main_progress_bar = findViewById(R.id.main_progress_bar);
        response_card = findViewById(R.id.response_card);
        response_description = findViewById(R.id.response_description);
        ask_button = findViewById(R.id.ask_button);
        copy_response_button = findViewById(R.id.copy_response_button);
    }

    public void askAI(String prompt) {

        try {
            // A JSONException while building the request is logged and rethrown unchecked, so it
            // propagates out of the ask button's click listener.
            apiHelper.makeGPTRequest(prompt);
        } catch (JSONException e) {
            DebugLogger.logMessage(e.toString());
            throw new RuntimeException(e);
        }
    }

    private void TriggerOnFirstPromptView() {

        // Shows the copy hint only until the tag has been marked once; later views skip it.
        if(!Once.beenDone(Config.ONCE_KEY_FIRST_PROMPT_VIEW)) {
            NotificationHelper.showSnackbarMessage(getString(R.string.tap_menu_to_copy), copy_response_button);
            Once.markDone(Config.ONCE_KEY_FIRST_PROMPT_VIEW);
        }
    }

    private void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Copied Text" is only the clip's label; the copied content is the text argument.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.prompt_view_menu, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.copy_prompt_item) {
            // Copies the prompt text from the Intent extra, not the text view.
            setClipboard(getApplicationContext(), promptDescription);
            NotificationHelper.showSnackbarMessage(getString(R.string.prompt_copied), copy_response_button);
            //launch alert dialog
            ratingHelper.launchReviewDialog();
            this.debugLogger.firebaseLog("prompt_copy_successful");
            return true;
        } else if (itemId == R.id.flag_prompt_item) {
            handleFlagPrompt();
            return true;
        } else if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void handleFlagPrompt() {
        Map<String, Object> data = new HashMap<>();
        data.put("prompt_content", this.promptDescription);
        data.put("prompt_category", this.promptCategory);
        data.put("prompt_id", promptID);
        // Firestore replaces this sentinel with the server's time when the document is written.
        data.put("firebase_server_created_date", FieldValue.serverTimestamp());

        final Map<String, Object> params = new HashMap<>();
        params.put("collection_name", collectionPathName);
        params.put("data", data);
        final String successMessage = "Prompt flagged, we will look into this";
        params.put("on_success_message", successMessage);
        params.put("activity_view", prompt_description);
        params.put("bundle_value", promptCategory);
        params.put("log_name", "prompt_flagged");

        // Looks in collectionPathName for a document whose prompt_id equals promptID. The params
        // map goes along, carrying the record, the success text, a view, the category and a log
        // name for the helper to use.
        firestoreDbHelper.doesDataExist(collectionPathName, "prompt_id", promptID, params);
    }

    /**
     * Built once per activity. The price views are kept in fields so setSubscriptionPrices can
     * fill them after the SKU query returns.
     */
    private void setupSubscriptionPaywallUX(Context context) {
        subscriptionDialog = new Dialog(context);
        subscriptionDialog.setContentView(R.layout.subscription_paywall_dialog);
        // Lets back and outside taps dismiss the paywall, in addition to the close button.
        subscriptionDialog.setCancelable(true);

        MaterialCardView weeklyPlanCard, monthlyPlanCard, yearlyPlanCard;
        ImageView closeButton;
        TextView termsOfUseLink, privacyPolicyLink, eulaLink;

        weeklyPlanCard = subscriptionDialog.findViewById(R.id.weekly_subscription_card);
        monthlyPlanCard = subscriptionDialog.findViewById(R.id.monthly_subscription_card);
        yearlyPlanCard = subscriptionDialog.findViewById(R.id.yearly_subscription_card);
        weekly_plan_price = subscriptionDialog.findViewById(R.id.weekly_plan_price);
        monthly_plan_price = subscriptionDialog.findViewById(R.id.monthly_plan_price);
        yearly_plan_price = subscriptionDialog.findViewById(R.id.yearly_plan_price);
        closeButton = subscriptionDialog.findViewById(R.id.close_button);

        termsOfUseLink = subscriptionDialog.findViewById(R.id.terms_of_use_link);
        privacyPolicyLink = subscriptionDialog.findViewById(R.id.privacy_policy_link);
        eulaLink = subscriptionDialog.findViewById(R.id.eula_link);

        // Without LinkMovementMethod, links in these text views would not respond to taps.
        termsOfUseLink.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
        eulaLink.setMovementMethod(LinkMovementMethod.getInstance());

        weeklyPlanCard.setOnClickListener(view -> {
            // Each card starts the purchase for its own plan; the result comes back through
            // onSubscriptionStatus or onBillingFlowCancelled.
            googlePlaySubscriptionHelper.launchSubscribeActivity(GooglePlaySubscriptionHelper.ONE_WEEK_PREMIUM);
        });

        monthlyPlanCard.setOnClickListener(view -> {
            googlePlaySubscriptionHelper.launchSubscribeActivity(GooglePlaySubscriptionHelper.ONE_MONTH_PREMIUM);
        });

        yearlyPlanCard.setOnClickListener(view -> {
            googlePlaySubscriptionHelper.launchSubscribeActivity(GooglePlaySubscriptionHelper.ONE_YEAR_PREMIUM);
        });

        closeButton.setOnClickListener(view -> {
            subscriptionDialog.dismiss();
        });

        Window window = subscriptionDialog.getWindow();
        // getWindow can return null, so the full-width layout is applied only when a window
        // exists.
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }



    @Override
    public void onSuccess(List<String> responseBody) {
        // The API callback may arrive off the main thread, so all view changes are posted to the
        // UI thread.
        runOnUiThread(() -> {
            // Only the first entry is displayed; an empty list would throw here.
            String aiResponse = responseBody.get(0);
            response_description.setText(aiResponse);
            main_progress_bar.setVisibility(View.GONE);
            response_card.setVisibility(View.VISIBLE);
            ratingHelper.launchReviewDialog();
        });
    }

    @Override
    public void onError(String message) {
        runOnUiThread(() -> {
            main_progress_bar.setVisibility(View.GONE);
            // Hides the card, so an earlier answer also disappears after a failed request.
            response_card.setVisibility(View.GONE);
            NotificationHelper.showSnackbarMessage(getString(R.string.ask_feature_unavailable_content), copy_response_button);;
        });

    }

    @Override
    public void onSubscriptionStatus(boolean isSubscribed) {
        this.grantAccessToPremiumContent(isSubscribed);
    }

    @Override
    public void onSkuQuerySuccessful(Map<String, String> skuPrices) {
        this.setSubscriptionPrices(skuPrices);
    }

    @Override
    public void onBillingFlowCancelled() {
        this.handleOnBillingCancelled();
    }

    public void grantAccessToPremiumContent(boolean isSubscribed) {
        if(isSubscribed) {
            this.isUserSubscribed = true;
            DebugLogger.logMessage("Granting access to premium content");

            // Checked because a billing status can arrive before setupSubscriptionPaywallUX has
            // created the dialog; on success the open paywall closes.
            if(subscriptionDialog != null) {
                this.subscriptionDialog.dismiss();
            }

        }

        // Sets the flag back to false, so a later "not subscribed" report re-enables the ask gate
        // and the ads.
        if(!isSubscribed) {
            this.isUserSubscribed = false;
            DebugLogger.logMessage("User does not have access to premium content");
        }
    }

    public void setSubscriptionPrices(Map<String, String> skuPrices){
        DebugLogger.logMessage("Attempting to set prices...");
        this.mSubscriptionPrices = skuPrices;
        // Each price view shows the entry for its plan constant; the views exist only after
        // setupSubscriptionPaywallUX has run.
        weekly_plan_price.setText(this.mSubscriptionPrices.get(GooglePlaySubscriptionHelper.ONE_WEEK_PREMIUM));
        monthly_plan_price.setText(this.mSubscriptionPrices.get(GooglePlaySubscriptionHelper.ONE_MONTH_PREMIUM));
        yearly_plan_price.setText(this.mSubscriptionPrices.get(GooglePlaySubscriptionHelper.ONE_YEAR_PREMIUM));
    }

    public void handleOnBillingCancelled() {
        // Only logged; the paywall stays as it was, and no message is shown.
        DebugLogger.logMessage("Billing flow was cancelled");

        // Do not show a toast for this action
    }

    private void showSubscriptionDialog() {
        this.subscriptionDialog.show();
    }

    @Override
    public void onGoogleAdsInitialized(boolean isInitialized) {
        DebugLogger.logMessage("Google ads init successful on prompt view activity");
        // Loading starts only after initialisation reports back, which keeps the callback chain in
        // order.
        googleAdsHelper.loadInterstitialAd();
    }

    @Override
    public void onInterstitialAdsLoaded(boolean isAdLoaded) {
        DebugLogger.logMessage("Google onInterstitialAdsLoaded on prompt view activity");
        showInterstitialAds();
    }

    /**
     * Left empty, so prompt validation results have no effect on this screen.
     */
    @Override
    public void onPromptValidation(boolean isValidationFailed) {

    }

    /**
     * Left empty, so validation errors are ignored on this screen.
     */
    @Override
    public void onPromptValidationError(String message) {

    }
}
