package ui.lockpad;

/**
 * Drawable资源引用。
 *
 */
public abstract class Drawables {

    /**
     * 指示灯背景。
     */
    public static int indicator_background = 2131231340;

    /**
     * 小按钮背景。
     */
    public static int small_button_background = 2131231398;

    /**
     * 大按钮背景。
     */
    public static int big_button_background = 2131230953;

    /**
     * 小按钮的点击效果。
     */
    public static int small_button_effect = 2131231399;

    /**
     * 大按钮的点击效果。
     */
    public static int big_button_effect = 2131230954;

    /**
     * 指示灯点击效果。
     */
    public static int indicator_effect = 2131231341;

}
