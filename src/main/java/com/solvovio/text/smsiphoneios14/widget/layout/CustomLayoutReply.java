package com.solvovio.text.smsiphoneios14.widget.layout;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import contact.Conversation;

/**
 * The reply bubble drawn over other apps: the thread's name (or number) and its last text. A tap
 * opens the thread in the app as a quick reply; the close control only removes the bubble.
 */
public class CustomLayoutReply extends FrameLayout {

    public interface Callback {
        void onDismiss();

        void onClose();
    }

    public CustomLayoutReply(Context context, Conversation conversation, Callback callback) {
        super(context);
        inflate(context, LayoutRes.layout_popup, this);
        // With no conversation, the texts stay as the layout has them and a tap opens thread 0.
        if (conversation != null) {
            String name = conversation.getName();
            ((TextView) findViewById(ViewIdRes.tvLayoutName)).setText(name == null || name.isEmpty() ? conversation.getNumberPhone() : name);
            ((TextView) findViewById(ViewIdRes.tvLayoutContent)).setText(conversation.getBody());
        }
        findViewById(ViewIdRes.rlLayoutNewSms).setOnClickListener(v -> {
            // NEW_TASK is needed because this view may be given a context that is not an activity.
            Intent open = new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("KEY_THREAD_ID", conversation == null ? 0L : conversation.getThreadId())
                    .putExtra("KEY_FROM_NOTIFICATION", false);
            context.startActivity(open);
            // onDismiss runs only when there is a conversation. onClose runs after it in either
            // case.
            if (conversation != null) {
                callback.onDismiss();
            }
            callback.onClose();
        });
        findViewById(ViewIdRes.imLayoutClose).setOnClickListener(v -> callback.onClose());
    }
}
