/*
 * Handles an incoming MMS broadcast by reading the newest stored MMS and conversation, saving the
 * message, updating its thread and posting a notification, while receive errors are dropped.
 */
package com.solvovio.text.smsiphoneios14.receiver.mms;

import android.content.Context;
import android.net.Uri;

import com.klinker.android.send_message.MmsReceivedReceiver;

import app.core.MessageReader;
import app.core.MessageStore;

import contact.Conversation;
import contact.Message;

import notification.NotificationHelper;

public class BroadcastMmsOS13 extends MmsReceivedReceiver {

    @Override
    public void onError(Context context, String filePath) {
        // Errors while receiving an MMS are ignored
    }

    @Override
    public void onMessageReceived(Context context, Uri uri) {
        Message message = MessageReader.getLatestMms(context);
        Conversation conversation = MessageReader.getLatestConversation(context);
        // Both reads must return a value, or nothing is saved or shown. The notification is built
        // from the thread that updateThread returns.
        if (message != null && conversation != null) {
            MessageStore.saveMessage(message);
            NotificationHelper.showNotification(MessageStore.updateThread(conversation), context, conversation,1);
        }
    }
}
