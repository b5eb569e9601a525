/*
 * Hosts the three prompt tabs in a ViewPager2 under a toolbar, and routes results from the GPT
 * API, Google Play billing and ads helpers to whichever tab fragments currently exist. Every
 * helper is created in initModules with this activity as its callback, so their answers arrive
 * through the overrides at the end of the class. Each override finds its target fragment by tag
 * through fragmentIdentifiers and does nothing when that fragment is absent. The toolbar menu
 * opens the store page, the feedback dialog built in setupFeedbackDialog, or subscription
 * management, and feedback is written to Firestore through FirestoreDbHelper.
 */
package com.calrotor.chatgptpromptify.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FieldValue;
import com.calrotor.chatgptpromptify.R;
import com.calrotor.chatgptpromptify.adapters.ViewPagerAdapter;
import com.calrotor.chatgptpromptify.fragments.AskPromptFragment;
import com.calrotor.chatgptpromptify.fragments.ExploreFragment;
import com.calrotor.chatgptpromptify.fragments.SharePromptFragment;
import com.calrotor.chatgptpromptify.managers.AppOpenManager;
import com.calrotor.chatgptpromptify.utilities.ApiHelper;
import com.calrotor.chatgptpromptify.utilities.DebugLogger;
import com.calrotor.chatgptpromptify.utilities.FirestoreDbHelper;
import com.calrotor.chatgptpromptify.utilities.GoogleAdsHelper;
import com.calrotor.chatgptpromptify.utilities.GooglePlaySubscriptionHelper;
import com.calrotor.chatgptpromptify.utilities.NotificationHelper;
import com.calrotor.chatgptpromptify.utilities.RatingHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements ApiHelper.ApiCallback,
        GoogleAdsHelper.GoogleAdsHelperApiCallback, GooglePlaySubscriptionHelper.GooglePlayHelperApiCallback,
        AppOpenManager.AdsOpenCallback {

    /**
     * Fragment-manager tags by tab: every lookup below relies on the pager adding its pages under
     * these tags, f0 to f2 in the tab order Ask, Share, Explore.
     */
    Map<String, String> fragmentIdentifiers = new HashMap<>();

    ViewPager2 viewPager2;
    ViewPagerAdapter adapter;

    /**
     * Tab titles, read by position in the TabLayoutMediator callback, so their order must match
     * the pager's pages; TabsIcons follows the same order.
     */
    String[] Tabs;

    Drawable[] TabsIcons;

    GoogleAdsHelper googleAdsHelper;

    ApiHelper apiHelper;

    GooglePlaySubscriptionHelper googlePlaySubscriptionHelper;

    FirestoreDbHelper firestoreDbHelper;

    /**
     * Built once at the end of onCreate and reused for every feedback menu click; onDestroy
     * dismisses it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MaterialToolbar materialToolbar = findViewById(R.id.topAppBar);
        // The toolbar handles its own item clicks; the listener returns true for the three known
        // items and false for any other.
        materialToolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if(id == R.id.rate_app_item) {
                RatingHelper ratingHelper = new RatingHelper(this, this);
                ratingHelper.openAppstorePage();
                return true;
            }
            else if(id == R.id.share_feedback_item) {
                // dialog is assigned by setupFeedbackDialog later in onCreate, which has finished
                // before any menu click can arrive.
                dialog.show();
                return true;
            }
            else if(id == R.id.manage_subscription_item) {
                googlePlaySubscriptionHelper.manageSubscription();
                return true;
            }
            return false;
        });
        // requireNonNull throws if the theme provides no action bar; otherwise it is hidden so
        // only the MaterialToolbar shows.
        Objects.requireNonNull(getSupportActionBar()).hide();

        // Must run before attach() below, since attach calls the tab callback right away and that
        // callback indexes Tabs and TabsIcons.
        initTabData();

        TabLayout tabLayout = findViewById(R.id.tabs);
        viewPager2 = findViewById(R.id.view_pager);

        adapter = new ViewPagerAdapter(MainActivity.this);
        viewPager2.setAdapter(adapter);

        // For position 1, for example, the tab gets Tabs[1], the share text, and TabsIcons[1], the
        // share icon.
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            tab.setText(Tabs[position]);
            tab.setIcon(TabsIcons[position]);
        }).attach();

        // Helpers are created after the pager is set up; their callbacks reach only tabs the
        // fragment manager already holds.
        initModules();
        setupFeedbackDialog(this, viewPager2);
    }

    private void initTabData () {
        Tabs = new String[]{
                getString(R.string.ask_tab_text),
                getString(R.string.share_tab_content),
                getString(R.string.explore_tab_content)
        };

        TabsIcons = new Drawable[]{
                AppCompatResources.getDrawable(this, R.drawable.baseline_message_24),
                AppCompatResources.getDrawable(this, R.drawable.baseline_share_24),
                AppCompatResources.getDrawable(this, R.drawable.baseline_auto_awesome_24)
        };

        fragmentIdentifiers.put("AskFragment", "f0");
        fragmentIdentifiers.put("ShareFragment", "f1");
        fragmentIdentifiers.put("ExploreFragment", "f2");
    }

    /**
     * Each helper receives this activity as its callback; ApiHelper and
     * GooglePlaySubscriptionHelper are also started here, while GoogleAdsHelper is only created
     * and not asked to initialize in this activity.
     */
    private void initModules() {
        googleAdsHelper = new GoogleAdsHelper(this, this);
        googleAdsHelper.setCallback(this);
        apiHelper = new ApiHelper(this);
        googlePlaySubscriptionHelper = new GooglePlaySubscriptionHelper(this, this);
        googlePlaySubscriptionHelper.initBillingClient();
        googlePlaySubscriptionHelper.setCallback(this);
        apiHelper.initGPTApi();
        apiHelper.setCallback(this);
        firestoreDbHelper = new FirestoreDbHelper(this);
    }

    /**
     * activity_view is the pager view from onCreate; the dialog does not use it itself and only
     * carries it into the Firestore insert parameters.
     */
    private void setupFeedbackDialog (Context context, View activity_view) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.feedback_dialog);
        dialog.setCancelable(true);

        // Set up the views in the dialog box
        Button shareButton = dialog.findViewById(R.id.primary_action_button);
        ImageView closeButton = dialog.findViewById(R.id.close_button);
        TextInputLayout feedbackEditText = dialog.findViewById(R.id.feedback_text);

        // Button click listener
        shareButton.setOnClickListener(view -> {
            // Only an empty string is rejected: text of a single space has length 1 and is sent.
            if(Objects.requireNonNull(feedbackEditText.getEditText()).getText().toString().length() == 0) {
                NotificationHelper.showSnackbarMessage(getString(R.string.empty_feedback_message), feedbackEditText);
                return;
            }
            sendFeedbackToDB(Objects.requireNonNull(feedbackEditText.getEditText()).getText().toString(),
                    activity_view);
            // The dialog closes once the insert has been handed to FirestoreDbHelper; the success
            // text travels in the parameters as on_success_message.
            handleOnCloseDialog();
        });

        // Close button click listener
        closeButton.setOnClickListener((view) -> {
            handleOnCloseDialog();
        });

        // Stretches the dialog to the screen width; getWindow can return null, hence the check.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Wraps the feedback in a document map, then passes InsertData its target collection, the
     * document, a success text, the view, a bundle value and a log name in one parameter map.
     */
    private void sendFeedbackToDB (String feedback, View activity_view) {
        Map<String, Object> feedback_data = new HashMap<>();
        feedback_data.put("feedback_content", feedback);
        // Two timestamps: the device clock in epoch milliseconds now, and a FieldValue sentinel
        // that Firestore replaces with the server's time when it writes the document.
        feedback_data.put("created_date", Calendar.getInstance().getTimeInMillis());
        feedback_data.put("firebase_server_created_date", FieldValue.serverTimestamp());

        Map<String, Object> params = new HashMap<>();
        params.put("collection_name", "user_feedback");
        params.put("data", feedback_data);
        params.put("on_success_message", getString(R.string.feedback_shared_successfully_message));
        params.put("activity_view", activity_view);
        params.put("bundle_value", feedback);
        params.put("log_name", "feedback_shared");

        firestoreDbHelper.InsertData(params);
    }

    private void handleOnCloseDialog () {
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The feedback dialog belongs to this activity, so it closes with it.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        // Returning true lets the inflated options menu be shown.
        return true;
    }

    // The API answers below can arrive after the user has left this activity, when its fragment
    // manager no longer holds the tab.
    @Override
    public void onSuccess(List<String> advices) {
        AskPromptFragment askPromptFragment = (AskPromptFragment)
                getSupportFragmentManager().findFragmentByTag(fragmentIdentifiers
                        .get("AskFragment"));
        if(askPromptFragment != null) {
            askPromptFragment.updateUIBasedOnGPTSuccess(advices);
        }
    }

    @Override
    public void onError(String message) {
        AskPromptFragment askPromptFragment = (AskPromptFragment)
                getSupportFragmentManager().findFragmentByTag(fragmentIdentifiers
                        .get("AskFragment"));
        if(askPromptFragment != null) {
            askPromptFragment.updateUIBasedOnGPTFailure(message);
        }
    }

    /**
     * isValidationFailed false means the prompt passed, so the share tab saves it; true sends it
     * to the share tab's failure handler.
     */
    @Override
    public void onPromptValidation(boolean isValidationFailed) {
        Fragment shareFragment = getSupportFragmentManager().findFragmentByTag(fragmentIdentifiers
                .get("ShareFragment"));
        if(shareFragment == null) {
            return;
        }
        if(!isValidationFailed) {
            ((SharePromptFragment) shareFragment).savePrompt();
            return;
        }
        ((SharePromptFragment) shareFragment).handleOnValidationFailed();
    }

    /**
     * Unlike onPromptValidation, this path only tells the share tab an error occurred; message is
     * not passed on.
     */
    @Override
    public void onPromptValidationError(String message) {
        Fragment shareFragment = getSupportFragmentManager().findFragmentByTag(fragmentIdentifiers
                .get("ShareFragment"));
        if(shareFragment != null) {
            ((SharePromptFragment) shareFragment).handleOnValidationError();
        }
    }

    @Override
    public void onSubscriptionStatus(boolean is_subscribed) {
        DebugLogger.logMessage("Main - onSubscriptionStatus call back triggered");
        // ViewPager2 creates a page's fragment only when that page is first shown, so each tab is
        // updated only when the fragment manager already holds it.
        AskPromptFragment askPromptFragment = (AskPromptFragment)
                getSupportFragmentManager().findFragmentByTag(fragmentIdentifiers.get("AskFragment"));
        if(askPromptFragment != null) {
            askPromptFragment.grantAccessToPremiumContent(is_subscribed);
        }

        SharePromptFragment sharePromptFragment = (SharePromptFragment)
                getSupportFragmentManager().findFragmentByTag(fragmentIdentifiers.get("ShareFragment"));
        if(sharePromptFragment != null) {
            sharePromptFragment.grantAccessToPremiumContent(is_subscribed);
        }

        // All three tabs receive the same flag; a tab created after this call gets nothing from
        // here.
        Fragment exploreFragment = getSupportFragmentManager()
                .findFragmentByTag(fragmentIdentifiers.get("ExploreFragment"));

        if(exploreFragment != null) {
            ((ExploreFragment)exploreFragment).grantAccessToPremiumContent(is_subscribed);
        }
    }

    /**
     * The same price map goes to each existing tab, with each fragment cast to its own class.
     */
    @Override
    public void onSkuQuerySuccessful(Map<String, String> skuDetailsMap) {
        DebugLogger.logMessage("Sku products available");
        Fragment askFragment = getSupportFragmentManager()
                .findFragmentByTag(fragmentIdentifiers.get("AskFragment"));

        if(askFragment != null) {
            ((AskPromptFragment)askFragment).setSubscriptionPrices(skuDetailsMap);
        }

        Fragment shareFragment = getSupportFragmentManager()
                .findFragmentByTag(fragmentIdentifiers.get("ShareFragment"));

        if(shareFragment != null) {
            ((SharePromptFragment)shareFragment).setSubscriptionPrices(skuDetailsMap);
        }

        Fragment exploreFragment = getSupportFragmentManager()
                .findFragmentByTag(fragmentIdentifiers.get("ExploreFragment"));

        if(exploreFragment != null) {
            ((ExploreFragment)exploreFragment).setSubscriptionPrices(skuDetailsMap);
        }
    }

    /**
     * Only the ask tab is told about a cancelled purchase.
     */
    @Override
    public void onBillingFlowCancelled() {
        DebugLogger.logMessage("Triggering billing flow canceled from Main");
        AskPromptFragment askPromptFragment = (AskPromptFragment)
                getSupportFragmentManager().findFragmentByTag(fragmentIdentifiers.get("AskFragment"));
        if(askPromptFragment != null) {
            askPromptFragment.handleOnBillingCancelled();
        }
    }

    /**
     * Only logs, whatever isSuccess is; this activity requests no ads from its helper.
     */
    @Override
    public void onGoogleAdsInitialized(boolean isSuccess) {
        DebugLogger.logMessage("Google ads init successful on main");
    }

    /**
     * Only logs; the isAdLoaded flag is not acted on here.
     */
    @Override
    public void onInterstitialAdsLoaded(boolean isAdLoaded) {
        DebugLogger.logMessage("Google onInterstitialAdsLoaded on main");
    }

    /**
     * Nothing to do here: the app-open ad flow ends in AppOpenActivity.
     */
    @Override
    public void onAppOpenAdsDismissed() {

    }
}
