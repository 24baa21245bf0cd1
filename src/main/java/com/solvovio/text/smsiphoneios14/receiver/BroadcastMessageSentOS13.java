/*
 * Receives the app's SMS-sent broadcast, finds the outbox message whose id came with it, and
 * records the send result both in the system SMS provider and in MessageStore. onReceive ignores a
 * null intent or action. handleSentAction acts only on the SMS_SENT action, and does nothing when
 * no outbox message matches.
 */
package com.solvovio.text.smsiphoneios14.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.MessageReader;
import app.core.MessageStore;

import contact.Message;

public class BroadcastMessageSentOS13 extends BroadcastReceiver {
    public void handleSentAction(String action, Context context, Intent intent) {
        if (action.equals("com.solvovio.text.smsiphoneios14.SMS_SENT")) {
            // The id is read as an int extra, defaulting to 0 when absent.
            Message m = MessageReader.getSmsInFolderWithId(context, "outbox", intent.getIntExtra("KEY_SMS_ID", 0));
            if (m != null) {
                ContentValues values = new ContentValues();
                // RESULT_OK sets provider type 2 (sent); any other result code sets 5 (failed).
                if (getResultCode() == Activity.RESULT_OK) {
                    values.put("type", 2);
                    m.setType(2);
                } else {
                    values.put("type", 5);
                    m.setType(5);
                }
                Uri messageUri = Uri.parse("content://sms/sent");
                // The update is limited to the row whose _id equals the message id.
                context.getContentResolver().update(messageUri, values, "_id=" + m.getId(), null);
                // Keeps the app's local copy in step with the provider row just changed.
                MessageStore.setMessageType(m.getId(), m.getType());
            }
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action;
        if (intent != null && (action = intent.getAction()) != null) {
            handleSentAction(action, context, intent);
        }
    }
}
