package com.calrotor.chatgptpromptify.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jonathanfinerty.once.Amount;
import jonathanfinerty.once.Once;

import org.json.JSONException;

/**
 *  The fragment that triggers ChatGPT AI by sending to and receiving content from our API
 */
public class AskPromptFragment extends Fragment
        implements GoogleAdsHelper.GoogleAdsHelperApiCallback,
        GooglePlaySubscriptionHelper.GooglePlayHelperApiCallback {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ArrayList<String> options;

    RatingHelper ratingHelper;
    ApiHelper apiHelper;
    DebugLogger debugLogger;
    FirestoreDbHelper firestoreDbHelper;
    FirebaseRemoteConfigRepository remoteConfigRepository;
    GooglePlaySubscriptionHelper googlePlaySubscriptionHelper;
    GoogleAdsHelper googleAdsHelper;
    Map<String, String> mSubscriptionPrices = new HashMap<>();
    // Views
    RelativeLayout main_layout;
    TextInputLayout prompt_content;
    MaterialCardView offer_card;
    Button copy_response_button;
    LinearLayout main_progress_bar;
    MaterialCardView response_card;
    TextView weekly_plan_price;
    TextView monthly_plan_price;
    TextView yearly_plan_price;
    TextView response_description;

    /**
     * This flag starts false and is changed only by grantAccessToPremiumContent. It gates the
     * paywall, the interstitial ads and the offer card.
     */
    boolean isUserSubscribed = false;

    private Dialog dialog; // Dialog shown on first visit
    private Dialog subscriptionDialog; // Subscription paywall dialog
    private Dialog ratingDialog; // Rating engagement dialog


    public AskPromptFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Button ask_button = view.findViewById(R.id.ask_button);

        // remoteConfigRepository and the dialogs used here are created by initModules in
        // onCreateView, which runs before onViewCreated.
        ask_button.setOnClickListener(v -> {
            /* If rating is available, ask for rating immediately */
            if(remoteConfigRepository.ratingEngagement() && !Once.beenDone("UNLOCK_CHATGPT_AI")) {
                ratingDialog.show();
                return;
            }

            if(!isUserSubscribed) {
                // is subscription available ?
                if(remoteConfigRepository.subscriptionEnabled()) {
                    // Free asks are counted only on success (see updateUIBasedOnGPTSuccess), and
                    // moreThan blocks once that count passes the allowance. With an allowance of
                    // 3, four asks succeed and the paywall appears from the fifth tap. This is why
                    // the welcome message adds one.
                    if(Once.beenDone("FREE_USE_COUNT", Amount.moreThan((int)remoteConfigRepository.freeAskRequestsAllowed()))) {
                        DebugLogger.logMessage("Attempting to show subscription dialog");
                        showSubscriptionDialog();
                        return;
                    }
                }
            }

            // This check comes after the paywall check, so a user past the free allowance sees the
            // paywall even when the ask feature is switched off.
            if(!(remoteConfigRepository.allowAskPromptFeature())) {
                NotificationHelper.showSnackbarMessage( getString(R.string.ask_feature_unavailable_content), copy_response_button);
                return;
            }

            // The prompt is trimmed so that a whitespace-only prompt is rejected as empty.
            String prompt = prompt_content.getEditText().getText().toString().trim();
            if(prompt.length() == 0) {
                NotificationHelper.showSnackbarMessage(getString(R.string.empty_ask_prompt), ask_button);
                return;
            }
            // The request is sent before the loading UI appears, so a JSONException rethrown by
            // askAI leaves the screen unchanged. The ad counter only advances once a request has
            // been sent.
            askAI(prompt);
            displayLoadingUI();
            showInterstitialAds();
        });
        super.onViewCreated(view, savedInstanceState);
    }

    private void showInterstitialAds() {
        DebugLogger.logMessage("ask button attempting to trigger ads");
        // Each call adds one to the counter before the check, so with a configured count of 3 the
        // ad fires on the 3rd, 6th and 9th call. The counter cycles for subscribers too; only the
        // ad itself is skipped. A count of zero or less never matches exactly, so no ad is shown.
        Once.markDone(Config.ONCE_KEY_AD_LOAD_COUNT_ASK_PAGE); // mark as done
        if (Once.beenDone(Config.ONCE_KEY_AD_LOAD_COUNT_ASK_PAGE, Amount.exactly((int) remoteConfigRepository.adLoadCountAskFragment()))) {
            DebugLogger.logMessage("Ad load count reached, showing ad and resetting load count to 0");
            if(!isUserSubscribed)
                googleAdsHelper.showInterstitialAd(); // show ad to non-subscribers only
            Once.clearDone(Config.ONCE_KEY_AD_LOAD_COUNT_ASK_PAGE); // reset load count
        }
    }

    private void showSubscriptionDialog() {
        debugLogger.firebaseLog("subscription_paywall_shown");
        subscriptionDialog.show();
    }

    private void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }

    private void displayLoadingUI() {
        // Show loading UI
        main_progress_bar.setVisibility(View.VISIBLE);
        response_card.setVisibility(View.GONE);
    }

    private void hideLoadingUI() {
        // Hide loading UI
        main_progress_bar.setVisibility(View.GONE);
        response_card.setVisibility(View.VISIBLE);
    }

    private void initModules(@NonNull View view) {
        // Start fetching data
        remoteConfigRepository = new FirebaseRemoteConfigRepository();
        remoteConfigRepository.init(view.getContext());

        // Initialize google play billing client
        googlePlaySubscriptionHelper = new GooglePlaySubscriptionHelper(getActivity(), view.getContext());
        googlePlaySubscriptionHelper.initBillingClient();
        // The hosting context must implement GooglePlayHelperApiCallback. Unlike the ApiHelper
        // cast below, a failing cast here is not caught.
        googlePlaySubscriptionHelper.setCallback((GooglePlaySubscriptionHelper.GooglePlayHelperApiCallback)view.getContext());

        // initAds
        googleAdsHelper = new GoogleAdsHelper(view.getContext(), getActivity());
        googleAdsHelper.setCallback(this); // register callbacks

        if (remoteConfigRepository.adsEnabled())
            googleAdsHelper.initializeAds();

        // init analytics to log events
        debugLogger = new DebugLogger();
        debugLogger.initFirebaseLogger(view.getContext());

        // initialize db helper
        firestoreDbHelper = new FirestoreDbHelper(view.getContext());

        // initialize analytics to keep track of engagement count etc
        Once.initialise(view.getContext());

        try {
        /*
          So that we know who will handle the results of the event, the names of activities that
          can listen for responses are typically passed as arguments for the constructors of
          objects that throw events.
          */
            apiHelper = new ApiHelper(view.getContext()); // will handler API calls
            apiHelper.initGPTApi();
            // The host must implement ApiHelper.ApiCallback; if the cast fails, it is rethrown
            // with a message naming the context.
            apiHelper.setCallback((ApiHelper.ApiCallback) view.getContext()); // attempt to register our API callbacks
        } catch (ClassCastException e) {
            // Rethrow with a clearer message about the missing callback
            throw new ClassCastException(view.getContext().toString() + " must implement MyCallback");
        }

        // The context is cast to Activity, so this view must be inflated with an Activity context.
        ratingHelper = new RatingHelper(view.getContext(), (Activity) view.getContext()); // will handle review requests
        ratingHelper.sendReviewRequest(); // triggers rating engagement

        // run first time experience ux
        setupOnFirstAskUX(view.getContext());
        // The three dialogs are built after Once.initialise and the helpers, and before
        // TriggerOnFirstAskUX. That method shows the welcome dialog and reads Once, and the
        // welcome button can open the subscription dialog built here.
        setupSubscriptionPaywallUX(view.getContext()); // show subscription paywall UX
        setupOnRatingDialogUX(view.getContext()); // prepare rating dialog UX
        // must call this method after init of helpers at the bottom
        TriggerOnFirstAskUX();
    }

    private void initViews(@NonNull View view) {  // global scope
        main_layout = view.findViewById(R.id.main_layout);
        prompt_content = view.findViewById(R.id.prompt_content);
        offer_card = view.findViewById(R.id.offer_card);
        main_progress_bar = view.findViewById(R.id.main_progress_bar);
        response_card = view.findViewById(R.id.response_card);
        response_description = view.findViewById(R.id.response_description);
        copy_response_button = view.findViewById(R.id.copy_response_button);
    }

    public void askAI(String prompt ) {
        try {
            apiHelper.makeGPTRequest(prompt); // post user prompt to server
            saveAskRequest(prompt); // attempt to save prompt details to db
            debugLogger.firebaseLog("ai_ask_request"); // send success analytics to firebase
        } catch (JSONException e) {
            DebugLogger.logMessage(e.toString());
            throw new RuntimeException(e);
        }
    }

    private void saveAskRequest(String prompt) {
        //This is to save into the db
        Map<String, Object> data = new HashMap<>();
        data.put("ask_request", prompt);
        // This is a count of words split on spaces, not model tokens. For example, "write a short
        // poem" stores 4.
        data.put("ask_request_tokens_used", prompt.split(" ").length);
        data.put("ai_model_used", remoteConfigRepository.openAiModel());
        // This stores device time in milliseconds. The next entry is a sentinel that Firestore
        // replaces with its own time on write, so both clocks are kept.
        data.put("created_date", Calendar.getInstance().getTimeInMillis());
        data.put("firebase_server_created_date", FieldValue.serverTimestamp());

        Map<String, Object> firestoreRequestData = new HashMap<>();
        firestoreRequestData.put("collection_name", "ask_requests");
        firestoreRequestData.put("data", data);
        firestoreRequestData.put("on_success_message", null);
        firestoreRequestData.put("activity_view", main_layout);
        firestoreRequestData.put("bundle_value", prompt);
        firestoreRequestData.put("log_name", "ask_request_content");

        firestoreDbHelper.InsertData(firestoreRequestData); // attempt to insert into firestore db
    }

    /**
     * On first ask dialog UX for fragment
     * @param context
     */
    private void setupOnFirstAskUX(Context context) {
        dialog = new Dialog(context);
        // attach appropriate layout
        dialog.setContentView(R.layout.welcome_dialog);
        dialog.setCancelable(true);
        Button primary_action_button = dialog.findViewById(R.id.primary_action_button);
        ImageView close_button = dialog.findViewById(R.id.close_button);
        TextView term_of_use_link = dialog.findViewById(R.id.terms_of_use_link);
        TextView privacy_policy_link = dialog.findViewById(R.id.privacy_policy_link);
        TextView eula_link = dialog.findViewById(R.id.eula_link);

        term_of_use_link.setMovementMethod(LinkMovementMethod.getInstance());
        privacy_policy_link.setMovementMethod(LinkMovementMethod.getInstance());
        eula_link.setMovementMethod(LinkMovementMethod.getInstance());

        // Start fresh experience
        primary_action_button.setOnClickListener(v -> {
            handleOnCloseDialog(); // close ui from first visit
            // This matches the moreThan gate on FREE_USE_COUNT, which lets the allowance plus one
            // successful asks through. An allowance of 3 is announced as 4.
            int count_value = (int)remoteConfigRepository.freeAskRequestsAllowed() + 1; // get value
            String message = getString(R.string.you_have_been_gifted) + " "+ count_value + " " + getString(R.string.ai_ask_request_to_enjoy);
            NotificationHelper.showSnackbarMessage(message, main_layout);

            // show subscription dialog, only if it is enabled
            if(remoteConfigRepository.showSubscriptionDialogAfterWelcomeDialog()) {
                subscriptionDialog.show();
            }
        });

        // Trigger on close button click
        close_button.setOnClickListener(v -> handleOnCloseDialog()); // close dialog

        // Set custom width and height
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); // Match parent width and wrap content height
        }
    }

    private void setupOnRatingDialogUX(Context context) {
        ratingDialog = new Dialog(context);
        // attach appropriate layout
        ratingDialog.setContentView(R.layout.rating_engagement_dialog);
        ratingDialog.setCancelable(true);
        Button primary_action_button = ratingDialog.findViewById(R.id.primary_action_button);
        ImageView close_button = ratingDialog.findViewById(R.id.close_button);

        // Start fresh experience
        primary_action_button.setOnClickListener(v -> {
            RatingHelper ratingHelper = new RatingHelper(context, getActivity());
            ratingHelper.openAppstorePage(); // open appstore page
            ratingDialog.dismiss();
            // Once this is marked, the rating gate in the ask button handler no longer opens the
            // dialog.
            markRatingAsDone();
        });

        // Trigger on close button click
        close_button.setOnClickListener(v -> {
            // Closing does not mark the rating as done, so the next ask tap opens this dialog
            // again.
            NotificationHelper.showSnackbarMessage(getString(R.string.rate_access_content), main_layout);
            ratingDialog.dismiss(); // close dialog
        });

        // Set custom width and height
        Window window = ratingDialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); // Match parent width and wrap content height
        }
    }

    private void markRatingAsDone() {
        Once.markDone("UNLOCK_CHATGPT_AI"); // mark as done
    }

    private void setupSubscriptionPaywallUX(Context context) {
        subscriptionDialog = new Dialog(context);
        // attach appropriate layout
        subscriptionDialog.setContentView(R.layout.subscription_paywall_dialog);
        subscriptionDialog.setCancelable(true);
        MaterialCardView weekly_subscription_card = subscriptionDialog.findViewById(R.id.weekly_subscription_card);
        MaterialCardView monthly_subscription_card = subscriptionDialog.findViewById(R.id.monthly_subscription_card);
        MaterialCardView yearly_subscription_card = subscriptionDialog.findViewById(R.id.yearly_subscription_card);
        weekly_plan_price = subscriptionDialog.findViewById(R.id.weekly_plan_price);
        monthly_plan_price = subscriptionDialog.findViewById(R.id.monthly_plan_price);
        yearly_plan_price = subscriptionDialog.findViewById(R.id.yearly_plan_price);
        ImageView close_button = subscriptionDialog.findViewById(R.id.close_button);
        TextView term_of_use_link = subscriptionDialog.findViewById(R.id.terms_of_use_link);
        TextView privacy_policy_link = subscriptionDialog.findViewById(R.id.privacy_policy_link);
        TextView eula_link = subscriptionDialog.findViewById(R.id.eula_link);

        term_of_use_link.setMovementMethod(LinkMovementMethod.getInstance());
        privacy_policy_link.setMovementMethod(LinkMovementMethod.getInstance());
        eula_link.setMovementMethod(LinkMovementMethod.getInstance());

        weekly_subscription_card.setOnClickListener(v -> {
            debugLogger.firebaseLogWithBundle("billing_flow_launched_weekly", GooglePlaySubscriptionHelper.ONE_WEEK_PREMIUM);
            googlePlaySubscriptionHelper.launchSubscribeActivity(GooglePlaySubscriptionHelper.ONE_WEEK_PREMIUM);
        });

        monthly_subscription_card.setOnClickListener(v -> {
            debugLogger.firebaseLogWithBundle("billing_flow_launched_monthly", GooglePlaySubscriptionHelper.ONE_MONTH_PREMIUM);
            googlePlaySubscriptionHelper.launchSubscribeActivity(GooglePlaySubscriptionHelper.ONE_MONTH_PREMIUM);
        });

        yearly_subscription_card.setOnClickListener(v -> {
            debugLogger.firebaseLogWithBundle("billing_flow_launched_yearly", GooglePlaySubscriptionHelper.ONE_YEAR_PREMIUM);
            googlePlaySubscriptionHelper.launchSubscribeActivity(GooglePlaySubscriptionHelper.ONE_YEAR_PREMIUM);
        });

        // Cancel subscription
        close_button.setOnClickListener(v -> {
            subscriptionDialog.dismiss(); // close dialog
            NotificationHelper.showSnackbarMessage(getString(R.string.subscription_paywall_declined_message), copy_response_button);
            debugLogger.firebaseLog("subscription_paywall_closed");
        });

        // Set custom width and height
        Window window = subscriptionDialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); // Match parent width and wrap content height
        }
    }

    private void handleOnCloseDialog() {
        dialog.dismiss(); // close dialog
    }

    /**
     * Helps trigger ux that would tell user they have been gifted with GPT ask force
     */
    private void TriggerOnFirstAskUX() {
        // Show the welcome dialog only once
        if(!Once.beenDone(Config.ONCE_KEY_FIRST_ASK)) {
            dialog.show();//show initial UX
            // The first visit is marked as soon as the dialog is shown, so closing it with the
            // close button still counts as the first visit.
            Once.markDone(Config.ONCE_KEY_FIRST_ASK);//mark first visit as completed
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.ask_prompt_fragment_view, container, false);

        initViews(view);
        initModules(view);

        offer_card.setOnClickListener(v -> {
            // Hide offer card if user already subscribed
            if(isUserSubscribed)
                offer_card.setVisibility(View.GONE);

            if(!isUserSubscribed) {
                if(remoteConfigRepository.subscriptionEnabled()) {
                    showSubscriptionDialog();
                }
            }
        });

        copy_response_button.setOnClickListener(v -> {
            //Copy to clipboard
            setClipboard(view.getContext(), response_description.getText().toString());
            NotificationHelper.showSnackbarMessage(getString(R.string.answer_copied), copy_response_button);
            // trigger rating
            ratingHelper.launchReviewDialog();
        });

        return view;
    }

    @Override
    public void onResume() {
        DebugLogger.logMessage("Ask Fragment resumed");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The dialogs belong to this view's activity, so they close with the view.
        dialog.dismiss();
        ratingDialog.dismiss();
        subscriptionDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * This may be called off the main thread; only the view changes are posted to the UI thread.
     */
    public void updateUIBasedOnGPTSuccess(List<String> concat_response) {
        // This is marked on the calling thread before requireActivity, which throws if the
        // fragment is detached, so the use is counted even then. Failed asks never reach this
        // method and do not use up free asks.
        Once.markDone("FREE_USE_COUNT"); // mark as done
        DebugLogger.logMessage("updateUIBasedOnSuccess");
        debugLogger.firebaseLog("ai_ask_request_successful");
        requireActivity().runOnUiThread(() -> {
            // Only the first entry is shown, and an empty list throws here on the UI thread.
            response_description.setText(concat_response.get(0));
            showReviewDialog();
            hideLoadingUI();
        });
    }

    private void showReviewDialog() {
        if(remoteConfigRepository.launchReviewOnSuccess())  {
            // show rating only if it reaches launch threshold
            Once.markDone(Config.ONCE_KEY_REVIEW_LAUNCH_LOAD_COUNT_ASK_PAGE); // mark as done
            if (Once.beenDone(Config.ONCE_KEY_REVIEW_LAUNCH_LOAD_COUNT_ASK_PAGE, Amount.exactly((int) remoteConfigRepository.reviewShowCount()))) {
                DebugLogger.logMessage("Review load count reached, showing review dialog and resetting load count to 0");
                ratingHelper.launchReviewDialog();
                Once.clearDone(Config.ONCE_KEY_REVIEW_LAUNCH_LOAD_COUNT_ASK_PAGE); // reset load count
            }
        }
    }

    public void updateUIBasedOnGPTFailure(String errorMessage) {
        DebugLogger.logMessage("updateUIBasedOnFailure: " + errorMessage);
        debugLogger.firebaseLog("ai_ask_request_failed");
        requireActivity().runOnUiThread(() -> {
            // Hide loading UI
            main_progress_bar.setVisibility(View.GONE);
            // Both the spinner and the response card are hidden, so after a failed ask no previous
            // answer stays visible.
            response_card.setVisibility(View.GONE);
            // Display a snack bar notification. Otherwise toast may do just fine
            String message = getString(R.string.ai_unavailable_response);
            NotificationHelper.showSnackbarMessage(message, copy_response_button);
        });
    }

    /**
     * Helps check if user has access to premium features or not
     * It handle results set by @see {@link GooglePlaySubscriptionHelper}
     * @param isUserSubscribed
     */

    public void grantAccessToPremiumContent(boolean isUserSubscribed) {
        // With true, the flag is set and the paywall is closed only if it is showing. The offer
        // card is hidden in that case only; otherwise it is hidden on its next tap. With false,
        // the offer card and paywall are shown every time this is called.
        if(isUserSubscribed) {
            debugLogger.firebaseLog("subscription_activated_ask_fragment");
        }

        if(isUserSubscribed) {
            this.isUserSubscribed = isUserSubscribed; // updates global var
            DebugLogger.logMessage("Granting access to premium content from ask prompt fragment");
            // since user is subscribed automatically close modal
            if (subscriptionDialog.isShowing()) {
                subscriptionDialog.dismiss(); // close dialog
                googlePlaySubscriptionHelper.reloadScreen(); // reload screen to ensure within scope
                offer_card.setVisibility(View.GONE); // hide offer card
            }
        }

        if(!isUserSubscribed) {
            this.isUserSubscribed = isUserSubscribed; // updates global var
            offer_card.setVisibility(View.VISIBLE); // show offer card
            subscriptionDialog.show();
            DebugLogger.logMessage("User does not have access to premium content from ask prompt fragment");
        }
    }

    // Parsed google pay prices back to display to users
    public void setSubscriptionPrices(Map<String, String> skuPrices) {
        DebugLogger.logMessage("Attempting to set prices...");
        mSubscriptionPrices = skuPrices;
        // The price views are assigned in setupSubscriptionPaywallUX, so this must run after
        // initModules. The keys are the same product ids the three plan cards launch.
        weekly_plan_price.setText(mSubscriptionPrices.get(GooglePlaySubscriptionHelper.ONE_WEEK_PREMIUM));
        monthly_plan_price.setText(mSubscriptionPrices.get(GooglePlaySubscriptionHelper.ONE_MONTH_PREMIUM));
        yearly_plan_price.setText(mSubscriptionPrices.get(GooglePlaySubscriptionHelper.ONE_YEAR_PREMIUM));
    }

    public void handleOnBillingCancelled() {
        DebugLogger.logMessage("Billing flow was cancelled from ask fragment");
    }

    // load interstitial ads after initializing ads
    @Override
    public void onGoogleAdsInitialized(boolean initialized) {
        DebugLogger.logMessage("Google ads init successful on fragment");
        // The interstitial is loaded regardless of the initialized flag.
        googleAdsHelper.loadInterstitialAd(); // load ads
    }

    // only logs for now
    @Override
    public void onInterstitialAdsLoaded(boolean loaded) {
        DebugLogger.logMessage("Google onInterstitialAdsLoaded on fragment");
    }

    // unused interface functions for now
    @Override
    public void onSubscriptionStatus(boolean isUserSubscribed) {
        DebugLogger.logMessage("onSubscriptionStatus - From ask prompt page");
    }

    @Override
    public void onSkuQuerySuccessful(Map<String, String> skuPrices) {
        DebugLogger.logMessage("onSkuQuerySuccessful - From ask prompt page");
    }

    @Override
    public void onBillingFlowCancelled() {
        NotificationHelper.showSnackbarMessage(getString(R.string.subscription_paywall_declined_message), copy_response_button);
        DebugLogger.logMessage("onBillingFlowCancelled - From ask prompt page");

    }
}
