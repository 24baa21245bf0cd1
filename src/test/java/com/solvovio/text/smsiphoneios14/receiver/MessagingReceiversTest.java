package com.solvovio.text.smsiphoneios14.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import app.core.MessageStore;
import app.prefs.AppPrefs;
import app.resources.RawRes;
import app.sms.MessagingHost;

import com.solvovio.text.smsiphoneios14.StartApp;
import com.solvovio.text.smsiphoneios14.receiver.mms.BroadcastMmsOS13;

import contact.Conversation;
import contact.Message;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony.ShadowSms;

@RunWith(RobolectricTestRunner.class)
public class MessagingReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

    @Before
    public void setUp() throws Exception {
        MessagingHost.reset();
    }

    /** A 3GPP SMS-DELIVER PDU: no SMSC, national number, GSM 7-bit text. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Zero SMSC length: the PDU holds no service-centre address.
        o.write(0);
        // Message-type bits 00 make this an SMS-DELIVER.
        o.write(4);
        // The address length counts digits, not bytes, so an odd number of digits still ends on a
        // padded byte.
        o.write(from.length());
        o.write(0x81);
        // Digits go in swapped pairs, with 0xF filling the last half of an odd count: "5550123"
        // gives 0x55 0x10 0x32 0xF3. Only the digits 0-9 encode correctly.
        for (int i = 0; i < from.length(); i += 2) {
            o.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | (from.charAt(i) - '0'));
        }
        // Protocol id and coding scheme 0 select plain GSM 7-bit text. The last byte counts
        // characters (septets), not bytes.
        o.write(new byte[]{0, 0, 0x42, 0x10, 0x10, 0, 0, 0, 0, (byte) text.length()}, 0, 10);
        // Septets are packed least significant bit first: "Hi" (0x48, 0x69) packs to 0xC8 0x34.
        // Characters are packed as their own code, so only those whose GSM 7-bit code equals it
        // arrive unchanged.
        int acc = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {
            acc |= c << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) {
                o.write(acc & 0xFF);
            }
        }
        // Flushes the leftover 1-7 bits; after the loop acc is below 256.
        if (bits > 0) {
            o.write(acc);
        }
        return o.toByteArray();
    }

    /**
     * Each part becomes its own PDU in one broadcast, and the receiver must join them in order.
     */
    public static void receiveSms(String from, String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = pdu(from, parts[i]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).putExtra("pdus", pdus)
                .putExtra("format", "3gpp").putExtra("subscription", 1));
        // The broadcast is only delivered once the main looper runs, so the message is handled
        // before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Notifications are posted under the thread id, narrowed to int.
     */
    private Notification notification(long threadId) {
        return shadowOf(notifications).getNotification((int) threadId);
    }

    @Test
    public void incomingSmsIsJoinedStoredInTheInboxAndNotifiedWithTheChosenRingtone() {
        AppPrefs.getInstance(app).putInt("ID_RINGTONE", RawRes.plucky);
        // A 500 ms duration with no preparation delay lets the ringtone player prepare and reach
        // STARTED without clock advances.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player created, so the first one is the ringtone of the message just
        // received.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Two parts must be stored as the single body "Hello world".
        receiveSms("5550123", "Hello ", "world");
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        Message stored;
        try (Cursor row = app.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"_id", "body", "address"}, null, null, null)) {
            row.moveToFirst();
            assertEquals("Hello world", row.getString(1));
            assertEquals("5550123", row.getString(2));
            stored = MessageStore.getMessageById(row.getLong(0));
        }
        assertEquals("Hello world", stored.getBody());
        assertEquals("5550123", MessageStore.getThreadById(stored.getThreadId()).getNumberPhone());
        Notification n = notification(stored.getThreadId());
        assertEquals("5550123", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello world", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The extra defaults to true, so a missing extra fails the check just as an MMS reply
        // would.
        assertFalse(shadowOf(n.actions[0].actionIntent).getSavedIntent().getBooleanExtra("key_type_mms", true));

        // Another app holds the SMS role: it writes the inbox, this app stores nothing new.
        ShadowSms.setDefaultSmsPackage("com.other.sms");
        receiveSms("5550777", "not mine");
        assertNull(MessageStore.getThreadByNumber("5550777"));
    }

    @Test
    public void incomingMmsIsStoredAndNotified() {
        // The thread must exist before the MMS row that points at it.
        long threadId = Telephony.Threads.getOrCreateThreadId(app, "5550123");
        Uri uri = Uri.parse("content://mms/" + StartApp.addMms("inbox", threadId, 1700000000L, "text/plain", "see you"));

        new BroadcastMmsOS13().onMessageReceived(app, uri);

        Message stored = MessageStore.getMessageById(Long.parseLong(uri.getLastPathSegment()));
        assertEquals("see you", stored.getBody());
        assertEquals(1, stored.getType());
        assertNotNull(MessageStore.getThreadById(threadId));
        assertEquals("MMS message", notification(threadId).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private void reply(Notification n, String text) {
        NotificationCompat.Action action = NotificationCompat.getAction(n, 0);
        Intent fill = new Intent();
        Bundle results = new Bundle();
        results.putCharSequence("voice_reply", text);
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), fill, results);
        // Sending fills in the remote-input results on top of the saved intent. A checked
        // exception is rethrown as a test failure.
        try {
            action.getActionIntent().send(app, 0, fill);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Runs the reply receiver that the pending intent targets.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void replyFromTheNotificationIsSentAsSmsOrKeptOnline() throws Exception {
        receiveSms("5550123", "Hi");
        Conversation thread = MessageStore.getThreadByNumber("5550123");
        reply(notification(thread.getThreadId()), "On my way");
        // The SMS goes out asynchronously, so the test waits for it rather than asserting at once.
        StartApp.settle(() -> sms.getLastSentMultipartTextMessageParams() != null);
        assertEquals("5550123", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("On my way", sms.getLastSentMultipartTextMessageParams().getParts().get(0));
        // A sent reply removes the thread's notification.
        assertNull(notification(thread.getThreadId()));

        // An online message is answered online while connected: stored, nothing transmitted.
        sms.clearLastSentMultipartTextMessageParams();
        // Type 4 is the same type_mms value the pushed online texts use, which gives a
        // notification with an online reply.
        notification.NotificationHelper.showNotification(false, app, thread, 4);
        reply(notification(thread.getThreadId()), "Online");
        assertEquals("Online", MessageStore.getThreadById(thread.getThreadId()).getBody());
        assertNull(sms.getLastSentMultipartTextMessageParams());
        // Offline it goes out as SMS.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        notification.NotificationHelper.showNotification(false, app, thread, 4);
        reply(notification(thread.getThreadId()), "Offline");
        StartApp.settle(() -> sms.getLastSentMultipartTextMessageParams() != null);
    }

    @Test
    public void alarmResendsAFailedOnlineMessageAsSms() throws Exception {
        // Creates the thread the failed message is attached to.
        receiveSms("5550123", "Hi");
        Message failed = new Message();
        failed.setId(42);
        failed.setThreadId(MessageStore.getThreadByNumber("5550123").getThreadId());
        failed.setBody("again");
        failed.setTypeMMS(4);
        failed.setType(5);
        MessageStore.saveMessage(failed);

        app.sendBroadcast(new Intent(app, AlarmExactTimeReceiverOS13.class).putExtra("KEY_SMS_ID", 42L));
        StartApp.settle(() -> sms.getLastSentMultipartTextMessageParams() != null);
        assertEquals("again", sms.getLastSentMultipartTextMessageParams().getParts().get(0));
        // After resending, the failed online message is removed from the store.
        StartApp.settle(() -> MessageStore.getMessageById(42) == null);
    }
}
