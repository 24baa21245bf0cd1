/*
 * Walks the first-run language screen. It lists 11 languages, and a tap sets the app locale
 * through LocaleManager, records the position and clears the first-setup flag. Done then opens the
 * main screen with CLEAR_TOP and finishes.
 */
package com.solvovio.text.smsiphoneios14.ui.settings_os13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocaleManager;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPrefs;
import app.resources.ViewIdRes;

import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import host.ScreenHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartSetupLanguageActivityTest {

    @Test
    public void aChosenLanguageIsTheAppsAndDoneReturnsToTheMainScreen() throws Exception {
        ScreenHost.reset();
        StartSetupLanguageActivity activity = Robolectric.buildActivity(StartSetupLanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ViewIdRes.rc_language);
        LocaleManager locales = activity.getSystemService(LocaleManager.class);
        // Position 0 is the system default: choosing it empties the app locale list instead of
        // setting a tag.
        assertEquals(11, list.getAdapter().getItemCount());

        // Position 5 applies the fr tag and is stored as selected_language 5.
        ScreenHost.tap(list, 5);
        assertEquals("fr", locales.getApplicationLocales().toLanguageTags());
        assertEquals(5, AppPrefs.getInstance(activity).getInt("selected_language", 0));
        assertFalse(AppPrefs.getInstance(activity).getBoolean("first_setup_language", true));
        // Only the chosen row shows its check image.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(5).itemView.findViewById(ViewIdRes.im_selected).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIdRes.im_selected).getVisibility());

        ScreenHost.tap(list, 0);
        assertTrue(locales.getApplicationLocales().isEmpty());

        activity.findViewById(ViewIdRes.bt_done).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings the main screen back by clearing the activities above it
        // rather than stacking another copy.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
