package app.ads;

/**
 * What an interstitial ad did: loaded, failed (to load, or none to show), or closed by the user.
 */
public interface AdsListener {
    void onAdLoaded();

    /**
     * showAd also sends this, posted, when no ad is loaded.
     */
    void onAdFailed();

    void onAdClosed();
}
