package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Mobile Ads SDK's initialisation status; there are no adapters to report.
 */
public class InitializationStatus {
}
