/*
 * Tests of MainActivity's toolbar menu, its three tabs and the feedback dialog. Menu items are
 * fired through the toolbar's menu, and the intents they start are read back with nextStarted.
 * Feedback is checked in Firestore's user_feedback collection.
 */
package com.calrotor.chatgptpromptify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.Menu;

import com.calrotor.chatgptpromptify.activities.MainActivity;
import com.calrotor.chatgptpromptify.fragments.AskPromptFragment;
import com.calrotor.chatgptpromptify.fragments.ExploreFragment;
import com.calrotor.chatgptpromptify.fragments.SharePromptFragment;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** J2 main screen and J3 toolbar menu. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void showsToolbarMenuAndThreeTabsWithTheirFragments() {
        MainActivity main = startMain();
        Menu menu = ((MaterialToolbar) main.findViewById(R.id.topAppBar)).getMenu();
        assertNotNull(menu.findItem(R.id.rate_app_item));
        assertNotNull(menu.findItem(R.id.share_feedback_item));
        assertNotNull(menu.findItem(R.id.manage_subscription_item));

        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // Tab order is Ask, Share, Explore, which matches the fragments at positions 0, 1 and 2.
        String[] texts = {"Ask", "Share", "Explore"};
        for (int i = 0; i < 3; i++) {
            assertEquals(texts[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertTrue(tab(main, 0) instanceof AskPromptFragment);
        assertTrue(tab(main, 1) instanceof SharePromptFragment);
        assertTrue(tab(main, 2) instanceof ExploreFragment);
    }

    @Test
    public void rateAppOpensStorePageWithWebFallback() {
        MainActivity main = startMain();
        MaterialToolbar toolbar = main.findViewById(R.id.topAppBar);
        // Fires the menu item as if tapped, with no flags.
        toolbar.getMenu().performIdentifierAction(R.id.rate_app_item, 0);
        assertEquals(Uri.parse("market://details?id=com.calrotor.chatgptpromptify"), nextStarted().getData());

        // With no store app to handle market:// the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, filter);
        toolbar.getMenu().performIdentifierAction(R.id.rate_app_item, 0);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.calrotor.chatgptpromptify"),
                nextStarted().getData());

        toolbar.getMenu().performIdentifierAction(R.id.manage_subscription_item, 0);
        assertEquals(Uri.parse("https://play.google.com/store/account/subscriptions"), nextStarted().getData());
    }

    @Test
    public void feedbackIsCheckedThenWrittenToFirestore() {
        MainActivity main = startMain();
        ((MaterialToolbar) main.findViewById(R.id.topAppBar)).getMenu()
                .performIdentifierAction(R.id.share_feedback_item, 0);
        Dialog dialog = dialogShowing(R.string.give_feedback);
        assertNotNull(dialog);

        // Sending empty feedback shows a snackbar and writes nothing.
        dialog.findViewById(R.id.primary_action_button).performClick();
        idle();
        assertSnackbar(main, str(R.string.empty_feedback_message));
        assertTrue(documents("user_feedback").isEmpty());

        ((TextInputLayout) dialog.findViewById(R.id.feedback_text)).getEditText().setText("Great answers");
        dialog.findViewById(R.id.primary_action_button).performClick();
        idle();
        assertTrue(!dialog.isShowing());
        List<DocumentSnapshot> docs = documents("user_feedback");
        assertEquals(1, docs.size());
        assertEquals("Great answers", docs.get(0).get("feedback_content"));
        assertNotNull(docs.get(0).getLong("created_date"));
        // The server timestamp comes back as a Date, while created_date is stored as a long.
        assertTrue(docs.get(0).get("firebase_server_created_date") instanceof Date);
        assertSnackbar(main, str(R.string.feedback_shared_successfully_message));
    }
}
