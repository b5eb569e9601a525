// Stand-in for the Google Mobile Ads SDK's LoadAdError: a small local replacement (no ad network).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
