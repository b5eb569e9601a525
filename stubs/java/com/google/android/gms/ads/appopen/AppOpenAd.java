// Stand-in for the Google Mobile Ads SDK's AppOpenAd: a small local replacement (no ad network, no ad UI).
// Loads always succeed; show() reports shown then dismissed and counts the show (see FullScreenAd).
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class AppOpenAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new AppOpenAd()));
    }

    /** Test visibility: how many app-open ads the current app has shown. */
    public static int getShownCount() {
        return shownCount(AppOpenAd.class);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
