package app.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.solvovio.text.smsiphoneios14.StartApp;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;
import com.solvovio.text.smsiphoneios14.widget.view.AvatarView;

import app.core.MessageStore;
import app.core.ThemeConfig;
import app.prefs.AppPrefs;
import app.resources.AppConstants;
import app.resources.DrawableResources;
import app.resources.ViewIdRes;

import contact.Conversation;

import dialog.BottomDeleteDialog;
import dialog.UserDetailDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import phone.PhoneProviders;

/**
 * The conversation list as the app starts it: MainActivity, set up (permissions, default SMS app,
 * terms accepted), imports the phone's three threads and shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Epoch milliseconds at exactly midday UTC (1584273600 s is 18336.5 days), so the displayed
     * day is the same in every zone from UTC-12 to UTC+11.
     */
    private static final long MARCH_15 = 1584273600000L;
    private Application app;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        PhoneProviders.register();
        StartApp.addContact("Anna", "+15550100", null);
        StartApp.addContact("Bob", "+15550300", null);
        // After the date come the SMS type (1 is inbox) and the read flag.
        StartApp.addSms("+15550100", "See you", MARCH_15, 1, 1);
        StartApp.addSms("+15550300", "ok", MARCH_15 + 1000, 1, 1);
        // The newest message is the only unread one. Its number has no contact, so its row shows
        // the number.
        StartApp.addSms("+15550200", "Lunch?", MARCH_15 + 2000, 1, 0);
        // Granted up front, together with the default SMS package, so the start-up checks listed
        // in the class comment are already met.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.RECEIVE_MMS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        AppPrefs.getInstance(app).putInt("KEY_GET_THREAD_MESSAGE_FIRST", 1);
        AppPrefs.getInstance(app).putBoolean("KEY_CHECK_OLD_VERSION", false);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity = controller.get();
        // The list may not exist yet and the import is asynchronous. Wait until all three rows are
        // laid out.
        StartApp.settle(() -> list() != null && list().getChildCount() == 3);
    }

    private <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        find(id).performClick();
        // Run whatever the click posted to the main thread before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return find(ViewIdRes.recycler_view_home);
    }

    private View row(int position) {
        // Only rows that are laid out have a holder; off-screen positions give null here.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(ViewIdRes.tvHomeName)).getText().toString();
    }

    private void tap(int position, int id) {
        row(position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(View row, int action, float x) {
        // Arguments: down time, event time, action, x, then y at half the row's height so the
        // touch stays inside it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, row.getHeight() / 2f, 0);
        row.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags a row's content from its end towards the start by the given distance and lets go. */
    private View swipe(int position, float distance) {
        View row = row(position);
        // Starts 4 px inside the row's end edge.
        float x = row.getWidth() - 4f;
        touch(row, MotionEvent.ACTION_DOWN, x);
        // Ten equal moves. For distance 300 each step goes 30 px further towards the start.
        for (int step = 1; step <= 10; step++) {
            touch(row, MotionEvent.ACTION_MOVE, x - distance * step / 10);
        }
        touch(row, MotionEvent.ACTION_UP, x - distance);
        // Gives the snap or open animation time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The content's translationX tells whether the row stayed open.
        return row.findViewById(ViewIdRes.relative_content);
    }

    /** Swipes a row open and taps where the action lies, as a finger does. */
    private void swipeAndTap(int position, int id) {
        swipe(position, 300f);
        View row = row(position), action = row.findViewById(id);
        // Down and up at the same point with no move between count as a tap.
        float x = (action.getLeft() + action.getRight()) / 2f;
        touch(row, MotionEvent.ACTION_DOWN, x);
        touch(row, MotionEvent.ACTION_UP, x);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return find(id).getVisibility() == View.VISIBLE;
    }

    private long thread(String number) {
        return MessageStore.getThreadIdByNumber(number);
    }

    private int phoneMessages(String number) {
        // Counts rows in the phone's SMS provider, not in the app's own store.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), null, "address = ?", new String[]{number}, null)) {
            return c.getCount();
        }
    }

    private boolean added(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Test
    public void listsThePhonesThreadsNewestFirstWithNameSnippetDateUnreadMarkAndABanner() {
        // Sorted newest first: the unknown number's message is 2000 ms later than Anna's.
        assertEquals("+15550200", name(0));
        assertEquals("Bob", name(1));
        assertEquals("Anna", name(2));
        assertEquals("Lunch?", ((TextView) row(0).findViewById(ViewIdRes.tvHomeContent)).getText().toString());
        assertEquals("15/03/2020", ((TextView) row(0).findViewById(ViewIdRes.tvHomeDate)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(ViewIdRes.imHomeNewMessage).getVisibility());
        // A read row hides the mark with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(1).findViewById(ViewIdRes.imHomeNewMessage).getVisibility());
        // A banner is asked for once consent is in; none ever loads, and the list works without it.
        assertTrue(((FrameLayout) find(ViewIdRes.ad_view_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void tapOpensTheThreadAndClearsItsNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the thread id cast to int; opening the thread cancels that id.
        int id = (int) thread("+15550300");
        manager.notify(id, new NotificationCompat.Builder(app, "messages").setSmallIcon(DrawableResources.ic_message).build());
        tap(1, ViewIdRes.relative_content);
        assertTrue(added("TAG_FRAGMENT_CONTENT_MESSAGE"));
        assertNull(shadowOf(manager).getNotification(id));
    }

    @Test
    public void editModeSelectsRowsOrAllAndLeaves() {
        click(ViewIdRes.tvTabEdit);
        assertEquals("Cancel", ((TextView) find(ViewIdRes.tvTabEdit)).getText().toString());
        assertTrue(shown(ViewIdRes.rlHomeCancel));
        assertFalse(shown(ViewIdRes.tvHomeDel));
        // Wait for the edit-mode animation before the tick is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, row(0).findViewById(ViewIdRes.image_tick).getVisibility());

        tap(0, ViewIdRes.relative_content);
        assertTrue(shown(ViewIdRes.tvHomeDel));
        // A second tap on the same row clears the selection and hides Delete again.
        tap(0, ViewIdRes.relative_content);
        assertFalse(shown(ViewIdRes.tvHomeDel));
        click(ViewIdRes.tvHomeAll);
        assertTrue(shown(ViewIdRes.tvHomeDel));
        // After Select All even the last row shows the ticked image.
        assertEquals(DrawableResources.ic_ticked,
                shadowOf(((ImageView) row(2).findViewById(ViewIdRes.image_tick)).getDrawable()).getCreatedFromResId());
        // A second Select All clears everything.
        click(ViewIdRes.tvHomeAll);
        assertFalse(shown(ViewIdRes.tvHomeDel));

        click(ViewIdRes.tvTabEdit);
        assertEquals("Edit", ((TextView) find(ViewIdRes.tvTabEdit)).getText().toString());
        assertFalse(shown(ViewIdRes.rlHomeCancel));
        // Outside edit mode a long press enters it.
        row(1).findViewById(ViewIdRes.relative_content).performLongClick();
        assertTrue(shown(ViewIdRes.rlHomeCancel));
    }

    @Test
    public void deletingTheSelectionAsksTwiceThenRemovesItFromThePhoneAndTheStore() throws InterruptedException {
        long bob = thread("+15550300");
        click(ViewIdRes.tvTabEdit);
        tap(1, ViewIdRes.relative_content);
        click(ViewIdRes.tvHomeDel);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomDeleteDialog);
        // First the bottom sheet's delete, then the alert's positive button: two confirmations.
        sheet.findViewById(ViewIdRes.relative_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(() -> list().getAdapter().getItemCount() == 2);
        // The messages leave the phone's provider as well as the store.
        assertEquals(0, phoneMessages("+15550300"));
        assertNull(MessageStore.getThreadById(bob));
        assertFalse(shown(ViewIdRes.rlHomeCancel));
    }

    @Test
    public void deletingAfterSelectAllClearsTheStoreButNotThePhone() throws InterruptedException {
        click(ViewIdRes.tvTabEdit);
        click(ViewIdRes.tvHomeAll);
        click(ViewIdRes.tvHomeDel);
        ShadowDialog.getLatestDialog().findViewById(ViewIdRes.relative_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(() -> list().getAdapter().getItemCount() == 0);
        // After Select All only the store is cleared. Anna's message is still on the phone.
        assertEquals(1, phoneMessages("+15550100"));
    }

    @Test
    public void rowActionsDeleteOneAtOnceAndMuteOrUnmute() throws InterruptedException {
        long anna = thread("+15550100");
        // The same action mutes and then unmutes. The row shows the muted icon and closes again
        // (translation 0).
        swipeAndTap(2, ViewIdRes.relative_hide_thread);
        StartApp.settle(() -> MessageStore.getThreadById(anna).isNotification());
        assertEquals(View.VISIBLE, row(2).findViewById(ViewIdRes.image_notification).getVisibility());
        assertEquals(0f, row(2).findViewById(ViewIdRes.relative_content).getTranslationX(), 0f);
        swipeAndTap(2, ViewIdRes.relative_hide_thread);
        StartApp.settle(() -> !MessageStore.getThreadById(anna).isNotification());

        // Swipe delete takes no confirmation.
        swipeAndTap(0, ViewIdRes.relative_delete);
        StartApp.settle(() -> list().getAdapter().getItemCount() == 2);
        assertEquals(0, phoneMessages("+15550200"));
        // With the newest thread gone, Bob moves up to the top.
        assertEquals("Bob", name(0));
    }

    @Test
    public void aShortSwipeSnapsBackAndEditModeTakesNoSwipe() {
        // A 40 px drag snaps back and is not taken as a tap that opens the thread.
        assertEquals(0f, swipe(1, 40f).getTranslationX(), 0f);
        assertFalse(added("TAG_FRAGMENT_CONTENT_MESSAGE"));
        click(ViewIdRes.tvTabEdit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // In edit mode a full 300 px swipe does not open the row.
        assertEquals(0f, swipe(1, 300f).getTranslationX(), 0f);
    }

    private UserDetailDialog card() {
        tap(2, ViewIdRes.relative_avatar);
        // The contact card is added under the tag "blur_fragment".
        UserDetailDialog card = (UserDetailDialog) activity.getSupportFragmentManager().findFragmentByTag("blur_fragment");
        assertNotNull(card);
        return card;
    }

    @Test
    public void aContactCardTheSystemRecreatesIsClosed() {
        card();
        // The card is not restored when the activity is recreated.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(added("blur_fragment"));
    }

    @Test
    public void aRestoredAvatarDotStaysThroughALayoutPass() {
        AvatarView avatar = row(1).findViewById(ViewIdRes.avatar_view);
        // Only the point changes: {5, 6}. A later layout pass must not move its x.
        avatar.setListColorSelected(avatar.getListColorSelected(), new float[]{5, 6}, avatar.getCurrentWidth(), 90);
        shadowOf(Looper.getMainLooper()).idle();
        avatar.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(5f, avatar.getPointCircle()[0], 0f);
    }

    @Test
    public void contactCardShowsTheContactAndCallsMessagesOrEdits() {
        UserDetailDialog card = card();
        // Opening the card vibrates for 50 ms.
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Dialog dialog = card.getDialog();
        assertEquals("Anna", ((TextView) dialog.findViewById(ViewIdRes.txt_name)).getText().toString());
        assertTrue(((AvatarView) dialog.findViewById(ViewIdRes.avatar_view)).isDrawAvatar());
        dialog.findViewById(ViewIdRes.relative_call).performClick();
        // Call starts an activity with the contact's tel: URI and closes the card.
        assertEquals("tel:+15550100", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        card().getDialog().findViewById(ViewIdRes.relative_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(added("TAG_FRAGMENT_CONTENT_MESSAGE"));
        // Close the thread so the next card opens over the list.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        card().getDialog().findViewById(ViewIdRes.relative_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(added("TAG_FRAGMENT_DETAIL_CONTACT"));
    }

    @Test
    public void searchFindsByNameNumberOrTextThenClearsAndCancels() throws InterruptedException {
        click(ViewIdRes.layout_edit);
        assertTrue(shown(ViewIdRes.relative_search));
        assertEquals(View.INVISIBLE, find(ViewIdRes.relative_tool_bar).getVisibility());
        EditText field = find(ViewIdRes.edt_search_thread_message);
        // Case and stray spaces do not matter.
        field.setText("  ANN ");
        StartApp.settle(() -> list().getAdapter().getItemCount() == 1);
        assertTrue(shown(ViewIdRes.img_cancel));
        click(ViewIdRes.img_cancel);
        assertEquals("", field.getText().toString());
        StartApp.settle(() -> list().getAdapter().getItemCount() == 3);
        // "0200" is part of only one number, +15550200.
        field.setText("0200");
        StartApp.settle(() -> list().getAdapter().getItemCount() == 1);
        // Snippets are searched too: "lunch" matches "Lunch?".
        field.setText("lunch");
        StartApp.settle(() -> list().getAdapter().getItemCount() == 1);
        assertEquals("+15550200", name(0));
        // A null query shows every conversation.
        ((Filterable) list().getAdapter()).getFilter().filter(null);
        StartApp.settle(() -> list().getAdapter().getItemCount() == 3);

        click(ViewIdRes.tvTabCancel);
        assertFalse(shown(ViewIdRes.relative_search));
        assertTrue(shown(ViewIdRes.relative_tool_bar));
        StartApp.settle(() -> list().getAdapter().getItemCount() == 3);
    }

    @Test
    public void tappingTheTopBarScrollsBackToTheFirstThread() throws InterruptedException {
        // Dates step back 1000 ms per thread, so none is newer than the phone's three. 12 + 3
        // gives 15 rows.
        for (int i = 0; i < 12; i++) {
            Conversation c = new Conversation();
            c.setThreadId(100 + i);
            c.setNumberPhone("+1555090" + i);
            c.setDate(MARCH_15 - 1000 * i);
            MessageStore.saveThread(c);
        }
        StartApp.settle(() -> list().getAdapter().getItemCount() == 15);
        // Scroll to the last row so the first one is off screen.
        list().scrollToPosition(14);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayoutManager layout = (LinearLayoutManager) list().getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        click(ViewIdRes.relative_tool_bar);
        // Two seconds for the smooth scroll to reach the top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void settingsAndNewMessageOpenTheirScreensOrFirstLeaveEditMode() {
        click(ViewIdRes.imTabSettingColor);
        assertTrue(added("TAG_FRAGMENT_SETTING"));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(added("TAG_FRAGMENT_SETTING"));

        click(ViewIdRes.tvTabEdit);
        // In edit mode the first tap only leaves edit mode. A second tap opens the screen.
        click(ViewIdRes.imTabNewSmsColor);
        assertFalse(shown(ViewIdRes.rlHomeCancel));
        assertFalse(added("TAG_FRAGMENT_NEW_MESSAGE"));
        click(ViewIdRes.imTabNewSmsColor);
        assertTrue(added("TAG_FRAGMENT_NEW_MESSAGE"));
    }

    @Test
    public void backLeavesSelectionThenSearchAlsoAfterAScreenOnTopClosed() throws InterruptedException {
        click(ViewIdRes.layout_edit);
        row(0).findViewById(ViewIdRes.relative_content).performLongClick();
        // Back unwinds one level at a time: selection, then search, and it never finishes the
        // activity.
        activity.onBackPressed();
        assertFalse(shown(ViewIdRes.rlHomeCancel));
        assertTrue(shown(ViewIdRes.relative_search));
        activity.onBackPressed();
        assertFalse(shown(ViewIdRes.relative_search));
        assertFalse(activity.isFinishing());

        // Back closes a screen on top first, even one opened from search results.
        click(ViewIdRes.layout_edit);
        ((EditText) find(ViewIdRes.edt_search_thread_message)).setText("bob");
        StartApp.settle(() -> list().getAdapter().getItemCount() == 1);
        tap(0, ViewIdRes.relative_content);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(added("TAG_FRAGMENT_CONTENT_MESSAGE"));
        assertTrue(shown(ViewIdRes.relative_search));
        activity.onBackPressed();
        assertFalse(shown(ViewIdRes.relative_search));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void collapsingTheBarShowsTheSmallTitle() {
        AppBarLayout bar = find(ViewIdRes.app_bar_layout);
        // The second argument turns off animation, so one idle applies the change.
        bar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(ViewIdRes.tvTabTitle));
        assertTrue(shown(ViewIdRes.view_bottom));
        bar.setExpanded(true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(ViewIdRes.tvTabTitle));
    }

    @Test
    public void themeColoursTheBarAndAnImageThemeLoadsItsIcons() throws InterruptedException {
        int blue = ThemeConfig.getInstance().getBlueColor();
        assertEquals(blue, ((TextView) find(ViewIdRes.tvTabEdit)).getCurrentTextColor());
        assertEquals(ThemeConfig.getInstance().getTitleColor(), ((TextView) find(ViewIdRes.txt_message)).getCurrentTextColor());
        ImageView settings = find(ViewIdRes.imTabSettingColor);
        // Icons are tinted with the theme's blue using SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(blue, PorterDuff.Mode.SRC_ATOP), settings.getColorFilter());

        String look = AppConstants.defaultThemeFolder;
        // The folder is a static field shared by all tests, so it is put back in finally.
        AppConstants.defaultThemeFolder = AppConstants.imageThemeFolder;
        try {
            // Cleared first, so a non-null drawable proves the image theme's icon was loaded
            // again.
            settings.setImageDrawable(null);
            HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_HOME");
            home.applyTheme();
            StartApp.settle(() -> settings.getDrawable() != null);
        } finally {
            AppConstants.defaultThemeFolder = look;
        }
    }
}
