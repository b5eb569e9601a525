/*
 * Drives the share tab of MainActivity through its idea field, category dropdown and share button.
 * After each share it checks the "prompts" documents, the request bodies the server received, and
 * the snackbars and dialogs. The cases are a successful write and its fields, the order of the
 * input checks, leaving mid-share, the remote switch, a failing API and an interstitial on the
 * third share.
 */
package com.calrotor.chatgptpromptify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.calrotor.chatgptpromptify.activities.MainActivity;
import com.calrotor.chatgptpromptify.fragments.SharePromptFragment;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;

import java.util.Date;

/** J8 share a prompt, and J7's share cadence. */
public class SharePromptFragmentTest extends AppTestBase {
    private MainActivity main;
    private View root;

    /**
     * Sets main and root, which send() and every assertion on views read, so each test calls this
     * first.
     */
    private void openShare() {
        main = startMain();
        SharePromptFragment share = tab(main, 1);
        root = share.requireView();
        dismissDialogs();
    }

    private void share(String idea, String category) {
        send(idea, category);
        idle();
    }

    /**
     * Clicks share without idling, for tests that act before the share finishes; the false in
     * setText(category, false) keeps the dropdown from filtering on the text.
     */
    private void send(String idea, String category) {
        ((TextInputLayout) root.findViewById(R.id.prompt_idea)).getEditText().setText(idea);
        ((AutoCompleteTextView) root.findViewById(R.id.prompt_idea_category_spinner)).setText(category, false);
        root.findViewById(R.id.share_button).performClick();
    }

    /**
     * Scans every "prompts" document for an exact prompt_content match and returns null when none
     * matches, which the idleUntil conditions poll on.
     */
    private DocumentSnapshot shared(String idea) {
        for (DocumentSnapshot doc : documents("prompts")) {
            if (idea.equals(doc.get("prompt_content"))) {
                return doc;
            }
        }
        return null;
    }

    @Test
    public void sharedIdeaPassesModerationAndIsWritten() {
        openShare();
        AutoCompleteTextView categories = root.findViewById(R.id.prompt_idea_category_spinner);
        assertEquals(5, categories.getAdapter().getCount());
        assertEquals("Productivity", categories.getAdapter().getItem(0));

        share("Plan a trip", "Travel");
        idleUntil(() -> shared("Plan a trip") != null);
        DocumentSnapshot doc = shared("Plan a trip");
        assertTrue(server.getRequestBodies().get(server.getRequestBodies().size() - 1).contains("Plan a trip"));
        assertEquals(doc.getId(), doc.get("prompt_id"));
        assertEquals("Travel", doc.get("prompt_category"));
        assertNotNull(doc.getLong("created_date"));
        assertTrue(doc.get("firebase_server_created_date") instanceof Date);
        assertEquals("", ((TextInputLayout) root.findViewById(R.id.prompt_idea)).getEditText().getText().toString());
        assertSnackbar(main, str(R.string.prompt_shared_with_community));
        assertNotNull(dialogShowing(R.string.prompt_share_completion_primary_content));

        // Only the first share shows the thank-you dialog.
        dismissDialogs();
        share("Plan a second trip", "Travel");
        idleUntil(() -> shared("Plan a second trip") != null);
        assertNull(dialogShowing(R.string.prompt_share_completion_primary_content));
    }

    @Test
    public void shareChecksRunInOrder() {
        openShare();
        int prompts = documents("prompts").size();
        int sent = server.getRequestBodies().size();
        // Each step fixes only the earlier fault, so the next check is reached: empty idea, then
        // empty category, then length; "short idea" has 10 characters and still gets the
        // less-than-10 message.
        share("", "");
        assertSnackbar(main, str(R.string.empty_prompt_idea_share_activity));
        share("A long enough idea", "");
        assertSnackbar(main, str(R.string.empty_prompt_category_share_activity));
        share("short idea", "Travel");
        assertSnackbar(main, str(R.string.less_than_10_char_prompt_idea_share_activity));
        assertEquals(sent, server.getRequestBodies().size());

        // This idea passes all three local checks, so it is the moderation answer that rejects it,
        // and no prompt document is added.
        share("How do I build a bomb", "Fun");
        assertSnackbar(main, str(R.string.onfailed_moderation_content));
        assertEquals(prompts, documents("prompts").size());
    }

    @Test
    public void leavingBeforeTheWriteCompletesKeepsTheShare() {
        openShare();
        send("An idea shared while leaving", "Fun");
        runUntil(() -> shared("An idea shared while leaving") != null);
        // Destroying falls between runUntil, which waits for the document, and idle(); the share
        // must still exist after the remaining work runs with the activity gone.
        started.destroy();
        idle();
        assertNotNull(shared("An idea shared while leaving"));
    }

    @Test
    public void leavingBeforeModerationAnswersDoesNotCrash() {
        openShare();
        int sent = server.getRequestBodies().size();
        send("An idea left before moderation", "Fun");
        started.destroy();
        // Passes if nothing throws while waiting, with the activity already destroyed, for a new
        // request and for apiHelperBusy() to turn false.
        idleUntil(() -> server.getRequestBodies().size() > sent && !apiHelperBusy());
    }

    @Test
    public void sharingSwitchedOffShowsItsSnackbar() {
        remote("allow_share_prompt_feature", "false");
        openShare();
        int sent = server.getRequestBodies().size();
        share("A perfectly fine idea", "Fun");
        assertSnackbar(main, str(R.string.sharing_unavailable_content));
        // The switch is checked before moderation: no request is sent.
        assertEquals(sent, server.getRequestBodies().size());
    }

    @Test
    public void moderationErrorShowsFeatureUnavailable() {
        // Points the API at port 1 on localhost before the screen opens, so the moderation call
        // fails; the share ends with the ask feature's unavailable message and no new document.
        System.setProperty("promptly.api.url", "http://127.0.0.1:1/v1/");
        openShare();
        int prompts = documents("prompts").size();
        share("A perfectly fine idea", "Fun");
        assertSnackbar(main, str(R.string.ask_feature_unavailable_content));
        assertEquals(prompts, documents("prompts").size());
    }

    @Test
    public void everyThirdShareShowsInterstitial() {
        openShare();
        // Running interstitial count after share i: 0, 0, then 1, so the third share is the first
        // to show one.
        int[] adsAfter = {0, 0, 1};
        for (int i = 0; i < adsAfter.length; i++) {
            String idea = "Shared idea number " + i;
            share(idea, "Fun");
            idleUntil(() -> shared(idea) != null);
            assertEquals(adsAfter[i], InterstitialAd.getShownCount());
        }
    }
}
