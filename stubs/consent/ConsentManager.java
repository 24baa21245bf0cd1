package consent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.FormError;

/**
 * Stand-in for the app's wrapper around Google's User Messaging Platform (consent SDK), which
 * needs Google's servers. Consent gathering ends at once without an error, ads may be requested
 * (and then fail to load like every stand-in ad), and the privacy options form is not available.
 * Callbacks come later on the main looper, as the SDK's do.
 */
public class ConsentManager {
    private static ConsentManager instance;

    private ConsentManager() {
    }

    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    public interface OnConsentListener {
        void onConsentResult(FormError error);
    }

    public void gatherConsent(Activity activity, OnConsentListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentResult(null));
    }

    public void showPrivacyOptionsForm(Activity activity, OnConsentListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onConsentResult(new FormError(2, "No consent server on this host")));
    }

    public boolean canRequestAds() {
        return true;
    }

    public void updateConsentState() {
    }
}
