/*
 * Holds the lock pad's default size handles: blur radius, blur downsample factor, and text sizes
 * for the big, small, title, left and right buttons. As plain public static ints, each one can be
 * reassigned at runtime.
 */
package ui.lockpad;

public abstract class Dimens {

    /**
     * 模糊半径。
     */
    public static int default_blur_radius = 2131427339;

    /**
     * 模糊采样系数。
     */
    public static int default_downsample_factor = 2131427340;

    /**
     * 大按钮文字尺寸。
     */
    public static int default_big_button_text_size = 2131427338;

    /**
     * 大按钮子文字尺寸。
     */
    public static int default_big_button_sub_text_size = 2131427337;

    /**
     * 标题文字尺寸。
     */
    public static int default_title_text_size = 2131427344;

    /**
     * 左键文字尺寸。
     */
    public static int default_left_button_text_size = 2131427341;

    /**
     * 右键文字尺寸。
     */
    public static int default_right_button_text_size = 2131427342;

    /**
     * 小按钮文字尺寸。
     */
    public static int default_small_button_text_size = 2131427343;

}
