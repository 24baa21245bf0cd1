/*
 * Checks IntentRegistrar.targetReceiver, which always sets the app's package on an intent and
 * points it at the receiver whose task affinity equals the given action, leaving the component
 * empty when none matches. It also checks that TextEncoder maps characters outside the GSM
 * alphabet only when the text is longer than one message.
 */
package app.sms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Sms2Test {
    private static final String PKG = "com.solvovio.text.smsiphoneios14";

    @Test
    public void intentTargetsTheReceiverWhoseTaskAffinityIsTheAction() {
        Application app = RuntimeEnvironment.getApplication();
        Intent sent = new Intent(PKG + ".SMS_SENT");
        // The action is given separately from the intent, so it can target a receiver even for an
        // intent with no action set, as below.
        IntentRegistrar.targetReceiver(app, sent, PKG + ".SMS_SENT");
        assertEquals(PKG + ".receiver.BroadcastMessageSentOS13", sent.getComponent().getClassName());
        assertEquals(PKG, sent.getPackage());

        Intent mms = new Intent();
        IntentRegistrar.targetReceiver(app, mms, "com.klinker.android.messaging.MMS_SENT");
        assertEquals(PKG + ".receiver.mms.MmsSentReceiver", mms.getComponent().getClassName());

        Intent other = new Intent();
        IntentRegistrar.targetReceiver(app, other, "no.such.ACTION");
        assertNull(other.getComponent());
        // No receiver matches, so no component is set, but the package is still restricted to this
        // app.
        assertEquals(PKG, other.getPackage());
    }

    @Test
    public void onlyTextOverOnePartIsMappedToTheGsmAlphabet() {
        // Four characters fit in one message even in the 16-bit encoding, limited to 70
        // characters, so the text is left unchanged.
        assertEquals("αβ ç", TextEncoder.replaceUnsupportedChars("αβ ç"));
        String tail = " x".repeat(40);
        // 4 + 80 = 84 characters exceed the 70-character single-message limit, so Greek letters
        // and the accented letter are replaced by GSM-alphabet lookalikes.
        assertEquals("AB c" + tail, TextEncoder.replaceUnsupportedChars("αβ ç" + tail));
    }
}
