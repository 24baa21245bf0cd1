package data;

import contact.ThemeModel;

/**
 * Process-wide holder of the theme style parsed at start-up.
 */
public class DataHolder {
    /**
     * This is static, so it lives for the whole process. Only a setter exists here.
     */
    private static ThemeModel themeStyle;

    public static void setThemeStyle(ThemeModel themeStyle) {
        DataHolder.themeStyle = themeStyle;
    }
}
