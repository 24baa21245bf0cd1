/*
 * Walks the lock passcode pad through its full cycle: the switch turns the lock on and shows the
 * pad, a new six-digit PIN must be confirmed, changing it requires the current PIN, and the switch
 * turns it off and hides the pad. Digits are typed by clicking the pad's keys, and each step is
 * checked through the pad's title, toasts and the stored preferences.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.prefs.AppPrefs;
import app.resources.ViewIdRes;

import com.solvovio.text.smsiphoneios14.AppController;

import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import host.ScreenHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import ui.lockpad.Ids;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockSettingsFragmentTest {
    /**
     * Indexed by digit value, so KEYS[3] is the key for "3".
     */
    private static final int[] KEYS = {Ids.button_0, Ids.button_1, Ids.button_2, Ids.button_3, Ids.button_4,
            Ids.button_5, Ids.button_6, Ids.button_7, Ids.button_8, Ids.button_9};
    private MainActivity host;
    private View screen;

    @Before
    public void setUp() throws Exception {
        ScreenHost.reset();
    }

    private void enter(String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns a character into its index, for example '7' into 7; any character
            // other than 0 to 9 would fall outside the array.
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    private String title() {
        return ((TextView) screen.findViewById(Ids.title)).getText().toString();
    }

    @Test
    public void setChangeAndTurnOffThePin() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(AppController.getInstance());
        host = ScreenHost.inApp(LockSettingsFragment.newInstance());
        screen = ScreenHost.screen(host);
        View pad = screen.findViewById(ViewIdRes.blur_lock_view);
        View lockSwitch = screen.findViewById(ViewIdRes.image_enable_lock);
        // With the lock off, the pad starts hidden.
        assertEquals(View.GONE, pad.getVisibility());

        lockSwitch.performClick();
        assertTrue(prefs.getBoolean("key_lock_app", false));
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals("Enter a new passcode", title());

        // A first PIN is asked twice; a confirmation that differs is refused and nothing is stored.
        enter("123456");
        assertEquals("Confirm passcode", title());
        // After a mismatch the stored password stays empty and the pad keeps waiting for a
        // confirmation of the first PIN, so the next entry of 123456 completes the setup.
        enter("654321");
        assertEquals("Passcodes do not match", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("PASSWORD_LOCK_APP", ""));
        enter("123456");
        assertEquals("123456", prefs.getString("PASSWORD_LOCK_APP", ""));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        // Changing it: a wrong current PIN is refused, then the current one, the new one twice.
        enter("000000");
        assertEquals("Incorrect passcode", ShadowToast.getTextOfLatestToast());
        enter("123456");
        // Only after the current PIN matches does the pad ask for a new one.
        assertEquals("Enter a new passcode", title());
        enter("111111");
        enter("111111");
        assertEquals("111111", prefs.getString("PASSWORD_LOCK_APP", ""));

        lockSwitch.performClick();
        // The default here is true, so reading false proves the switch actually wrote false.
        assertFalse(prefs.getBoolean("key_lock_app", true));
        assertEquals(View.GONE, pad.getVisibility());
    }
}
