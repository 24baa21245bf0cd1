/*
 * On an alarm broadcast, reads the message id from "KEY_SMS_ID" and has the MessageSender
 * singleton resend it; a missing extra gives id 0.
 */
package com.solvovio.text.smsiphoneios14.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sms.MessageSender;

public class AlarmExactTimeReceiverOS13 extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        long mId = intent.getLongExtra("KEY_SMS_ID", 0);
        MessageSender.getInstance().resend(mId, context);
    }
}
