package callback;

import android.view.View;

import contact.Message;

/**
 * What the chat list reports to its screen: a long press, a bubble to open, a failed message's
 * mark and a bubble's menu.
 */
public interface ScreenCallback {
    void onLongPress(int position);

    void openMessage(int position, View content, Message message);

    void openFile(int position, Message message);

    void showMenu(Message message, int viewType, View view);
}
