package ui.lockpad;

/**
 * 默认的字符串资源。
 *
 */
public abstract class DefaultStrings {

    /**
     * 大按钮上文字的名称。
     */
    public static int default_big_button_text = 2130903047;

    /**
     * 大按钮上子文字的名称。
     */
    public static int default_big_button_sub_text = 2130903046;

}
