package contact;

/**
 * Gson target of a theme's style_theme.txt; no field of it is read yet.
 */
public class ThemeModel {
}
