// Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener: a small local replacement (no ad network).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
