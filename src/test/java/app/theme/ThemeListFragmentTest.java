/*
 * Drives the theme list screen inside the main activity under Robolectric. It seeds a custom title
 * colour, waits for the list to fill and checks which row is ticked. It then picks another theme
 * through its row and the confirmation dialog. The stored preferences and the restart intent are
 * the observable result, so the test reads them back instead of looking at fragment state.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPrefs;
import app.resources.AppConstants;
import app.resources.ViewIdRes;

import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.StartApp;

import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import host.ScreenHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeListFragmentTest {

    /**
     * Returns the first attached row whose name label equals the text exactly. Only rows that are
     * currently child views are searched, so a label that is not bound fails with an
     * AssertionError carrying that label.
     */
    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) child.findViewById(ViewIdRes.txt_theme_name)).getText().toString().equals(label)) {
                return child;
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void theCurrentThemeIsTickedAndAPickedThemeIsStoredByFolderThenTheAppRestarts() throws Exception {
        // Reset comes before the preferences are seeded and the fragment is hosted.
        ScreenHost.reset();
        AppPrefs prefs = AppPrefs.getInstance(AppController.getInstance());
        // A red title colour is seeded so the checks below can show that applying a theme
        // overwrites it.
        prefs.putInt("COLOR_TITLE_SMS", Color.RED);
        MainActivity host = ScreenHost.inApp(ThemeListFragment.newInstance());
        View screen = ScreenHost.screen(host);
        RecyclerView list = screen.findViewById(ViewIdRes.ry_default);
        // Rows are bound after the screen appears. Waiting for at least two children makes sure
        // both rows used below exist before the progress image and the ticks are checked.
        StartApp.settle(() -> list.getChildCount() >= 2);
        assertEquals(View.GONE, screen.findViewById(ViewIdRes.img_progress_load_theme).getVisibility());
        assertEquals(View.VISIBLE, row(list, "default theme").findViewById(ViewIdRes.tick).getVisibility());
        assertEquals(View.GONE, row(list, "iOS 14 white").findViewById(ViewIdRes.tick).getVisibility());

        // Tapping a row only opens a confirmation dialog; the theme is applied when the dialog's
        // confirm view is clicked.
        row(list, "iOS 14 white").performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIdRes.relative_delete).performClick();

        // The pick is stored as this exact string under the theme key, and the related keys are
        // reset: the seeded red becomes -2, sent text becomes white and the background URI is
        // emptied.
        assertEquals("005$iOS 14_white", prefs.getString("KEY_THEME_MESSAGE_OS_12", ""));
        assertEquals(-2, prefs.getInt("COLOR_TITLE_SMS", 0));
        assertEquals(Color.WHITE, prefs.getInt(AppConstants.keyTextColorSent, 0));
        assertEquals("", prefs.getString(AppConstants.keyUriBackground, null));
        // Applying a theme restarts the app: the host finishes and a new MainActivity is started.
        assertTrue(host.isFinishing());
        Intent restart = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }
}
