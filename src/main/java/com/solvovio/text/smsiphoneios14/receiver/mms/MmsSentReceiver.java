/*
 * Reacts to an MMS send result by setting the matching stored MMS to sent or failed and writing it
 * back.
 */
package com.solvovio.text.smsiphoneios14.receiver.mms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.core.MessageReader;
import app.core.MessageStore;

import contact.Message;

public class MmsSentReceiver extends com.klinker.android.send_message.MmsSentReceiver {

    @Override
    public void onMessageStatusUpdated(Context context, Intent intent, int resultCode) {

        Message message = MessageReader.getMmsInFolder(context, "");
        if (message != null) {
            // 2 = sent, 5 = failed
            if (resultCode == Activity.RESULT_OK) {
                message.setType(2);
            } else {
                message.setType(5);
            }
            MessageStore.updateMmsMessage(message);
        }
    }
}
