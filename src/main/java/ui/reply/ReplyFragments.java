package ui.reply;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvovio.text.smsiphoneios14.ui.message_os13.MessageBaseFragment;

import app.core.ThemeConfig;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import contact.Conversation;
import contact.Message;

/**
 * The quick reply: a thread's chat over the blurred wallpaper, opened by the main screen for a
 * thread asked for from outside; closing it closes the app's window.
 */
public class ReplyFragments {

    /**
     * The thread is put in a field rather than in the arguments Bundle, so an instance the system
     * recreates has a null thread. The methods below check for that.
     */
    public static Fragment create(Conversation thread) {
        QuickReplyFragment fragment = new QuickReplyFragment();
        fragment.thread = thread;
        return fragment;
    }

    public static class QuickReplyFragment extends MessageBaseFragment {
        private Conversation thread;
        private TextView nameView;

        @Override
        public int getLayoutId() {
            return LayoutRes.fragment_reply_message;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // Found before the base class's onViewCreated, so applyTheme and onSetupData have it
            // if they are called from there.
            nameView = view.findViewById(ViewIdRes.tvTabContent);
            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void applyTheme() {
            ThemeConfig.getInstance().setTextColors(ThemeConfig.getInstance().getTitleColor(), nameView);
        }

        @Override
        public void onSetupData() {
            if (thread != null) {
                String name = thread.getName();
                // A missing or empty contact name falls back to the thread's number.
                nameView.setText(name == null || name.isEmpty() ? thread.getNumberPhone() : name);
            }
        }

        @Override
        public void onCreateViews() {
            if (thread != null) {
                loadThread(thread.getThreadId(), thread.getNumberPhone());
                // Maps the thread's number to its id in the base fragment's recipients, next to
                // loading the thread.
                getRecipients().put(thread.getNumberPhone(), thread.getThreadId());
            }
        }

        @Override
        public void onSetupListeners() {
            getView().findViewById(ViewIdRes.tvTabCancel).setOnClickListener(this);
        }

        @Override
        public void onViewClicked(View v) {
            if (v.getId() == ViewIdRes.tvTabCancel) {
                // Cancel finishes the whole host activity, not only this fragment.
                hostActivity.finish();
            }
        }

        @Override
        public void sendCurrentMessage() {
            sendMessage(false);
        }

        @Override
        public void onSendTo(String path, String folder) {
            sendAttachment(path, folder, false);
        }

        @Override
        public void onItemClick(Message message, int position, View view) {
            onItemAction(message, position, view);
        }
    }
}
