/*
 * Checks that the theme repository feeds the rest of the app: stored theme settings land in the
 * shared ThemeConfig, the theme list combines bundled and downloaded folders, the settings rows
 * reflect preferences and the overlay permission, and the ringtone list is built from raw
 * resources. Each test clears the preference singleton first and gets results through await, which
 * subscribes to a Single and lets queued work run until it has produced a value or an error.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import app.prefs.AppPrefs;
import app.resources.AppConstants;
import app.resources.RawRes;

import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.StartApp;

import contact.Ringtone;
import contact.SettingItem;
import contact.ThemeItem;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemeRepositoryTest {
    private AppController app;
    private ThemeRepository repository;

    @Before
    public void setUp() {
        // The settings store is a process-wide singleton; each test is a new process.
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        // The application object gives the repository its data source, and later tests read
        // preferences and views through it.
        app = AppController.getInstance();
        repository = new ThemeRepository(app.getRepository());
    }

    /**
     * Returns once the observer holds a value or an error, so callers must still check which one
     * arrived; values().get(0) fails if the Single errored instead.
     */
    static TestObserver<Object> await(Single single) throws InterruptedException {
        TestObserver<Object> observer = single.test();
        // The condition counts both values and errors so the wait also ends on failure and does
        // not hang.
        StartApp.settle(() -> observer.valueCount() + observer.errorCount() > 0);
        return observer;
    }

    @Test
    public void startUpLoadsTheStoredThemeIntoThemeConfig() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(app);
        // Both keys are written before observeThemeSettings runs, because the repository reads
        // them while it fills ThemeConfig.
        prefs.putString("KEY_THEME_MESSAGE_OS_12", "005$iOS 14_white");
        prefs.putInt("COLOR_BACKGROUND_INBOX", Color.BLUE);

        await(repository.observeThemeSettings(app));
        ThemeConfig config = ThemeConfig.getInstance();
        assertEquals("005$iOS 14_white", config.getThemeFolder());
        // The inbox colour comes from the stored preference; the sent bubble, title colour, avatar
        // and default folder below were never stored here, so these are the values used when
        // nothing is set.
        assertEquals(Color.BLUE, config.getInboxBubbleColor());
        assertEquals(Color.parseColor("#34C759"), config.getSentBubbleColor());
        assertEquals(Color.parseColor("#313131"), config.getTitleColor());
        assertEquals(2, config.getAvatarSelected());
        assertEquals("1", config.getDefaultThemeFolder());

        ImageView view = new ImageView(app);
        // With this stored theme the fallback background is a plain white ColorDrawable, which the
        // cast below relies on.
        config.setFallbackBackground(view, app);
        assertEquals(Color.WHITE, ((ColorDrawable) view.getBackground()).getColor());
        // Theme images come from the chosen theme's folder.
        view.layout(0, 0, 32, 32);
        // The image loads asynchronously, so the drawable is still null straight after this call
        // and the settle below waits for it; the layout gives the view a 32 by 32 size, and the
        // assertion expects the loaded drawable to be 32 wide.
        config.loadBackgroundImage(view, AppConstants.themeSettingImage);
        StartApp.settle(() -> view.getDrawable() != null);
        assertEquals(32, view.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void themeListHasBundledThenDownloadedThemes() throws Exception {
        File downloaded = new File(AppConstants.themeDir + "Neon");
        // mkdirs returns false when the folder already exists, so isDirectory keeps the check
        // passing in that case.
        assertTrue(downloaded.mkdirs() || downloaded.isDirectory());
        assertTrue(new File(downloaded, "style_theme.txt").createNewFile());

        List<ThemeItem> themes = (List<ThemeItem>) await(repository.observeThemeList()).values().get(0);
        // Two bundled themes come first, in a fixed order, and then the one folder created above,
        // which is the only entry marked as downloaded.
        assertEquals(3, themes.size());
        assertEquals("default_theme", themes.get(0).getName());
        assertEquals("001$default_theme", themes.get(0).getFolderName());
        assertEquals("iOS 14_white", themes.get(1).getName());
        assertFalse(themes.get(1).isDownloaded());
        assertEquals("Neon", themes.get(2).getFolderName());
        assertTrue(themes.get(2).isDownloaded());

        List<String> files = (List<String>) await(repository.observeFiles(downloaded.getPath())).values().get(0);
        // Listed files come back as absolute paths.
        assertEquals(new File(downloaded, "style_theme.txt").getAbsolutePath(), files.get(0));
        // A folder that does not exist yields an empty list, not an error.
        assertTrue(((List<?>) await(repository.observeFiles(downloaded + "/missing")).values().get(0)).isEmpty());
    }

    @Test
    public void settingRowsShowVibrationAndBubbleState() throws Exception {
        // The bubble preference is on but the overlay permission is not yet granted, so row 8 must
        // still show as off.
        AppPrefs.getInstance(app).putBoolean("STATE_ENABLE_BUBBLE", true);
        List<SettingItem> items = (List<SettingItem>) await(repository.observeSettingItems(app)).values().get(0);
        assertEquals(13, items.size());
        assertEquals("Theme", items.get(0).getTitle());
        // Row 7 is vibration; no preference was stored for it, so it reads as on.
        assertTrue(items.get(7).isEnabled());
        // The bubble switch needs the overlay permission as well as the setting.
        assertFalse(items.get(8).isEnabled());

        // Granting the overlay permission while the bubble preference stays true is enough to turn
        // row 8 on; the rows are rebuilt by subscribing again.
        ShadowSettings.setCanDrawOverlays(true);
        AppPrefs.getInstance(app).putBoolean("STATE_VIBRATE", false);
        items = (List<SettingItem>) await(repository.observeSettingItems(app)).values().get(0);
        assertEquals("vibration_id", items.get(7).getId());
        assertFalse(items.get(7).isEnabled());
        assertTrue(items.get(8).isEnabled());
    }

    @Test
    public void ringtonesStartWithTheDefaultSound() {
        // blockingGet waits for the Single directly, so this test needs no looper settling.
        List<Ringtone> ringtones = (List<Ringtone>) repository.observeRingtones().blockingGet();
        assertEquals(17, ringtones.size());
        assertEquals("Default", ringtones.get(0).getName());
        // The first entry is a "Default" choice with resource id 0, so it does not point at a raw
        // resource, unlike the 16 entries after it.
        assertEquals(0, ringtones.get(0).getResId());
        assertEquals(RawRes.ringtone_iphone, ringtones.get(1).getResId());
        assertNotNull(app.getResources().openRawResource(ringtones.get(16).getResId()));
    }
}
