// Shared part of the Google Mobile Ads SDK stand-ins' full-screen ads (AppOpenAd, InterstitialAd):
// a small local replacement (no ad network, no ad UI). show() reports shown then dismissed and counts
// the show; an ad shows once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class FullScreenAd {

    /** Shows counted per ad type for this Application (a new Application starts again from zero). */
    private static Application countedFor;
    private static final Map<Class<?>, Integer> shownCounts = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback mCallback;
    private boolean mShown;

    protected static int shownCount(Class<? extends FullScreenAd> type) {
        Integer count = shownCounts.get(type);
        return countedFor == ActivityThread.currentApplication() && count != null ? count : 0;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.mCallback = callback;
    }

    public void show(Activity activity) {
        if (mShown) {
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
                }
            });
            return;
        }
        mShown = true;
        Application app = ActivityThread.currentApplication();
        if (countedFor != app) {
            shownCounts.clear();
            countedFor = app;
        }
        shownCounts.put(getClass(), shownCount(getClass()) + 1);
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
