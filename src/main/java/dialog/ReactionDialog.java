/*
 * Shows a long-press overlay for one message: a copy of the message bubble placed at the touched
 * point, a bar of reaction icons near it and a menu of copy, delete, share, forward, info and
 * other actions. The constructor binds views, registers every click handler, stores its inputs,
 * then styles and positions the bubble and starts the entry animations. Reactions, delete,
 * forward, info and other go to a ReactionActionListener attached afterwards with setListener;
 * copy and share are handled here through the clipboard and a chooser intent. Every handler ends
 * by dismissing the dialog, and so does any touch on the background layer.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.widget.view.MessageView;

import app.core.ThemeConfig;
import app.prefs.AppPrefs;
import app.resources.AnimResources;
import app.resources.AppConstants;
import app.resources.DimenIds;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import contact.Message;

import java.util.Objects;

import support.BlurUtils;
import support.StatusBarHelper;

public class ReactionDialog extends Dialog {

    RelativeLayout copyLayout, deleteLayout, otherLayout, shareLayout, forwardLayout, infoLayout, touchLayout;
    LinearLayout reactionLayout, blurLayout;
    MessageView messageView;
    ImageView likeIcon, loveIcon, unlikeIcon, hahaIcon, chamIcon, questionIcon;
    TextView copyText, deleteText, otherText, shareText, infoText, forwardText;
    private Activity activity;
    private Point touchPoint;
    private Message message;
    /**
     * type selects the bubble style and text color (1 takes the inbox color, anything else the
     * sent color); screenHeight is filled in setupMessageLayout and read later by the layout
     * listener that clamps the bubble.
     */
    private int type, screenHeight;
    /**
     * Set through setListener after construction; every reaction and menu handler except copy and
     * share calls it directly, so it must be attached before the dialog can be tapped.
     */
    private ReactionActionListener listener;

    public ReactionDialog(Context context, Activity activity, Point touchPoint, final Message message, int type) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.custom_dialog_like_copy);
        copyLayout = findViewById(ViewIdRes.relative_copy);
        deleteLayout = findViewById(ViewIdRes.relative_delete);
        otherLayout = findViewById(ViewIdRes.relative_other);
        shareLayout = findViewById(ViewIdRes.relative_share);
        forwardLayout = findViewById(ViewIdRes.relative_forward);
        infoLayout = findViewById(ViewIdRes.relative_information);
        reactionLayout = findViewById(ViewIdRes.linear_reaction);
        messageView = findViewById(ViewIdRes.tv_item_message_sms);
        blurLayout = findViewById(ViewIdRes.relative_blur);
        touchLayout = findViewById(ViewIdRes.relative_touch);
        likeIcon = findViewById(ViewIdRes.img_like);
        loveIcon = findViewById(ViewIdRes.img_love);
        unlikeIcon = findViewById(ViewIdRes.img_unlike);
        hahaIcon = findViewById(ViewIdRes.img_haha);
        chamIcon = findViewById(ViewIdRes.img_cham);
        questionIcon = findViewById(ViewIdRes.img_question);

        copyText = findViewById(ViewIdRes.txt_copy);
        deleteText = findViewById(ViewIdRes.txt_delete);
        otherText = findViewById(ViewIdRes.txt_other);
        shareText = findViewById(ViewIdRes.txt_share);
        infoText = findViewById(ViewIdRes.txt_info);
        forwardText = findViewById(ViewIdRes.txt_forward);

        // The handlers capture the final message parameter, not the field, so they can be
        // registered before the fields below are assigned. Each reaction passes a fixed type
        // string and the message id.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReact("like", message.getId());
                dismiss();
            }
        });
        loveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReact("love", message.getId());
                dismiss();
            }
        });
        unlikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReact("unlike", message.getId());
                dismiss();
            }
        });
        chamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReact("cham_os13", message.getId());
                dismiss();
            }
        });
        questionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReact("question", message.getId());
                dismiss();
            }
        });
        hahaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReact("haha", message.getId());
                dismiss();
            }
        });
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the raw body rather than the shown text; when no clipboard service is
                // returned the copy is skipped and the dialog still closes.
                ClipData clipData = ClipData.newPlainText("copied", message.getBody());
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipData);
                }
                dismiss();
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(message.getId(), message.getTypeMMS());
                dismiss();
            }
        });
        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other actions, the dialog is dismissed before the listener runs.
                dismiss();
                listener.onOther();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share the message text through the system chooser
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, message.getBody());

                    // Any exception from starting the chooser is logged and swallowed, so the
                    // dialog closes either way.
                    getContext().startActivity(Intent.createChooser(share, "Share ..."));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dismiss();
            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInfo();
                dismiss();
            }
        });
        forwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the text currently shown in the bubble, which setupMessageLayout set
                // from the message body.
                listener.onForward(messageView.getText().toString());
                dismiss();
            }
        });

        this.touchPoint = touchPoint;
        this.activity = activity;
        this.message = message;
        this.type = type;

        // Layout setup reads touchPoint, activity, message and type, so it has to follow the
        // assignments above.
        setupMessageLayout();
        setupAnimations();
    }

    private void setupAnimations() {
        // Both animations are loaded with the application context; one animation object is shared
        // by all six icons.
        Animation animationIcon = AnimationUtils.loadAnimation(AppController.getInstance(), AnimResources.custom_animation_reaction_os13);
        Animation animationBlur = AnimationUtils.loadAnimation(AppController.getInstance(), AnimResources.slide_from_below_os13);

        touchLayout.setOnTouchListener(this::onTouchDismiss);

        // Animation icon, blur
        blurLayout.startAnimation(animationBlur);
        likeIcon.startAnimation(animationIcon);
        loveIcon.startAnimation(animationIcon);
        hahaIcon.startAnimation(animationIcon);
        unlikeIcon.startAnimation(animationIcon);
        chamIcon.startAnimation(animationIcon);
        questionIcon.startAnimation(animationIcon);
    }

    private void setupMessageLayout() {
        int idBubble = AppPrefs.getInstance(getContext()).getInt("ID_BUBBLE", -1);
        int colorContactMe = ThemeConfig.getInstance().getInboxTextColor();
        int colorOtherMe = ThemeConfig.getInstance().getSentTextColor();

        // Only the theme folder equal to valueOne gets rounded backgrounds (radius 16 for the blur
        // panel, 64 for the reaction bar) and blue action labels; other themes keep the layout's
        // own styling.
        if (ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueOne)) {
            ThemeConfig.getInstance().setRoundedBackground(blurLayout, ThemeConfig.getInstance().getBackgroundColor(), 16);
            ThemeConfig.getInstance().setRoundedBackground(reactionLayout, ThemeConfig.getInstance().getBackgroundColor(), 64);
            ThemeConfig.getInstance().setTextColors(
                    ThemeConfig.getInstance().getBlueColor(),
                    copyText, otherText, deleteText,
                    forwardText, infoText, shareText
            );
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Full display height in pixels of the given activity; it is the bottom limit for the
        // clamp in the layout listener.
        screenHeight = displaymetrics.heightPixels;

        messageView.setText(message.getBody());

        final RelativeLayout.LayoutParams layoutParamReaction = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The reaction bar starts a fixed gap below the touched y and is centered horizontally;
        // its top is shifted once the bubble has been measured.
        layoutParamReaction.topMargin = (int) (touchPoint.y + getContext().getResources().getDimension(DimenIds.height_below_reaction));
        layoutParamReaction.addRule(RelativeLayout.CENTER_HORIZONTAL);
        final RelativeLayout.LayoutParams layoutParamMessage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamMessage.leftMargin = touchPoint.x;
        // Type 1 uses bubble style 1 with the saved bubble id and the inbox text color; other
        // types use the sent color with style 3 and id -1 when the MMS type is 4, otherwise style
        // 2 with the saved id. The right margin also differs between the two branches.
        if (type == 1) {
            messageView.setBackground(BlurUtils.getBubbleBackground(getContext(), 1, idBubble, messageView));
            messageView.setTextColor(colorContactMe);
            layoutParamMessage.rightMargin = (int) getContext().getResources().getDimension(DimenIds.right_margin_sms_you);
        } else {
            if (message.getTypeMMS() == 4) {
                messageView.setBackground(BlurUtils.getBubbleBackground(getContext(), 3, -1, messageView));
            } else {
                messageView.setBackground(BlurUtils.getBubbleBackground(getContext(), 2, idBubble, messageView));
            }

            messageView.setTextColor(colorOtherMe);
            layoutParamMessage.rightMargin = (int) getContext().getResources().getDimension(DimenIds._8sdp);
        }

        // The bubble's height is unknown until it is laid out, so positioning waits for a global
        // layout pass with a nonzero measured height and then removes the listener so it runs only
        // once.
        messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (messageView.getMeasuredHeight() > 0) {
                    messageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = messageView.getMeasuredHeight();
                    // Lowest allowed top for the bubble. Example: screenHeight 2000, the test
                    // dimension 200 and a 300-pixel bubble give maxPoint 1500.
                    int maxPoint = (int) (screenHeight - getContext().getResources().getDimension(DimenIds.test) - height);

                    layoutParamMessage.topMargin = (int) (touchPoint.y + getContext().getResources().getDimension(DimenIds.height_item_list_message) + getContext().getResources().getDimension(DimenIds.height_below_reaction));

                    // Keep the message above the bottom limit and move the reaction bar up with it
                    if (layoutParamMessage.topMargin > maxPoint) {
                        // Example: touch y 1400 plus item height 100 and gap 50 gives a top of
                        // 1550, 50 past maxPoint 1500; the reaction bar moves up by the same 50
                        // (from 1450 to 1400) and the bubble is pinned at 1500.
                        layoutParamReaction.topMargin -= (layoutParamMessage.topMargin - maxPoint);
                        layoutParamMessage.topMargin = maxPoint;
                    } else {
                        // Example with room to spare: touch y 500 gives bubble 650 and bar 550;
                        // both move down by the status bar height, say 60, to 710 and 610.
                        layoutParamMessage.topMargin += StatusBarHelper.getStatusBarHeight(getContext());
                        layoutParamReaction.topMargin += StatusBarHelper.getStatusBarHeight(getContext());
                    }

                    // Applied in both branches: in the example above the bubble returns to 650
                    // while the bar keeps its 60-pixel shift, and a clamped bubble ends 60 above
                    // maxPoint.
                    layoutParamMessage.topMargin -= StatusBarHelper.getStatusBarHeight(getContext());

                    messageView.setLayoutParams(layoutParamMessage);
                    reactionLayout.setLayoutParams(layoutParamReaction);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent full-screen window makes the dialog's layout span the whole display, so
        // its margins line up with the screen height used for the clamp and the background layer
        // catches every stray touch.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setListener(ReactionActionListener listener) {
        this.listener = listener;
    }

    /**
     * Any touch on the background layer, not only a click, closes the dialog on its first event;
     * returning false leaves the event unconsumed.
     */
    private boolean onTouchDismiss(View view, MotionEvent event) {
        dismiss();
        return false;
    }

    /**
     * Callbacks the dialog hands user choices to; each is called once per tap, next to the dismiss
     * of the dialog.
     */
    public interface ReactionActionListener {
        void onForward(String text);

        void onReact(String type, long idMessage);

        void onDelete(long idMessage, int typeMMS);

        void onInfo();

        void onOther();
    }
}
