// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a small local replacement (no ad network, no ad UI).
// Loads always succeed; show() reports shown then dismissed and counts the show (see FullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    /** Test visibility: how many interstitials the current app has shown. */
    public static int getShownCount() {
        return shownCount(InterstitialAd.class);
    }
}
