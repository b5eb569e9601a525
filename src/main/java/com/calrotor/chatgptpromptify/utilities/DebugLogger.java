package com.calrotor.chatgptpromptify.utilities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Writes debug lines to logcat and sends analytics events to Firebase Analytics.
 */
public class DebugLogger {
    private static final String TAG = "DebugLogger";
    /**
     * Param name under which firebaseLogWithBundle stores its value in the event bundle.
     */
    private static final String BUNDLE_VALUE_KEY = "bundle_value";

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs a debug line to logcat. String.valueOf keeps a null message (for example an exception
     * without one) from throwing inside Log.
     */
    public static void logMessage(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Must run before firebaseLog or firebaseLogWithBundle, which use the instance set here.
     */
    public void initFirebaseLogger(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Logs an analytics event with no params.
     */
    public void firebaseLog(String eventName) {
        mFirebaseAnalytics.logEvent(eventName, new Bundle());
    }

    /**
     * Logs an analytics event carrying one string param.
     */
    public void firebaseLogWithBundle(String eventName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_VALUE_KEY, value);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
}
