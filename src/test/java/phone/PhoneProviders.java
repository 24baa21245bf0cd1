package phone;

import android.content.ContentProvider;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Installs the phone's stores as Android has them, for the start and the tests: the SMS/MMS store
 * (one TelephonyProvider for "sms", "mms" and "mms-sms") and the contacts store, each empty. The
 * media store is Robolectric's own FakeMediaProvider at "media", installed by Robolectric. Each
 * call replaces the stores of the call before, which are shut down.
 */
public final class PhoneProviders {
    /**
     * The array starts empty, so the first call has nothing to shut down.
     */
    private static ContentProvider[] installed = {};

    private PhoneProviders() {
    }

    public static void register() {
        // The old providers are shut down before new ones take their authorities.
        for (ContentProvider provider : installed) {
            provider.shutdown();
        }
        // One TelephonyProvider serves every authority in AUTHORITIES.
        installed = new ContentProvider[]{
                Robolectric.setupContentProvider(TelephonyProvider.class, TelephonyProvider.AUTHORITIES),
                Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY)};
    }
}
