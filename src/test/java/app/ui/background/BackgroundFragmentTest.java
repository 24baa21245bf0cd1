/*
 * Exercises the background picker fragment hosted in the main activity. Choosing an item in the
 * gallery strip previews it, the save view asks for confirmation, and confirming stores the
 * background and finishes the host. One test covers a gradient item. The other follows an image
 * through the system picker, the uCrop cropper and the blur and brightness sliders before saving.
 * The fields are rebuilt in setUp for every test, and the save helper reads them.
 */
package app.ui.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPrefs;
import app.resources.AppConstants;
import app.resources.ArrayResources;
import app.resources.ViewIdRes;

import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.StartApp;
import com.yalantis.ucrop.UCropActivity;

import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import host.ScreenHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundFragmentTest {
    /**
     * Set fresh by setUp before each test; strip is the gallery list whose positions the tests
     * tap.
     */
    private AppPrefs prefs;
    private MainActivity host;
    private View screen;
    private RecyclerView strip;

    @Before
    public void setUp() throws Exception {
        ScreenHost.reset();
        prefs = AppPrefs.getInstance(AppController.getInstance());
        host = ScreenHost.inApp(BackgroundFragment.newInstance());
        screen = ScreenHost.screen(host);
        strip = screen.findViewById(ViewIdRes.recycler_view_gallery);
    }

    /**
     * Shared last step of both tests: click save, then confirm the dialog. Both kinds of
     * background store the same theme value and finish the host, so the tests themselves only
     * check the background-specific keys.
     */
    private void save() {
        screen.findViewById(ViewIdRes.tv_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIdRes.relative_delete).performClick();
        assertEquals("005$iOS 14_white", prefs.getString("KEY_THEME_MESSAGE_OS_12", ""));
        assertTrue(host.isFinishing());
    }

    @Test
    public void aGradientBackgroundIsPreviewedAndSaved() throws Exception {
        // Save stays invisible until an item has been picked.
        assertEquals(View.INVISIBLE, screen.findViewById(ViewIdRes.tv_save).getVisibility());
        // Position 2 previews a gradient; position 0 opens the image picker instead, as the other
        // test shows.
        ScreenHost.tap(strip, 2);

        assertEquals(View.VISIBLE, screen.findViewById(ViewIdRes.tv_save).getVisibility());
        assertTrue(screen.findViewById(ViewIdRes.shadow_image).getBackground() instanceof GradientDrawable);
        save();
        // A gradient background is marked by the string "true" in the background key, and its
        // colours are stored under their own key.
        assertEquals("true", prefs.getString(AppConstants.keyUriBackground, ""));
        String[] pairs = host.getResources().getStringArray(ArrayResources.list_color_gradient);
        // The stored value is the two parsed colour ints joined by a slash, taken from array
        // entries 2 and 3 for position 2. For example, entries parsing to -16777216 and -1 give
        // "-16777216/-1".
        assertEquals(Color.parseColor(pairs[2]) + "/" + Color.parseColor(pairs[3]), prefs.getString("KEY_LIST_COLOR_GRADIENT", ""));
    }

    @Test
    public void aPickedImageIsCroppedToTwoByThreeBlurredAndSaved() throws Exception {
        // Storage permissions are granted first, so tapping the picker item launches the chooser
        // rather than a permission request.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 400x400 all-white PNG stands in for the picked photo. Its single colour lets the test
        // tell a processed preview from the raw crop by sampling one pixel.
        File source = new File(host.getCacheDir(), "photo.png");
        Bitmap white = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScreenHost.tap(strip, 0);
        ShadowActivity shadow = shadowOf(host);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // After the pick, the fragment starts the cropper. Running UCropActivity for real and
        // forwarding its result code and intent reproduces a finished crop.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ImageView preview = screen.findViewById(ViewIdRes.shadow_image);
        // The crop is decoded off the click, so wait until the preview holds a drawable.
        StartApp.settle(() -> preview.getDrawable() != null);
        assertEquals(View.VISIBLE, screen.findViewById(ViewIdRes.tr_blur).getVisibility());
        // A non-white sample shows the preview is processed (blurred under the veil) rather than
        // the plain white crop.
        assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(100, 200) != Color.WHITE);
        SeekBar brightness = screen.findViewById(ViewIdRes.seek_brightness);
        brightness.setProgress(50);
        // setProgress alone commits nothing. The listener's stop-tracking callback is called
        // directly to commit the value, as the end of a drag would.
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);

        // Blurred under a dark veil at first; blur 0 shows the crop itself: the largest centred 2:3
        // part of the 400x400 white image.
        SeekBar blur = screen.findViewById(ViewIdRes.seekBlur);
        blur.setProgress(0);
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        // Rendering at blur 0 also happens asynchronously, so wait until the sampled pixel is
        // white again.
        StartApp.settle(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(100, 200) == Color.WHITE);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The largest 2:3 part of a 400x400 image is 400 high and 400 * 2 / 3 = 266.67 wide, which
        // comes out as 267 pixels.
        assertEquals(267, shown.getWidth());
        assertEquals(400, shown.getHeight());

        save();
        // A picked image is saved as a file URI under the background directory. Blur 0 and
        // brightness 50 are kept as set, and the gradient key is emptied so the gradient no longer
        // applies.
        assertTrue(prefs.getString(AppConstants.keyUriBackground, "").startsWith("file://" + AppConstants.backgroundDir));
        assertEquals(0, prefs.getInt("lever_blur", -1));
        assertEquals(50, prefs.getInt("LEVEL_BRIGHTNESS", -1));
        assertEquals("", prefs.getString("KEY_LIST_COLOR_GRADIENT", null));
    }
}
