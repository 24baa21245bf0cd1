package app.bubble;

import android.view.View;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeConfig;
import app.prefs.AppPrefs;
import app.resources.AppConstants;
import app.resources.ViewIdRes;

import com.google.android.material.tabs.TabLayout;
import com.solvovio.text.smsiphoneios14.AppController;

import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import host.ScreenHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BubbleFragmentTest {
    private MainActivity host;
    private View screen;
    private AppPrefs prefs;

    @Before
    public void setUp() throws Exception {
        // Reset first so each test starts from a new host.
        ScreenHost.reset();
        prefs = AppPrefs.getInstance(AppController.getInstance());
        host = ScreenHost.inApp(BubbleFragment.newInstance());
        screen = ScreenHost.screen(host);
    }

    @Test
    public void bubbleAndTextColoursAreSaved() throws Exception {
        screen.findViewById(ViewIdRes.relative_bubble_default).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Let the dialog settle before its carousel is tapped.
        ScreenHost.settle();
        // The received bubble carousel opens on the stored colour (#E9E9EB, item 2); a tap on
        // another item brings it to the centre, which picks it.
        RecyclerView bubbles = dialog.findViewById(ViewIdRes.recycler_color_text);
        ScreenHost.tap(bubbles, 5);
        ((TabLayout) dialog.findViewById(ViewIdRes.tab_layout)).getTabAt(1).select();
        ScreenHost.tap(dialog.findViewById(ViewIdRes.recycler_color_background), 4);
        dialog.findViewById(ViewIdRes.txt_save_bubble).performClick();

        // Each assertion reads what Save wrote to the prefs.
        assertEquals(Color.parseColor("#FF3B30"), prefs.getInt("COLOR_BACKGROUND_INBOX", 0));
        assertEquals(Color.parseColor("#1181FF"), prefs.getInt(AppConstants.keyTextColorSent, 0));
        assertEquals(Color.parseColor("#34C759"), prefs.getInt("COLOR_BACKGROUND_SENT", 0));
        // Saving plain colours leaves ID_BUBBLE at -1.
        assertEquals(-1, prefs.getInt("ID_BUBBLE", 0));
        // Save also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aBubbleGradientIsSaved() throws Exception {
        screen.findViewById(ViewIdRes.relative_bubble_gradient).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A single tap picks the gradient and saves it. No save button is pressed.
        ScreenHost.tap(dialog.findViewById(ViewIdRes.recycler_view_bubble_gradient), 1);

        // A gradient is stored as its colour ints joined by "/". Colour ints are signed: #FF9500
        // is 0xFFFF9500, written as -27392.
        String expected = Color.parseColor("#FF9500") + "/" + Color.parseColor("#FF2D55") + "/" + Color.parseColor("#AF52DE");
        assertEquals(expected, prefs.getString("KEY_LIST_COLOR_GRADIENT_BUBBLE", ""));
        // The live ThemeConfig holds the same string as the prefs after that one tap.
        assertEquals(expected, ThemeConfig.getInstance().getListColorGradientBubble());
        assertFalse(dialog.isShowing());
    }
}
