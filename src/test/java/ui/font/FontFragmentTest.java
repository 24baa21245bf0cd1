/*
 * Exercises the font settings screen inside MainActivity, reading and writing the app-wide
 * AppPrefs that the screen also uses. One test opens the font list, recolours its rows, applies a
 * font the downloadable-font provider finds and expects a toast for one it cannot find. The other
 * presets a title colour and style, checks them on opening, changes size and colour, saves through
 * the confirm dialog, then resets to the default font. Because the prefs are shared, values put
 * before the fragment is hosted are what it shows on opening.
 */
package ui.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.font.FontAdapter;
import app.font.FontLoader;
import app.prefs.AppPrefs;
import app.resources.DimenIds;
import app.resources.ViewIdRes;

import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.StartApp;

import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import host.ScreenHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontFragmentTest {
    private AppPrefs prefs;

    @Before
    public void setUp() throws Exception {
        ScreenHost.reset();
        prefs = AppPrefs.getInstance(AppController.getInstance());
    }

    @Test
    public void aDownloadableFontIsPreviewedAndAnUnknownOneReported() throws Exception {
        MainActivity host = ScreenHost.inApp(FontFragment.newInstance());
        View screen = ScreenHost.screen(host);
        TextView header = screen.findViewById(ViewIdRes.txt_header);
        View progress = screen.findViewById(ViewIdRes.img_progress);
        RecyclerView fonts = screen.findViewById(ViewIdRes.lv_font);
        // Held so that the header's typeface can be shown to change once a font is applied.
        Typeface before = header.getTypeface();

        screen.findViewById(ViewIdRes.image_font).performClick();
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertEquals(View.GONE, screen.findViewById(ViewIdRes.txt_test).getVisibility());
        // A colour set while the rows are shown reaches them.
        StartApp.settle(() -> fonts.getChildCount() > 0);
        ((FontAdapter) fonts.getAdapter()).setColor(Color.RED);
        StartApp.settle(() -> ((TextView) fonts.getChildAt(0).findViewById(ViewIdRes.tv_nameLeft)).getCurrentTextColor() == Color.RED);

        ScreenHost.tap(fonts, 0);
        // The progress image going back to GONE ends a font request either way, so the same wait
        // serves both the found row and the failing one.
        StartApp.settle(() -> progress.getVisibility() == View.GONE);
        assertNotSame(before, header.getTypeface());

        ScreenHost.tap(fonts, 3);
        StartApp.settle(() -> progress.getVisibility() == View.GONE);
        // The family that cannot be found is reported as a lost connection, not as an unknown
        // font.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleColourSizeAndDefaultFontAreAppliedAndSaved() throws Exception {
        prefs.putInt("COLOR_TITLE_SMS", Color.parseColor("#FF3B30"));
        prefs.putString("FONT_STYLE", "Lato");
        MainActivity host = ScreenHost.inApp(FontFragment.newInstance());
        View screen = ScreenHost.screen(host);
        TextView test = screen.findViewById(ViewIdRes.txt_test);
        TextView medium = screen.findViewById(ViewIdRes.txt_medium);
        TextView large = screen.findViewById(ViewIdRes.txt_large);
        int selected = Color.parseColor("#D1D1D6");
        assertEquals(Color.parseColor("#FF3B30"), test.getCurrentTextColor());
        // The grey background marks the chosen size button, and medium is the one chosen on
        // opening.
        assertEquals(selected, ((ColorDrawable) medium.getBackground()).getColor());

        large.performClick();
        assertEquals(selected, ((ColorDrawable) large.getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) medium.getBackground()).getColor());
        assertEquals(host.getResources().getDimension(DimenIds._18sdp), test.getTextSize(), 0.1f);

        // Item 4 of the colour list is the blue expected here, and it reaches the sample text
        // before any save.
        ScreenHost.tap(screen.findViewById(ViewIdRes.recycler_font), 4);
        assertEquals(Color.parseColor("#1181FF"), test.getCurrentTextColor());

        // Save opens a confirm dialog whose relative_delete view commits the choice: the colour,
        // size 5 for large and the unchanged style are stored, and the activity finishes.
        screen.findViewById(ViewIdRes.tv_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIdRes.relative_delete).performClick();
        assertEquals(Color.parseColor("#1181FF"), prefs.getInt("COLOR_TITLE_SMS", 0));
        assertEquals(5, prefs.getInt("FONT_SIZE", 0));
        assertEquals("Lato", prefs.getString("FONT_STYLE", null));
        assertTrue(host.isFinishing());

        screen.findViewById(ViewIdRes.txt_font_default).performClick();
        assertEquals("", prefs.getString("FONT_STYLE", null));
        // assertSame holds only if FontLoader hands back one cached Typeface for each file name.
        assertSame(FontLoader.load(host, "ios_11_medium.ttf"), ((TextView) screen.findViewById(ViewIdRes.txt_header)).getTypeface());
    }
}
