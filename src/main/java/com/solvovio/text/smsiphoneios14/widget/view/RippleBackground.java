/*
 * Adds one circle view the first time recording starts and runs a looping animator on it; later
 * starts reuse both. Stopping cancels the animator and hides the circle.
 */
package com.solvovio.text.smsiphoneios14.widget.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.resources.ColorResources;
import app.resources.DimenIds;

/**
 * Recorder backdrop: while recording, a circle behind the children grows and fades again and
 * again.
 */
public class RippleBackground extends RelativeLayout {
    private View ripple;
    private ObjectAnimator animator;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRippleAnimation() {
        // Built only once; later starts reuse the view and its animator.
        if (ripple == null) {
            int size = (int) (getResources().getDimension(DimenIds.rippleRadius) * 2);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(ContextCompat.getColor(getContext(), ColorResources.rippelColor));
            ripple = new View(getContext());
            ripple.setBackground(circle);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT);
            // Index 0 puts the circle under every other child, so it is drawn behind them.
            addView(ripple, 0, params);
            // Each cycle grows the circle from half to twice its 2*rippleRadius size while it
            // fades out, and repeats until cancelled.
            animator = ObjectAnimator.ofPropertyValuesHolder(ripple,
                    PropertyValuesHolder.ofFloat(SCALE_X, 0.5f, 2f),
                    PropertyValuesHolder.ofFloat(SCALE_Y, 0.5f, 2f),
                    PropertyValuesHolder.ofFloat(ALPHA, 1f, 0f));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1500);
        }
        ripple.setVisibility(VISIBLE);
        animator.start();
    }

    public void stopRippleAnimation() {
        // Before any start there is nothing to stop.
        if (animator != null) {
            animator.cancel();
            // Hidden so that a circle caught mid-cycle does not stay on screen.
            ripple.setVisibility(GONE);
        }
    }
}
