/*
 * Pairs int arrays with int index constants: each array holds a group of values, and the constants
 * named after it give positions within that array, so a reader fetches one value as
 * Array[Array_name]. For every array here the constants count from 0 up to the array's length
 * minus one, and each array's values rise from first to last, so inserting a value out of order
 * would shift every later index. The arrays are public, static and not final, so both the array
 * references and their elements can be changed by any code, and every reader sees such a change.
 */
package app.resources;

public abstract class StyleableResourceIds {
    /**
     * Eight values at indices 0 to 7; FontStyle[FontStyle_font_12sp] is FontStyle[2], which is
     * 2130969141.
     */
    public static int[] FontStyle = {2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146};
    public static int FontStyle_font_10sp = 0;
    public static int FontStyle_font_11sp = 1;
    public static int FontStyle_font_12sp = 2;
    public static int FontStyle_font_13sp = 3;
    public static int FontStyle_font_14sp = 4;
    /**
     * Indices follow name order, not size: font_26sp is 5 and font_6sp is 6, so the index cannot
     * be worked out from the size in the name.
     */
    public static int FontStyle_font_26sp = 5;
    public static int FontStyle_font_6sp = 6;
    public static int FontStyle_font_8sp = 7;
    /**
     * A single value, so its only index constant is 0.
     */
    public static int[] KPSwitchPanelLayout = {2130969189};
    public static int KPSwitchPanelLayout_ignore_recommend_height = 0;
    public static int[] LuckyWheelView = {2130969345, 2130969346, 2130969347, 2130969348};
    public static int LuckyWheelView_lkwBackgroundColor = 0;
    public static int LuckyWheelView_lkwCenterImage = 1;
    public static int LuckyWheelView_lkwCursor = 2;
    public static int LuckyWheelView_lkwTextColor = 3;
    public static int[] RealtimeBlurView = {2130969541, 2130969542, 2130969543};
    public static int RealtimeBlurView_realtimeBlurRadius = 0;
    public static int RealtimeBlurView_realtimeDownsampleFactor = 1;
    public static int RealtimeBlurView_realtimeOverlayColor = 2;
    public static int[] RippleBackground = {2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536};
    public static int RippleBackground_rb_color = 0;
    public static int RippleBackground_rb_duration = 1;
    public static int RippleBackground_rb_radius = 2;
    public static int RippleBackground_rb_rippleAmount = 3;
    public static int RippleBackground_rb_scale = 4;
    public static int RippleBackground_rb_strokeWidth = 5;
    public static int RippleBackground_rb_type = 6;
    public static int[] RippleView = {2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574, 2130969575};
    public static int RippleView_rv_alpha = 0;
    public static int RippleView_rv_centered = 1;
    public static int RippleView_rv_color = 2;
    public static int RippleView_rv_framerate = 3;
    public static int RippleView_rv_rippleDuration = 4;
    public static int RippleView_rv_ripplePadding = 5;
    public static int RippleView_rv_type = 6;
    public static int RippleView_rv_zoom = 7;
    public static int RippleView_rv_zoomDuration = 8;
    public static int RippleView_rv_zoomScale = 9;
    /**
     * Values here are far apart, from 2130969005 to 2130969660, so each entry must be reached
     * through its index constant, not by an offset from the first value.
     */
    public static int[] SwipeBackLayout = {2130969005, 2130969211, 2130969362, 2130969660};
    public static int SwipeBackLayout_directionMode = 0;
    public static int SwipeBackLayout_isSwipeFromEdge = 1;
    public static int SwipeBackLayout_maskAlpha = 2;
    public static int SwipeBackLayout_swipeBackFactor = 3;
    public static int[] SwipeMenuLayout = {2130969206, 2130969323, 2130969661};
    public static int SwipeMenuLayout_ios = 0;
    public static int SwipeMenuLayout_leftSwipe = 1;
    public static int SwipeMenuLayout_swipeEnable = 2;
    public static int[] SwipeRevealLayout = {2130969017, 2130969097, 2130969414, 2130969426};
    public static int SwipeRevealLayout_dragEdge = 0;
    public static int SwipeRevealLayout_flingVelocity = 1;
    public static int SwipeRevealLayout_minDistRequestDisallowParent = 2;
    public static int SwipeRevealLayout_mode = 3;
}
