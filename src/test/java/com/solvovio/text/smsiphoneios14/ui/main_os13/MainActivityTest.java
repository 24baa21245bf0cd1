package com.solvovio.text.smsiphoneios14.ui.main_os13;

import static com.solvovio.text.smsiphoneios14.StartApp.PERMISSIONS;
import static com.solvovio.text.smsiphoneios14.StartApp.addContact;
import static com.solvovio.text.smsiphoneios14.StartApp.launch;
import static com.solvovio.text.smsiphoneios14.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvovio.text.smsiphoneios14.StartApp;
import com.solvovio.text.smsiphoneios14.receiver.MessagingReceiversTest;

import app.core.MessageStore;
import app.prefs.AppPrefs;
import app.resources.R;
import contact.Conversation;
import ui.lockpad.Ids;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void bootPhone() {
        // Drops the cached prefs instance so values set by an earlier test do not carry over.
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        StartApp.bootPhone();
    }

    private MainActivity start(Intent intent) throws InterruptedException {
        controller = launch(intent);
        activity = controller.get();
        // The home list, or the quick reply screen that a reply intent opens in its place.
        settle(() -> (fragment("TAG_FRAGMENT_HOME") != null || fragment("TAG_FRAGMENT_REPLY_MESSAGE") != null)
                && !visible(R.id.img_progress));
        return activity;
    }

    /**
     * A first plain start finishes the import; KEY_CHECK_OLD_VERSION turns true when it is done.
     * Only then is the given intent launched.
     */
    private MainActivity startSetUp(Intent intent) throws InterruptedException {
        StartApp.setUpPhone();
        start(new Intent(Intent.ACTION_MAIN));
        settle(() -> AppPrefs.getInstance(app).getBoolean("KEY_CHECK_OLD_VERSION", false));
        return intent == null ? activity : start(intent);
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Whether the screen of this tag is open on this person's thread. */
    private boolean opened(String tag, String name) throws InterruptedException {
        // Waits for the screen to show the name, then checks again so the result holds even if the
        // wait gave up.
        settle(() -> fragment(tag) != null && fragment(tag).getView() != null && shows(fragment(tag).getView(), name));
        return fragment(tag) != null && shows(fragment(tag).getView(), name);
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a shown text view of the screen reads this. */
    private static boolean shows(View view, String text) {
        // Only views actually shown count; the search is depth-first through all children.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap: a view that is not clickable ignores it. */
    private static void tap(View view) {
        // Real touch events, unlike performClick, are ignored by a view that is not clickable.
        // Point (1, 1) lies inside the view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click that the view posts on touch up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartWalksTermsDefaultAppAndPermissionsThenShowsHome() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        ViewGroup overlay = activity.findViewById(R.id.frame_layout);
        // While onboarding, the frame holds its single page; an empty frame means onboarding is
        // over.
        assertEquals(1, overlay.getChildCount());
        assertEquals("Terms of Service", text(R.id.txt_title));
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.txt_policy).performClick();
        assertEquals(Uri.parse("https://www.example.com/privacy"), shadow.getNextStartedActivity().getData());

        activity.findViewById(R.id.txt_start_message).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        tap(terms.findViewById(R.id.txt_accept));
        // Accept stays inert until the checkbox is ticked.
        assertTrue("Accept needs the tick", terms.isShowing());
        terms.findViewById(R.id.cb_accept).performClick();
        tap(terms.findViewById(R.id.txt_accept));
        assertFalse(terms.isShowing());
        assertEquals(1, AppPrefs.getInstance(app).getInt("KEY_GET_THREAD_MESSAGE_FIRST", -1));
        assertEquals("Use as default SMS app", text(R.id.txt_title));

        activity.findViewById(R.id.txt_start_message).performClick();
        ShadowActivity.IntentForResult role = shadow.getNextStartedActivityForResult();
        // 125 is the request code of the SMS role request, 124 that of the permissions request.
        assertEquals(125, role.requestCode);
        assertEquals(RoleManager.ROLE_SMS, role.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));
        // The role result only counts if the app actually became the default SMS package.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadow.receiveResult(role.intent, Activity.RESULT_OK, null);
        assertEquals("Almost done", text(R.id.txt_title));
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(124, asked.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asked.requestedPermissions));

        int[] denied = new int[PERMISSIONS.length];
        // Only the third permission is denied; 0 is PERMISSION_GRANTED for the rest.
        denied[2] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(124, PERMISSIONS, denied);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        ((androidx.appcompat.app.AlertDialog) again).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button asks for the permissions again as a new request.
        assertNotSame(asked, shadow.getLastRequestedPermission());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // An all-zero result means every permission was granted.
        activity.onRequestPermissionsResult(124, PERMISSIONS, new int[PERMISSIONS.length]);
        activity.findViewById(R.id.txt_start_message).performClick();
        assertEquals(0, overlay.getChildCount());
        assertNotNull(fragment("TAG_FRAGMENT_HOME"));
    }

    @Test
    public void setUpStartImportsThePhonesMessagesAndShowsTheList() throws Exception {
        startSetUp(null);
        // Set-up ends with no onboarding page and no spinner.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frame_layout)).getChildCount());
        assertFalse(visible(R.id.img_progress));
        // The phone holds three conversations, and all of them must be imported.
        assertEquals(3, MessageStore.getThreadsSorted().size());
        Conversation bob = MessageStore.getThreadByNumber("+15550200");
        assertEquals("Bob Lee", bob.getName());
        assertEquals("Lunch tomorrow?", bob.getBody());
        View list = activity.findViewById(R.id.view_list);
        settle(() -> shows(list, "Bob Lee"));
        assertTrue(shows(list, "Bob Lee") && shows(list, "Anna Berg") && shows(list, "+15550300"));
        // J3, J4: ad settings from the remote-config defaults, the notification channel
        assertEquals("ca-app-pub-0000000000000000/0000000000", AppPrefs.getInstance(app).getString("ADS_INTERS_MESSAGESIOS", ""));
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                app.getSystemService(NotificationManager.class).getNotificationChannel("messages").getImportance());
    }

    @Test
    public void becomingTheDefaultAppAgainSyncsWhatCameMeanwhile() throws Exception {
        startSetUp(null);
        // Another default app lets the two new SMS arrive without this app storing them.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.othersms");
        StartApp.addSms("+15550100", "Running late", System.currentTimeMillis(), 1, 0);
        StartApp.addSms("+15550400", "Hello from Dan", System.currentTimeMillis(), 1, 0);
        // Resuming while not the default app brings back the default-app page.
        controller.pause().resume();
        assertEquals("Use as default SMS app", text(R.id.txt_title));
        activity.findViewById(R.id.txt_start_message).performClick();
        ShadowActivity.IntentForResult role = shadowOf(activity).getNextStartedActivityForResult();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf(activity).receiveResult(role.intent, Activity.RESULT_OK, null);
        // Regaining the role closes onboarding and imports what came meanwhile, matching the
        // number to its contact's name.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frame_layout)).getChildCount());
        settle(() -> MessageStore.getThreadByNumber("+15550400") != null);
        assertEquals("Hello from Dan", MessageStore.getThreadByNumber("+15550400").getBody());
        assertEquals("Running late", MessageStore.getThreadByNumber("+15550100").getBody());
        assertEquals("Anna Berg", MessageStore.getThreadByNumber("+15550100").getName());
    }

    @Test
    public void smsLinkOpensThatThread() throws Exception {
        startSetUp(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", "+15550200", null)));
        assertTrue(opened("TAG_FRAGMENT_CONTENT_MESSAGE", "Bob Lee"));
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:+15550100?body=See%20you")));
        assertTrue(opened("TAG_FRAGMENT_CONTENT_MESSAGE", "Anna Berg"));
        // A number with no thread opens no conversation.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:+15559999")));
        assertNull(fragment("TAG_FRAGMENT_CONTENT_MESSAGE"));
    }

    @Test
    public void notificationIntentOpensItsThreadClearsNotificationsAndLowersTheBadge() throws Exception {
        startSetUp(null);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        MessagingReceiversTest.receiveSms("5550123", "Hi");
        MessagingReceiversTest.receiveSms("5550124", "Hello");
        // Each unread incoming SMS raises the count by one.
        assertEquals(2, AppPrefs.getInstance(app).getInt("count_not_read", 0));
        long id = MessageStore.getThreadIdByNumber("5550123");
        start(shadowOf(shadowOf(manager).getNotification((int) id).contentIntent).getSavedIntent());
        assertTrue(opened("TAG_FRAGMENT_CONTENT_MESSAGE", "5550123"));
        // Opening from a notification clears all notifications and lowers the unread count by one.
        assertEquals(0, shadowOf(manager).size());
        assertEquals(1, AppPrefs.getInstance(app).getInt("count_not_read", 0));
    }

    @Test
    public void quickReplyIntentOpensTheReplyScreen() throws Exception {
        startSetUp(null);
        long id = MessageStore.getThreadIdByNumber("+15550200");
        // A thread id with KEY_FROM_NOTIFICATION false opens the quick reply screen in place of
        // home.
        start(new Intent(app, MainActivity.class).putExtra("KEY_THREAD_ID", id).putExtra("KEY_FROM_NOTIFICATION", false));
        assertTrue(opened("TAG_FRAGMENT_REPLY_MESSAGE", "Bob Lee"));
    }

    private void type(String digits) {
        int[] keys = {Ids.button_0, Ids.button_1, Ids.button_2, Ids.button_3, Ids.button_4,
                Ids.button_5, Ids.button_6, Ids.button_7, Ids.button_8, Ids.button_9};
        // Only digits are allowed; each indexes the keypad button of that digit.
        for (char c : digits.toCharArray()) {
            activity.findViewById(R.id.blur_lock_view).findViewById(keys[c - '0']).performClick();
        }
    }

    @Test
    public void lockAtLaunchOpensOnlyWithTheRightPin() throws Exception {
        AppPrefs.getInstance(app).putBoolean("key_lock_app", true);
        AppPrefs.getInstance(app).putString("PASSWORD_LOCK_APP", "260418");
        startSetUp(null);
        assertTrue(visible(R.id.blur_lock_view));
        type("260419");
        // A wrong PIN keeps the lock view shown.
        assertEquals("Incorrect passcode", ShadowToast.getTextOfLatestToast());
        // Lets one second of clock time pass so the failed entry is done with before the next PIN
        // is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(visible(R.id.blur_lock_view));
        type("260418");
        // The lock only goes away after 500 ms of clock time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(visible(R.id.blur_lock_view));
        assertFalse(visible(R.id.image_blur));
    }

    @Test
    public void backAtTheRootAsksForFeedbackOnceThenLeaves() throws Exception {
        startSetUp(null);
        int shown = ShadowDialog.getShownDialogs().size();
        activity.onBackPressed();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        feedback.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:feedback@mail.example"), mail.getData());
        assertEquals("Messages", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(feedback.isShowing());
        // The second back press shows no feedback dialog again.
        activity.onBackPressed();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(feedback.isShowing());
    }

    @Test
    public void contactChangesRenameTheirThreads() throws Exception {
        startSetUp(null);
        // A number without a contact has an empty name, and the list shows the number.
        assertEquals("", MessageStore.getThreadByNumber("+15550300").getName());
        addContact("Carol Diaz", "+15550300", null);
        View list = activity.findViewById(R.id.view_list);
        settle(() -> shows(list, "Carol Diaz"));
        assertEquals("Carol Diaz", MessageStore.getThreadByNumber("+15550300").getName());
        assertFalse(shows(list, "+15550300"));
    }

    @Test
    public void pauseAndResumeKeepTheRunningFlag() throws Exception {
        StartApp.setUpPhone();
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        activity = controller.get();
        // The running flag is true from resume to stop, and the bubble service reads it.
        assertTrue(AppPrefs.getInstance(app).getBoolean("KEY_MESSAGE_RUNNING", false));
        controller.pause().stop();
        assertFalse(AppPrefs.getInstance(app).getBoolean("KEY_MESSAGE_RUNNING", true));
        controller.restart().resume();
        assertTrue(AppPrefs.getInstance(app).getBoolean("KEY_MESSAGE_RUNNING", false));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frame_layout)).getChildCount());
    }
}
