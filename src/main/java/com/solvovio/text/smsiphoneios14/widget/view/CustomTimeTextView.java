/*
 * Slides a time label sideways with a drag. applyOffset maps a non-positive drag distance to an X
 * translation around a rest position of one 40sdp offset plus an 8sdp margin. startSlide animates
 * the label back to that rest position through a handler loop, and every layout pass also resets
 * it there.
 */
package com.solvovio.text.smsiphoneios14.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;

import com.solvovio.text.smsiphoneios14.widget.AppleTextView;

import app.resources.DimenIds;

public class CustomTimeTextView extends AppleTextView {
    float currentOffset;
    private int offset;
    private float baseMargin;

    private Handler handler;

    private Runnable slider = new TimeSlideRunnable();


    public CustomTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void init() {
        handler = new Handler();
        Resources r = getResources();
        offset = (int) r.getDimension(DimenIds._40sdp);
    }

    /**
     * The value is clamped at -2.5 offsets, then divided by 2.5. For example, with offset 100, an
     * input of -300 clamps to -250, so currentOffset becomes -100 and translationX becomes 0.
     * Positive values are ignored and leave currentOffset unchanged.
     */
    public void applyOffset(float translation) {
        if (translation < -offset * 2.5) {
            translation = (float) (-offset * 2.5);
        }
        if (translation <= 0) {
            // Zero resets to the rest position, one offset plus baseMargin.
            if (translation == 0) {
                setTranslationX(offset + baseMargin);
            } else {
                currentOffset = translation / 2.5f;
                setTranslationX(offset + currentOffset);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Resources r = getResources();
        baseMargin = r.getDimension(DimenIds._8sdp);
        setTranslationX(offset + baseMargin);
    }

    public CustomTimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void startSlide() {
        handler.post(slider);
    }

    /**
     * Each 5 ms step adds 20 to currentOffset and reapplies it while it stays non-positive; once
     * it turns positive, applyOffset(0) snaps the label to rest.
     */
    class TimeSlideRunnable implements Runnable {
        @Override
        public void run() {
            currentOffset += 20f;
            if (currentOffset <= 0) {
                applyOffset(baseMargin + currentOffset * 3);
                handler.postDelayed(this, 5);
            } else {
                applyOffset(0);
            }
        }
    }
}
