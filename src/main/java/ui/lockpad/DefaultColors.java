/*
 * Holds the lock pad's default color handles as public static ints. They are not final, so any
 * code can reassign one, and later reads see the new value.
 */
package ui.lockpad;

/**
 * 默认的颜色资源。
 *
 */
public abstract class DefaultColors {

    /**
     * 大按钮文字颜色。
     */
    public static int default_big_button_text_color = 2131099764;

    /**
     * 大按钮子文字颜色。
     */
    public static int default_big_button_sub_text_color = 2131099763;

    /**
     * 小按钮的文字颜色。
     */
    public static int default_small_button_text_color = 2131099770;

    /**
     * 标题文字颜色。
     */
    public static int default_title_text_color = 2131099771;

    /**
     * 叠加颜色。
     */
    public static int default_overlay_color = 2131099768;

    /**
     * 左键文字颜色。
     */
    public static int default_left_button_text_color = 2131099767;

    /**
     * 右键文字颜色。
     */
    public static int default_right_button_text_color = 2131099769;

    /**
     * The one undocumented entry; it follows the same mutable pattern as its neighbours.
     */
    public static int default_indicator = 2131099766;

    /**
     * 按钮点击效果的颜色。
     */
    public static int default_button_press = 2131099765;

}
