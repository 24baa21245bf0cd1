package app.contacts;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import app.core.MessageStore;

/**
 * Watches the phone's contacts: on a change the stored threads take the new names and photos and
 * the home list is refreshed.
 */
public class ContactsObserver extends ContentObserver {
    private final MainActivity activity;

    public ContactsObserver(MainActivity activity) {
        // The main looper handler makes onChange run on the main thread.
        super(new Handler(Looper.getMainLooper()));
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // selfChange is ignored, so every change runs both steps.
        MessageStore.updateContactNamesAsync(activity);
        activity.refreshHome();
    }
}
