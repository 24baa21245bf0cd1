/*
 * Holds a single interstitial in static fields that every caller shares. start must run first: it
 * records the host activity and main listener and begins loading. showAd then either shows the
 * loaded ad or, with none ready, posts onAdFailed to the screen listener on the main thread. On
 * dismissal the ad is dropped, so each loaded ad is shown at most once and the next one needs
 * another start.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.prefs.AppPrefs;

/**
 * The app's one interstitial ad. start loads it for the activity's listener; showAd shows it and
 * tells both listeners when it closes, or, with none loaded, tells the screen listener at once
 * (posted) that there is nothing to wait for.
 */
public abstract class AdsManager {
    private static Activity activity;
    private static AdsListener listener;
    private static AdsListener screenListener;
    private static InterstitialAd interstitialAd;

    public static void initialize(Context context) {
        MobileAds.initialize(context);
    }

    public static void start(Context context, Activity host, AdsListener adsListener) {
        activity = host;
        listener = adsListener;
        // The unit id comes from stored preferences, falling back to the built-in default when
        // none has been saved.
        String unitId = AppPrefs.getInstance(context).getString("ADS_INTERS_MESSAGESIOS", "ca-app-pub-0000000000000000/0000000000");
        InterstitialAd.load(context, unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                adsListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
                adsListener.onAdFailed();
            }
        });
    }

    public static void registerListener(AdsListener adsListener) {
        screenListener = adsListener;
    }

    public static void showAd() {
        if (interstitialAd == null) {
            // Captured before posting, so a later registerListener does not redirect this failure.
            AdsListener target = screenListener;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (target != null) target.onAdFailed();
            });
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before the callbacks run, so a showAd called from inside them reports
                // failure instead of reusing the spent ad.
                interstitialAd = null;
                listener.onAdClosed();
                if (screenListener != null) screenListener.onAdClosed();
            }
        });
        interstitialAd.show(activity);
    }
}
