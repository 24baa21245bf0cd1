package app.sms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.prefs.AppPrefs;

import com.klinker.android.send_message.Transaction;

import java.util.function.BooleanSupplier;

/** What the messaging tests share: fresh process-wide caches, and waiting for other threads. */
public class MessagingHost {

    /** Singletons outlive a test's application: they are read again from the new one. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{AppPrefs.class, MessageSender.class, SimInfo.class, SubscriptionCache.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Transaction.settings = null;
    }

    /** Sends and library receivers run on their own threads; their broadcasts come through the main looper. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
