/*
 * Handles an incoming SMS broadcast. It joins the text of all message parts and, only when this
 * app is the default SMS app, inserts that text into the system inbox. It then reads a message and
 * the latest conversation back through MessageReader, updates MessageStore, and shows a
 * notification. The notification is shown only if both lookups return a result.
 */
package com.solvovio.text.smsiphoneios14.receiver.incoming_os13;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import app.core.MessageReader;
import app.core.MessageStore;

import contact.Conversation;
import contact.Message;

import notification.NotificationHelper;

public class BroadcastSmsBase extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        BaseBundle extras;
        if (intent != null && (extras = intent.getExtras()) != null) {
            boolean isDefaultSmsApp = context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
            SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            String msgBody = "";
            // -1 when the broadcast carries no subscription extra.
            int subId = extras.getInt("subscription", -1);
            StringBuilder msgBodyBuilder = new StringBuilder();
            String msgSender = "";
            // Parts are appended in order, so "Hel" then "lo" gives "Hello"; the sender kept is
            // the last part's address.
            for (SmsMessage msg : msgs) {
                msgSender = msg.getOriginatingAddress();
                msgBodyBuilder.append(msg.getDisplayMessageBody());
            }
            msgBody = msgBodyBuilder.toString();
            // The stored date is the device's receive time, not a timestamp taken from the message
            // parts.
            Long tsLong = Long.valueOf(System.currentTimeMillis());
            if (isDefaultSmsApp) {
                ContentValues values = new ContentValues();
                values.put("address", msgSender);
                values.put("body", msgBody);
                values.put("date", tsLong);
                values.put("sub_id", subId);
                Uri inboxUri = Uri.parse("content://sms/inbox");
                context.getContentResolver().insert(inboxUri, values);
            }
            // The saved message comes from the inbox lookup, not from the parsed parts above.
            Message message = MessageReader.getSmsInFolder(context, "inbox");
            Conversation conversation = MessageReader.getLatestConversation(context);
            if (message != null && conversation != null) {
                // updateThread's return value is the muted flag passed on to the notification.
                boolean muted = MessageStore.updateThread(conversation);
                MessageStore.saveMessage(message);
                NotificationHelper.showNotification(muted, context, conversation, 0);
            }
        }
    }
}
