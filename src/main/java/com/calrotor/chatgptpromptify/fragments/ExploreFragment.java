/*
 * Displays a paged list of prompt categories read from the Firestore collection
 * "prompt_categories" in ascending rank order, plus a subscription paywall dialog opened from an
 * offer card. onViewCreated binds the views, builds the remote config, billing, ads and logging
 * helpers and the paywall, then requests the first page. A scroll listener asks for each further
 * page, starting after the last document of the page before. The page requests share the list that
 * backs the adapter, the cursor lastVisible, and the flags loading and isLastItemReached. Billing
 * outcomes arrive through grantAccessToPremiumContent and setSubscriptionPrices, which touch
 * paywall views and so need onViewCreated to have run first.
 */
package com.calrotor.chatgptpromptify.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.calrotor.chatgptpromptify.R;
import com.calrotor.chatgptpromptify.adapters.PromptCategoriesListAdapter;
import com.calrotor.chatgptpromptify.configs.Config;
import com.calrotor.chatgptpromptify.models.PromptCategoriesModel;
import com.calrotor.chatgptpromptify.utilities.DebugLogger;
import com.calrotor.chatgptpromptify.utilities.FirebaseRemoteConfigRepository;
import com.calrotor.chatgptpromptify.utilities.GoogleAdsHelper;
import com.calrotor.chatgptpromptify.utilities.GooglePlaySubscriptionHelper;
import com.calrotor.chatgptpromptify.utilities.NotificationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExploreFragment extends Fragment implements GoogleAdsHelper.GoogleAdsHelperApiCallback,
        GooglePlaySubscriptionHelper.GooglePlayHelperApiCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView recyclerView;
    ProgressBar main_progress_bar;
    TextView weekly_plan_price, monthly_plan_price, yearly_plan_price;
    MaterialCardView offer_card;

    FirebaseFirestore db;
    CollectionReference collectionReference;
    Query firebaseQuery;

    PromptCategoriesListAdapter promptCategoriesListAdapter;
    ArrayList<PromptCategoriesModel> promptCategoriesModelArrayList;
    private final boolean isScrolling = false;
    /**
     * Scroll metrics refreshed on each downward scroll, used only to decide whether the bottom of
     * the list has been reached.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private LinearLayoutManager layoutManager;
    /**
     * Firestore cursor: the last document of the most recent page, skipped rows included;
     * getMorePromptCategories starts after it.
     */
    private DocumentSnapshot lastVisible;

    /**
     * Set once a page returns fewer documents than Config.LIST_ITEM_COUNT; after that the scroll
     * listener stops fetching.
     */
    private boolean isLastItemReached = false;
    /**
     * Starts true so the first scroll to the bottom may fetch; see the guard comment in the scroll
     * listener.
     */
    private boolean loading = true;

    DebugLogger debugLogger;

    private Dialog subscriptionDialog;
    FirebaseRemoteConfigRepository remoteConfigRepository;

    GooglePlaySubscriptionHelper googlePlaySubscriptionHelper;

    GoogleAdsHelper googleAdsHelper;
    /**
     * Latest price map handed in through setSubscriptionPrices, keyed by the
     * GooglePlaySubscriptionHelper product constants.
     */
    Map<String, String> mSubscriptionPrices = new HashMap<>();

    /**
     * Set only by grantAccessToPremiumContent; read by the offer card click handler.
     */
    boolean isUserSubscribed = false;

    public ExploreFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the argument bundle under ARG_PARAM1 and ARG_PARAM2, so they
     * outlive re-creation of the fragment by the fragment manager.
     */
    public static ExploreFragment newInstance(String param1, String param2) {
        ExploreFragment fragment = new ExploreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.prompt_categories_fragment_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews sets recyclerView, layoutManager and offer_card, initModules
        // creates remoteConfigRepository and the paywall dialog, and getPromptCategories needs all
        // of them.
        initViews(view);
        initModules(view);
        getPromptCategories();
        DebugLogger.logMessage("Attempting to retrieve list");

        // A subscribed user's tap only hides the card. An unsubscribed user sees the paywall only
        // while remote config enables subscriptions; otherwise the tap does nothing.
        offer_card.setOnClickListener(view1 -> {
            if(isUserSubscribed) {
                offer_card.setVisibility(View.GONE);
            }
            if(!isUserSubscribed && remoteConfigRepository.subscriptionEnabled()) { showSubscriptionDialog(); }
        });
    }

    private void initModules(View view) {
        // initialize remote config
        remoteConfigRepository = new FirebaseRemoteConfigRepository();
        remoteConfigRepository.init(view.getContext());

        // initialize google play subscription helper
        googlePlaySubscriptionHelper = new GooglePlaySubscriptionHelper(getActivity(), view.getContext());
        googlePlaySubscriptionHelper.initBillingClient();
        // Billing callbacks go to the object behind the view's context, cast to the callback
        // interface, and not to this fragment.
        googlePlaySubscriptionHelper.setCallback((GooglePlaySubscriptionHelper.GooglePlayHelperApiCallback) view.getContext());

        // initialize google ads
        googleAdsHelper = new GoogleAdsHelper(view.getContext(), getActivity());
        // Ads callbacks come back to this fragment, so onGoogleAdsInitialized runs only when
        // remote config enables ads and initializeAds is called.
        googleAdsHelper.setCallback(this);
        if(remoteConfigRepository.adsEnabled()) { googleAdsHelper.initializeAds(); }

        // initialize debug logger
        debugLogger = new DebugLogger();
        debugLogger.initFirebaseLogger(view.getContext());

        // initialize subscription paywall screen
        setupSubscriptionPaywallUX(view.getContext());

    }

    private void showSubscriptionDialog() {
        debugLogger.firebaseLog("subscription_paywall_shown");
        subscriptionDialog.show();
    }

    @Override
    public void onResume() {
        DebugLogger.logMessage("Explore Fragment resumed");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The paywall belongs to this view's activity, so it closes with the view.
        subscriptionDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Builds the paywall once per view. The price TextViews are kept as fields so
     * setSubscriptionPrices can fill them later, even while the dialog is hidden.
     */
    private void setupSubscriptionPaywallUX(Context context) {
        // Build dialog
        subscriptionDialog = new Dialog(context);
        subscriptionDialog.setContentView(R.layout.subscription_paywall_dialog);
        subscriptionDialog.setCancelable(true);

        // Initialise views related to the subscription card
        MaterialCardView weekly_subscription_card = subscriptionDialog.findViewById(R.id.weekly_subscription_card);
        MaterialCardView monthly_subscription_card = subscriptionDialog.findViewById(R.id.monthly_subscription_card);
        MaterialCardView yearly_subscription_card = subscriptionDialog.findViewById(R.id.yearly_subscription_card);

        weekly_plan_price = subscriptionDialog.findViewById(R.id.weekly_plan_price);
        monthly_plan_price = subscriptionDialog.findViewById(R.id.monthly_plan_price);
        yearly_plan_price = subscriptionDialog.findViewById(R.id.yearly_plan_price);

        ImageView closeButton = subscriptionDialog.findViewById(R.id.close_button);
        TextView termsAndConditionsLink = subscriptionDialog.findViewById(R.id.terms_of_use_link);
        TextView privacyPolicyLink = subscriptionDialog.findViewById(R.id.privacy_policy_link);
        TextView eulaLink = subscriptionDialog.findViewById(R.id.eula_link);

        // LinkMovementMethod makes links inside these texts tappable.
        termsAndConditionsLink.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
        eulaLink.setMovementMethod(LinkMovementMethod.getInstance());

        // Each plan card logs its own event, with the product constant as a bundle value, then
        // starts the billing flow for that product. Only the product differs between the three
        // handlers.
        weekly_subscription_card.setOnClickListener(view -> {
            debugLogger.firebaseLogWithBundle("billing_flow_launched_weekly", GooglePlaySubscriptionHelper.ONE_WEEK_PREMIUM);
            googlePlaySubscriptionHelper.launchSubscribeActivity(GooglePlaySubscriptionHelper.ONE_WEEK_PREMIUM);
        });

        monthly_subscription_card.setOnClickListener(view -> {
            debugLogger.firebaseLogWithBundle("billing_flow_launched_monthly", GooglePlaySubscriptionHelper.ONE_MONTH_PREMIUM);
            googlePlaySubscriptionHelper.launchSubscribeActivity(GooglePlaySubscriptionHelper.ONE_MONTH_PREMIUM);
        });

        yearly_subscription_card.setOnClickListener(view -> {
            debugLogger.firebaseLogWithBundle("billing_flow_launched_yearly", GooglePlaySubscriptionHelper.ONE_YEAR_PREMIUM);
            googlePlaySubscriptionHelper.launchSubscribeActivity(GooglePlaySubscriptionHelper.ONE_YEAR_PREMIUM);
        });

        // Closing the paywall shows the declined message in a snackbar anchored to the offer card,
        // which lives in the fragment's own layout.
        closeButton.setOnClickListener(view -> {
            subscriptionDialog.dismiss(); // Dismiss the dialog
            NotificationHelper.showSnackbarMessage(getString(R.string.subscription_paywall_declined_message), offer_card);
            debugLogger.firebaseLog("subscription_paywall_closed");
        });

        // Set the dialog window's width
        Window window = subscriptionDialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.prompt_categories_list);
        main_progress_bar = view.findViewById(R.id.main_progress_bar);
        offer_card = view.findViewById(R.id.offer_card);

        // The same layoutManager is read by the scroll listener to find out how far the user has
        // scrolled.
        layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void showSnackbarMessage(String snackbarMessage) {
        Snackbar.make(recyclerView, snackbarMessage, Snackbar.LENGTH_LONG).show();
    }

    private void getPromptCategories() {

        // When remote config forbids reading, the method returns before the list, adapter,
        // Firestore handle and scroll listener exist, so no paging can start later.
        if(!remoteConfigRepository.allowReadPromptList()) {
            showSnackbarMessage("Viewing of prompt categories is temporarily unavailable");
            return;
        }

        promptCategoriesModelArrayList = new ArrayList<>();
        promptCategoriesListAdapter = new PromptCategoriesListAdapter(getContext(), promptCategoriesModelArrayList, getActivity());

        db = FirebaseFirestore.getInstance();
        collectionReference = db.collection("prompt_categories");

        // First page: at most Config.LIST_ITEM_COUNT documents in ascending rank order. Later
        // pages repeat this query with startAfter, so the ordering must stay the same in both
        // places.
        firebaseQuery = collectionReference.orderBy("rank", Query.Direction.ASCENDING).limit(Config.LIST_ITEM_COUNT);

        firebaseQuery
                .get()
                .addOnCompleteListener(task -> {
                    // The user may have left the screen before the query completed.
                    if (!isAdded()) { return; }
                    if (task.isSuccessful() && task.getResult() != null) {
                        if (task.getResult().size() > 0) {
                            for (DocumentSnapshot snapshot : task.getResult()) {
                                // Documents without a data map or a prompt_category_name are
                                // skipped; the description may still be null.
                                if (snapshot.getData() != null && snapshot.getData().get("prompt_category_name") != null) {
                                    DebugLogger.logMessage("PROMPT CATEGORIES RECEIVED");
                                    PromptCategoriesModel promptCategoriesModel = new PromptCategoriesModel();

                                    promptCategoriesModel.setPromptCategoryName((String) snapshot.getData().get("prompt_category_name"));
                                    promptCategoriesModel.setPromptCategoryDescriptions((String) snapshot.getData().get("prompt_category_description"));

                                    promptCategoriesModelArrayList.add(promptCategoriesModel);
                                }
                            }

                            // The adapter is attached only once the first page has arrived.
                            // notifyItemRangeInserted from 0 covers every row just added.
                            requireActivity().runOnUiThread(() -> {
                                main_progress_bar.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                recyclerView.setAdapter(promptCategoriesListAdapter);
                                int newItemCount = promptCategoriesModelArrayList.size();
                                promptCategoriesListAdapter.notifyItemRangeInserted(0, newItemCount);
                                recyclerView.smoothScrollToPosition(0);
                            });

                            // The cursor is the last returned document, even if it was skipped
                            // above, so the next page never fetches it again.
                            lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);

                        } else {
                            DebugLogger.logMessage("PROMPT CATEGORIES NOT RECEIVED");
                            showSnackbarMessage("We could not find any prompt categories");
                        }

                        // Fewer documents than the limit means the collection is exhausted. Say
                        // the limit is 20 and 12 come back: 12 < 20, so paging stops. An empty
                        // first page also lands here (0 < limit), which keeps
                        // getMorePromptCategories from running while lastVisible is still null.
                        if (task.getResult().size() < Config.LIST_ITEM_COUNT) {
                            isLastItemReached = true;
                        }

                    } else {
                        // An unsuccessful task also reaches the complete listener, so the user
                        // gets the message here. The failure listener below only logs.
                        showSnackbarMessage("We could not find any prompt categories");
                        DebugLogger.logMessage("PROMPT CATEGORIES NOT RECEIVED");
                    }

                })
                .addOnFailureListener(e -> DebugLogger.logMessage("Failure " + e));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger a fetch; upward scrolls and layout
                // passes with dy of 0 are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    // loading works as a re-entry guard. It is cleared before the fetch and set
                    // again only after a non-empty page arrives or the fetch fails, so one scroll
                    // burst asks for at most one page.
                    if (loading) {
                        if (!isLastItemReached) {
                            // Fires when the last item is on screen. With 5 children visible, the
                            // first visible at position 15 and 20 items in total, 5 + 15 = 20 >=
                            // 20, so the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = false;
                                DebugLogger.logMessage("loading more pranks");
                                getMorePromptCategories();
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Fetches the next page after lastVisible and appends it to the same list the adapter holds.
     * Runs only from the scroll listener, after getPromptCategories has set db and lastVisible.
     */
    private void getMorePromptCategories() {
        collectionReference = db.collection("prompt_categories");

        Query firebaseQuery = collectionReference.orderBy("rank", Query.Direction.ASCENDING).limit(Config.LIST_ITEM_COUNT).startAfter(lastVisible);

        firebaseQuery
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        if (task.getResult().size() > 0) {
                            // Takes the adapter count before appending. This assumes the adapter
                            // reports the size of promptCategoriesModelArrayList, which it was
                            // built with.
                            int start = promptCategoriesListAdapter.getItemCount();
                            for (DocumentSnapshot snapshot : task.getResult()) {
                                if (snapshot.getData() != null && snapshot.getData().get("prompt_category_name") != null) {
                                    PromptCategoriesModel promptCategoriesModel = new PromptCategoriesModel();

                                    promptCategoriesModel.setPromptCategoryName((String) snapshot.getData().get("prompt_category_name"));
                                    promptCategoriesModel.setPromptCategoryDescriptions((String) snapshot.getData().get("prompt_category_description"));

                                    promptCategoriesModelArrayList.add(promptCategoriesModel);

                                }
                            }

                            // end is a count of rows added, not an end index. If start is 20 and 3
                            // of 5 documents have names, end is 3 and rows 20 to 22 are announced.
                            int end = promptCategoriesListAdapter.getItemCount() - start;

                            promptCategoriesListAdapter.notifyItemRangeInserted(start, end);
                            if (start == 0 && end > 0) {
                                recyclerView.scrollToPosition(0);
                            } else if (end == 0) {
                                recyclerView.scrollToPosition(0);
                            }
                            // loading is re-armed only after a non-empty page. An empty page
                            // leaves it false, but its size of 0 is below the limit, so
                            // isLastItemReached also stops any further fetch.
                            lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                            loading = true;
                        }

                        if (task.getResult().size() < Config.LIST_ITEM_COUNT) {
                            isLastItemReached = true;
                        }
                    } else {
                        // A failed page may be asked for again by the next scroll.
                        loading = true;
                    }
                });
    }

    /**
     * Only logs; the cancellation message to the user comes from onBillingFlowCancelled.
     */
    public void handleOnBillingCancelled() {
        DebugLogger.logMessage("Billing flow was cancelled from share fragment");
    }

    /**
     * Exactly one of the two blocks runs for a given flag. When access is granted but the paywall
     * is not showing, the offer card stays visible, and the next tap on it hides it because
     * isUserSubscribed is now true.
     */
    public void grantAccessToPremiumContent(boolean shouldGrantAccess) {
        if(shouldGrantAccess) {
            debugLogger.firebaseLog("subscription_activated_ask_fragment");
            isUserSubscribed = true;
            DebugLogger.logMessage("Granting access to premium content from share prompt fragment");
            if(subscriptionDialog.isShowing()) {
                subscriptionDialog.dismiss();
                // The screen is reloaded through the billing helper only when a purchase completes
                // while the paywall is open.
                googlePlaySubscriptionHelper.reloadScreen();
                offer_card.setVisibility(View.GONE);
            }
        }

        // Denial brings back the offer card and opens the paywall directly, without checking
        // remote config's subscriptionEnabled as the card's tap handler does.
        if(!shouldGrantAccess) {
            isUserSubscribed = false;
            offer_card.setVisibility(View.VISIBLE);
            subscriptionDialog.show();
            DebugLogger.logMessage("User does not have access to premium content from share prompt fragment");
        }
    }

    /**
     * Must be called after onViewCreated, because the price TextViews come from the paywall built
     * in initModules. A product missing from the map gets null text, which a TextView shows as
     * empty.
     */
    public void setSubscriptionPrices(Map<String, String> subscriptionPrices) {
        DebugLogger.logMessage("Attempting to set prices...");
        mSubscriptionPrices = subscriptionPrices;
        weekly_plan_price.setText(mSubscriptionPrices.get(GooglePlaySubscriptionHelper.ONE_WEEK_PREMIUM));
        monthly_plan_price.setText(mSubscriptionPrices.get(GooglePlaySubscriptionHelper.ONE_MONTH_PREMIUM));
        yearly_plan_price.setText(mSubscriptionPrices.get(GooglePlaySubscriptionHelper.ONE_YEAR_PREMIUM));
    }

    @Override
    public void onGoogleAdsInitialized(boolean successful) {
        // The log message does not depend on successful; an interstitial load is requested either
        // way.
        DebugLogger.logMessage("Google ads init successful on fragment");
        googleAdsHelper.loadInterstitialAd();
    }

    @Override
    public void onInterstitialAdsLoaded(boolean isAdLoaded) {
        DebugLogger.logMessage("Google onInterstitialAdsLoaded on share fragment");
    }

    /**
     * Only logs; subscription state reaches this fragment through grantAccessToPremiumContent
     * instead.
     */
    @Override
    public void onSubscriptionStatus(boolean isSubscribed) {
        DebugLogger.logMessage("onSubscriptionStatus - From share prompt page");
    }

    /**
     * Only logs; prices are applied through setSubscriptionPrices, not from this callback's map.
     */
    @Override
    public void onSkuQuerySuccessful(Map<String, String> subscriptionPrices) {
        DebugLogger.logMessage("onSkuQuerySuccessful - From share prompt page");
    }

    /**
     * Uses the offer card as the snackbar anchor, like the paywall close button, so the message
     * shows over the fragment's own layout.
     */
    @Override
    public void onBillingFlowCancelled() {
        NotificationHelper.showSnackbarMessage(getString(R.string.subscription_paywall_declined_message), offer_card);
        DebugLogger.logMessage("onBillingFlowCancelled - From share prompt page");
    }
}
