/*
 * Handles a reply entered in a notification. It builds a Message from the RemoteInput text and the
 * intent's thread, address and MMS extras. When the device is online and the conversation is MMS,
 * the reply is only stored locally through sendMmsReply. Otherwise it goes to MessageSender to be
 * inserted and sent as SMS. Either way, the thread's notification is then cancelled.
 */
package com.solvovio.text.smsiphoneios14.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import app.resources.StringResourceIds;

import app.core.MessageStore;

import contact.Message;

import java.util.Objects;

import support.NetworkUtils;

import app.sms.MessageSender;

public class RemoteMessagingReceiver extends BroadcastReceiver {
    /**
     * Saves the reply with type 4 and refreshes the thread preview. An MMS type of 4 shows the
     * body, 8 shows the sticker string, and any other type leaves the preview unchanged.
     */
    private void sendMmsReply(Message message, Context context) {
        message.setType(4);
        MessageStore.saveMessage(message);
        if (message.getTypeMMS() == 4) {
            MessageStore.updateThreadBody(message.getThreadId(), message.getBody(), message.getDate(), 1);
        } else if (message.getTypeMMS() == 8) {
            MessageStore.updateThreadBody(message.getThreadId(), context.getString(StringResourceIds.sticker), message.getDate(), 1);
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals("com.solvovio.text.smsiphoneios14.receiver.REPLY")) {
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            long threadId = intent.getLongExtra("KEY_THREAD_ID", 0L);
            String address = intent.getStringExtra("KEY_NUMBER_ADDRESS");
            boolean isMms = intent.getBooleanExtra("key_type_mms", false);
            Message message = new Message();
            long date = System.currentTimeMillis();
            message.setDate(date);
            // Throws NullPointerException when the result bundle lacks a "voice_reply" text.
            message.setBody(Objects.requireNonNull(remoteInput.getCharSequence("voice_reply")).toString());
            message.setImage(false);
            message.setThreadId(threadId);
            message.setType(4);
            if (NetworkUtils.isInternetAvailable(context) && isMms) {
                // The send time doubles as the message id on this path.
                message.setId(date);
                message.setTypeMMS(4);
                sendMmsReply(message, context);
            } else {
                message.setTypeMMS(0);
                message.setType(4);
                MessageSender.getInstance().insertAndSend(message, address, context);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // The notification id is the thread id cast to int, for example thread 7 gives id
                // 7; ids beyond the int range are truncated.
                notificationManager.cancel((int) threadId);
            }
        }
    }
}
