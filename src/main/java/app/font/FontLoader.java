package app.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the typefaces bundled under assets/fonts/ by file name, once each; the cache is dropped
 * when the font settings change.
 */
public abstract class FontLoader {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * The method is synchronized, so two threads asking for the same file get one typeface and the
     * map is never changed concurrently.
     */
    public static synchronized Typeface load(Context context, String fileName) {
        Typeface typeface = cache.get(fileName);
        if (typeface == null) {
            // A missing asset makes createFromAsset throw, and nothing is cached for that name.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
            cache.put(fileName, typeface);
        }
        return typeface;
    }

    /**
     * After clearing, the next load of each file reads it from assets again.
     */
    public static synchronized void clearCache() {
        cache.clear();
    }
}
