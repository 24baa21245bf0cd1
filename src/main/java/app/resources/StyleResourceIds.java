/*
 * Lists named int constants for style entries, public, static and not final, so any code can
 * reassign a value and none is a compile-time constant.
 */
package app.resources;

public abstract class StyleResourceIds {
    public static int AppTheme = 2131951657;
    public static int AppTheme_AdAttribution =
        2131951658;
    public static int AppTheme_NoActionBar =
        2131951659;
    public static int DialogFragmentTheme =
        2131951929;
    /**
     * FontStyle and its four variants below take five consecutive values, 2131951932 to
     * 2131951936.
     */
    public static int FontStyle = 2131951932;
    public static int FontStyle_Large =
        2131951933;
    public static int FontStyle_MediumLarge =
        2131951934;
    public static int FontStyle_MediumSmall =
        2131951935;
    public static int FontStyle_Small =
        2131951936;
    public static int TextAppearance_App_TextInputLayout = 2131952032;
    /**
     * TextSize entries run 2131952135 to 2131952142 in name order, so TextSize26 falls between
     * TextSize14 and TextSize6; the numbers in the names do not predict the values.
     */
    public static int TextSize10 = 2131952135;
    public static int TextSize11 = 2131952136;
    public static int TextSize12 = 2131952137;
    public static int TextSize13 = 2131952138;
    public static int TextSize14 = 2131952139;
    public static int TextSize26 = 2131952140;
    public static int TextSize6 = 2131952141;
    public static int TextSize8 = 2131952142;
    public static int Theme_AppCompat_Translucent = 2131952165;
    public static int animation_scale = 2131952691;
    public static int animation_up = 2131952692;
    public static int myDialog = 2131952720;
}
