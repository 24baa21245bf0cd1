/*
 * Drives the settings screen inside MainActivity: its 13 rows, their switches, the screens and
 * activities each row opens, and the account header shown when there is no phone number. Rows are
 * reached through row, which scrolls to a position first because the list only binds views for
 * rows on screen, and ScreenHost.settle lets posted work finish before views are checked.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPrefs;
import app.resources.DrawableResources;
import app.resources.ViewIdRes;

import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.StartApp;
import com.solvovio.text.smsiphoneios14.ui.settings_os13.StartSetupLanguageActivity;

import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import host.ScreenHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsFragmentTest {
    private MainActivity host;
    private View screen;
    private RecyclerView rows;
    private AppPrefs prefs;

    @Before
    public void setUp() throws Exception {
        ScreenHost.reset();
        prefs = AppPrefs.getInstance(AppController.getInstance());
        host = ScreenHost.inApp(SettingsFragment.newInstance());
        screen = ScreenHost.screen(host);
        rows = screen.findViewById(ViewIdRes.recycler_view_settings);
        // The rows fill asynchronously; tests below assume all 13 are in the adapter.
        StartApp.settle(() -> rows.getAdapter().getItemCount() == 13);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the list is scrolled to it and settled first.
        rows.scrollToPosition(position);
        ScreenHost.settle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private int switchIcon(int position) {
        // Compares the resource id the switch's drawable was created from, which tells switch_on
        // and switch_off apart.
        return shadowOf(((ImageView) row(position).findViewById(ViewIdRes.img_icon_switch)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsListTheRowsAndTheAccount() throws Exception {
        assertEquals("Theme", ((TextView) row(0).findViewById(ViewIdRes.txt_name_setting)).getText().toString());
        assertEquals("Rate us", ((TextView) row(12).findViewById(ViewIdRes.txt_name_setting)).getText().toString());
        // Row 0 opens another screen and shows an arrow, while row 12 does not.
        assertEquals(View.VISIBLE, row(0).findViewById(ViewIdRes.img_icon_next).getVisibility());
        assertEquals(View.GONE, row(12).findViewById(ViewIdRes.img_icon_next).getVisibility());
        assertEquals(DrawableResources.switch_on, switchIcon(7));
        // With no phone number available, the header shows a placeholder text and hides the number
        // field.
        assertEquals("No phone number", ((TextView) screen.findViewById(ViewIdRes.txt_detail)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(ViewIdRes.txt_number_phone).getVisibility());
    }

    @Test
    public void eachRowOpensItsScreenOnceTheAdIsOver() throws Exception {
        String[] tags = {"TAG_FRAGMENT_SETTING_THEME", "TAG_FRAGMENT_BACKGROUND", "TAG_FRAGMENT_FONT", "TAG_FRAGMENT_LOCK",
                "TAG_FRAGMENT_SETTING_BUBBLE", "TAG_FRAGMENT_SETTING_SOUND"};
        for (int i = 0; i < tags.length; i++) {
            row(i).performClick();
            // The click alone does not add the screen; the fragment appears only after queued work
            // has run.
            assertNull(host.getSupportFragmentManager().findFragmentByTag(tags[i]));
            ScreenHost.settle();
            assertNotNull(tags[i], host.getSupportFragmentManager().findFragmentByTag(tags[i]));
            // Each opened screen must close through its back control before the next row is tried,
            // or the next row would be covered.
            host.getSupportFragmentManager().findFragmentByTag(tags[i]).getView().findViewById(ViewIdRes.llTabContentBack).performClick();
            ScreenHost.settle();
            assertNull(host.getSupportFragmentManager().findFragmentByTag(tags[i]));
        }
        ShadowActivity shadow = shadowOf(host);
        row(9).performClick();
        ScreenHost.settle();
        // Row 9 starts another activity and expects a result back.
        assertNotNull(shadow.getNextStartedActivityForResult());

        row(6).performClick();
        ScreenHost.settle();
        Intent language = shadow.getNextStartedActivity();
        assertEquals(StartSetupLanguageActivity.class.getName(), language.getComponent().getClassName());
        // The language screen is started with CLEAR_TOP and the host finishes, so the main screen
        // does not stay behind it.
        assertTrue((language.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(host.isFinishing());
    }

    @Test
    public void switchesFlipAndTheBubbleAsksForTheOverlayFirst() throws Exception {
        row(7).performClick();
        // The preference changes on the click itself, but the icon only changes after the list is
        // rebound by settling.
        assertEquals(false, prefs.getBoolean("STATE_VIBRATE", true));
        ScreenHost.settle();
        assertEquals(DrawableResources.switch_off, switchIcon(7));

        row(8).performClick();
        // Without the overlay permission the bubble switch asks for it first and leaves the
        // preference off until the answer comes back.
        ShadowActivity.IntentForResult ask = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals(false, prefs.getBoolean("STATE_ENABLE_BUBBLE", false));
        shadowOf(host).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        // A cancelled request leaves the bubble off.
        assertEquals(false, prefs.getBoolean("STATE_ENABLE_BUBBLE", false));
        row(8).performClick();
        ask = shadowOf(host).getNextStartedActivityForResult();
        // The permission is granted before the result arrives, because the preference is set only
        // when an OK result comes back and the permission is actually there.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(host).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(true, prefs.getBoolean("STATE_ENABLE_BUBBLE", false));

        // With the bubble on, the click turns it off straight away without asking again.
        row(8).performClick();
        assertEquals(false, prefs.getBoolean("STATE_ENABLE_BUBBLE", true));
    }

    @Test
    public void policyFeedbackAndRateOpenTheirPages() throws Exception {
        ShadowActivity shadow = shadowOf(host);
        row(10).performClick();
        // Row 10 opens the privacy policy page as a view intent.
        assertEquals("https://www.example.com/privacy", shadow.getNextStartedActivity().getDataString());
        row(11).performClick();
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback opens a mail app through ACTION_SENDTO with a mailto address.
        assertEquals("mailto", mail.getData().getScheme());
        row(12).performClick();
        // Rate us opens this app's own store listing, built from its package name.
        assertEquals("market://details?id=" + host.getPackageName(), shadow.getNextStartedActivity().getDataString());
    }
}
