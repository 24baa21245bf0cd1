/*
 * Handles message jobs one intent at a time on a background worker thread, choosing the work from
 * the KEY_JOB_SERVICE extra. The work is to resend a message, set a stored message's type, or save
 * a received message described as JSON. An intent with no extras, no action or an unknown action
 * does nothing.
 */
package com.solvovio.text.smsiphoneios14.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import app.core.MessageStore;
import app.sms.MessageSender;

import org.json.JSONObject;

public class MySaveIntentService extends IntentService {

    public MySaveIntentService() {
        super("MySaveIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String action = bundle.getString("KEY_JOB_SERVICE");
                // getLong returns 0 when KEY_SMS_ID is absent. The type-setting cases treat 0 as
                // no message, but the resend case passes the id on unchecked.
                long smsId = bundle.getLong("KEY_SMS_ID");
                if (action != null) {
                    switch (action) {
                        case "not_send_message": {
                            MessageSender.getInstance().resend(smsId, this);
                            break;
                        }
                        case "confirm_message": {
                            if (smsId != 0) {
                                MessageStore.setMessageType(smsId, 6);
                            }
                            break;
                        }
                        case "sent_message": {
                            if (smsId != 0) {
                                MessageStore.setMessageType(smsId, 2);
                            }
                            break;
                        }
                        case "new_one_message_received": {
                            try {
                                String s = bundle.getString("key_data_message");
                                // A missing key_data_message extra, malformed JSON or any missing
                                // field throws, and the catch below drops the message without
                                // saving it.
                                JSONObject jsonObject = new JSONObject(s);
                                String myAddress = jsonObject.getString("my_number");
                                String offerAddress = jsonObject.getString("you_number");
                                String content = jsonObject.getString("content");
                                int messageType = jsonObject.getInt("type_mms");
                                long date = jsonObject.getLong("date");
                                MessageSender.getInstance().saveReceived(myAddress, content, messageType, date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
}
