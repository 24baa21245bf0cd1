/*
 * Process-wide wrapper around the app_pref SharedPreferences file: getInstance creates it on first
 * use from whatever context is passed, and later calls reuse that instance and ignore their
 * context. Getters return the given default when a key is absent; setters write through apply,
 * which updates memory at once and saves to disk in the background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class AppPrefs {
    private static AppPrefs instance;

    private ArrayList entries;
    private SharedPreferences preferences;

    private AppPrefs(Context context) {
        preferences = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        entries = new ArrayList();
    }

    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return this.preferences.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return this.preferences.getInt(key, def);
    }

    /**
     * The default here, and the value in putLong, are ints widened to long, so values beyond the
     * int range can't be passed in.
     */
    public long getLong(String key, int def) {
        return this.preferences.getLong(key, def);
    }

    public String getString(String key, String def) {
        return this.preferences.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, int value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

}
