package com.solvovio.text.smsiphoneios14.widget.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame of a screen's scrolling content (the theme list, a thread); the screens only look it up.
 */
public class WxSwipeBackLayout extends FrameLayout {
    /**
     * This class has only the constructor that layout inflation uses.
     */
    public WxSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
