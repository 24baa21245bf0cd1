package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.solvovio.text.smsiphoneios14.receiver.RemoteMessagingReceiver;
import com.solvovio.text.smsiphoneios14.service.MessageAppleServiceOS13;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import app.prefs.AppPrefs;
import app.resources.AppConstants;
import app.resources.DrawableResources;
import app.resources.StringResourceIds;

import contact.Conversation;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The new-message notification: one per thread, id = thread id, with an open-thread intent and a
 * reply action; it raises the launcher badge and also starts the reply bubble service, which checks
 * the bubble settings itself.
 */
public class NotificationHelper {
    /**
     * muted is the thread's notification flag (false for a thread just created); type is the
     * message's typeMMS: online types (4 and up) are answered online, the others by SMS.
     */
    public static void showNotification(boolean muted, Context context, Conversation conversation, int type) {
        if (muted) {
            return;
        }
        // One more unread message on the launcher badge; reading its thread lowers it again.
        int unread = AppPrefs.getInstance(context).getInt("count_not_read", 0) + 1;
        AppPrefs.getInstance(context).putInt("count_not_read", unread);
        ShortcutBadger.applyCount(context, unread);
        int id = (int) conversation.getThreadId();
        String channelId = createChannel(context);

        Intent open = new Intent(context, MainActivity.class)
                .putExtra("KEY_THREAD_ID", conversation.getThreadId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openPI = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent reply = new Intent(context, RemoteMessagingReceiver.class)
                .setAction("com.solvovio.text.smsiphoneios14.receiver.REPLY")
                .putExtra("KEY_THREAD_ID", conversation.getThreadId())
                .putExtra("KEY_NUMBER_ADDRESS", conversation.getNumberPhone())
                .putExtra("key_type_mms", type >= 4);
        // The typed text is filled in by the system, so this one stays mutable.
        PendingIntent replyPI = PendingIntent.getBroadcast(context, id, reply, PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
        String replyLabel = context.getString(StringResourceIds.reply);
        NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(
                DrawableResources.ic_reply_white_24dp, replyLabel, replyPI)
                .addRemoteInput(new RemoteInput.Builder("voice_reply").setLabel(replyLabel).build())
                .build();

        // The ringtone chosen in the settings (a raw id; 0 keeps the channel's sound).
        int ringtone = AppPrefs.getInstance(context).getInt("ID_RINGTONE", 0);
        String name = conversation.getName();
        String body = conversation.getBody();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(DrawableResources.ic_noti)
                .setContentTitle(name == null || name.isEmpty() ? conversation.getNumberPhone() : name)
                .setContentText(body == null || body.isEmpty() ? context.getString(StringResourceIds.this_is_mms_message) : body)
                .setAutoCancel(true)
                .setSilent(ringtone != 0)
                .setContentIntent(openPI)
                .addAction(replyAction);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
        if (ringtone != 0) {
            playSound(context, ringtone);
        }

        if (AppPrefs.getInstance(context).getBoolean(AppConstants.keyStateVibrate, true)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(300);
            }
        }

        Intent bubble = new Intent(context, MessageAppleServiceOS13.class).putExtra("KEY_THREAD_ID", conversation.getThreadId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(bubble);
        } else {
            context.startService(bubble);
        }
    }

    /**
     * Creates the messages channel on API 26+ (creating it again changes nothing) and returns its id.
     */
    public static String createChannel(Context context) {
        String channelId = context.getString(StringResourceIds.default_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(StringResourceIds.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return channelId;
    }

    /**
     * Plays a raw sound once and releases the player when it ends.
     */
    public static void playSound(Context context, int rawResId) {
        MediaPlayer player = MediaPlayer.create(context, rawResId);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
