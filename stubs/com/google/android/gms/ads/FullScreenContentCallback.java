package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's full-screen ad callback. No full-screen ad is ever shown.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
