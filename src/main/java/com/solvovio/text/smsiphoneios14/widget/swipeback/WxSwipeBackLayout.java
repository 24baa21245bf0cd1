package com.solvovio.text.smsiphoneios14.widget.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of the theme list; the screen only looks it up.
 */
public class WxSwipeBackLayout extends FrameLayout {
    public WxSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
