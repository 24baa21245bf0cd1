/*
 * Receives push messages. A data payload schedules one run of MyWorker through WorkManager. A
 * notification payload that has a body is reposted as a local notification that opens
 * MainActivity. A message carrying both payloads does both. A refreshed token is logged and passed
 * to sendTokenToServer.
 */
package com.solvovio.text.smsiphoneios14.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;
import com.solvovio.text.smsiphoneios14.utils.MyWorker;

import app.resources.DrawableResources;
import app.resources.StringResourceIds;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void enqueueWork() {
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        // The request has no constraints or unique name, so each data message enqueues another
        // independent run.
        WorkManager.getInstance(this).beginWith(oneTimeWorkRequest).enqueue();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            enqueueWork();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String content = remoteMessage.getNotification().getBody();
            // A notification payload with a null body posts nothing.
            if (remoteMessage.getNotification().getBody() != null) {
                sendNotification(content);
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + s);
        sendTokenToServer(s);
    }

    private void sendTokenToServer(String s) {

    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is reused for every notification, so all of them share one PendingIntent.
        // FLAG_IMMUTABLE stops other apps from filling in its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(StringResourceIds.default_notification_channel_id);
        String channelName = getString(StringResourceIds.default_notification_channel_name);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(DrawableResources.ic_app_store)
                        .setContentTitle(getString(StringResourceIds.fcm_message))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 0 makes each new push notification replace the previous one rather than add
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
