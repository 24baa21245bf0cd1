package com.safedk.android.internal;

import android.content.Context;

/**
 * Stand-in for the SafeDK SDK's start-up hook (an ad-monitoring SDK, not rebuilt): the app calls it
 * before its own onCreate work; there is nothing to start here.
 */
public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
