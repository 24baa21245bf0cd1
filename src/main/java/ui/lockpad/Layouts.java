package ui.lockpad;

/**
 * 全局布局引用。
 *
 */
public abstract class Layouts {

    /**
     * 大按钮布局。
     */
    public static int big_button_view = 2131558446;

    /**
     * 小按钮布局。
     */
    public static int small_button_view = 2131558607;

    /**
     * 带模糊效果的文字锁视图。
     */
    public static int text_blur_lock_view = 2131558622;

    /**
     * 带模糊效果的数字密码块。
     */
    public static int number_blur_lock_view = 2131558601;

    /**
     * 指示灯布局。
     */
    public static int dot_view = 2131558480;
}
