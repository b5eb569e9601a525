package com.calrotor.chatgptpromptify.utilities;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows short user messages as snackbars.
 */
public class NotificationHelper {

    /**
     * Shows the message for LENGTH_LONG. The snackbar attaches to the nearest suitable parent of
     * the given view, so any view on the screen (or in a dialog) can anchor it.
     */
    public static void showSnackbarMessage(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
