/*
 * Supplies app data as RxJava Singles that do nothing until subscribed: most loaders delegate to
 * MessageReader, while settings menu items, the theme list and theme settings are built here.
 * loadThemeSettings copies preference values into the ThemeConfig singleton, then parses the
 * chosen theme's style_theme.txt JSON into a ThemeModel stored through DataHolder, so views read
 * theme state from those two holders rather than from a return value. Theme files come from
 * bundled assets or from AppConstants.themeDir, chosen by the KEY_THEME_IS_DOWNLOAD preference.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.solvovio.text.smsiphoneios14.AppController;

import app.prefs.AppPrefs;
import app.scheduler.AndroidSchedulers;
import app.resources.AppConstants;
import app.resources.ColorResources;
import app.resources.StringResourceIds;

import data.DataHolder;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import contact.SettingItem;
import contact.ThemeItem;
import contact.ThemeModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeRepository {
    /**
     * Set once by the constructor; source for photos, contacts, messages, conversations, ringtones
     * and file listings.
     */
    private MessageReader messageReader;

    public ThemeRepository(
            MessageReader messageReader
    ) {
        this.messageReader = messageReader;
    }

    /**
     * Each observe method wraps one loader in a Single run on the io scheduler and observed on the
     * main thread. The exceptions are observeRingtones, which sets no schedulers, and
     * observeThemeSettings, which uses ThemeLoadTask instead of a lambda.
     */
    public Single observePhotos(Context context) {
        return Single.fromCallable(() -> loadPhotos(context))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single observeContacts(Context context) {
        return Single.fromCallable(() -> getContacts(context))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single observeMessages(Context context) {
        return Single.fromCallable(() -> getMessages(context))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single observeConversations(Context context) {
        return Single.fromCallable(() -> getConversations(context))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Single observeSettingItems(Context context) {
        return Single.fromCallable(() -> getSettingItems(context))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single observeThemeSettings(Context context) {
        return Single.fromCallable(new ThemeLoadTask(this, context))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Without subscribeOn the ringtone query runs on whichever thread subscribes, and the result
     * arrives on that thread too.
     */
    public Single observeRingtones() {
        return Single.fromCallable(() -> getRingtones());
    }

    public Single observeThemeList() {
        return Single.fromCallable(() -> loadThemeList())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Single observeFiles(String dir) {
        return Single.fromCallable(() -> listFiles(dir))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Static entry point used by ThemeLoadTask; the ThemeModel it passes on is null whenever
     * loadThemeSettings returns normally.
     */
    public static ThemeModel applySettingsTask(ThemeRepository instance, Context context) {
        return instance.applySettings(context);
    }

    private ThemeModel applySettings(Context context) {
        return loadThemeSettings(context);
    }

    /**
     * The path is AppConstants.themeDir + themeName + /style_theme.txt for downloaded themes,
     * otherwise themes/<name>/style_theme.txt in assets. The buffer is sized from available() and
     * filled by one read, then decoded as UTF-8. An IOException is printed and yields null.
     */
    private String readThemeStyle(Context context, String themeName) {
        try {
            InputStream inputStream;
            if (AppPrefs.getInstance(context).getBoolean("KEY_THEME_IS_DOWNLOAD", false)) {
                inputStream = new FileInputStream(AppConstants.themeDir + themeName + "/style_theme.txt");
            } else {
                inputStream = context.getAssets().open("themes/" + themeName + "/style_theme.txt");
            }
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ThemeConfig is filled first and the style file parsed second, so a JSONException from the
     * style leaves the config updated but DataHolder's model unchanged. The config reads prefs
     * through AppController while the theme name uses the passed context; both read
     * KEY_THEME_MESSAGE_OS_12 with default 001$default_theme.
     */
    public ThemeModel loadThemeSettings(Context context) {
        try {
            ThemeConfig.getInstance().setDownloaded(AppPrefs.getInstance(AppController.getInstance()).getBoolean("KEY_THEME_IS_DOWNLOAD", false));
            ThemeConfig.getInstance().setBackgroundUri(AppPrefs.getInstance(AppController.getInstance()).getString(AppConstants.keyUriBackground, ""));
            ThemeConfig.getInstance().setListColorGradient(AppPrefs.getInstance(AppController.getInstance()).getString("KEY_LIST_COLOR_GRADIENT", ""));
            ThemeConfig.getInstance().setListColorGradientBubble(AppPrefs.getInstance(AppController.getInstance()).getString("KEY_LIST_COLOR_GRADIENT_BUBBLE", ""));
            ThemeConfig.getInstance().setThemeFolder(AppPrefs.getInstance(AppController.getInstance()).getString("KEY_THEME_MESSAGE_OS_12", "001$default_theme"));
            ThemeConfig.getInstance().setFontStyle(AppPrefs.getInstance(AppController.getInstance()).getString("FONT_STYLE", ""));
            // -2 is the marker ThemeConfig.getTitleColor replaces with its fixed title color when
            // no color was saved.
            ThemeConfig.getInstance().setTitleColor(AppPrefs.getInstance(AppController.getInstance()).getInt("COLOR_TITLE_SMS", -2));
            // Bubble colors default to the app's color resources; inbox and sent text default to
            // black and white.
            ThemeConfig.getInstance().setSentBubbleColor(AppPrefs.getInstance(AppController.getInstance()).getInt("COLOR_BACKGROUND_SENT", ContextCompat.getColor(AppController.getInstance(), ColorResources.colorGreen)));
            ThemeConfig.getInstance().setInboxBubbleColor(AppPrefs.getInstance(AppController.getInstance()).getInt("COLOR_BACKGROUND_INBOX", ContextCompat.getColor(AppController.getInstance(), ColorResources.colorGrayMessage)));
            ThemeConfig.getInstance().setInboxTextColor(AppPrefs.getInstance(AppController.getInstance()).getInt(AppConstants.keyTextColorInbox, Color.BLACK));
            ThemeConfig.getInstance().setSentTextColor(AppPrefs.getInstance(AppController.getInstance()).getInt(AppConstants.keyTextColorSent, Color.WHITE));

            // Blur and brightness default to 10 and the avatar choice to 2; no range is checked
            // here.
            ThemeConfig.getInstance().setBlurLevel(AppPrefs.getInstance(AppController.getInstance()).getInt("lever_blur", 10));
            ThemeConfig.getInstance().setAvatarSelected(AppPrefs.getInstance(AppController.getInstance()).getInt("KEY_THEME_AVATAR_SELECTED", 2));
            ThemeConfig.getInstance().setBrightnessLevel(AppPrefs.getInstance(AppController.getInstance()).getInt("LEVEL_BRIGHTNESS", 10));

            String themeName = AppPrefs.getInstance(context).getString("KEY_THEME_MESSAGE_OS_12", "001$default_theme");
            String styleTheme = readThemeStyle(context, themeName);
            // The text is first parsed by org.json, which raises JSONException on malformed input,
            // then re-serialized and mapped onto ThemeModel by Gson.
            JSONObject jsonObject = new JSONObject(styleTheme);
            Gson gson = new Gson();
            ThemeModel themeStyle = gson.fromJson(jsonObject.toString(), ThemeModel.class);
            DataHolder.setThemeStyle(themeStyle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every normal exit returns null; callers get the result through ThemeConfig and
        // DataHolder.
        return null;
    }

    private ArrayList loadPhotos(Context context) {
        return messageReader.getPhotos(context);
    }

    private ArrayList getContacts(Context context) {
        return messageReader.getContacts(context);
    }

    private ArrayList getMessages(Context context) {
        return messageReader.getMessages(context, 0L);
    }

    private ArrayList getConversations(Context context) {
        return messageReader.getConversations(context);
    }

    private ArrayList getSettingItems(Context context) {
        return buildSettingItems(context);
    }

    private ArrayList getRingtones() {
        return messageReader.getRingtones();
    }

    /**
     * Builds 13 SettingItem entries in display order, each from an id, an icon name, a localized
     * title, an int and a boolean. Only the vibration and bubble entries get a live boolean; all
     * others pass false.
     */
    private ArrayList buildSettingItems(Context context) {
        ArrayList<Object> settingItems = new ArrayList<>();
        boolean stateBubble = false;
        // canDrawOverlays exists from API 23 on; below that the check is skipped and the bubble
        // toggle stays false whatever STATE_ENABLE_BUBBLE holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both the overlay permission and the saved pref must be true for the toggle to show
            // on.
            if (Settings.canDrawOverlays(context) && AppPrefs.getInstance(context).getBoolean("STATE_ENABLE_BUBBLE", false)) {
                stateBubble = true;
            }
        }

        // Vibration defaults to on when the pref was never written.
        boolean enableVibrate = AppPrefs.getInstance(context).getBoolean(AppConstants.keyStateVibrate, true);
        settingItems.add(new SettingItem("theme_id", "icon_settings_theme", context.getString(StringResourceIds.select_theme), 2, false));
        settingItems.add(new SettingItem("background_id", "icon_settings_background", context.getString(StringResourceIds.custom_background), 2, false));
        settingItems.add(new SettingItem("font_id", "icon_settings_fonts", context.getString(StringResourceIds.custom_font), 2, false));
        settingItems.add(new SettingItem("id_lock", "icon_settings_lock", context.getString(StringResourceIds.lock_app), 2, false));
        settingItems.add(new SettingItem("bubble_id", "icon_settings_chat", context.getString(StringResourceIds.custom_bubble), 2, false));

        settingItems.add(new SettingItem("notification_id", "icon_settings_ring_sound", context.getString(StringResourceIds.setting_sound), 2, false));
        settingItems.add(new SettingItem("language_id", "icon_setting_language", context.getString(StringResourceIds.setting_language), 2, false));
        settingItems.add(new SettingItem("vibration_id", "icon_settings_vibrate", context.getString(StringResourceIds.enable_vibration), 1, enableVibrate));
        settingItems.add(new SettingItem("enable_bubble_id", "icon_settings_bubble", context.getString(StringResourceIds.enable_bubble), 1, stateBubble));
        settingItems.add(new SettingItem("send_as_sms", "icon_settings_send_sms", context.getString(StringResourceIds.send_as_sms), 3, false));

        settingItems.add(new SettingItem("policy_id", "icon_settings_policy", context.getString(StringResourceIds.privacy_policy), 0, false));
        settingItems.add(new SettingItem("feed_id", "icon_settings_feedback", context.getString(StringResourceIds.feed_back), 0, false));
        settingItems.add(new SettingItem("rate_id", "icon_settings_rate", context.getString(StringResourceIds.rate_us), 0, false));

        return settingItems;
    }

    /**
     * Bundled themes come from assets/themes, then downloaded ones from AppConstants.themeDir. An
     * IOException from the asset listing returns null instead of a list.
     */
    private ArrayList loadThemeList() {
        ArrayList<Object> themeItems = new ArrayList<>();
        try {
            String[] items = AppController.getInstance().getAssets().list("themes");
            ArrayList<String> list = new ArrayList<>(Arrays.asList(items));
            String name;
            for (int i = 0; i < list.size(); i++) {
                name = list.get(i);
                // Section is the text after the first $; 001$default_theme gives section
                // default_theme, and a name without $ gives an empty section. The full folder name
                // is kept as the item name.
                int index = name.indexOf("$");
                String section = "";
                if (index != -1) {
                    section = name.substring(index + 1);
                }
                themeItems.add(new ThemeItem(section, name, false));
            }
            // Each entry listed in the download directory uses its name as both section and name,
            // with the downloaded flag true; nothing is added when the directory does not exist.
            File f = new File(AppConstants.themeDir);
            if (f.exists()) {
                String[] names = f.list();
                for (String s : names) {
                    File dir = new File(AppConstants.themeDir + s);
                    if (dir.exists()) {
                        themeItems.add(new ThemeItem(s, s, true));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return themeItems;
    }

    private ArrayList listFiles(String dir) {
        return messageReader.listFiles(dir);
    }

    public MessageReader getMessageReader() {
        return messageReader;
    }

    /** The sticker catalogue (StickerOnline entries); nothing in the app fills it yet. */
    public ListHolder getStickerStore() {
        // Every call returns the same ListHolder instance, so all callers share one list.
        return ListHolder.getInstance();
    }
}
