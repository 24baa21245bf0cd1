package com.google.android.gms.ads.nativead;

/**
 * Stand-in for the Mobile Ads SDK's native ad. None is ever made, since no ad loads.
 */
public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
