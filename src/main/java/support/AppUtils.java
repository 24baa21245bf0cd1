package support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import app.resources.StringResourceIds;

import java.io.File;
import java.io.FileOutputStream;

public abstract class AppUtils {
    private static Dialog confirmDialog;

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Asks whether to delete; Delete calls onConfirm, Cancel (or back) calls onCancel.
     */
    public static void showConfirmDialog(Context context, ConfirmListener listener) {
        confirmDialog = new AlertDialog.Builder(context)
                .setTitle(StringResourceIds.confirm_delete)
                .setMessage(StringResourceIds.are_you_sure_you_want_delete_this)
                .setPositiveButton(StringResourceIds.delete, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(StringResourceIds.cancel, (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    public static void dismissDialog(Activity activity) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }

    public static boolean isDefaultSmsApp(Context context) {
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /**
     * Asks the user to make this app the default SMS app; the answer comes back as request 125.
     */
    public static void requestDefaultSmsApp(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 29) {
            intent = activity.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_SMS);
        } else {
            intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, activity.getPackageName());
        }
        activity.startActivityForResult(intent, 125);
    }

    public static void openLink(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The store app's page of this app, else the store's web page.
     */
    public static void rateApp(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            openLink(activity, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    public static void openFeedback(Activity activity) {
        start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example")));
    }

    public static void callPhoneNumber(String phoneNumber, Context context) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    /**
     * Plays the audio file at the link; null when it cannot be played.
     */
    public static MediaPlayer createLinkPlayer(Context context, String link) {
        MediaPlayer player = MediaPlayer.create(context, Uri.parse(link));
        if (player != null) {
            player.start();
        }
        return player;
    }

    /**
     * Plays audio held in memory, through a temporary file; null when it cannot be played.
     */
    public static MediaPlayer createDataPlayer(byte[] data) {
        try {
            File file = File.createTempFile("mms_audio", ".wav");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(file.getPath());
            player.prepare();
            player.start();
            return player;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
