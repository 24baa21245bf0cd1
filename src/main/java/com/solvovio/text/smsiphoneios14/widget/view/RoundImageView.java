/*
 * applyOffset follows the finger and sets the leftward shift. startSlide then steps it back on the
 * handler of the thread that built the view. onDraw clips every frame to the rounded outline
 * before drawing the image.
 */
package com.solvovio.text.smsiphoneios14.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.DimenIds;

/**
 * Picture bubble: an image clipped to rounded corners that shifts left with a swipe and slides
 * back, as MessageView does.
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final Handler handler = new Handler();
    /**
     * The drag offset divided by 2.5, never above 0; the view is moved by this divided by 1.2.
     */
    private float translation;
    private int slideWidth;

    private final Runnable slider = new Runnable() {
        @Override
        public void run() {
            // Back towards the rest position by 20 px every 5 ms.
            translation += 20f;
            // From -100 it steps through -80, -60, -40 and -20, then stops at exactly 0.
            if (translation < 0) {
                setTranslationX(translation / 1.2f);
                handler.postDelayed(this, 5);
            } else {
                translation = 0;
                setTranslationX(0);
            }
        }
    };

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideWidth = (int) getResources().getDimension(DimenIds._40sdp);
    }

    public void applyOffset(float offset) {
        // Capped at 2.5 slide widths, so translation reaches at most -slideWidth: with slideWidth
        // 100, -400 becomes -250, then -100, and the view moves about -83.
        if (offset < -slideWidth * 2.5) {
            offset = (float) (-slideWidth * 2.5);
        }
        // A drag to the right leaves the view where it is.
        if (offset <= 0) {
            translation = offset / 2.5f;
            setTranslationX(translation / 1.2f);
        }
    }

    public void startSlide() {
        handler.post(slider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 10 dp in pixels, worked out again on each draw.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        clip.reset();
        clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        // Clipped before super.onDraw so that no image pixels fall outside the rounded corners.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
