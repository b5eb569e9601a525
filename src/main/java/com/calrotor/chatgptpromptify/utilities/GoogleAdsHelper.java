package com.calrotor.chatgptpromptify.utilities;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.calrotor.chatgptpromptify.R;
import com.calrotor.chatgptpromptify.managers.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Initialises Google Mobile Ads, loads and shows interstitial ads, and starts the app-open ad.
 * Results are reported through {@link GoogleAdsHelperApiCallback}.
 */
public class GoogleAdsHelper {
    private final Context mContext;
    private final Activity mActivity;
    private GoogleAdsHelperApiCallback googleAdsHelperApiCallback;

    /**
     * The loaded interstitial, or null when none is ready. An interstitial shows only once, so it
     * is cleared when shown.
     */
    private InterstitialAd mInterstitialAd;

    public GoogleAdsHelper(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    public void setCallback(GoogleAdsHelperApiCallback googleAdsHelperApiCallback) {
        this.googleAdsHelperApiCallback = googleAdsHelperApiCallback;
    }

    public void initializeAds() {
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                DebugLogger.logMessage("Google mobile ads initialized");
                googleAdsHelperApiCallback.onGoogleAdsInitialized(true);
            }
        });
    }

    /**
     * Loads an interstitial and reports the result through onInterstitialAdsLoaded.
     */
    public void loadInterstitialAd() {
        loadInterstitialAd(true);
    }

    /**
     * With reportResult false the ad is only kept for the next show. That quiet load is used after
     * a show, because callers count each reported load.
     */
    private void loadInterstitialAd(boolean reportResult) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mContext, mContext.getString(R.string.ad_unit_main_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        DebugLogger.logMessage("Interstitial ad loaded");
                        mInterstitialAd = interstitialAd;
                        if (reportResult) {
                            googleAdsHelperApiCallback.onInterstitialAdsLoaded(true);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        DebugLogger.logMessage("Interstitial ad failed to load: " + loadAdError.getMessage());
                        mInterstitialAd = null;
                        if (reportResult) {
                            googleAdsHelperApiCallback.onInterstitialAdsLoaded(false);
                        }
                    }
                });
    }

    /**
     * Shows the loaded interstitial on the activity. Once it is dismissed (or fails to show), the
     * next one is loaded quietly so a later trigger can show it.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd == null) {
            DebugLogger.logMessage("The interstitial ad wasn't ready yet");
            return;
        }

        InterstitialAd interstitialAd = mInterstitialAd;
        mInterstitialAd = null;
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                DebugLogger.logMessage("Interstitial ad showed");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                DebugLogger.logMessage("Interstitial ad dismissed");
                loadInterstitialAd(false);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                DebugLogger.logMessage("Interstitial ad failed to show: " + adError.getMessage());
                loadInterstitialAd(false);
            }
        });
        interstitialAd.show(mActivity);
    }

    /**
     * Loads and shows the app-open ad. The activity must implement AppOpenManager.AdsOpenCallback;
     * it is told when the ad is gone or could not be shown.
     */
    public void requestAppOpenAds() {
        AppOpenManager appOpenManager = new AppOpenManager(mContext, mActivity,
                (AppOpenManager.AdsOpenCallback) mActivity);
        appOpenManager.loadAndShowAd();
    }

    public interface GoogleAdsHelperApiCallback {
        void onGoogleAdsInitialized(boolean isInitialized);
        void onInterstitialAdsLoaded(boolean isAdLoaded);
    }
}
