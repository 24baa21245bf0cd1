package com.solvovio.text.smsiphoneios14.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import support.BlurUtils;

/**
 * Shows a blurred copy of what the window draws behind it, under the overlay colour. Before each
 * frame it draws the window (without itself) into a small bitmap, at a quarter of its size, and
 * blurs that, at most once per frame time: drawing the window plays its running animations, and
 * the frame they ask for must not capture again until the window has drawn that frame.
 */
public class RealtimeBlurView extends View {
    /**
     * The capture is a quarter of the view's size: a 400×200 view gives a 100×50 bitmap.
     */
    private static final int DOWNSAMPLE = 4;
    private int overlayColor;
    private Bitmap blurred;
    private boolean capturing;
    /**
     * Set to −1 so the first frame is never taken as already captured.
     */
    private long capturedAt = -1;
    private final Rect bounds = new Rect();
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        capture();
        return true;
    };

    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed while the view tree observer is still this window's.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    private void capture() {
        // capturing stops a capture started from inside root.draw. The drawing-time check allows
        // only one capture per frame.
        if (capturing || !isShown() || getWidth() == 0 || getHeight() == 0 || getDrawingTime() == capturedAt) {
            return;
        }
        capturedAt = getDrawingTime();
        View root = getRootView();
        int[] rootAt = new int[2];
        int[] at = new int[2];
        root.getLocationInWindow(rootAt);
        getLocationInWindow(at);
        // Views smaller than 4 px still get a 1×1 bitmap.
        Bitmap snapshot = Bitmap.createBitmap(Math.max(1, getWidth() / DOWNSAMPLE), Math.max(1, getHeight() / DOWNSAMPLE), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        canvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        // The translation is in full-size units because it comes after the scale. It moves the
        // root so the view's top-left corner falls on the bitmap's origin.
        canvas.translate(rootAt[0] - at[0], rootAt[1] - at[1]);
        capturing = true;
        try {
            root.draw(canvas);
        } finally {
            capturing = false;
        }
        blurred = BlurUtils.blur(getContext(), snapshot, 8, 1);
    }

    @Override
    public void draw(Canvas canvas) {
        // While the window is drawn into the snapshot, this view leaves itself out.
        if (capturing) {
            return;
        }
        super.draw(canvas);
        if (blurred != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            // The small blurred bitmap is stretched back to the view's full size.
            canvas.drawBitmap(blurred, null, bounds, null);
        }
        // The overlay colour is drawn last, over the blur, and is drawn even before the first
        // capture.
        canvas.drawColor(overlayColor);
    }
}
