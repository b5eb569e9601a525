// Stand-in for the Google Mobile Ads SDK's AdError: a small local replacement (no ad network).
package com.google.android.gms.ads;

public class AdError {
    private final String mMessage;

    public AdError(String message) {
        this.mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
