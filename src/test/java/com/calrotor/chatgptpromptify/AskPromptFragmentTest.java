/*
 * Tests that drive the Ask tab's views and check the welcome dialog, free-ask allowance, rating
 * gate and interstitial cadence. Checks run against the shared stub AI server's recorded request
 * bodies, Firestore documents, snackbars, dialogs and Once counters. Remote values are set before
 * the activity starts so the screen reads them. openAsk fills the shared main and root fields, so
 * it must run before send, ask, answer or askAndWait.
 */
package com.calrotor.chatgptpromptify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calrotor.chatgptpromptify.activities.MainActivity;
import com.calrotor.chatgptpromptify.fragments.AskPromptFragment;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;

import jonathanfinerty.once.Amount;
import jonathanfinerty.once.Once;

import stubs.AiApiServer;

/** J4 first visit, J5 ask the AI, J6 rating gate and J7's ask cadence, on the Ask tab. */
public class AskPromptFragmentTest extends AppTestBase {
    /**
     * Set by openAsk; the tests and helpers that use it after openAsk read it.
     */
    private MainActivity main;
    /**
     * Root view of the Ask fragment, which send and answer search for their views.
     */
    private View root;

    /**
     * Takes the fragment at tab 0 and dismisses whatever dialogs are up at start, such as the
     * welcome dialog, so a later dialogShowing check only finds dialogs the test itself opened.
     */
    private void openAsk() {
        main = startMain();
        AskPromptFragment ask = tab(main, 0);
        root = ask.requireView();
        dismissDialogs();
    }

    /**
     * Types the prompt and clicks Ask without running queued work, so the caller decides when the
     * ask proceeds; ask adds that idle step.
     */
    private void send(String prompt) {
        ((TextInputLayout) root.findViewById(R.id.prompt_content)).getEditText().setText(prompt);
        root.findViewById(R.id.ask_button).performClick();
    }

    private void ask(String prompt) {
        send(prompt);
        idle();
    }

    private String answer() {
        return ((TextView) root.findViewById(R.id.response_description)).getText().toString();
    }

    /**
     * Waits until the answer text contains this prompt and the card is visible, so a card still
     * holding an earlier answer does not count as this answer.
     */
    private void askAndWait(String prompt) {
        ask(prompt);
        idleUntil(() -> answer().contains(prompt)
                && root.findViewById(R.id.response_card).getVisibility() == View.VISIBLE);
    }

    @Test
    public void welcomeShowsOnceAndItsButtonAnnouncesTheGiftAndPaywall() {
        // Dismissing the welcome dialog before clicking its button means the paywall check can
        // only find a dialog that the click opened.
        main = startMain();
        Dialog welcome = dialogShowing(R.string.welcome_to_promptly);
        assertNotNull(welcome);
        dismissDialogs();

        welcome.findViewById(R.id.primary_action_button).performClick();
        idle();
        assertSnackbar(main, "You have been gifted 4 asks to enjoy");
        assertNotNull(dialogShowing(R.string.subscription_main_header));

        dismissDialogs();
        // A second start must not show the welcome again.
        startMain();
        assertNull(dialogShowing(R.string.welcome_to_promptly));
    }

    @Test
    public void welcomeButtonLeavesPaywallClosedWhenRemoteValueSaysSo() {
        remote("show_subscription_dialog_after_welcome_dialog", "false");
        main = startMain();
        Dialog welcome = dialogShowing(R.string.welcome_to_promptly);
        dismissDialogs();
        welcome.findViewById(R.id.primary_action_button).performClick();
        idle();
        assertNull(dialogShowing(R.string.subscription_main_header));
    }

    @Test
    public void askShowsAnswerSavesRequestAndCopiesIt() {
        openAsk();
        // Request counts are taken before each ask so the test can prove that a whitespace-only
        // prompt sends nothing.
        int sent = server.getRequestBodies().size();
        ask("   ");
        assertSnackbar(main, str(R.string.empty_ask_prompt));
        assertEquals(sent, server.getRequestBodies().size());

        askAndWait("How tall is a giraffe");
        // The giraffe ask is the first request after the recorded count.
        String request = server.getRequestBodies().get(sent);
        assertTrue(request.contains("How tall is a giraffe") && request.contains("gpt-3.5-turbo"));
        DocumentSnapshot saved = documents("ask_requests").get(0);
        assertEquals("How tall is a giraffe", saved.get("ask_request"));
        assertEquals(Long.valueOf(5), saved.getLong("ask_request_tokens_used"));
        assertTrue(Once.beenDone("FREE_USE_COUNT"));

        root.findViewById(R.id.copy_response_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(answer(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void askFeatureSwitchedOffShowsItsSnackbar() {
        remote("allow_ask_prompt_feature", "false");
        openAsk();
        int sent = server.getRequestBodies().size();
        ask("What is the capital of Peru");
        assertSnackbar(main, str(R.string.ask_feature_unavailable_content));
        assertEquals(sent, server.getRequestBodies().size());
    }

    @Test
    public void leavingBeforeTheAnswerArrivesDoesNotCrash() {
        openAsk();
        int sent = server.getRequestBodies().size();
        send("Will this answer find the screen");
        // The activity is destroyed while the request is still pending; the test passes if waiting
        // for the server and the helper to finish throws nothing.
        started.destroy();
        idleUntil(() -> server.getRequestBodies().size() > sent && !apiHelperBusy());
    }

    @Test
    public void apiFailureHidesCardAndUsesNoFreeAsk() throws InterruptedException {
        AiApiServer own = AiApiServer.start();
        System.setProperty("promptly.api.url", own.getBaseUrl());
        openAsk();
        // An ask hides the card as it starts, so the failing ask is sent once the answer to the
        // one before is posted to the main looper but not yet run: that answer fills the card
        // first, then the failure has to hide it.
        send("Is the API up");
        // Polls in real time, up to 200 × 25 ms, so about 5 seconds, until the own server has the
        // first request and the helper is no longer busy.
        for (int i = 0; own.getRequestBodies().isEmpty() || apiHelperBusy(); i++) {
            assertTrue(i < 200);
            Thread.sleep(25);
        }
        own.stop();
        send("Will this reach the API");
        assertSnackbar(main, str(R.string.ai_unavailable_response));
        // The card still holds the first answer, but the failure has hidden it.
        assertTrue(answer().contains("Is the API up"));
        assertEquals(View.GONE, root.findViewById(R.id.response_card).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.main_progress_bar).getVisibility());
        // Only the successful first ask used a free ask; the failed one used none.
        assertTrue(Once.beenDone("FREE_USE_COUNT", Amount.exactly(1)));
    }

    @Test
    public void allowancePlusOneAsksSucceedThenPaywallShows() {
        openAsk();
        // Four asks go through; the fifth opens the paywall and sends no request.
        for (int i = 1; i <= 4; i++) {
            askAndWait("Free question number " + i);
        }
        dismissDialogs();
        int sent = server.getRequestBodies().size();
        ask("Fifth question");
        assertNotNull(dialogShowing(R.string.subscription_main_header));
        assertEquals(sent, server.getRequestBodies().size());
    }

    @Test
    public void ratingGateShowsUntilRatedThenAskGoesThrough() {
        remote("rating_engagement", "true");
        openAsk();
        int sent = server.getRequestBodies().size();
        ask("Why is the sky blue");
        Dialog rating = dialogShowing(R.string.help_rate_amp_unlock);
        assertNotNull(rating);

        // Closing the rating dialog shows a snackbar; asking again leaves the same dialog up and
        // sends nothing.
        rating.findViewById(R.id.close_button).performClick();
        idle();
        assertSnackbar(main, str(R.string.rate_access_content));
        ask("Why is the sky blue");
        assertTrue(rating.isShowing());
        assertEquals(sent, server.getRequestBodies().size());

        // Rating opens the store page and marks the unlock, after which the same prompt is
        // answered.
        rating.findViewById(R.id.primary_action_button).performClick();
        assertEquals(Uri.parse("market://details?id=com.calrotor.chatgptpromptify"), nextStarted().getData());
        assertTrue(Once.beenDone("UNLOCK_CHATGPT_AI"));
        askAndWait("Why is the sky blue");
    }

    @Test
    public void everyThirdAskShowsInterstitialAndReviewCountResets() {
        // The allowance is raised to 10 so that six asks never reach the paywall.
        remote("free_ask_requests_allowed", "10");
        openAsk();
        // Expected ad count after each ask: the 3rd ask (i = 2) shows the first ad and the 6th (i
        // = 5) shows the second.
        int[] adsAfter = {0, 0, 1, 1, 1, 2};
        for (int i = 0; i < adsAfter.length; i++) {
            askAndWait("Cadence question " + i);
            assertEquals(adsAfter[i], InterstitialAd.getShownCount());
            // review_show_count 2: the count resets each time the review is launched.
            assertEquals(i % 2 == 0, Once.beenDone("REVIEW_LAUNCH_LOAD_COUNT_ASK_PAGE"));
        }
    }
}
