/*
 * Loads an app-open ad and shows it as soon as it arrives, then reports back through
 * AdsOpenCallback. loadAndShowAd requests the ad with the unit id from string resources. On
 * success, showAd attaches a full-screen callback and shows the ad on the stored activity. A load
 * failure, a dismissal and a show failure all call the same onAppOpenAdsDismissed. No ad is kept
 * between calls, so each loadAndShowAd requests a fresh one.
 */
package com.calrotor.chatgptpromptify.managers;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.calrotor.chatgptpromptify.R;
import com.calrotor.chatgptpromptify.utilities.DebugLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads the app-open ad and shows it on the launch activity. The callback hears back exactly once:
 * when the ad is dismissed, or when it could not load or show, so the launch always continues.
 */
public class AppOpenManager {
    private final Context mContext;
    /**
     * Only show uses the activity; the load needs just mContext.
     */
    private final Activity mActivity;
    /**
     * One method covers success and every failure, so the caller cannot tell them apart, only that
     * it may go on.
     */
    private final AdsOpenCallback adsOpenCallback;

    public AppOpenManager(Context context, Activity activity, AdsOpenCallback adsOpenCallback) {
        this.mContext = context;
        this.mActivity = activity;
        this.adsOpenCallback = adsOpenCallback;
    }

    public void loadAndShowAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous; exactly one of the two callbacks below runs later.
        AppOpenAd.load(mContext, mContext.getString(R.string.ad_unit_main_app_open), adRequest,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                        DebugLogger.logMessage("App open ad loaded");
                        showAd(appOpenAd);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        DebugLogger.logMessage("App open ad failed to load: " + loadAdError.getMessage());
                        // A failed load reports the same signal as a dismissal, so the caller
                        // waits on one event.
                        adsOpenCallback.onAppOpenAdsDismissed();
                    }
                });
    }

    private void showAd(AppOpenAd appOpenAd) {
        // The callback is set before show so that every show event reaches it, including a failure
        // to show.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                DebugLogger.logMessage("App open ad showed");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                DebugLogger.logMessage("App open ad dismissed");
                adsOpenCallback.onAppOpenAdsDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                DebugLogger.logMessage("App open ad failed to show: " + adError.getMessage());
                adsOpenCallback.onAppOpenAdsDismissed();
            }
        });
        appOpenAd.show(mActivity);
    }

    /**
     * GoogleAdsHelper casts its activity to this type, so that activity must implement it.
     */
    public interface AdsOpenCallback {
        void onAppOpenAdsDismissed();
    }
}
