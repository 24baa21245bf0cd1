/*
 * Drives the messaging services end to end under Robolectric. MySaveIntentService jobs, chosen by
 * an action extra, store pushed messages and status changes. The Firebase service sends data
 * pushes to WorkManager and notification pushes to a notification. A failed online photo is resent
 * as MMS, and the bubble service adds and removes an overlay. Each test starts from
 * MessagingHost.reset(), and results are read back from MessageStore and from the shadowed
 * notification manager, vibrator, SmsManager and window manager.
 */
package com.solvovio.text.smsiphoneios14.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.core.MessageStore;
import app.prefs.AppPrefs;
import app.resources.ViewIdRes;
import app.sms.MessagingHost;

import com.google.firebase.messaging.RemoteMessage;
import com.solvovio.text.smsiphoneios14.StartApp;
import com.solvovio.text.smsiphoneios14.receiver.RemoteMessagingReceiver;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;
import com.solvovio.text.smsiphoneios14.utils.MyWorker;
import com.solvovio.text.smsiphoneios14.widget.layout.CustomLayoutReply;

import contact.Conversation;
import contact.Message;

import support.BlurUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MessagingServicesTest {
    /**
     * The application and its notification manager are shared by all tests to read back what the
     * services posted.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() throws Exception {
        MessagingHost.reset();
    }

    /**
     * Runs one job on the test thread. The action goes into the KEY_JOB_SERVICE extra of the given
     * intent and handleIntent processes it at once, so assertions can follow directly.
     */
    private static void job(String action, Intent extras) {
        Robolectric.buildIntentService(MySaveIntentService.class, extras.putExtra("KEY_JOB_SERVICE", action))
                .create().handleIntent();
    }

    /**
     * Builds the JSON a push carries under key_data_message. The date also serves as the stored
     * message id, which is why tests look messages up by 1000L or 3000L.
     */
    private static Intent push(String number, String content, int type, long date) throws Exception {
        JSONObject data = new JSONObject().put("my_number", number).put("you_number", "+15550999")
                .put("content", content).put("type_mms", type).put("date", date);
        return new Intent().putExtra("key_data_message", data.toString());
    }

    @Test
    public void pushedMessageIsStoredAndNotifiedWithAnOnlineReply() throws Exception {
        job("new_one_message_received", push("+15550100", "hello", 4, 1000L));

        // The pushed text is stored with type 1 and filed under a thread for the sender's number.
        Message stored = MessageStore.getMessageById(1000L);
        assertEquals("hello", stored.getBody());
        assertEquals(1, stored.getType());
        Conversation thread = MessageStore.getThreadById(stored.getThreadId());
        assertEquals("+15550100", thread.getNumberPhone());

        // The notification id is the thread id cast to int.
        Notification n = shadowOf(notifications).getNotification((int) stored.getThreadId());
        assertEquals("+15550100", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("messages", n.getChannelId());
        // The vibrator runs for 300 ms with this notification; the bubble test turns vibration off
        // and sees 0.
        assertEquals(300, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(stored.getThreadId(), open.getLongExtra("KEY_THREAD_ID", 0));
        // The first action is the reply. It goes to RemoteMessagingReceiver with key_type_mms true
        // and the thread id.
        Intent reply = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals(RemoteMessagingReceiver.class.getName(), reply.getComponent().getClassName());
        assertTrue(reply.getBooleanExtra("key_type_mms", false));
        assertEquals(stored.getThreadId(), reply.getLongExtra("KEY_THREAD_ID", 0));

        // A sticker shows as "Sticker" in the thread; a muted thread gets no new notification.
        notifications.cancelAll();
        // cancelAll comes first so the size check below counts only what the second push posts.
        MessageStore.toggleNotification(stored.getThreadId());
        job("new_one_message_received", push("+15550100", "/s/1.png", 8, 2000L));
        // With type 8, the /s/ path is shown as "Sticker" in the thread preview rather than as the
        // path itself.
        assertEquals("Sticker", MessageStore.getThreadById(stored.getThreadId()).getBody());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void statusJobsSetTheStoredTypeAndSkipWhatTheyCannotUse() throws Exception {
        Message m = new Message();
        m.setId(11);
        m.setType(4);
        // Message 11 is saved with type 4, so the effect of each status job shows as a change of
        // type.
        MessageStore.saveMessage(m);

        // confirm_message sets type 6 and sent_message sets type 2; the type reflects only the
        // last job run.
        job("confirm_message", new Intent().putExtra("KEY_SMS_ID", 11L));
        assertEquals(6, MessageStore.getMessageById(11).getType());
        job("sent_message", new Intent().putExtra("KEY_SMS_ID", 11L));
        assertEquals(2, MessageStore.getMessageById(11).getType());
        // A sent job without KEY_SMS_ID has to complete without throwing.
        job("sent_message", new Intent());
        // Online media (5, 6) and a push missing a field are not stored.
        job("new_one_message_received", push("+15550100", "a.jpg", 5, 3000L));
        job("new_one_message_received", new Intent().putExtra("key_data_message", "{\"my_number\":\"1\"}"));
        // Neither the type-5 push nor the partial push leaves a message or a thread.
        assertNull(MessageStore.getMessageById(3000L));
        assertTrue(MessageStore.getAllThreads().isEmpty());
    }

    @Test
    public void pushWithDataRunsTheWorkerAndOneWithABodyIsNotified() throws Exception {
        // Starting the androidx-startup provider initialises WorkManager, which the service needs
        // before it can enqueue work.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A data-only message schedules MyWorker. settle polls until exactly one run tagged with
        // the worker class has succeeded.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("k", "v"), null));
        StartApp.settle(() -> {
            try {
                List<WorkInfo> runs = WorkManager.getInstance(app).getWorkInfosByTag(MyWorker.class.getName()).get();
                return runs.size() == 1 && runs.get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A data push posts nothing under id 0.
        assertNull(shadowOf(notifications).getNotification(0));

        // A push with only a notification part is posted under id 0 with the title "New message"
        // and opens MainActivity.
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), new RemoteMessage.Notification("Update ready")));
        Notification n = shadowOf(notifications).getNotification(0);
        assertEquals("New message", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Update ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("messages", n.getChannelId());
        // Clears the WorkManager instance set up for this test.
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * Views added to the service's window manager; the bubble is the only overlay these tests
     * expect.
     */
    private static List<View> overlays(Context service) {
        return ((ShadowWindowManagerImpl) shadowOf(service.getSystemService(WindowManager.class))).getViews();
    }

    @Test
    public void failedOnlinePhotoIsResentAsMmsWithItsFile() throws Exception {
        // A first push creates the thread the failed photo is attached to.
        job("new_one_message_received", push("5550100", "hello", 4, 1000L));
        File photo = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Real image bytes are written, so the resend has a readable file to attach.
            out.write(BlurUtils.toByteArray(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        }
        Message failed = new Message();
        failed.setId(7);
        failed.setThreadId(MessageStore.getMessageById(1000L).getThreadId());
        // Type 5 with a file path as its link makes this an online photo. The not_send_message job
        // for id 7 resends it through SmsManager's multimedia send.
        failed.setTypeMMS(5);
        failed.setLinkMMS(photo.getPath());
        MessageStore.saveMessage(failed);

        job("not_send_message", new Intent().putExtra("KEY_SMS_ID", 7L));
        ShadowSmsManager.SendMultimediaMessageParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams();
        assertNotNull(sent);
        // The resend writes parts to the MMS part provider, and a row with an image/ content type
        // shows the file went with it.
        try (Cursor part = app.getContentResolver().query(Uri.parse("content://mms/part"), new String[]{"ct"},
                "ct LIKE 'image/%'", null, null)) {
            assertTrue(part.moveToFirst());
        }
    }

    @Test
    public void newMessageShowsTheBubbleWhenEnabledAndTheAppIsInTheBackground() throws Exception {
        // Overlay permission and the bubble preference together enable the bubble path. Vibration
        // is turned off to check that the preference is honoured.
        ShadowSettings.setCanDrawOverlays(true);
        AppPrefs.getInstance(app).putBoolean("STATE_ENABLE_BUBBLE", true);
        AppPrefs.getInstance(app).putBoolean("STATE_VIBRATE", false);
        job("new_one_message_received", push("+15550100", "hello", 4, 1000L));
        // The job does not show the bubble itself. It starts a service with the thread id, and the
        // test runs that service from the captured intent.
        Intent start = shadowOf(app).getNextStartedService();
        long threadId = MessageStore.getMessageById(1000L).getThreadId();
        assertEquals(threadId, start.getLongExtra("KEY_THREAD_ID", 0));
        assertEquals(0, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());

        MessageAppleServiceOS13 service = Robolectric.buildService(MessageAppleServiceOS13.class, start)
                .create().startCommand(0, 1).get();
        // The service runs in the foreground with a notification on the messages channel.
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("messages", foreground.getChannelId());
        assertTrue(foreground.getSmallIcon() != null);
        CustomLayoutReply bubble = (CustomLayoutReply) overlays(service).get(0);
        assertEquals("+15550100", ((TextView) bubble.findViewById(ViewIdRes.tvLayoutName)).getText().toString());

        // A tap opens the thread as a quick reply, clears its notification and the bubble.
        bubble.findViewById(ViewIdRes.rlLayoutNewSms).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(threadId, open.getLongExtra("KEY_THREAD_ID", 0));
        assertFalse(open.getBooleanExtra("KEY_FROM_NOTIFICATION", true));
        // The tap cancels the thread's notification and removes the overlay.
        assertNull(shadowOf(notifications).getNotification((int) threadId));
        assertTrue(overlays(service).isEmpty());

        // Shown again, it hides itself after 10 s; while the app is in front none is shown.
        service.onStartCommand(start, 0, 2);
        // Advancing the main looper by 10 s fires the hide timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(overlays(service).isEmpty());
        // KEY_MESSAGE_RUNNING true marks the app as in front, so the start below adds no bubble.
        AppPrefs.getInstance(app).putBoolean("KEY_MESSAGE_RUNNING", true);
        service.onStartCommand(start, 0, 3);
        assertTrue(overlays(service).isEmpty());
    }
}
