/*
 * Shows a launch screen that starts the ads helper, asks it for an app-open ad once it reports
 * initialization (in either case of the success flag), and moves on to MainActivity when that ad
 * is dismissed. The helper calls back into this activity through both interfaces it implements,
 * and interstitial results are ignored.
 */
package com.calrotor.chatgptpromptify.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calrotor.chatgptpromptify.R;
import com.calrotor.chatgptpromptify.managers.AppOpenManager;
import com.calrotor.chatgptpromptify.utilities.GoogleAdsHelper;

public class AppOpenActivity extends AppCompatActivity implements GoogleAdsHelper.GoogleAdsHelperApiCallback,
        AppOpenManager.AdsOpenCallback {

    GoogleAdsHelper googleAdsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_open);
        this.googleAdsHelper = new GoogleAdsHelper(this, this);
        googleAdsHelper.setCallback(this);
        this.googleAdsHelper.initializeAds();
    }

    @Override
    public void onGoogleAdsInitialized(boolean isSuccess) {
        googleAdsHelper.requestAppOpenAds();
    }

    @Override
    public void onInterstitialAdsLoaded(boolean isAdLoaded) {

    }

    @Override
    public void onAppOpenAdsDismissed() {
        // Start MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // finish() removes this screen from the back stack, so pressing Back in MainActivity does
        // not return to it.
        finish();
    }
}
