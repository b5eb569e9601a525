// Stand-in for the Google Mobile Ads SDK's InitializationStatus: a small local replacement (no ad network).
// The stand-in has no mediation adapters, so the status carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
