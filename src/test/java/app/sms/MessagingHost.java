package app.sms;

import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;

import app.prefs.AppPrefs;

import com.android.internal.telephony.ISms;

import com.klinker.android.send_message.Transaction;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTelephony.ShadowSms;

import phone.PhoneProviders;

/** What the messaging tests share: fresh process-wide caches. */
public class MessagingHost {

    /** The phone's stores and SMS service, this app the default SMS app; singletons are read again from the new application. */
    public static void reset() throws Exception {
        // Each of these classes keeps its singleton in a static field named "instance". Renaming
        // it makes reset throw NoSuchFieldException. A cleared field is rebuilt from the new
        // Application on the next getInstance.
        for (Class<?> c : new Class<?>[]{AppPrefs.class, MessageSender.class, SimInfo.class, SubscriptionCache.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Transaction.settings = null;
        PhoneProviders.register();
        // The phone's SMS service, which SmsManager asks for the default subscription.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        // Send params live on the shadow of the default SmsManager across tests. Clearing them
        // keeps a stale send from satisfying a settle.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams();
        // Makes this app the default SMS app.
        ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
    }
}
