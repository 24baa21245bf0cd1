package com.solvovio.text.smsiphoneios14.ui.showimage_os13;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;

import androidx.core.content.FileProvider;

import ui.base.BasePresenter;

import com.safedk.android.utils.Logger;

import contact.AppInfo;

import app.core.MessageReader;

import dialog.ShareAppDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import app.resources.StyleResourceIds;

/**
 * Shows an app picker and sends the image to the chosen app, either from a link or from a bitmap
 * saved to a file.
 */
public class ImageShareHelper extends BasePresenter {
    /**
     * Without a URL, the bitmap is written as a PNG and shared through the app's FileProvider; if
     * that fails, nothing is shared. A URL that is a bare file path is shared the same way.
     */
    private static void shareImage(String urlImage, Bitmap bitmap,
                                   Context context, AppInfo appInfo) {
        Uri uri;

        if (urlImage == null) {
            try {
                File dir = new File(ShowImageActivityOS13.IMAGE_DIRECTORY);
                if (!dir.exists()) {
                    dir.mkdirs(); // Create directory
                } else {
                    // Each share clears earlier files, so the folder only ever keeps the most
                    // recent image.
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                } // Create file to put image to share
                // The random suffix runs from 0 to 9999, for example Image_42.png.
                String filename = "Image_" + new Random().nextInt(10000) + ".png";
                String path = ShowImageActivityOS13.IMAGE_DIRECTORY + filename; //create new fos to write byte data to path
                try (FileOutputStream fos = new FileOutputStream(path)) { //compress and write byte to path
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                } //create Uri from image path
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        } else {
            try {
                uri = urlImage.startsWith("/") ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(urlImage)) : Uri.parse(urlImage);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            // Facebook is targeted by package alone and only launched when it resolves; other apps
            // use the exact class from appInfo without a resolve check.
            if (appInfo.getPackageName().contains("com.facebook.katana")) {
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("image/*");
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage("com.facebook.katana");
                if (share.resolveActivity(context.getPackageManager()) != null) {
                    startActivitySafely(context, share);
                }
                return;
            }

            Intent share2 = new Intent(Intent.ACTION_SEND);
            share2.setClassName(appInfo.getPackageName(), appInfo.getClassName());
            share2.setType("image/*");
            share2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share2.putExtra(Intent.EXTRA_SUBJECT, "My picture");
            share2.putExtra(Intent.EXTRA_STREAM, uri);
            startActivitySafely(context, share2);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The sheet opens at the bottom. The bitmap and URL are captured when the sheet opens and used
     * at selection time.
     */
    public void share(final Context context, final Bitmap bitmap, final String urlImage) {
        ShareAppDialog bottomSheet = new ShareAppDialog(context);
        bottomSheet.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        bottomSheet.getWindow().getAttributes().windowAnimations = StyleResourceIds.animation_up;
        bottomSheet.show();
        bottomSheet.setOnAppSelectedListener(appInfo -> ImageShareHelper.shareImage(urlImage, bitmap,
                context, appInfo));
    }

    ImageShareHelper(MessageReader messageReader) {
        super(messageReader);
    }

    /**
     * Logs the call, then starts the activity; a null intent is ignored.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
