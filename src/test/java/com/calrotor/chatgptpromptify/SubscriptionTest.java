/*
 * Runs the paywall end to end on one MainActivity. It checks the ask tab's offer card and the
 * paywall's three prices. A weekly click without approval leaves the paywall open and starts
 * nothing. An approved monthly click closes the paywall, hides the card and finishes the activity.
 * The relaunched screen must then show no paywall and no interstitial over six asks.
 */
package com.calrotor.chatgptpromptify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.calrotor.chatgptpromptify.activities.MainActivity;
import com.calrotor.chatgptpromptify.fragments.AskPromptFragment;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

/** J12 subscription: prices, declined flow, and a purchase that grants premium. */
public class SubscriptionTest extends AppTestBase {

    @Test
    public void paywallShowsPricesCancelKeepsItAndPurchaseGrantsPremium() {
        MainActivity main = startMain();
        View ask = ((AskPromptFragment) tab(main, 0)).requireView();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.offer_card).getVisibility());
        Dialog paywall = dialogShowing(R.string.subscription_main_header);
        assertNotNull(paywall);
        // These are the formatted prices of the weekly, monthly and yearly base plans in
        // BillingClient's catalogue.
        assertEquals("$2.99", ((TextView) paywall.findViewById(R.id.weekly_plan_price)).getText().toString());
        assertEquals("$7.99", ((TextView) paywall.findViewById(R.id.monthly_plan_price)).getText().toString());
        assertEquals("$49.99", ((TextView) paywall.findViewById(R.id.yearly_plan_price)).getText().toString());

        // The stand-in answers unpaid: the flow ends cancelled and the paywall stays.
        paywall.findViewById(R.id.weekly_subscription_card).performClick();
        idle();
        assertTrue(paywall.isShowing());
        assertNull(nextStarted());

        // The next launchBillingFlow uses up the approval and clears it, so only the monthly click
        // below is paid.
        BillingClient.approveNextPurchase();
        paywall.findViewById(R.id.monthly_subscription_card).performClick();
        idle();
        assertNull(dialogShowing(R.string.subscription_main_header));
        assertEquals(View.GONE, ask.findViewById(R.id.offer_card).getVisibility());
        assertTrue(main.isFinishing());

        // The reloaded screen finds the purchase: no paywall and no interstitial for subscribers.
        Intent reload = nextStarted();
        assertEquals(MainActivity.class.getName(), reload.getComponent().getClassName());
        dismissDialogs();
        MainActivity again = start(MainActivity.class, reload);
        View root = ((AskPromptFragment) tab(again, 0)).requireView();
        assertNull(dialogShowing(R.string.subscription_main_header));
        // Each ask waits until the response text contains its prompt, so all six finish before the
        // interstitial count is read.
        for (int i = 0; i < 6; i++) {
            String prompt = "Premium question " + i;
            ((TextInputLayout) root.findViewById(R.id.prompt_content)).getEditText().setText(prompt);
            root.findViewById(R.id.ask_button).performClick();
            idleUntil(() -> ((TextView) root.findViewById(R.id.response_description)).getText().toString().contains(prompt));
        }
        assertEquals(0, InterstitialAd.getShownCount());
    }
}
