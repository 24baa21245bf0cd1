/*
 * Drives a chat thread screen for its subclasses. attachPresenter finds the views, inflates the
 * two views used when sending text and creates the ChatPresenter, so it must run before
 * setupViews, setupListeners and any click. The online receiver is registered in onResume and
 * unregistered in onPause. Sends read the recipients map, which maps each number to a thread id
 * and is filled through getRecipients and onThreadCreated. Empty hooks let subclasses add data,
 * listeners and click handling, and the bubble menu reports back through the ReactionDialog
 * callbacks.
 */
package com.solvovio.text.smsiphoneios14.ui.message_os13;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.ui.BaseActivity;
import com.solvovio.text.smsiphoneios14.widget.AppleEditText;
import com.solvovio.text.smsiphoneios14.widget.AppleTextView;
import com.solvovio.text.smsiphoneios14.widget.view.MessageView;

import app.chat.ui.ChatPagerAdapter;
import app.chat.ui.GalleryAdapter;
import app.chat.ui.MessageAdapter;
import app.core.MessageStore;
import app.prefs.AppPrefs;
import app.resources.AppConstants;
import app.resources.DrawableResources;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;
import app.sms.MessageSender;

import callback.ScreenCallback;
import chat.ChatView;
import contact.Conversation;
import contact.Message;
import contact.Photo;
import dialog.ReactionDialog;
import emoji.EmojiFragment;
import holder.MessageViewHolder;
import newmessage.NewMessageFragment;
import stickerpage.StickerFragment;
import ui.base.BaseFragment;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A chat screen: the thread's bubbles, the input bar with its panels (emoji and stickers, the
 * gallery strip) and the bubble menu. Subclasses bind their own header in onViewCreated before
 * calling up, and fill the hooks; every send and panel goes through the ChatPresenter made here.
 */
public abstract class MessageBaseFragment extends BaseFragment implements ChatView, View.OnClickListener, ScreenCallback,
        ReactionDialog.ReactionActionListener, StickerFragment.StickerSelectListener, EmojiFragment.EmojiSelectListener,
        GalleryAdapter.OnGalleryClickListener {
    /**
     * Request codes that onActivityResult uses to tell camera results from gallery picks.
     */
    private static final int REQUEST_CAMERA = 301;
    private static final int REQUEST_GALLERY = 302;

    protected Conversation currentThread;
    protected FragmentActivity hostActivity;
    /**
     * Created in attachPresenter; onResume, onPause and every send dereference it, so they must
     * run after it.
     */
    private ChatPresenter presenter;
    /** Number to thread id of every recipient; 0 until a thread exists. */
    private final Map<String, Long> recipients = new LinkedHashMap<>();
    private long threadId;
    private String subject;
    /**
     * Set by onForward on a new compose fragment and put into the input once by setupViews.
     */
    private String draft;
    /** The flag of the last send (true from the compose screen), used for media sends as well. */
    private boolean sendFlag;
    private RelativeLayout listContainer;
    private RelativeLayout mediaPanel;
    private RecyclerView messageList;
    private RecyclerView galleryList;
    private LinearLayout inputBar;
    private LinearLayout emojiPanel;
    private AppleEditText input;
    private ImageView sendButton;
    private ImageView simButton;
    private ImageView deleteButton;
    private ViewPager pager;
    /**
     * Given each sent text in sendMessage and handed with fakeTextView to attachAnimatedViews.
     */
    private MessageView exampleView;
    private AppleTextView fakeTextView;
    private MessageAdapter adapter;
    /**
     * Gallery rows loaded on the camera tab; onGalleryClick indexes it by strip position.
     */
    private ArrayList photos;
    /**
     * The message whose menu is open, remembered for onInfo.
     */
    private Message menuMessage;

    /**
     * The hooks below are empty here; subclasses override the ones they need, and each is called
     * from a matching step of this class.
     */
    public void onCreateController() {
    }

    public void onReleaseController() {
    }

    public void onSetupData() {
    }

    public void onSetupListeners() {
    }

    public void onCreateViews() {
    }

    public void onViewClicked(View v) {
    }

    public void sendCurrentMessage() {
    }

    public void onSendTo(String path, String folder) {
    }

    public void onItemClick(Message message, int position, View view) {
    }

    public void onThreadChanged(long threadId, String address) {
    }

    @Override
    public void onContactsLoaded(ArrayList contacts) {
    }

    @Override
    public void attachPresenter() {
        hostActivity = getActivity();
        View root = getView();
        listContainer = root.findViewById(ViewIdRes.relative_content);
        messageList = root.findViewById(ViewIdRes.recycler_view_message);
        mediaPanel = root.findViewById(ViewIdRes.relative_show_media);
        emojiPanel = root.findViewById(ViewIdRes.linear_emoji);
        galleryList = root.findViewById(ViewIdRes.recycler_horizontal);
        pager = root.findViewById(ViewIdRes.view_pager);
        inputBar = root.findViewById(ViewIdRes.llTabText);
        input = root.findViewById(ViewIdRes.edtTabText);
        sendButton = root.findViewById(ViewIdRes.im_sent);
        simButton = root.findViewById(ViewIdRes.im_sim);
        deleteButton = root.findViewById(ViewIdRes.img_delete);
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        // Passing false inflates these views detached, using the list container only for layout
        // parameters.
        exampleView = (MessageView) inflater.inflate(LayoutRes.text_sending_animation, listContainer, false);
        fakeTextView = (AppleTextView) inflater.inflate(LayoutRes.text_view_animation, listContainer, false);
        presenter = new ChatPresenter(AppController.getInstance().getRepository());
        presenter.attachView(this);
        onCreateController();
    }

    @Override
    public void setupViews() {
        messageList.setLayoutManager(new LinearLayoutManager(hostActivity));
        galleryList.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        if (draft != null) {
            input.setText(draft);
        }
        // Restores the saved SIM choice, 0 meaning the first SIM, before the subclass's data hook
        // runs.
        onSimSelected(AppPrefs.getInstance(hostActivity).getInt(AppConstants.keySelectSim, 0));
        onSetupData();
    }

    @Override
    public void loadData() {
        onCreateViews();
    }

    @Override
    public void setupListeners() {
        // One handler serves these fixed buttons; other ids reach onViewClicked only if a subclass
        // sets this listener on them.
        for (int id : new int[]{ViewIdRes.im_sent, ViewIdRes.im_sent_void, ViewIdRes.im_sim, ViewIdRes.im_tab_emoji,
                ViewIdRes.im_tab_camera, ViewIdRes.img_delete}) {
            getView().findViewById(id).setOnClickListener(this);
        }
        onSetupListeners();
    }

    @Override
    public void detachPresenter() {
        // Guards the case where attachPresenter never ran; the release hook runs only when a
        // presenter exists.
        if (presenter != null) {
            presenter.detachView();
            onReleaseController();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.registerOnlineReceiver(hostActivity);
    }

    @Override
    public void onPause() {
        // Unregistered before the superclass pause, mirroring the registration after the
        // superclass resume.
        presenter.unregisterOnlineReceiver(hostActivity);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIdRes.im_sent) {
            sendCurrentMessage();
        } else if (id == ViewIdRes.im_sent_void) {
            presenter.showFilePicker(hostActivity);
        } else if (id == ViewIdRes.im_sim) {
            presenter.showSimSelector(hostActivity);
        } else if (id == ViewIdRes.im_tab_emoji) {
            // Stickers are loaded for the pager; the boolean true picks the emoji panel and false
            // the gallery strip.
            presenter.loadStickerFiles();
            presenter.scheduleSwitchPanels(hostActivity, mediaPanel, true, emojiPanel, galleryList);
        } else if (id == ViewIdRes.im_tab_camera) {
            // Photos are read again on every tap, so the strip reflects the current gallery.
            photos = AppController.getInstance().getRepository().getPhotos(hostActivity);
            galleryList.setAdapter(new GalleryAdapter(hostActivity, photos, this));
            presenter.scheduleSwitchPanels(hostActivity, mediaPanel, false, emojiPanel, galleryList);
        } else if (id == ViewIdRes.img_delete) {
            // Deletes, then clears the selection and leaves selection mode so the next bind shows
            // no ticks.
            presenter.deleteSelectedMessages(adapter.selectedItems, hostActivity);
            adapter.selectedItems.clear();
            adapter.setSelectionMode(false);
            adapter.notifyDataSetChanged();
            deleteButton.setVisibility(View.GONE);
        } else {
            onViewClicked(v);
        }
    }

    public Map<String, Long> getRecipients() {
        return recipients;
    }

    public View getMessageList() {
        return messageList;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** Shows the thread's messages, oldest first, at the newest one, and marks the thread read. */
    public void loadThread(long threadId, String address) {
        // A new adapter is made on each call, so switching thread drops any selection state.
        // Example: 12 messages scroll to position 11, the newest.
        adapter = new MessageAdapter(MessageStore.getMessagesByThread(threadId), true);
        adapter.setListener(this);
        messageList.setAdapter(adapter);
        messageList.scrollToPosition(adapter.getItemCount() - 1);
        presenter.markMessageRead(hostActivity, threadId);
    }

    /** Sends the typed text to every recipient, unless it is blank, and flies a copy of it up. */
    public void sendMessage(boolean flag) {
        // The flag is saved before the blank check, so later media sends use it even when no text
        // is sent.
        sendFlag = flag;
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // The text is set on the animation view before the views are handed to the presenter.
        exampleView.setText(text);
        presenter.sendTextToRecipients(text, recipients, hostActivity, flag);
        presenter.attachAnimatedViews(hostActivity, listContainer, exampleView, inputBar, input, fakeTextView);
        // Cleared last, after the text has been sent and copied into the animation view.
        input.setText("");
    }

    /**
     * Stores the flag for later photo and file sends, then sends the path and folder to every
     * recipient.
     */
    public void sendAttachment(String path, String folder, boolean flag) {
        sendFlag = flag;
        presenter.sendSharedText(path, folder, recipients, hostActivity);
    }

    /** A picture bubble opens the viewer; a sticker bubble shows its tab in the sticker pager. */
    public void onItemAction(Message message, int position, View view) {
        // Types 1 and 5 take the picture path and type 8 the sticker path; for types 1 and 5 the
        // view must be the bubble's ImageView, and any other type is ignored.
        if (message.getTypeMMS() == 1 || message.getTypeMMS() == 5) {
            presenter.openImageViewer(message.getId(), message.getThreadId(), hostActivity, (ImageView) view);
        } else if (message.getTypeMMS() == 8) {
            presenter.highlightSticker(message.getBody());
        }
    }

    private void sendPhoto(Bitmap bitmap) {
        // A failed decode gives null, which is dropped without a message.
        if (bitmap != null) {
            // Bitmap sends are compressed first and pass no URI; the last true marks the photo
            // path, unlike the false passed by onFileSelected.
            presenter.sendMediaToRecipients(true, recipients, hostActivity, presenter.compressBitmap(bitmap), null, sendFlag, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored; a decode or stream error is printed and nothing
        // is sent.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                // The camera intent set no output URI, so the result carries a small Bitmap in the
                // "data" extra.
                sendPhoto((Bitmap) data.getExtras().get("data"));
            } else if (requestCode == REQUEST_GALLERY) {
                sendPhoto(BitmapFactory.decodeStream(hostActivity.getContentResolver().openInputStream(data.getData())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateOnlineStatus(boolean online) {
        sendButton.setImageResource(online ? DrawableResources.ic_sent_imessage : DrawableResources.ic_sent);
    }

    @Override
    public void onStickersEmpty(List stickers, int pageCount) {
        // With no folders, the pager only gets the page count.
        pager.setAdapter(new ChatPagerAdapter(getChildFragmentManager(), null, pageCount, this, 0));
    }

    @Override
    public void onStickersLoaded(List stickers, int count, boolean online, File[] dirs) {
        ArrayList<String> folders = new ArrayList<>();
        for (File dir : dirs) {
            folders.add(dir.getAbsolutePath());
        }
        // The pager gets one page more than the count, e.g. count 3 gives 4 pages, and receives
        // the folders' absolute paths.
        ChatPagerAdapter pagerAdapter = new ChatPagerAdapter(getChildFragmentManager(), folders, count + 1, this, 0);
        pagerAdapter.setListener(this);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onFileSelected(Uri uri, boolean isImage) {
        // Uses the flag of the last text send; the bitmap is null because the file is sent by URI.
        presenter.sendMediaToRecipients(isImage, recipients, hostActivity, null, uri, sendFlag, false);
    }

    @Override
    public void onSimSelected(int sim) {
        // 0 shows the first SIM icon; any other value shows the second.
        simButton.setImageResource(sim == 0 ? DrawableResources.ic_sim_1 : DrawableResources.ic_sim_2);
    }

    @Override
    public void selectStickerTab(int position) {
        pager.setCurrentItem(position);
    }

    @Override
    public void onThreadCreated(long threadId, String address) {
        // Records the new thread for that number so later sends reuse it, then lets the subclass
        // react.
        recipients.put(address, threadId);
        onThreadChanged(threadId, address);
    }

    @Override
    public void showToast(int stringRes) {
        Toast.makeText(hostActivity, stringRes, Toast.LENGTH_SHORT).show();
    }

    /** A long press on a picture opens the menu a text bubble opens. */
    @Override
    public void onLongPress(int position) {
        // The menu is anchored to the row's content view and is passed the item's view type along
        // with the message.
        MessageViewHolder holder = (MessageViewHolder) messageList.findViewHolderForAdapterPosition(position);
        showMenu((Message) adapter.getItem(position), adapter.getItemViewType(position), holder.getContentView());
    }

    @Override
    public void openMessage(int position, View content, Message message) {
        onItemClick(message, position, content);
    }

    /** The fail mark of a message that was not sent: send it again. */
    @Override
    public void openFile(int position, Message message) {
        // Retries through the shared MessageSender by message id.
        MessageSender.getInstance().retry(message.getId(), hostActivity);
    }

    @Override
    public void showMenu(Message message, int viewType, View view) {
        // Remembered so onInfo can show this message's date after the menu closes.
        menuMessage = message;
        presenter.showMessageMenu(message, viewType, view, hostActivity, this);
    }

    @Override
    public void onReact(String type, long idMessage) {
        // Stores the reaction directly in the message store, without the presenter.
        MessageStore.setMessageLike(type, idMessage);
    }

    @Override
    public void onDelete(long idMessage, int typeMMS) {
        // Passes the id and MMS type to the presenter's confirming delete.
        presenter.deleteMessageWithConfirm(idMessage, typeMMS, hostActivity);
    }

    /** Forward: a new message with the bubble's text in its input. */
    @Override
    public void onForward(String text) {
        // The draft field is set directly on the new fragment; its setupViews then puts it in the
        // input.
        NewMessageFragment compose = NewMessageFragment.newInstance();
        ((MessageBaseFragment) compose).draft = text;
        ((BaseActivity) hostActivity).pushFragment(compose, "TAG_FRAGMENT_NEW_MESSAGE");
    }

    /** Info: when the message of the menu was sent or received. */
    @Override
    public void onInfo() {
        // Formatted with the device's default date and time style.
        Toast.makeText(hostActivity, DateFormat.getDateTimeInstance().format(menuMessage.getDate()), Toast.LENGTH_LONG).show();
    }

    /** More: selection mode, whose delete button removes the ticked messages. */
    @Override
    public void onOther() {
        // Turns on selection mode in the existing adapter; the delete branch of onClick turns it
        // off again.
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
        deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStickerSelected(String path, String folder) {
        onSendTo(path, folder);
    }

    @Override
    public void onEmojiSelected(String emoji) {
        // Appends at the end of the text rather than at the cursor.
        input.append(emoji);
    }

    /**
     * A tap in the gallery strip. Row 0 is its header: 0 the camera, 1 the phone's gallery, 2 the
     * contacts; any other row is a column of two photos, 0 the top one and 1 the bottom one.
     */
    @Override
    public void onGalleryClick(int position, int index) {
        if (position == 0) {
            if (index == 2) {
                presenter.loadContactSuggestions(hostActivity);
            } else if (index == 0) {
                // Header taps start activities whose results come back to onActivityResult under
                // the two request codes.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
            }
        } else {
            // The strip position indexes photos directly, and index picks path or secondPath of
            // that entry; e.g. position 3 with index 1 decodes the secondPath of entry 3.
            Photo photo = (Photo) photos.get(position);
            sendPhoto(BitmapFactory.decodeFile(index == 0 ? photo.path : photo.secondPath));
        }
    }
}
