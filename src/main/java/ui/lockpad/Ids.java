/*
 * Holds the view ids the lock pad looks up. They include the indicator, the three keypad rows, the
 * blur and frame containers, the title and text parts, the buttons for 0 to 9, four separator
 * lines, the left and right keys, and a selected/unselected pair. Every field is a non-final
 * public static int.
 */
package ui.lockpad;

/**
 * 全局Id定义。
 *
 */
public abstract class Ids {

    public static int indicator = 2131362332;

    /**
     * 123所在的布局。
     */
    public static int layout_123 = 2131362349;

    /**
     * 456所在的布局。
     */
    public static int layout_456 = 2131362352;

    /**
     * 789所在的布局。
     */
    public static int layout_789 = 2131362353;

    public static int blurview = 2131362043;

    public static int frame_layout = 2131362195;

    /**
     * 小按钮点击效果。
     */
    public static int click_effect = 2131362095;

    /**
     * 提示文字。
     */
    public static int title = 2131362745;

    public static int text_layout = 2131362731;

    /**
     * 主要文字内容。
     */
    public static int text = 2131362714;

    /**
     * 子文字内容。
     */
    public static int sub_text = 2131362686;

    /**
     * 按钮0~9。
     */
    public static int button_0 = 2131362059, button_1 = 2131362060, button_2 = 2131362061,
            button_3 = 2131362062, button_4 = 2131362063,
            button_5 = 2131362064, button_6 = 2131362065, button_7 = 2131362066,
            button_8 = 2131362067, button_9 = 2131362068;

    /**
     * 分隔线。
     */
    public static int line_1 = 2131362375, line_2 = 2131362376, line_3 = 2131362377, line_4 = 2131362378;

    /**
     * The side keys sit outside the numbered set button_0 to button_9.
     */
    public static int left_button = 2131362370;
    public static int right_button = 2131362584;

    public static int selected = 2131362637;
    public static int unselected = 2131362871;
}
