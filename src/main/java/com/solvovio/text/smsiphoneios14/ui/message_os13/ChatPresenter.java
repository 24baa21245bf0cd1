/*
 * Presenter for a chat screen that sits between a ChatView and the message store and sending
 * helpers. It loads contacts and local sticker folders, checks and requests runtime permissions,
 * marks threads read while keeping the launcher badge count in step, deletes messages, and opens
 * the reaction, voice-record, SIM-select and image-viewer screens. Sending fans out over a map
 * from phone to thread id: a thread id of 0 gets a thread looked up or created first, then one
 * text or media message is built per phone. When internet is available and the isSMS flag is set,
 * the message is only saved locally with an MMS type code; otherwise it goes through
 * MessageSender. The send-bubble animation waits until two helper views have each run a posted
 * callback, counted in layoutReadyCount, and then moves the bubble along an arc path.
 */
package com.solvovio.text.smsiphoneios14.ui.message_os13;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.data.dynamodb.StickerOnline;
import com.solvovio.text.smsiphoneios14.ui.showimage_os13.ShowImageActivityOS13;
import com.solvovio.text.smsiphoneios14.widget.AppleEditText;
import com.solvovio.text.smsiphoneios14.widget.AppleTextView;
import com.solvovio.text.smsiphoneios14.widget.view.MessageView;
import com.safedk.android.utils.Logger;

import app.resources.AnimResources;
import app.resources.AppConstants;
import app.resources.DimenIds;
import app.resources.StringResourceIds;
import app.resources.StyleResourceIds;

import app.core.MessageReader;
import app.core.MessageStore;

import chat.ChatView;

import app.prefs.AppPrefs;

import app.request.RequestCallback;
import io.reactivex.disposables.Disposable;

import app.sms.MessageSender;

import support.AppUtils;
import support.BlurUtils;
import support.StatusBarHelper;
import support.FileUtils;
import support.NetworkUtils;

import contact.Conversation;
import contact.Message;
import contact.SelectableItem;

import dialog.ReactionDialog;
import dialog.SimSelectDialog;
import dialog.VoiceRecordDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.base.BasePresenter;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ChatPresenter extends BasePresenter {

    /**
     * Moves a view along a measured path: each animated value is a distance along the path, turned
     * into an x,y point that becomes the view's translation. Example: with a path 400 px long, a
     * value of 200 puts the view at the path's midpoint.
     */
    public class PathUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        /**
         * Output buffer for getPosTan, x at index 0 and y at index 1, reused on every frame so no
         * array is allocated per update.
         */
        private float[] position = new float[2];
        private View view;
        private PathMeasure measure;

        public PathUpdateListener(View view, PathMeasure pathMeasure) {
            this.view = view;
            this.measure = pathMeasure;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The animator runs from 0 to the path length, so this is a distance in pixels, not a
            // fraction; the tangent is not needed, hence the null.
            float value = (float) valueAnimator.getAnimatedValue();
            measure.getPosTan(value, position, null);
            this.view.setTranslationX(position[0]);
            this.view.setTranslationY(position[1]);
        }
    }

    /**
     * Handles "check_user_online" broadcasts by passing the boolean extra, false when absent, to
     * the view. The same instance is both registered and unregistered below, so it must stay this
     * one field.
     */
    private BroadcastReceiver onlineReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getAction() != null) {
                        String action = intent.getAction();
                        switch (action) {
                            case "check_user_online":
                                //@ check online
                                boolean isOnline = intent.getBooleanExtra("KEY_CHECK_USER_ONLINE", false);
                                ((ChatView) getView()).updateOnlineStatus(isOnline);
                                break;
                        }
                    }
                }
            };

    /**
     * Counts how many of the two posted callbacks from attachAnimatedViews have run. The bubble
     * animation starts only when it equals exactly 2, so the value must be reset before each new
     * pair of callbacks.
     */
    private int layoutReadyCount = 0;

    ChatPresenter(MessageReader interactor) {
        super(interactor);
    }

    /**
     * Without storage permission this only starts the request and returns, so the caller has to
     * call again after the grant. The subscription is kept in disposables so it can be disposed
     * with the presenter; errors are ignored, so on failure the view simply gets no contacts.
     */
    void loadContactSuggestions(FragmentActivity activity) {
        if (!ensureStoragePermission(activity)) {
            return;
        }
        model.observeContacts(activity).subscribe(new RequestCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onSuccess(Object data) {
                showContacts((ArrayList) data);
            }

            @Override
            public void onError(Throwable error) {

            }

            public void showContacts(ArrayList contacts) {
                ((ChatView) getView()).onContactsLoaded(contacts);
            }
        });
    }

    /**
     * Each entry under the sticker_db folder counts as one sticker set. A missing folder and an
     * empty folder both report empty with argument 1; otherwise the view gets the count and the
     * entries themselves.
     */
    void loadStickerFiles() {
        File stickerFile = new File(AppConstants.appDataDir + "sticker_db/");
        if (stickerFile.exists()) {
            File[] stickerDirs = stickerFile.listFiles();
            if (stickerDirs.length == 0) {
                ((ChatView) getView()).onStickersEmpty(null, 1);
            } else {
                ((ChatView) getView()).onStickersLoaded(null, stickerDirs.length, false, stickerDirs);
            }
        } else {
            ((ChatView) getView()).onStickersEmpty(null, 1);
        }
    }

    /**
     * Returns false after starting a request with code 125, apart from the SMS request's 124 that
     * the main screen's result handler answers.
     */
    boolean ensureStoragePermission(Activity activity) {
        // Below API 23 hasStoragePermissions is always true, so no request is ever made there.
        if (!hasStoragePermissions(activity)) {
            requestPermissions(activity, getStoragePermissions(), 125);
            return false;
        }
        return true;
    }

    /**
     * From API 33 registration passes RECEIVER_EXPORTED; older releases use the two-argument form,
     * which has no such flag.
     */
    void registerOnlineReceiver(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(onlineReceiver, new IntentFilter("check_user_online"), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(onlineReceiver, new IntentFilter("check_user_online"));
        }
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, so calls must be paired with registerOnlineReceiver.
     */
    void unregisterOnlineReceiver(Context context) {
        context.unregisterReceiver(onlineReceiver);
    }

    /**
     * Acts only when the store reports read state 0 for the thread. The unread counter in prefs is
     * lowered by one but never below zero, and the launcher badge follows it: 3 becomes 2 with
     * badge 2, while 1 becomes 0 and the badge is removed. The thread is then marked read locally
     * and on the phone, with a delay, unless the store already lists it as read.
     */
    void markMessageRead(FragmentActivity activity, long threadId) {
        if (MessageStore.getReadState(threadId) == 0) {
            // số tin chưa đọc trong inbox
            int notReadInbox = AppPrefs.getInstance(activity).getInt("count_not_read", 0);
            if (notReadInbox > 0) {
                // giảm dần
                notReadInbox -= 1;
                AppPrefs.getInstance(activity).putInt("count_not_read", notReadInbox);
                if (notReadInbox == 0)
                    ShortcutBadger.removeCount(activity);
                else {
                    ShortcutBadger.applyCount(activity, notReadInbox);
                }
            }

            // The badge counter has already been lowered by this point, so it changes even when
            // this check returns early.
            if (MessageStore.isThreadRead(threadId)) {
                return;
            }
            MessageStore.markThreadRead(threadId);
            MessageReader.markThreadReadDelayed(activity, threadId);
        }
    }

    public Animation loadSlideUpAnimation(FragmentActivity activity) {
        // Only loads the animation; the caller decides which view starts it.
        return AnimationUtils.loadAnimation(activity, AnimResources.slide_from_below_os13);
    }

    void scheduleSwitchPanels(FragmentActivity activity, RelativeLayout slideLayout, boolean isSticker, LinearLayout contentLayout, RecyclerView chatList) {
        // Waits 300 ms before switching. Handler() binds to the calling thread's looper, so this
        // must be called from a thread that has one, such as the main thread; the lambda keeps the
        // views and activity alive until it runs.
        new Handler().postDelayed(() -> switchPanels(slideLayout, activity, isSticker, contentLayout, chatList), 300);
    }

    private static void switchPanels(RelativeLayout slideLayout, FragmentActivity activity, boolean isSticker, LinearLayout contentLayout, RecyclerView chatList) {
        // Slides the panel in only when it is GONE, so a panel that is already showing is not
        // animated again.
        if (slideLayout.getVisibility() == View.GONE) {
            Animation slideUp = AnimationUtils.loadAnimation(activity, AnimResources.slide_in_os13);
            slideLayout.startAnimation(slideUp);
            slideLayout.setVisibility(View.VISIBLE);
        }
        // isSticker false shows the chat list and hides the content layout; true does the reverse.
        if (!isSticker) {
            contentLayout.setVisibility(View.GONE);
            chatList.setVisibility(View.VISIBLE);
        } else {
            chatList.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void deleteMessageWithConfirm(final long id, int type, FragmentActivity activity) {
        // Only type 0 asks for confirmation; it goes from the store and from the phone on confirm
        // only. Every other type goes from the store at once.
        if (type == 0) {
            AppUtils.showConfirmDialog(activity, new AppUtils.ConfirmListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // Removed from the local store first and then from the phone's messages.
                    MessageStore.deleteMessageAsync(id);
                    MessageReader.deleteMessage(id, activity);
                }
            });
        } else {
            // Other types are removed from the local store only, with no confirmation and no
            // removal from the phone.
            MessageStore.deleteMessageAsync(id);
        }
    }

    /**
     * Vibrates for 50 ms, then places the reaction dialog at the view's screen x and at a y of the
     * view's screen top minus the status bar height minus the 56sdp dimension. Example: top 800
     * px, status bar 60 px and 56sdp = 150 px give y = 590.
     */
    public void showMessageMenu(Message message, int type, View view, final FragmentActivity activity, final ReactionDialog.ReactionActionListener reactionActionListener) {
        int[] values = new int[2];
        view.getLocationOnScreen(values);
        int[] viewOnWindow = new int[2];
        view.getLocationInWindow(viewOnWindow);

        // xua sung nho
        Vibrator oVibrator = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
        // getSystemService returns null where no vibrator service exists, so the vibration is
        // skipped there.
        if (oVibrator != null) {
            oVibrator.vibrate(50);
        }

        int distance = (int) (values[1] - StatusBarHelper.getStatusBarHeight(activity)
                - activity.getResources().getDimension(DimenIds._56sdp));

        ReactionDialog dialog = new ReactionDialog(activity,
                activity,
                new Point(values[0], distance),
                message,
                type);
        // Gravity is set before show() so the window opens at the bottom.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
        dialog.setListener(reactionActionListener);
    }

    /**
     * Only entries whose item is non-null and selected are removed, both from the store and from
     * the phone. The map itself is left unchanged, so clearing the selection is up to the caller.
     */
    public void deleteSelectedMessages(HashMap<Integer, SelectableItem> reactions, final FragmentActivity activity) {
        for (Integer key : reactions.keySet()) {
            SelectableItem selectableItem = reactions.get(key);
            if (selectableItem != null && selectableItem.isSelected()) {
                MessageStore.deleteMessageAsync(selectableItem.getId());
                MessageReader.deleteMessage(selectableItem.getId(), activity);
            }
        }
    }

    /**
     * Used by ensureStoragePermission with request code 125.
     */
    String[] getStoragePermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * The storage pair plus RECORD_AUDIO, requested by showFilePicker with code 353.
     */
    String[] getRecordPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }

    /**
     * RECORD_AUDIO and READ_EXTERNAL_STORAGE are always checked; the below-23 exception covers
     * only WRITE_EXTERNAL_STORAGE, unlike hasStoragePermissions, where it covers both storage
     * checks.
     */
    private boolean hasRecordAndStoragePermissions(FragmentActivity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT < 23);
    }

    private boolean hasStoragePermissions(Context context) {
        // Below API 23 the version test makes this true whatever the two checks return.
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                || Build.VERSION.SDK_INT < 23;
    }

    /**
     * Wraps the recorded file's path in a file URI for the view, with the flag false.
     */
    private void onFilePicked(String path) {
        File file = new File(path);
        ((ChatView) getView()).onFileSelected(Uri.fromFile(file), false);
    }

    private void onSelectionMade(int sim) {
        ((ChatView) getView()).onSimSelected(sim);
    }

    public void showFilePicker(FragmentActivity activity) {
        // Without these permissions the method only requests them; the caller must call it again
        // after they are granted.
        if (!hasRecordAndStoragePermissions(activity)) {
            // Request code 353 is separate from the storage code 125, so the result handler can
            // tell a recording request apart.
            requestPermissions(activity, getRecordPermissions(), 353);
        } else {
            // The dialog's path callback goes to onFilePicked, which hands the file to the view.
            Dialog floatingDialog = new VoiceRecordDialog(activity, path -> onFilePicked(path));
            floatingDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            floatingDialog.getWindow().getAttributes().windowAnimations =
                    StyleResourceIds.animation_up;
            floatingDialog.show();
        }
    }

    void showSimSelector(FragmentActivity activity) {
        // The chosen SIM goes to the view through onSelectionMade; placement and window animation
        // match the voice-record dialog.
        Dialog floatingDialog = new SimSelectDialog(activity, selection -> onSelectionMade(selection));
        floatingDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        floatingDialog.getWindow().getAttributes().windowAnimations =
                StyleResourceIds.animation_up;
        floatingDialog.show();
    }

    private void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        // The result arrives in the activity's onRequestPermissionsResult with the same request
        // code.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Logs a fixed line, ignores a null intent, and otherwise starts the activity with the given
     * options bundle.
     */
    public static void safedkStartActivity(Context context, Intent intent, Bundle options) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;Landroid/os/Bundle;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent, options);
    }

    Bitmap compressBitmap(Bitmap bitmap) {
        try {
            // Any exception from the scaling is printed and turned into null, so callers must
            // handle a null bitmap.
            return BlurUtils.scaleBitmap(bitmap, 500);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private byte[] readUriBytes(Uri uri, FragmentActivity activity) {
        try {
            // Any failure, such as a URI that cannot be opened, is printed and returns null;
            // sendMediaMessage then leaves the message data unset.
            return BlurUtils.readBytes(activity.getContentResolver().openInputStream(uri));
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the SMS and thread ids as extras and uses a shared-element transition named
     * "showImage"; the viewer needs a view with the same transition name for the image to animate
     * between screens.
     */
    public void openImageViewer(long smsId, long threadId, FragmentActivity activity, ImageView imageView) {
        Intent intent = new Intent(activity, ShowImageActivityOS13.class);
        intent.putExtra("KEY_SMS_ID", smsId);
        intent.putExtra("KEY_THREAD_ID", threadId);
        ActivityOptionsCompat optionsCompat;
        optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, "showImage");
        safedkStartActivity(activity, intent, optionsCompat.toBundle());
    }

    /**
     * The content is expected as "path key" separated by a space, the same form sendPrefixedText
     * builds. A tab is chosen only when no file exists at the path and the key is non-empty.
     * Content with no space makes the second split index throw, which is caught and printed, so no
     * tab is selected.
     */
    void highlightSticker(String content) {
        try {
            int tabPosition;
            List<StickerOnline> mStickerOnlineList = model.getStickerStore().getList();
            if (content != null && !content.equals("") && mStickerOnlineList != null) {
                String path = content.split(" ")[0];
                File check = new File(path);
                String keySticker = content.split(" ")[1];
                if (!check.exists() && keySticker != null && !keySticker.equals("")) {
                    int matchIndex = 0;
                    // The first sticker whose key is contained in the message key wins. Example:
                    // key "heart_1" against list keys ["cat", "heart"] matches index 1, giving tab
                    // 2.
                    for (int i = 0; i < mStickerOnlineList.size(); i++) {
                        if (keySticker.contains(mStickerOnlineList.get(i).getKeySticker())) {
                            matchIndex = i;
                            break;
                        }
                    }
                    // Tabs are 1-based, leaving room for a leading tab. When nothing matches,
                    // matchIndex stays 0 and tab 1 is selected.
                    tabPosition = matchIndex + 1;
                } else {
                    return;
                }
            } else {
                return;
            }
            ((ChatView) getView()).selectStickerTab(tabPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMessageViewPosted(FragmentActivity activity, LinearLayout animationLayout, AppleEditText typeEditText, RelativeLayout messageListContainer, MessageView exampleView, AppleTextView fakeTextView) {
        // Whichever of the two posted callbacks runs second starts the animation, so their order
        // does not matter.
        layoutReadyCount++;
        if (layoutReadyCount == 2) {
            showBubbleAnimation(activity, animationLayout, typeEditText, messageListContainer, exampleView, fakeTextView);
        }
    }

    private void onTextViewPosted(FragmentActivity activity, LinearLayout animationLayout, AppleEditText typeEditText, RelativeLayout messageListContainer, MessageView exampleView, AppleTextView fakeTextView) {
        // Same counting as onMessageViewPosted; both callbacks share the one counter.
        layoutReadyCount++;
        if (layoutReadyCount == 2) {
            showBubbleAnimation(activity, animationLayout, typeEditText, messageListContainer, exampleView, fakeTextView);
        }
    }

    void attachAnimatedViews(FragmentActivity activity, RelativeLayout messageListContainer, MessageView exampleView, LinearLayout animationLayout, AppleEditText typeEditText, AppleTextView fakeTextView) {
        // Adding a view that already has a parent throws IllegalStateException, so each helper
        // view is added once and reused on later sends.
        if (messageListContainer.indexOfChild(exampleView) < 0) {
            messageListContainer.addView(exampleView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // INVISIBLE, unlike GONE, keeps the view in layout, so its width and height are known
            // by the time the posted callbacks measure it.
            exampleView.setVisibility(View.INVISIBLE);
        }

        if (messageListContainer.indexOfChild(fakeTextView) < 0) {
            messageListContainer.addView(fakeTextView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            fakeTextView.setVisibility(View.INVISIBLE);
        }

        // Without the reset, a counter left at 2 from an earlier send would reach 3 and 4 and
        // never equal 2 again, so the animation would not run.
        layoutReadyCount = 0;
        // Chờ cả hai view layout xong rồi mới chạy animation
        exampleView.post(() -> onMessageViewPosted(activity, animationLayout, typeEditText, messageListContainer, exampleView, fakeTextView));
        fakeTextView.post(() -> onTextViewPosted(activity, animationLayout, typeEditText, messageListContainer, exampleView, fakeTextView));
    }

    /**
     * Builds the bubble's flight path. It starts at the edit text's screen x and the animation
     * layout's screen y, and ends right-aligned at the screen width minus the bubble width minus
     * the 8sdp margin. The end point sits above the start by the height of the bubble plus the
     * helper text plus 1dp.
     */
    private void showBubbleAnimation(FragmentActivity activity, LinearLayout animationLayout, AppleEditText typeEditText, RelativeLayout messageContainer, MessageView exampleView, AppleTextView fakeTextView) {
        exampleView.setVisibility(View.VISIBLE);
        Rect bounds = new Rect();
        String text = exampleView.getText().toString();
        Paint textPaint = exampleView.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        int[] textInputPos = {0, 0};
        typeEditText.getLocationOnScreen(textInputPos);

        int[] animationLayoutPos = {0, 0};
        animationLayout.getLocationOnScreen(animationLayoutPos);

        float startX = textInputPos[0];
        float startY = animationLayoutPos[1];

        float margin = activity.getResources().getDimension(DimenIds._8sdp);

        float fakeMargin = activity.getResources().getDimension(DimenIds.margin_1dp);
        Path path = new Path();
        float heightH = exampleView.getHeight() + fakeTextView.getHeight() + fakeMargin;
        float endX = activity.getResources().getDisplayMetrics().widthPixels - exampleView.getWidth() - (margin);
        float endY = startY + typeEditText.getY();
        // Since endY is startY plus the edit text's y, initY equals startY, so the oval's top lies
        // at the animation layout's top.
        float initY = endY - typeEditText.getY();
        RectF oval;
        // The oval is centred on startX horizontally. Example: startX 100, endX 900, startY 1500
        // and edit text y 40 give an oval from x -700 to 900 and y 1500 to 1540. The arc from 90
        // degrees sweeping -90 runs from the bottom point (100, 1540) to the right point (900,
        // 1520), and the line then rises to (900, 1500 - heightH).
        oval = new RectF(startX * 2 - endX, initY, endX, endY);
        path.addArc(oval, 90, -90);
        // move to destination
        path.lineTo(endX, startY - heightH);
        // The path is in screen coordinates; the bubble translates inside messageContainer.
        int[] containerPos = {0, 0};
        messageContainer.getLocationOnScreen(containerPos);
        // The bubble was added with default RelativeLayout params, so it sits at the container's
        // top-left and its translation equals its position inside the container; the offset turns
        // screen points into those container-local values.
        path.offset(-containerPos[0], -containerPos[1]);

        // The bubble flies for 300 ms.
        animateAlongPath(exampleView, 300, path, messageContainer, exampleView, fakeTextView);
    }

    private void animateAlongPath(View sendingBubble, int duration, Path path, RelativeLayout messageContainer, MessageView exampleView, AppleTextView fakeTextView) {
        // API 23 to 25 move the bubble with a ValueAnimator driving PathUpdateListener; every
        // other level uses ObjectAnimator's path form together with a scale pulse. Both branches
        // hide the bubble 200 ms after the animation ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            PathMeasure measure = new PathMeasure(path, false);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, measure.getLength());
            PathUpdateListener listener = new PathUpdateListener(sendingBubble, measure);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(listener);
            animator.setDuration(duration);
            animator.start();

            // Adding the listener after start() still catches the end, since the animation ends on
            // a later frame on the same thread.
            animator.addListener(new AnimatorListenerAdapter() {

                private static void hideView(MessageView sendingBubble) {
                    // Only a VISIBLE bubble is switched to INVISIBLE, so a view hidden some other
                    // way is left as it is.
                    if (sendingBubble.getVisibility() == View.VISIBLE) {
                        sendingBubble.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Handler handler = new Handler();
                    // This hides the exampleView argument rather than sendingBubble; the one shown
                    // caller passes the same view for both.
                    handler.postDelayed(() -> hideView(exampleView), 200);
                }
            });
        } else { // các phiên bản Android còn lại
            Animator sendingBubbleAnim = ObjectAnimator.ofFloat(sendingBubble, View.TRANSLATION_X, View.TRANSLATION_Y, path);
            // The six keyframes are spread evenly, so the scale dips to 0.9 at four fifths of the
            // progress and returns to 1 at the end; with 300 ms that is around the 240 ms mark.
            ObjectAnimator sendingBubbleScale = ObjectAnimator.ofFloat(sendingBubble, View.SCALE_X, 1f, 1f, 1f, 1f, 0.9f, 1f);
            ObjectAnimator sendingBubbleScaleY = ObjectAnimator.ofFloat(sendingBubble, View.SCALE_Y, 1f, 1f, 1f, 1f, 0.9f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            // The decelerate interpolator applies to the translation only; the set's duration
            // applies to all three animators.
            sendingBubbleAnim.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(sendingBubbleAnim, sendingBubbleScale, sendingBubbleScaleY);
            animatorSet.setDuration(duration);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {

                private static void hideView(MessageView sendingBubble) {
                    if (sendingBubble.getVisibility() == View.VISIBLE) {
                        sendingBubble.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Handler handler = new Handler();
                    handler.postDelayed(() -> hideView(exampleView), 200);
                }
            });
        }
    }

    /**
     * Thêm 1 sms mới vào threads
     */
    private void saveStickerSms(Message sms, Context context, String phone) {
        // Saves the message with type 4, then creates a new thread row for it. The snippet is the
        // localized "sticker" text for MMS type 8 and the message body otherwise; read is 0 and
        // the attach flag is 1.
        sms.setType(4);
        MessageStore.saveMessage(sms);

        // thêm 1 sms mới vào threads
        Conversation threads = new Conversation();
        threads.setThreadId(sms.getThreadId());
        if (sms.getTypeMMS() == 8) {
            threads.setBody(context.getString(StringResourceIds.sticker));
        } else threads.setBody(sms.getBody());

        threads.setNumberPhone(phone);
        threads.setRead(0);
        threads.setDate(sms.getDate());
        threads.setHasAttach(1);
        MessageStore.saveThread(threads);
    }

    /**
     * Update lại đoạn tin nhắn trong threads
     */
    private void updateSnippetForMms(Message sms, Context context) {
        // Saves the message with type 4 and then refreshes the thread's snippet and date. Only MMS
        // types 4 and 8 change the thread; any other type leaves it untouched.
        sms.setType(4);
        MessageStore.saveMessage(sms);

        // update trong threads
        // chỉ thay đổi snippet và date của threads
        if (sms.getTypeMMS() == 4) {
            MessageStore.updateThreadBody(sms.getThreadId(), sms.getBody(), sms.getDate(), 1);
        } else if (sms.getTypeMMS() == 8) {
            MessageStore.updateThreadBody(sms.getThreadId(), context.getString(StringResourceIds.sticker), sms.getDate(), 1);
        }
    }

    private void saveMediaAttachment(Message sms, String phone, FragmentActivity activity, Uri uri, Bitmap mBitmap, boolean isBitmap) {
        // The body is cleared; the snippet becomes "you sent a photo" for type 5 and "you sent a
        // sound" for every other type.
        sms.setType(4);
        sms.setBody("");
        String message = "";
        if (sms.getTypeMMS() == 5) {
            message = activity.getString(StringResourceIds.you_send_photo);
        } else {
            message = activity.getString(StringResourceIds.you_send_sound);
        }
        // update snippet trong threads
        MessageStore.updateThreadBody(sms.getThreadId(), message, sms.getDate(), 1);

        // Stays null when the URI gives no file path or the bitmap is null, in which case the
        // message is not saved.
        String data_path = null;
        try {
            // From a URI, type 5 is copied into the photo folder as <id>.jpg and any other type
            // into the record folder as <id>.wav; from a bitmap, the image is written as <id>.jpg.
            // The id is the send time in milliseconds set by sendMediaMessage.
            if (!isBitmap) {
                String path = FileUtils.getFilePath(uri);
                if (path != null) {
                    if (sms.getTypeMMS() == 5) {
                        File image_dir = new File(AppConstants.photoMmsDir);
                        if (!image_dir.exists()) {
                            image_dir.mkdirs();
                        }
                        File dataFile = new File(image_dir, sms.getId() + ".jpg");
                        data_path = dataFile.getAbsolutePath();
                        FileUtils.copyFile(path, data_path);
                    } else {
                        File audio_dir = new File(AppConstants.recordMmsDir);
                        if (!audio_dir.exists()) {
                            audio_dir.mkdirs();
                        }
                        File dataFile = new File(audio_dir, sms.getId() + ".wav");
                        data_path = dataFile.getAbsolutePath();
                        FileUtils.copyFile(path, data_path);
                    }
                }
            } else {
                if (mBitmap != null) {
                    // image
                    File image_dir = new File(AppConstants.photoMmsDir);
                    if (!image_dir.exists()) {
                        image_dir.mkdirs();
                    }
                    File dataFile = new File(image_dir, sms.getId() + ".jpg");
                    data_path = dataFile.getAbsolutePath();
                    BlurUtils.saveBitmap(mBitmap, data_path);
                }
            }

            if (data_path != null) {
                File datafile = new File(data_path);
                // The copied file's absolute path becomes the message's link, and only then is the
                // message saved.
                sms.setLinkMMS(data_path);
                MessageStore.saveMessage(sms);
                if (sms.getTypeMMS() == 5) {
                    datafile.getName();
                } else {
                    datafile.getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gửi tn nhắn
     */
    void sendTextToRecipients(
            String message,
            Map<String, Long> mapRecipients,
            Context context,
            boolean isSMS
    ) {
        // A thread id of 0 means no thread yet: one is looked up or created through the
        // send-message library, and the view is told only when there is a single recipient.
        // newMessage then makes the MMS path create a thread row instead of updating a snippet.
        // Example: {A: 0, B: 17} gives A a new thread, B keeps 17, and the view is not told
        // because there are two recipients. The try wraps the whole loop, so one failure stops the
        // remaining recipients.
        try {
            for (String phoneNumber : mapRecipients.keySet()) {
                // A key mapped to null throws NullPointerException on unboxing, which is caught
                // below.
                long thread_id = mapRecipients.get(phoneNumber);
                boolean newMessage = false;
                if (thread_id == 0) { // chưa có thread tạo mới
                    thread_id = com.klinker.android.send_message.Utils.getOrCreateThreadId(context, phoneNumber);
                    if (mapRecipients.size() == 1) { // 1 người
                        ((ChatView) getView()).onThreadCreated(thread_id, phoneNumber);
                    }
                    newMessage = true;
                }
                sendTextMessage(message, phoneNumber, thread_id, context, newMessage, false, isSMS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void sendPrefixedText(
            String prefix,
            String message,
            String phone,
            long threadId,
            Context context,
            boolean newMessage,
            boolean isSms
    ) {
        // Example: prefix "/data/s/12.png" and message "heart" become "/data/s/12.png heart", the
        // "path key" form highlightSticker splits.
        message = prefix + " " + message;
        // Always sent as a sticker, so without internet or with isSms false nothing is sent at
        // all.
        sendTextMessage(message, phone, threadId, context, newMessage, true, isSms);
    }

    /**
     * Gửi tn nhắn
     */
    void sendMediaToRecipients(
            boolean isImage,
            Map<String, Long> mapRecipients,
            FragmentActivity activity,
            Bitmap bitmap,
            Uri uri,
            boolean isSMS,
            boolean isBitmap
    ) {
        // Same thread handling as sendTextToRecipients but with no newMessage flag and no try, so
        // an exception reaches the caller.
        for (String phone : mapRecipients.keySet()) {
            long thread_id = mapRecipients.get(phone);
            if (thread_id == 0) {
                thread_id = com.klinker.android.send_message.Utils.getOrCreateThreadId(activity, phone);
                if (mapRecipients.size() == 1) { // 1 người
                    ((ChatView) getView()).onThreadCreated(thread_id, phone);
                }
            }
            sendMediaMessage(isImage, phone, thread_id, activity, bitmap, uri, isSMS, isBitmap);
        }
    }

    void sendSharedText(
            String mSubject,
            String mString,
            Map<String, Long> mapRecipients,
            Context context
    ) {
        // Every recipient goes through sendPrefixedText with the subject as prefix and isSms true,
        // so with internet each is stored as MMS type 8, and without it nothing is sent.
        for (String phone : mapRecipients.keySet()) {
            long thread_id = mapRecipients.get(phone);
            boolean newMessage = false;
            if (thread_id == 0) {
                thread_id = com.klinker.android.send_message.Utils.getOrCreateThreadId(context, phone);
                if (mapRecipients.size() == 1) {
                    ((ChatView) getView()).onThreadCreated(thread_id, phone);
                }
                newMessage = true;
            }
            sendPrefixedText(mSubject, mString, phone, thread_id, context, newMessage, true);
        }
    }

    /**
     * gửi mms
     */
    void sendMediaMessage(
            boolean isImage,
            String phone,
            long threadId,
            FragmentActivity activity,
            Bitmap mBitmap,
            Uri uri,
            boolean isSMS,
            boolean isBitmap
    ) {
        // With internet and isSMS, the message takes the time as its id and type 5 for an image or
        // 6 for audio, and is stored locally through saveMediaAttachment. Otherwise it takes type
        // 1 with the bitmap's bytes or type 2 with the URI's bytes and goes to MessageSender; the
        // URI is not read for images in that branch.
        Message sms = new Message();

        long time = System.currentTimeMillis();
        sms.setDate(time);
        sms.setImage(isImage);
        sms.setThreadId(threadId);

        // The internet check uses the application-wide context rather than the activity.
        if (NetworkUtils.isInternetAvailable(AppController.getInstance()) && isSMS) {
            sms.setId(time);
            if (isImage) {
                sms.setTypeMMS(5);
            } else {
                sms.setTypeMMS(6);
            }
            saveMediaAttachment(sms, phone, activity, uri, mBitmap, isBitmap);
        } else {
            // With mobile data off the user gets a toast, but the send still goes ahead.
            if (!NetworkUtils.isMobileDataEnabled(activity)) {
                ((ChatView) getView()).showToast(StringResourceIds.not_mobile_data);
            }
            if (isImage) {
                sms.setTypeMMS(1);
                if (mBitmap != null) {
                    sms.setDataMMS(BlurUtils.toByteArray(mBitmap));
                }
            } else {
                sms.setTypeMMS(2);
                byte[] bytes = readUriBytes(uri, activity);
                if (bytes != null) {
                    sms.setDataMMS(bytes);
                }
            }
            MessageSender.getInstance().sendMessage(sms, phone, activity);
        }
    }

    /**
     * Gửi tin nhắn
     */
    void sendTextMessage(
            String message,
            String phone,
            long threadId,
            Context context,
            boolean newMessage,
            boolean isSticker,
            boolean isSMS
    ) {
        // With internet and isSMS, the message takes the time as its id and type 8 for a sticker
        // or 4 for text; newMessage chooses between creating a thread row and updating the
        // snippet. Otherwise only non-sticker text is inserted and sent, as MMS type 0 with type
        // 4, and a sticker is dropped in that branch.
        Message sms = new Message();

        long time = System.currentTimeMillis();
        sms.setDate(time);
        sms.setBody(message);
        sms.setImage(false);
        sms.setThreadId(threadId);
        // MMS
        if (NetworkUtils.isInternetAvailable(context) && isSMS) {
            sms.setId(time);
            if (isSticker) {
                sms.setTypeMMS(8);
            } else {
                sms.setTypeMMS(4);
            }
            if (!newMessage) {
                updateSnippetForMms(sms, context); // update threads
            } else {
                saveStickerSms(sms, context, phone); // tạo mới threads
            }
        }
        // SMS / Text
        else {
            if (!isSticker) {
                sms.setTypeMMS(0); //0 : tin nhắn thường
                sms.setType(4);
                MessageSender.getInstance().insertAndSend(sms, phone, context);
            }
        }
    }
}
