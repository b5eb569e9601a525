// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a small local replacement (no ad network, no ad UI).
// Loads always succeed; show() reports shown then dismissed and counts the show.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    /** Shows counted for this Application (a new Application starts again from zero). */
    private static Application countedFor;
    private static int shownCount;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private FullScreenContentCallback mCallback;
    private boolean mShown;

    private InterstitialAd(String adUnitId) {
        this.mAdUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    /** Test visibility: how many interstitials the current app has shown. */
    public static int getShownCount() {
        return countedFor == ActivityThread.currentApplication() ? shownCount : 0;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.mCallback = callback;
    }

    public void show(Activity activity) {
        if (mShown) {
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                }
            });
            return;
        }
        mShown = true;
        Application app = ActivityThread.currentApplication();
        shownCount = countedFor == app ? shownCount + 1 : 1;
        countedFor = app;
        mHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onAdShowedFullScreenContent();
            }
        });
        mHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
