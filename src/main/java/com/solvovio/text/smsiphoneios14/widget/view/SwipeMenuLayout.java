package com.solvovio.text.smsiphoneios14.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A row whose last child, the content, is dragged towards the start to show the actions that lie
 * under it at the row's end. Let go past half the actions' width it stays open; otherwise, or
 * dragged back, it closes.
 */
public class SwipeMenuLayout extends RelativeLayout {
    private final int touchSlop;
    private float downX, downY, startX;
    private boolean dragging, swipeEnable = true;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Off, the row takes no drag.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    /**
     * The content is the last child and is drawn on top. Every earlier child counts as an action.
     */
    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * From the start of the first action to the content's end.
     */
    private int menuWidth() {
        // With no actions the width is 0, and the content cannot move.
        int start = content().getRight();
        for (int i = 0; i < getChildCount() - 1; i++) {
            start = Math.min(start, getChildAt(i).getLeft());
        }
        return content().getRight() - start;
    }

    /**
     * Takes the gesture over from the content once it moves sideways more than it moves up or down.
     */
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // startX keeps the current offset, so a drag that begins on an open row continues from
            // where it is.
            startX = content().getTranslationX();
            dragging = false;
        } else if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            // The move must pass the touch slop and be more sideways than vertical. Otherwise the
            // gesture is left to the content and to the parent's scrolling.
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                // Once dragging starts, the parent may no longer take the gesture back for its own
                // scrolling.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This returns true only after a sideways drag has begun, and the content stops getting
        // events from then on.
        return swipeEnable && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        // A down that no child consumed arrives here first, so the start point is recorded here
        // too.
        track(ev);
        int width = menuWidth();
        int action = ev.getActionMasked();
        if (dragging && action == MotionEvent.ACTION_MOVE) {
            // The offset is clamped between -width and 0. With width 200 and startX -200, a finger
            // moved 50 px right gives -150.
            content().setTranslationX(Math.max(-width, Math.min(0f, startX + ev.getX() - downX)));
        } else if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            // The row settles fully open or fully closed. With width 200, a release at -120 opens
            // to -200 and a release at -80 closes to 0.
            content().animate().translationX(content().getTranslationX() < -width / 2f ? -width : 0f);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
