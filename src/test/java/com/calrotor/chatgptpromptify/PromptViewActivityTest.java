/*
 * Tests of PromptViewActivity, opened with the extras PromptListActivity sends. They check asking
 * the AI, copying, flagging, paywall and interstitial cadence. The stub AI server can be swapped
 * for a separate one through the promptly.api.url property, which must be set before the activity
 * opens.
 */
package com.calrotor.chatgptpromptify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calrotor.chatgptpromptify.activities.PromptViewActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;

import java.util.List;

import jonathanfinerty.once.Once;

import stubs.AiApiServer;

/** J11 prompt view, and J7's prompt-view cadence. */
public class PromptViewActivityTest extends AppTestBase {
    private static final String PROMPT = "Plan a three day walking trip through an old harbour town.";

    /**
     * The extras mirror those PromptListActivity puts on the intent; the shown date text is passed
     * through unchanged.
     */
    private static PromptViewActivity open() {
        Intent intent = new Intent()
                .putExtra("promptID", "seedPromptTrav000001")
                .putExtra("promptCategory", "Travel")
                .putExtra("promptCreatedDate", "2 years ago")
                .putExtra("promptDescription", PROMPT);
        return start(PromptViewActivity.class, intent);
    }

    private static String clipboard(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void showsPromptAsksAiAndCopies() {
        PromptViewActivity activity = open();
        assertEquals(PROMPT, ((TextView) activity.findViewById(R.id.prompt_description)).getText().toString());
        assertEquals("2 years ago", ((TextView) activity.findViewById(R.id.prompt_created_date)).getText().toString());
        assertSnackbar(activity, str(R.string.tap_menu_to_copy));

        activity.findViewById(R.id.ask_button).performClick();
        TextView response = activity.findViewById(R.id.response_description);
        // The answer from the stub server contains the prompt text.
        idleUntil(() -> activity.findViewById(R.id.response_card).getVisibility() == View.VISIBLE);
        assertTrue(response.getText().toString().contains(PROMPT));

        activity.findViewById(R.id.copy_response_button).performClick();
        assertEquals(response.getText().toString(), clipboard(activity));
        // The Copy prompt menu item copies the prompt, not the answer.
        shadowOf(activity).clickMenuItem(R.id.copy_prompt_item);
        assertEquals(PROMPT, clipboard(activity));
    }

    @Test
    public void flaggingTwiceStoresOneDocument() {
        PromptViewActivity activity = open();
        // A second flag of the same prompt adds no second document.
        shadowOf(activity).clickMenuItem(R.id.flag_prompt_item);
        idle();
        assertSnackbar(activity, "Prompt flagged, we will look into this");
        shadowOf(activity).clickMenuItem(R.id.flag_prompt_item);
        idle();
        List<DocumentSnapshot> flagged = documents("flagged_prompts");
        assertEquals(1, flagged.size());
        assertEquals("seedPromptTrav000001", flagged.get(0).get("prompt_id"));
        assertEquals(PROMPT, flagged.get(0).get("prompt_content"));
    }

    @Test
    public void apiErrorShowsSnackbarAndPastAllowanceShowsPaywall() {
        // The first ask against the own server succeeds; after it stops, the next ask shows a
        // snackbar and hides the card.
        AiApiServer own = AiApiServer.start();
        System.setProperty("promptly.api.url", own.getBaseUrl());
        PromptViewActivity activity = open();
        activity.findViewById(R.id.ask_button).performClick();
        idleUntil(() -> activity.findViewById(R.id.response_card).getVisibility() == View.VISIBLE);
        own.stop();
        activity.findViewById(R.id.ask_button).performClick();
        assertSnackbar(activity, str(R.string.ask_feature_unavailable_content));
        assertEquals(View.GONE, activity.findViewById(R.id.response_card).getVisibility());

        // Marks four free uses so that the next ask is past the allowance.
        for (int i = 0; i < 4; i++) {
            Once.markDone("FREE_USE_COUNT");
        }
        // Dismissing first means the paywall check sees only the dialog this ask opens.
        dismissDialogs();
        activity.findViewById(R.id.ask_button).performClick();
        idle();
        assertNotNull(dialogShowing(R.string.subscription_main_header));
    }

    @Test
    public void everyThirdPromptViewShowsInterstitial() {
        // Each open counts one view, so the third open shows the first ad and the fourth shows
        // none.
        int[] adsAfter = {0, 0, 1, 1};
        for (int expected : adsAfter) {
            open();
            assertEquals(expected, InterstitialAd.getShownCount());
        }
    }
}
