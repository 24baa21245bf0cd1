package contactdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.MessageStore;
import app.prefs.AppPrefs;
import app.resources.ViewIdRes;

import contact.Conversation;

import host.ChatHost;
import host.ScreenHost;
import com.solvovio.text.smsiphoneios14.StartApp;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import android.telephony.SmsManager;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.resources.AppConstants;
import app.resources.StringResourceIds;
import app.sms.MessagingHost;
import contact.Message;
import io.realm.Case;
import io.realm.Realm;
import java.io.File;
import org.robolectric.shadows.ShadowSmsManager;
import android.media.MediaRecorder;
import app.chat.ui.MessageAdapter;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;
import stickerpage.StickerFragment;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;
import app.resources.DrawableResources;
import app.resources.R;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.app.AlertDialog;
import com.solvovio.text.smsiphoneios14.ui.showimage_os13.ShowImageActivityOS13;
import java.text.DateFormat;
import support.BlurUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Each test builds a thread through ChatHost and shows ContactDetailFragment inside MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailFragmentTest {
    ContentResolver resolver;

    /**
     * The shadow records what the default SmsManager sends; the tests read the last multipart send
     * from it.
     */
    final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

    @Before
    public void store() throws Exception {
        // The resolver is fetched per test because Robolectric builds a new application for every
        // test.
        MessagingHost.reset();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Idles 20 ms first so the list has bound its rows. A position with no bound row makes
     * findViewHolderForAdapterPosition return null, and this then throws.
     */
    static View row(MainActivity host, int position, int id) {
        ChatHost.idle(20);
        RecyclerView list = ChatHost.find(host, ViewIdRes.recycler_view_message);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String text(MainActivity host, int position) {
        return ((TextView) row(host, position, ViewIdRes.tv_item_message_sms)).getText().toString();
    }

    /**
     * A null selection counts every row under the URI.
     */
    int count(String uri, String where) {
        try (Cursor c = resolver.query(Uri.parse(uri), null, where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void opensTheThreadOldestFirstWithDayHeadersAndMarksItRead() throws Exception {
        // Seeding the count at 1 means opening this one unread thread must bring it to exactly 0.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).putInt("count_not_read", 1);
        Conversation thread = ChatHost.thread("+15550100", 0, "Hi", "Still there?", "+Next day");
        long threadId = thread.getThreadId();
        MainActivity host = ChatHost.show(ContactDetailFragment.newInstance(thread));

        assertEquals("+15550100", ((TextView) ChatHost.find(host, ViewIdRes.tvTabContent)).getText().toString());
        assertEquals("Hi", text(host, 0));
        assertEquals("Still there?", text(host, 1));
        assertEquals("+Next day", text(host, 2));
        // Rows 0 and 2 show a date header and row 1 does not, so the third message falls on a
        // different day from the first two.
        assertEquals(View.VISIBLE, row(host, 0, ViewIdRes.tv_item_message_date).getVisibility());
        assertEquals(View.GONE, row(host, 1, ViewIdRes.tv_item_message_date).getVisibility());
        assertEquals(View.VISIBLE, row(host, 2, ViewIdRes.tv_item_message_date).getVisibility());

        assertTrue(MessageStore.isThreadRead(threadId));
        // The last unread thread leaves the count at 0.
        assertEquals(0, AppPrefs.getInstance(host).getInt("count_not_read", -1));
        // Right after opening, the provider still has all 3 as unread. It is polled for up to 100
        // × 20 ms = 2 s until they are marked read.
        assertEquals(3, StartApp.unread("content://sms/inbox", threadId));
        ChatHost.idle(1000);
        for (int i = 0; i < 100 && StartApp.unread("content://sms/inbox", threadId) > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, StartApp.unread("content://sms/inbox", threadId));
    }

    MainActivity open(String... bodies) throws InterruptedException {
        return ChatHost.show(ContactDetailFragment.newInstance(ChatHost.thread("+15550100", 1, bodies)));
    }

    @Test
    public void sendsTypedTextAsSmsAndFliesACopyUpButNotBlankText() throws Exception {
        MainActivity host = open("Hi");
        EditText input = ChatHost.find(host, ViewIdRes.edtTabText);
        // Whitespace-only text must not send. Afterwards only one non-inbox row (type <> 1)
        // exists, and it is the real message.
        input.setText("   ");
        ChatHost.find(host, ViewIdRes.im_sent).performClick();
        input.setText("On my way");
        ChatHost.find(host, ViewIdRes.im_sent).performClick();

        StartApp.settle(() -> sms.getLastSentMultipartTextMessageParams() != null);
        assertEquals("+15550100", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        // The parts are joined because a multipart send may split the body.
        assertEquals("On my way", String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
        try (Cursor c = resolver.query(Uri.parse("content://sms"), null, "type <> 1", null, null)) {
            assertEquals(1, c.getCount());
        }
        assertEquals("", input.getText().toString());
        ViewGroup list = ChatHost.find(host, ViewIdRes.relative_content);
        // Child 1 of relative_content is the flying copy. It is still visible at 100 ms and hidden
        // by 700 ms.
        TextView flying = (TextView) list.getChildAt(1);
        assertEquals("On my way", flying.getText().toString());
        ChatHost.idle(100);
        assertEquals(View.VISIBLE, flying.getVisibility());
        ChatHost.idle(600);
        assertEquals(View.INVISIBLE, flying.getVisibility());
    }

    @Test
    public void aStickerFromThePanelIsStoredWithItsFolder() throws Exception {
        // A file under sticker_db/cats gives the panel a sticker page. The stored body is the
        // path, a space, and the folder name, e.g. ".../cats/a.png cats".
        File sticker = new File(AppConstants.appDataDir + "sticker_db/cats/a.png");
        sticker.getParentFile().mkdirs();
        sticker.createNewFile();
        MainActivity host = open("Hi");
        ChatHost.find(host, ViewIdRes.im_tab_emoji).performClick();
        ChatHost.idle(300);
        assertEquals(View.VISIBLE, ChatHost.find(host, ViewIdRes.relative_show_media).getVisibility());
        assertEquals(View.GONE, ChatHost.find(host, ViewIdRes.recycler_horizontal).getVisibility());
        ViewPager pager = ChatHost.find(host, ViewIdRes.view_pager);
        // Two pages; page 1 holds the StickerFragment whose grid is searched below.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        ChatHost.idle(100);
        RecyclerView grid = null;
        // The sticker grid lives in a child fragment of the fragment tagged "screen".
        for (Fragment page : host.getSupportFragmentManager().findFragmentByTag("screen").getChildFragmentManager().getFragments()) {
            if (page instanceof StickerFragment) {
                grid = page.getView().findViewById(ViewIdRes.recycler_view_icon);
            }
        }
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The sticker is looked up by its stored type 8. The thread preview shows the sticker
        // string, not the file path.
        Message sent = Realm.getDefaultInstance().where(Message.class).equalTo("typeMMS", 8).findFirst();
        assertEquals(sticker.getAbsolutePath() + " cats", sent.getBody());
        assertEquals(host.getString(StringResourceIds.sticker), MessageStore.getThreadById(sent.getThreadId()).getBody());
    }

    @Test
    public void photosFromTheGalleryStripAndTheCameraGoOutAsMms() throws Exception {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri photo = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (OutputStream out = resolver.openOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity host = open("Hi");
        ChatHost.find(host, ViewIdRes.im_tab_camera).performClick();
        ChatHost.idle(300);
        RecyclerView strip = ChatHost.find(host, ViewIdRes.recycler_horizontal);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.GONE, ChatHost.find(host, ViewIdRes.linear_emoji).getVisibility());
        // Strip position 0 is the camera header and 1 the gallery photo. The not_mobile_data toast
        // does not stop the MMS from being written to the outbox.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIdRes.im_item_gallery_top).performClick();
        assertEquals(host.getString(StringResourceIds.not_mobile_data), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("content://mms/outbox", null));
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIdRes.rl_header_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera returns its bitmap in "data". Both photos end up as image/jpeg parts, even
        // though the gallery one was a PNG.
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
        assertEquals(2, count("content://mms/outbox", null));
        assertEquals(2, count("content://mms/part", "ct = 'image/jpeg'"));
    }

    @Test
    public void aVoiceClipIsRecordedAndSentAndBackStopsARecording() throws Exception {
        MainActivity host = open("Hi");
        ChatHost.find(host, ViewIdRes.im_sent_void).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        recorder.findViewById(ViewIdRes.centerImage).performClick();
        // Three bytes are written to iMessage.mp3 between the start and stop taps, so stopping has
        // a file to attach. The part is still stored as audio/3gpp.
        try (FileOutputStream out = new FileOutputStream(new File(host.getExternalCacheDir(), "iMessage.mp3"))) {
            out.write(new byte[]{1, 2, 3});
        }
        recorder.findViewById(ViewIdRes.centerImage).performClick();
        assertFalse(recorder.isShowing());
        assertEquals(1, count("content://mms/part", "ct = 'audio/3gpp'"));

        ChatHost.find(host, ViewIdRes.im_sent_void).performClick();
        recorder = ShadowDialog.getLatestDialog();
        recorder.findViewById(ViewIdRes.centerImage).performClick();
        // The dialog's private "recorder" field is read by reflection; pressing back mid-recording
        // must release it.
        MediaRecorder mic = ReflectionHelpers.getField(recorder, "recorder");
        recorder.onBackPressed();
        ChatHost.idle(0);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());
    }

    @Test
    public void aVoiceClipPlaysAgainAfterItEndsAndAnotherTapLetsThePlayingOneGo() throws Exception {
        // Every clip reports 1000 ms with no prepare delay, so idling 1500 ms lets the first clip
        // finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Conversation thread = ChatHost.thread("+15550100", 1, "Hi");
        MainActivity host = ChatHost.start();
        // Ids 81 and 82 get dates just after the thread's, so they sit at rows 1 and 2 after "Hi".
        // Type 2 is the value these tests use for a voice clip.
        for (int i = 1; i <= 2; i++) {
            // A clip from a file, then one held in the message.
            Message clip = new Message();
            clip.setId(80 + i);
            clip.setThreadId(thread.getThreadId());
            clip.setTypeMMS(2);
            clip.setDate(thread.getDate() + i);
            clip.setLinkMMS(i == 1 ? "file:///sdcard/a.3gp" : null);
            clip.setDataMMS(i == 1 ? null : new byte[]{1, 2, 3});
            MessageStore.saveMessage(clip);
        }
        ScreenHost.push(host, ContactDetailFragment.newInstance(thread));
        row(host, 1, ViewIdRes.tv_item_message_sms).performClick();
        ChatHost.idle(1500);
        row(host, 1, ViewIdRes.tv_item_message_sms).performClick();
        // Replaying a finished clip creates a fresh player. Two taps on row 2 leave players 1 and
        // 2 ended and player 3 playing.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        row(host, 2, ViewIdRes.tv_item_message_sms).performClick();
        row(host, 2, ViewIdRes.tv_item_message_sms).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(3).getState());
    }

    @Test
    public void theTimeLabelSlidesBackToItsRestPlace() throws Exception {
        MainActivity host = open("Hi");
        View time = row(host, 0, ViewIdRes.tv_item_message_time);
        float rest = time.getTranslationX();
        MessageAdapter adapter = (MessageAdapter) ((RecyclerView) ChatHost.find(host, ViewIdRes.recycler_view_message)).getAdapter();
        // Pausing must animate the label back from -100 within 100 ms. Setting progress back to 0
        // must restore it directly.
        adapter.setViewsProgress(-100);
        adapter.pauseViews();
        ChatHost.idle(100);
        assertEquals(rest, time.getTranslationX(), 0.1f);
        adapter.setViewsProgress(-100);
        adapter.setViewsProgress(0);
        assertEquals(rest, time.getTranslationX(), 0.1f);
    }

    @Test
    public void theChosenSimIsKeptAndShown() throws Exception {
        MainActivity host = open("Hi");
        // The second SIM is stored as index 1, and its icon must still show after the thread is
        // reopened.
        ChatHost.find(host, ViewIdRes.im_sim).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIdRes.relative_sim_2).performClick();
        assertEquals(1, AppPrefs.getInstance(host).getInt(AppConstants.keySelectSim, 0));
        ImageView sim = ChatHost.find(host, ViewIdRes.im_sim);
        assertEquals(DrawableResources.ic_sim_2, shadowOf(sim.getDrawable()).getCreatedFromResId());

        host.onBackPressed();
        ScreenHost.push(host, ContactDetailFragment.newInstance(MessageStore.getThreadByNumber("+15550100")));
        sim = ChatHost.find(host, ViewIdRes.im_sim);
        assertEquals(DrawableResources.ic_sim_2, shadowOf(sim.getDrawable()).getCreatedFromResId());
    }

    Dialog menuOf(MainActivity host, int position) {
        row(host, position, ViewIdRes.tv_item_message_sms).performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void bubbleMenuReactsCopiesSharesAndTellsWhen() throws Exception {
        MainActivity host = open("Hi", "See you");
        Message seeYou = MessageStore.getMessagesByThread(MessageStore.getThreadIdByNumber("+15550100")).get(1);
        Dialog menu = menuOf(host, 1);
        // A long press vibrates for 50 ms before the menu opens.
        assertEquals(50, shadowOf((Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("See you", ((TextView) menu.findViewById(ViewIdRes.tv_item_message_sms)).getText().toString());
        menu.findViewById(ViewIdRes.img_love).performClick();
        assertFalse(menu.isShowing());
        assertEquals(seeYou.getId(), Realm.getDefaultInstance().where(Message.class).contains("isLike", "love", Case.SENSITIVE).findFirst().getId());
        // Only the reacted row shows a reaction; choosing like afterwards replaces love.
        assertEquals(View.GONE, row(host, 0, R.id.img_reaction).getVisibility());
        assertEquals(DrawableResources.love, shadowOf(((ImageView) row(host, 1, R.id.img_reaction)).getDrawable()).getCreatedFromResId());
        menuOf(host, 1).findViewById(ViewIdRes.img_like).performClick();
        assertEquals(DrawableResources.like, shadowOf(((ImageView) row(host, 1, R.id.img_reaction)).getDrawable()).getCreatedFromResId());

        menuOf(host, 1).findViewById(ViewIdRes.relative_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("See you", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menuOf(host, 1).findViewById(ViewIdRes.relative_share).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals("See you", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        menuOf(host, 1).findViewById(ViewIdRes.relative_information).performClick();
        // The information toast is the message date in the default date-time format.
        assertEquals(DateFormat.getDateTimeInstance().format(seeYou.getDate()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAskedOnceAndSelectedMessagesGoFromBothStores() throws Exception {
        MainActivity host = open("One", "Two", "Three");
        menuOf(host, 0).findViewById(ViewIdRes.relative_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ChatHost.idle(500);
        assertEquals("One", text(host, 0));
        assertEquals(3, count("content://sms", null));
        menuOf(host, 0).findViewById(ViewIdRes.relative_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(() -> count("content://sms", null) == 2 && text(host, 0).equals("Two"));

        // Select mode puts "Three" at row 1. Deleting the selection leaves only "Two", and no
        // confirmation is clicked here, so this delete does not wait on one.
        menuOf(host, 0).findViewById(ViewIdRes.relative_other).performClick();
        View delete = ChatHost.find(host, ViewIdRes.img_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        row(host, 1, ViewIdRes.tv_item_message_sms).performClick();
        ChatHost.idle(0);
        ImageView tick = (ImageView) row(host, 1, ViewIdRes.im_selected);
        assertEquals(DrawableResources.tick, shadowOf(tick.getDrawable()).getCreatedFromResId());
        delete.performClick();
        StartApp.settle(() -> count("content://sms", null) == 1);
        assertEquals("Two", text(host, 0));
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void forwardOpensANewMessageWithTheText() throws Exception {
        MainActivity host = open("Hi", "See you");
        menuOf(host, 1).findViewById(ViewIdRes.relative_forward).performClick();
        ChatHost.idle(500);
        // Forwarding opens the new-message screen with the text already filled in.
        Fragment compose = host.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NEW_MESSAGE");
        assertEquals("See you", ((EditText) compose.getView().findViewById(ViewIdRes.edtTabText)).getText().toString());
    }

    @Test
    public void aPictureOpensFullScreenAndItsLongPressOpensTheMenu() throws Exception {
        Conversation thread = ChatHost.thread("+15550100", 1, "Look");
        MainActivity host = ChatHost.start();
        // A picture that arrives while the app runs.
        Message picture = new Message();
        // Id 77, dated 1000 ms after the thread, so the picture sits at row 1 after "Look".
        picture.setId(77);
        picture.setThreadId(thread.getThreadId());
        picture.setTypeMMS(5);
        picture.setDate(thread.getDate() + 1000);
        picture.setDataMMS(BlurUtils.toByteArray(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        MessageStore.saveMessage(picture);
        ScreenHost.push(host, ContactDetailFragment.newInstance(thread));
        row(host, 1, ViewIdRes.im_item_message_mms).performClick();
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowImageActivityOS13.class.getName(), viewer.getComponent().getClassName());
        assertEquals(77, viewer.getLongExtra("KEY_SMS_ID", 0));
        assertEquals(thread.getThreadId(), viewer.getLongExtra("KEY_THREAD_ID", 0));

        // Deleting from the picture's menu leaves only the text row in the list.
        row(host, 1, ViewIdRes.im_item_message_mms).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIdRes.relative_delete).performClick();
        StartApp.settle(() -> MessageStore.getMessageById(77) == null);
        assertEquals(1, ((RecyclerView) ChatHost.find(host, ViewIdRes.recycler_view_message)).getAdapter().getItemCount());
    }

    @Test
    public void theOnlineMarkFollowsTheBroadcast() throws Exception {
        MainActivity host = open("Hi");
        // A true online flag swaps the send button to the iMessage icon.
        host.sendBroadcast(new Intent("check_user_online").putExtra("KEY_CHECK_USER_ONLINE", true));
        ChatHost.idle(0);
        ImageView send = ChatHost.find(host, ViewIdRes.im_sent);
        assertEquals(DrawableResources.ic_sent_imessage, shadowOf(send.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void thePhotoOpensTheContactInfoAndBackLeavesTheThread() throws Exception {
        MainActivity host = open("Hi");
        // Back from contact info returns to the thread, and the thread's back button then removes
        // the "screen" fragment.
        ChatHost.find(host, ViewIdRes.imTabContent).performClick();
        ChatHost.idle(500);
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_CONTACT"));
        host.onBackPressed();
        ChatHost.find(host, ViewIdRes.llTabContentBack).performClick();
        ChatHost.idle(500);
        assertEquals(null, host.getSupportFragmentManager().findFragmentByTag("screen"));
    }

    @Test
    public void aFailedMessageIsSentAgainFromItsMark() throws Exception {
        MainActivity host = open("Hi");
        Message failed = MessageStore.getMessagesByThread(MessageStore.getThreadIdByNumber("+15550100")).get(0);
        // Type 5 is the SMS failed type. Tapping the mark must resend the same body.
        MessageStore.setMessageType(failed.getId(), 5);
        View mark = row(host, 0, ViewIdRes.linear_fail);
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();
        StartApp.settle(() -> sms.getLastSentMultipartTextMessageParams() != null);
        assertEquals("Hi", String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
    }
}
