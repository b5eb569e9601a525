/*
 * Lets a user write a prompt idea, pick a category and share it to the Firestore "prompts"
 * collection, with a subscription paywall and interstitial ads alongside. onViewCreated wires the
 * views, builds the helpers and both dialogs, then loads category names from Firestore into the
 * category dropdown. The share button checks a remote-config switch and the input lengths, then
 * hands the trimmed text to ApiHelper for validation, whose callback is the host activity;
 * savePrompt, handleOnValidationError and handleOnValidationFailed are the public follow-ups for
 * that result. A successful save may show an ad, clears the idea field and shows either the
 * one-time success dialog or a review prompt. The public subscription methods read fields set in
 * onViewCreated, so they must not run before it.
 */
package com.calrotor.chatgptpromptify.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.calrotor.chatgptpromptify.R;
import com.calrotor.chatgptpromptify.configs.Config;
import com.calrotor.chatgptpromptify.utilities.ApiHelper;
import com.calrotor.chatgptpromptify.utilities.DebugLogger;
import com.calrotor.chatgptpromptify.utilities.FirebaseRemoteConfigRepository;
import com.calrotor.chatgptpromptify.utilities.GoogleAdsHelper;
import com.calrotor.chatgptpromptify.utilities.GooglePlaySubscriptionHelper;
import com.calrotor.chatgptpromptify.utilities.NotificationHelper;
import com.calrotor.chatgptpromptify.utilities.RandomStringGenerator;
import com.calrotor.chatgptpromptify.utilities.RatingHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import jonathanfinerty.once.Amount;
import jonathanfinerty.once.Once;

import org.json.JSONException;

public class SharePromptFragment extends Fragment implements
        GoogleAdsHelper.GoogleAdsHelperApiCallback,
        GooglePlaySubscriptionHelper.GooglePlayHelperApiCallback {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Success dialog built in setupOnFirstShareUX; it is shown only on the first successful share
     * recorded by Once.
     */
    private Dialog dialog;
    /**
     * Paywall dialog built in setupSubscriptionPaywallUX; the price TextViews below live inside
     * it.
     */
    private Dialog subscriptionDialog;

    /**
     * Set to true when the category query returns fewer documents than Config.LIST_ITEM_COUNT.
     */
    private boolean isLastItemReached = false;
    ApiHelper apiHelper;
    MaterialCardView offer_card;
    Button share_button;
    TextInputLayout prompt_idea;
    TextInputLayout prompt_idea_category;
    RelativeLayout main_layout;
    FirebaseFirestore firebaseFirestore;
    FirebaseRemoteConfigRepository remoteConfigRepository;
    DebugLogger debugLogger;
    Query firebaseQuery;
    CollectionReference collectionReference;
    ArrayList<String> options;
    AutoCompleteTextView prompt_idea_category_spinner;
    GoogleAdsHelper googleAdsHelper;
    GooglePlaySubscriptionHelper googlePlaySubscriptionHelper;
    RatingHelper ratingHelper;
    TextView yearly_plan_price, monthly_plan_price, weekly_plan_price;
    /**
     * Replaced as a whole by setSubscriptionPrices rather than merged.
     */
    Map<String, String> mSubscriptionPrices = new HashMap<>();
    /**
     * Stays false until grantAccessToPremiumContent(true); it controls the offer card click and
     * whether interstitial ads are shown.
     */
    boolean isUserSubscribed = false;


    public SharePromptFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views come first because later steps use them, and initModules must run
        // before getPromptCategoriesList, which reads remoteConfigRepository.
        initViews(view);
        initModules(view);
        setupOnFirstShareUX(view.getContext());
        getPromptCategoriesList(view);

        share_button.setOnClickListener(v -> {

            // Checked on each click, so a remote-config change disables sharing without rebuilding
            // the view.
            if (!remoteConfigRepository.allowSharePromptFeature()) {
                NotificationHelper.showSnackbarMessage(getString(R.string.sharing_unavailable_content), share_button);
                return;
            }
            try {
                // The idea is trimmed but the category is not, so an idea of only spaces counts as
                // empty.
                String promptIdeaContent = Objects.requireNonNull(prompt_idea.getEditText()).getText().toString().trim();
                String promptCategoryContent = Objects.requireNonNull(prompt_idea_category.getEditText()).getText().toString();

                if (promptIdeaContent.length() == 0) {
                    NotificationHelper.showSnackbarMessage(getString(R.string.empty_prompt_idea_share_activity), share_button);
                    return;
                }

                if (promptCategoryContent.length() == 0) {
                    NotificationHelper.showSnackbarMessage(getString(R.string.empty_prompt_category_share_activity), share_button);
                    return;
                }

                // After trimming, at least 11 characters are required; a 10-character idea such as
                // "0123456789" is rejected.
                if (promptIdeaContent.length() <= 10) {
                    NotificationHelper.showSnackbarMessage(getString(R.string.less_than_10_char_prompt_idea_share_activity), share_button);
                    return;
                }

                // Nothing is saved here; the validation result goes to the host activity, which
                // was set as ApiHelper's callback in initModules.
                apiHelper.validatePromptIdea(Objects.requireNonNull(prompt_idea.getEditText()).getText().toString().trim());
            } catch (JSONException e) {
                // Rethrown unchecked, so a JSONException from building the request leaves the
                // click handler as a RuntimeException.
                throw new RuntimeException(e);
            }
        });

        offer_card.setOnClickListener(v -> {
            // Subscribed users just have the card hidden; everyone else sees the paywall, but only
            // when remote config enables subscriptions.
            if (isUserSubscribed) {
                offer_card.setVisibility(View.GONE);
            }

            if (!isUserSubscribed && remoteConfigRepository.subscriptionEnabled()) {
                showSubscriptionDialog();
            }
        });
    }

    private void showSubscriptionDialog() {
        // Logs an event on every display, not only the first.
        debugLogger.firebaseLog("subscription_paywall_shown");
        subscriptionDialog.show();
    }

    @Override
    public void onResume() {
        DebugLogger.logMessage("Share Fragment resumed");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The dialogs belong to this view's activity, so they close with the view.
        dialog.dismiss();
        subscriptionDialog.dismiss();
        super.onDestroyView();
    }

    private void initModules(View view) {
        // Initialised first, because adsEnabled is read further down and other click handlers read
        // its flags.
        remoteConfigRepository = new FirebaseRemoteConfigRepository();
        remoteConfigRepository.init(view.getContext());

        debugLogger = new DebugLogger();
        debugLogger.initFirebaseLogger(view.getContext());

        googlePlaySubscriptionHelper = new GooglePlaySubscriptionHelper(getActivity(), view.getContext());
        googlePlaySubscriptionHelper.initBillingClient();
        // Billing results are delivered to the host activity, which is cast to the callback type,
        // not to this fragment.
        googlePlaySubscriptionHelper.setCallback((GooglePlaySubscriptionHelper.GooglePlayHelperApiCallback) view.getContext());

        // Must run before the Once.beenDone and markDone calls in showInterstitialAds and
        // TriggerOnFirstShareUX.
        Once.initialise(view.getContext());

        ratingHelper = new RatingHelper(view.getContext(), (Activity) view.getContext());
        // The review request is started here; launchReviewDialog is called later, after a share or
        // after closing the success dialog.
        ratingHelper.sendReviewRequest();

        apiHelper = new ApiHelper(view.getContext());
        apiHelper.initGPTApi();
        // The host activity is cast to ApiHelper.ApiCallback and receives validatePromptIdea's
        // result.
        apiHelper.setCallback((ApiHelper.ApiCallback) view.getContext());

        googleAdsHelper = new GoogleAdsHelper(view.getContext(), getActivity());
        // This fragment is the ads callback, so onGoogleAdsInitialized below loads the
        // interstitial. When ads are disabled, initializeAds is never called and nothing is
        // loaded.
        googleAdsHelper.setCallback(this);

        if (remoteConfigRepository.adsEnabled()) {
            googleAdsHelper.initializeAds();
        }

        // Built last because its click handlers use debugLogger and googlePlaySubscriptionHelper,
        // which are created above.
        setupSubscriptionPaywallUX(view.getContext());
    }

    private void initViews(View view) {
        offer_card = view.findViewById(R.id.offer_card);
        share_button = view.findViewById(R.id.share_button);
        main_layout = view.findViewById(R.id.main_layout);
        prompt_idea = view.findViewById(R.id.prompt_idea);
        prompt_idea_category_spinner = view.findViewById(R.id.prompt_idea_category_spinner);
        prompt_idea_category = view.findViewById(R.id.prompt_idea_category);
    }

    private void setupSubscriptionPaywallUX(Context context) {
        // Create the dialog
        subscriptionDialog = new Dialog(context);
        subscriptionDialog.setContentView(R.layout.subscription_paywall_dialog);
        subscriptionDialog.setCancelable(true);

        // Subscription Cards
        MaterialCardView weeklySubscriptionCard = subscriptionDialog.findViewById(R.id.weekly_subscription_card);
        MaterialCardView monthlySubscriptionCard = subscriptionDialog.findViewById(R.id.monthly_subscription_card);
        MaterialCardView yearlySubscriptionCard = subscriptionDialog.findViewById(R.id.yearly_subscription_card);

        // Subscription Texts
        weekly_plan_price = subscriptionDialog.findViewById(R.id.weekly_plan_price);
        monthly_plan_price = subscriptionDialog.findViewById(R.id.monthly_plan_price);
        yearly_plan_price = subscriptionDialog.findViewById(R.id.yearly_plan_price);

        ImageView close_button = subscriptionDialog.findViewById(R.id.close_button);
        TextView terms_of_use_link = subscriptionDialog.findViewById(R.id.terms_of_use_link);
        TextView privacy_policy_link = subscriptionDialog.findViewById(R.id.privacy_policy_link);
        TextView eula_link = subscriptionDialog.findViewById(R.id.eula_link);

        // Make the link text clickable
        terms_of_use_link.setMovementMethod(LinkMovementMethod.getInstance());
        privacy_policy_link.setMovementMethod(LinkMovementMethod.getInstance());
        eula_link.setMovementMethod(LinkMovementMethod.getInstance());

        // Adding button actions
        weeklySubscriptionCard.setOnClickListener(v -> {
            // Each plan card logs its own event with the plan id, then starts the billing flow for
            // that plan.
            debugLogger.firebaseLogWithBundle("billing_flow_launched_weekly", GooglePlaySubscriptionHelper.ONE_WEEK_PREMIUM);
            googlePlaySubscriptionHelper.launchSubscribeActivity(GooglePlaySubscriptionHelper.ONE_WEEK_PREMIUM);
        });

        monthlySubscriptionCard.setOnClickListener(v -> {
            debugLogger.firebaseLogWithBundle("billing_flow_launched_monthly", GooglePlaySubscriptionHelper.ONE_MONTH_PREMIUM);
            googlePlaySubscriptionHelper.launchSubscribeActivity(GooglePlaySubscriptionHelper.ONE_MONTH_PREMIUM);
        });

        yearlySubscriptionCard.setOnClickListener(v -> {
            debugLogger.firebaseLogWithBundle("billing_flow_launched_yearly", GooglePlaySubscriptionHelper.ONE_YEAR_PREMIUM);
            googlePlaySubscriptionHelper.launchSubscribeActivity(GooglePlaySubscriptionHelper.ONE_YEAR_PREMIUM);
        });

        close_button.setOnClickListener(v -> {
            // Closing the paywall counts as declining: it dismisses the dialog, shows a snackbar
            // on the offer card and logs an event.
            subscriptionDialog.dismiss();
            NotificationHelper.showSnackbarMessage(getString(R.string.subscription_paywall_declined_message), offer_card);
            debugLogger.firebaseLog("subscription_paywall_closed");
        });

        // Make the dialog full width with wrapped height
        Window window = subscriptionDialog.getWindow();
        // getWindow can return null; when it does, the default dialog size is kept.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setupOnFirstShareUX(Context context) {
        // Create the dialog
        dialog = new Dialog(context);

        dialog.setContentView(R.layout.successful_share_dialog);

        dialog.setCancelable(true);

        Button primary_action_button = dialog.findViewById(R.id.primary_action_button);
        ImageView close_button = dialog.findViewById(R.id.close_button);


        // Both buttons go through handleOnCloseDialog, so either way of closing leads to the
        // review prompt.
        primary_action_button.setOnClickListener(v -> {
            handleOnCloseDialog();
        });

        close_button.setOnClickListener(v -> {
            handleOnCloseDialog();
        });

        // Make the dialog full width with wrapped height
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void handleOnCloseDialog() {
        dialog.dismiss();
        // The dialog is dismissed first so the review dialog does not appear on top of it.
        ratingHelper.launchReviewDialog();
    }

    //Get Prompt categories list
    private void getPromptCategoriesList(View v) {
        // When reading is disabled, options stays null and the dropdown never gets an adapter.
        if (!remoteConfigRepository.allowReadPromptList()) {
            return;
        }

        // Creating adapter for spinner
        options = new ArrayList<>();
        // The adapter holds the options list by reference, so names added later in the async
        // listener appear once the adapter is attached.
        final ArrayAdapter adapter = new ArrayAdapter(v.getContext(), android.R.layout.simple_spinner_dropdown_item, options);

        //Connect to firebase
        firebaseFirestore = FirebaseFirestore.getInstance();
        collectionReference = firebaseFirestore.collection("prompt_categories");
        // Fetches at most 50 categories, lowest rank first.
        firebaseQuery = collectionReference.orderBy("rank", Query.Direction.ASCENDING).limit(50);

        //Getting firebase Data
        firebaseQuery.get().addOnCompleteListener(task -> {
            // A failed task and an empty result both fall back to the built-in list. Documents
            // without prompt_category_name are skipped, so if every document lacks that field the
            // list stays empty.
            if (task.isSuccessful() && task.getResult() != null) {
                if (task.getResult().size() > 0) {
                    for (DocumentSnapshot snapshot : task.getResult()) {
                        if (snapshot.getData() != null && snapshot.getData().get("prompt_category_name") != null) {
                            options.add((String) snapshot.getData().get("prompt_category_name"));
                        }
                    }
                } else {
                    setDefaultCategoriesOptions();
                }

                if (task.getResult().size() < Config.LIST_ITEM_COUNT) {
                    isLastItemReached = true;
                }
            } else {
                setDefaultCategoriesOptions();
            }

            // Attached in every branch, after the list has been filled.
            prompt_idea_category_spinner.setAdapter(adapter);
        }).addOnFailureListener(e -> {
            // Only logs here; the complete listener above also runs for a failed task and takes
            // the fallback branch.
            DebugLogger.logMessage("Failure " + e);
        });
    }

    private void setDefaultCategoriesOptions() {
        // Seven built-in categories used when Firestore returns no documents or the query fails.
        options.add("Productivity");
        options.add("Travel");
        options.add("Business");
        options.add("Entertainment");
        options.add("Fun");
        options.add("Other");
        options.add("Science");
    }

    public void savePrompt() {
        // The fields are read again at save time, so the stored text is what the inputs hold now,
        // trimmed the same way as in the click check.
        String promptIdea = Objects.requireNonNull(prompt_idea.getEditText()).getText().toString().trim();
        String promptCategoryValue = Objects.requireNonNull(prompt_idea_category.getEditText()).getText().toString();

        // The same random string becomes both the document id and the prompt_id field.
        String promptId = RandomStringGenerator.generateString();

        // Build the prompt document with a random id
        Map<String, Object> data = new HashMap<>();
        data.put("prompt_id", promptId);
        data.put("prompt_content", promptIdea);
        data.put("prompt_category", promptCategoryValue);
        // Stores the device time in milliseconds, plus a server timestamp that Firestore fills in
        // when it writes the document.
        data.put("created_date", Calendar.getInstance().getTimeInMillis());
        data.put("firebase_server_created_date", FieldValue.serverTimestamp());

        // Add a new document with the custom ID
        FirebaseFirestore.getInstance().collection("prompts").document(promptId)
                .set(data)
                .addOnSuccessListener(aVoid -> {
                    DebugLogger.logMessage("DocumentSnapshot added with ID: " + promptId);
                    // The prompt is stored; the rest is for a user still on this screen.
                    if (!isAdded()) { return; }

                    // Ads are counted only after a save succeeds; failed saves never advance the
                    // counter.
                    if (remoteConfigRepository.showInterstitialAdAfterPromptShare()) {
                        showInterstitialAds();
                    }

                    // Only the idea field is cleared, so the chosen category stays for the next
                    // share.
                    prompt_idea.getEditText().setText("");
                    NotificationHelper.showSnackbarMessage(getString(R.string.prompt_shared_with_community), share_button);

                    debugLogger.firebaseLogWithBundle("prompt_saved", promptCategoryValue);
                    TriggerOnFirstShareUX();
                })
                .addOnFailureListener(e -> {
                    DebugLogger.logMessage("Error adding document: " + e);
                    // The isAdded check keeps getString from running after the fragment has left
                    // its activity.
                    if (isAdded()) {
                        NotificationHelper.showSnackbarMessage(getString(R.string.ask_feature_unavailable_content), share_button);
                    }
                });
    }

    private void showInterstitialAds() {
        // Each call adds one to the counter, and the ad fires when the count equals the
        // remote-config value. With a value of 3, the third share shows the ad and clearDone
        // resets the count, so the sixth share shows the next one.
        Once.markDone(Config.ONCE_KEY_AD_LOAD_COUNT_SHARE_PAGE);

        if (Once.beenDone(Config.ONCE_KEY_AD_LOAD_COUNT_SHARE_PAGE, Amount.exactly((int) remoteConfigRepository.adLoadCountShareFragment()))) {
            DebugLogger.logMessage("Ad load count reached, showing ad and resetting load count to 0");

            // Subscribed users still advance and reset the counter but never see the ad.
            if (!isUserSubscribed) {
                googleAdsHelper.showInterstitialAd();
            }

            Once.clearDone(Config.ONCE_KEY_AD_LOAD_COUNT_SHARE_PAGE);
        }
    }

    public void handleOnValidationError() {
        // Used for a validation error; a prompt rejected by moderation goes to
        // handleOnValidationFailed with a different message.
        NotificationHelper.showSnackbarMessage(getString(R.string.ask_feature_unavailable_content), share_button);
    }

    public void handleOnValidationFailed() {
        NotificationHelper.showSnackbarMessage(getString(R.string.onfailed_moderation_content), share_button);
    }

    private void TriggerOnFirstShareUX() {
        // The first recorded success shows the dialog, and its close buttons then launch the
        // review. Later successes launch the review directly.
        if (!Once.beenDone(Config.ONCE_KEY_FIRST_SAVE)) {
            dialog.show();
            Once.markDone(Config.ONCE_KEY_FIRST_SAVE);
        } else {
            ratingHelper.launchReviewDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.share_prompt_fragment_view, container, false);
    }

    @Override
    public void onGoogleAdsInitialized(boolean isSuccessful) {
        DebugLogger.logMessage("Google ads init successful on fragment");
        // Loads the interstitial whatever the isSuccessful flag says.
        googleAdsHelper.loadInterstitialAd();
    }

    @Override
    public void onInterstitialAdsLoaded(boolean isLoaded) {
        DebugLogger.logMessage("Google onInterstitialAdsLoaded on fragment");
    }

    @Override
    public void onSubscriptionStatus(boolean isSubscribed) {
        // Only logs; subscription state reaches this fragment through grantAccessToPremiumContent.
        DebugLogger.logMessage("onSubscriptionStatus - From share prompt page");
    }

    @Override
    public void onSkuQuerySuccessful(Map<String, String> skuPrices) {
        // Only logs; prices reach the paywall through setSubscriptionPrices.
        DebugLogger.logMessage("onSkuQuerySuccessful - From share prompt page");
    }

    @Override
    public void onBillingFlowCancelled() {
        // Shows the same declined message as closing the paywall.
        NotificationHelper.showSnackbarMessage(getString(R.string.subscription_paywall_declined_message), offer_card);
        DebugLogger.logMessage("onBillingFlowCancelled - From share prompt page");
    }

    public void handleOnBillingCancelled() {
        DebugLogger.logMessage("Billing flow was cancelled from share fragment");
    }

    public void grantAccessToPremiumContent(boolean accessStatus) {
        // On true, the paywall dismissal, screen reload and offer card hiding happen only if the
        // paywall is showing at that moment. Otherwise only the flag changes, and the card is
        // hidden on its next click.
        if (accessStatus) {
            debugLogger.firebaseLog("subscription_activated_ask_fragment");
            isUserSubscribed = true;
            DebugLogger.logMessage("Granting access to premium content from share prompt fragment");
            if (subscriptionDialog.isShowing()) {
                subscriptionDialog.dismiss();
                googlePlaySubscriptionHelper.reloadScreen();
                offer_card.setVisibility(View.GONE);
            }
        }

        // On false, the offer card returns and the paywall opens straight away.
        if (!accessStatus) {
            isUserSubscribed = false;
            offer_card.setVisibility(View.VISIBLE);
            subscriptionDialog.show();
            DebugLogger.logMessage("User does not have access to premium content from share prompt fragment");
        }
    }

    public void setSubscriptionPrices(Map<String, String> skuPrices) {
        DebugLogger.logMessage("Attempting to set prices...");
        this.mSubscriptionPrices = skuPrices;

        // A plan missing from the map gives null, and setText(null) leaves that price blank.
        weekly_plan_price.setText(skuPrices.get(GooglePlaySubscriptionHelper.ONE_WEEK_PREMIUM));
        monthly_plan_price.setText(mSubscriptionPrices.get(GooglePlaySubscriptionHelper.ONE_MONTH_PREMIUM));
        yearly_plan_price.setText(mSubscriptionPrices.get(GooglePlaySubscriptionHelper.ONE_YEAR_PREMIUM));
    }
}
