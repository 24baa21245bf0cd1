/*
 * Tests the full-screen photo viewer. It loads a message from MessageStore by KEY_SMS_ID and
 * KEY_THREAD_ID and shows its image from stored bytes or from a file link. The static helpers
 * build a PNG, save a photo message under thread 9 and launch the viewer. The tests check display
 * and closing, closing on an unknown id, and sharing through a sheet that lists apps able to
 * receive an image send and gives them a FileProvider URI.
 */
package com.solvovio.text.smsiphoneios14.ui.showimage_os13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import app.core.MessageStore;
import app.resources.AppConstants;
import app.resources.R;
import app.resources.ViewIdRes;

import contact.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityOS13Test {

    /**
     * A blank 40x30 PNG; the width 40 is what the display test checks.
     */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * setup() runs create, start and resume, so by the time it returns the viewer has either
     * loaded the message or finished.
     */
    static ActivityController<ShowImageActivityOS13> open(long id, long threadId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivityOS13.class)
                .putExtra("KEY_SMS_ID", id).putExtra("KEY_THREAD_ID", threadId);
        return Robolectric.buildActivity(ShowImageActivityOS13.class, intent).setup();
    }

    /**
     * Saves a type-5 message in thread 9 with a file link, raw bytes or both. The tests open the
     * viewer with 9 as the thread to match.
     */
    static Message photo(long id, String link, byte[] data) {
        Message m = new Message();
        m.setId(id);
        m.setThreadId(9);
        m.setTypeMMS(5);
        m.setLinkMMS(link);
        m.setDataMMS(data);
        MessageStore.saveMessage(m);
        return m;
    }

    @Test
    public void showsAPhotoFromItsBytesAndDoneCloses() {
        photo(1, null, png());
        ShowImageActivityOS13 activity = open(1, 9).get();
        // photoView is read directly; its width equals the source PNG's, so the bytes were decoded
        // at full size.
        BitmapDrawable shown = (BitmapDrawable) activity.photoView.getDrawable();
        assertEquals(40, shown.getBitmap().getWidth());

        activity.findViewById(ViewIdRes.txt_done).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownMessageClosesTheViewer() {
        // No message 5 is stored, so the viewer finishes during setup.
        assertTrue(open(5, 9).get().isFinishing());
    }

    @Test
    public void sharesAStoredPhotoThroughTheChosenApp() throws Exception {
        // AppConstants and the viewer keep the external storage of the tests that loaded them
        // first; share from the temporary folder that holds them all
        ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("java.io.tmpdir")).toPath());
        // The photo MMS directory now sits under the temporary folder, so the file is written
        // there for the viewer to find.
        File file = new File(AppConstants.photoMmsDir, "2.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        photo(2, file.getAbsolutePath(), null);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.gallery";
        app.activityInfo.name = "org.example.gallery.ShareActivity";
        app.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), app);

        ShowImageActivityOS13 activity = open(2, 9).get();
        activity.findViewById(ViewIdRes.img_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView apps = sheet.findViewById(R.id.grid_share_apps);
        // The sheet fills its grid through posted work; idling the main looper lets the grid load
        // before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, apps.getCount());
        // Clicking the only entry sends the intent to that app's component.
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.gallery.ShareActivity", sent.getComponent().getClassName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // The stream is a content URI under the app's FileProvider authority with read permission
        // granted, rather than a raw file path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.solvovio.text.smsiphoneios14.fileprovider", stream.getAuthority());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A photo held only as bytes is shared from a file written for it.
        photo(3, null, png());
        activity = open(3, 9).get();
        activity.findViewById(ViewIdRes.img_share).performClick();
        apps = ShadowDialog.getLatestDialog().findViewById(R.id.grid_share_apps);
        shadowOf(Looper.getMainLooper()).idle();
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        stream = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // Reading a first byte shows that the written file is non-empty and reachable through the
        // provider.
        assertTrue(activity.getContentResolver().openInputStream(stream).read() >= 0);
    }
}
