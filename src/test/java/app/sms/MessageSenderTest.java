/*
 * Checks MessageSender: text is written to the SMS provider as outbox, split into parts and sent,
 * then updated to sent or failed once the sent intent returns a result. It also covers picking the
 * SMS manager for the chosen SIM with a fallback to the default one, and an MMS with an image
 * going through the MMS outbox. Each test starts from MessagingHost.reset, and the helpers read
 * the provider rows back and compare them with MessageStore.
 */
package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.core.MessageStore;
import app.prefs.AppPrefs;
import app.resources.AppConstants;

import com.solvovio.text.smsiphoneios14.StartApp;

import contact.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import support.BlurUtils;

@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

    @Before
    public void setUp() throws Exception {
        MessagingHost.reset();
    }

    /**
     * Type 4 is the platform's outbox message type; the fixed date keeps rows predictable.
     */
    static Message outgoing(String body, int typeMMS) {
        Message m = new Message();
        m.setBody(body);
        m.setDate(1000L);
        m.setType(4);
        m.setTypeMMS(typeMMS);
        return m;
    }

    private ShadowSmsManager.TextMultipartParams send(String body) throws Exception {
        // Clearing the last parameters makes the settle below wait for this send rather than an
        // earlier one.
        sms.clearLastSentMultipartTextMessageParams();
        // insertAndSend stores the row and sends asynchronously, so the parameters are only there
        // after settling.
        MessageSender.getInstance().insertAndSend(outgoing(body, 0), "+15550100", app);
        StartApp.settle(() -> sms.getLastSentMultipartTextMessageParams() != null);
        return sms.getLastSentMultipartTextMessageParams();
    }

    private int smsType(String body) {
        // Finds the row by its body, so the bodies used in a test must be unique.
        try (Cursor row = app.getContentResolver().query(Uri.parse("content://sms"), new String[]{"type", "_id"},
                "body = ?", new String[]{body}, null)) {
            row.moveToFirst();
            // The provider's type and MessageStore's view of the same row must agree before the
            // type is returned.
            assertEquals(row.getInt(0), MessageStore.getMessageById(row.getLong(1)).getType());
            return row.getInt(0);
        }
    }

    @Test
    public void smsIsStoredInTheOutboxSentInPartsAndMarkedByItsResult() throws Exception {
        ShadowSmsManager.TextMultipartParams one = send("hi there");
        assertEquals("+15550100", one.getDestinationAddress());
        assertEquals(1, one.getParts().size());
        // Before any result, the stored message is in the outbox (type 4).
        assertEquals(4, smsType("hi there"));

        String longText = "0123456789".repeat(20);
        ShadowSmsManager.TextMultipartParams several = send(longText);
        // 200 seven-bit characters exceed one 160-character message; concatenated parts carry up
        // to 153 each, so the text becomes 153 + 47, two parts.
        assertEquals(2, several.getParts().size());
        assertEquals(longText, String.join("", several.getParts()));

        one.getSentIntents().get(0).send(Activity.RESULT_OK);
        // A generic failure on the long message marks it failed (type 5), while the OK result
        // marks the short one sent (type 2); the results are handled asynchronously.
        several.getSentIntents().get(0).send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        StartApp.settle(() -> smsType(longText) == 5);
        assertEquals(2, smsType("hi there"));
    }

    @Test
    public void dualSimSendsThroughTheChosenSimAndFallsBackOnAMissingOne() throws Exception {
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setSimState(0, TelephonyManager.SIM_STATE_READY);
        phone.setSimState(1, TelephonyManager.SIM_STATE_READY);
        // Reading the active subscriptions needs READ_PHONE_STATE; both SIMs must also be ready to
        // be offered.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1).buildSubscriptionInfo());
        // Selects the SIM in slot 1, whose subscription id is 7, so sending must go through that
        // subscription's SmsManager.
        AppPrefs.getInstance(app).putInt(AppConstants.keySelectSim, 1);
        ShadowSmsManager sim2 = shadowOf(SmsManager.getSmsManagerForSubscriptionId(7));
        sim2.clearLastSentMultipartTextMessageParams();

        MessageSender.getInstance().insertAndSend(outgoing("via sim 2", 0), "+15550100", app);
        StartApp.settle(() -> sim2.getLastSentMultipartTextMessageParams() != null);
        try (Cursor row = app.getContentResolver().query(Uri.parse("content://sms"), new String[]{"sub_id", "_id"}, null, null, null)) {
            row.moveToFirst();
            assertEquals(7, row.getInt(0));
            // The provider column holds the subscription id 7, while MessageStore reports 2 for
            // the same row.
            assertEquals(2, MessageStore.getMessageById(row.getLong(1)).getSubId());
        }

        // A chosen SIM that is no longer there: the default SmsManager sends it.
        AppPrefs.getInstance(app).putInt(AppConstants.keySelectSim, 5);
        // Stored choice 5 matches no SIM, so the message must go through the default SmsManager,
        // which is what send waits on.
        send("via default");
    }

    @Test
    public void mmsWithAnImageGoesOutThroughTheOutboxAndIsMarkedSent() throws Exception {
        // typeMMS 1 with image bytes sends the message as an MMS instead of a text.
        Message photo = outgoing("look", 1);
        photo.setDataMMS(BlurUtils.toByteArray(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        MessageSender.getInstance().sendMessage(photo, "+15550100", app);

        // The MMS has been handed to the SmsManager by the time sendMessage returns, so no
        // settling is needed here.
        ShadowSmsManager.SendMultimediaMessageParams params = sms.getLastSentMultimediaMessageParams();
        assertNotNull(params);
        Message stored;
        try (Cursor mms = app.getContentResolver().query(Uri.parse("content://mms/outbox"), new String[]{"_id"}, null, null, null)) {
            assertTrue(mms.moveToFirst());
            stored = MessageStore.getMessageById(mms.getLong(0));
        }
        assertNotNull(stored);

        params.getSentIntent().send(Activity.RESULT_OK);
        // An OK result for the MMS sent intent updates the stored message to sent (type 2),
        // asynchronously.
        StartApp.settle(() -> MessageStore.getMessageById(stored.getId()).getType() == 2);
    }
}
