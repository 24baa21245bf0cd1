/*
 * Draws a chat bubble behind AppleTextView's text: either a rounded rectangle with a vertical
 * gradient, or, for sound messages, a flat bubble color with an icon. The bubble can also be
 * dragged left and animated back. The gradient spans the display height and is shifted by the
 * view's on-screen Y on each scroll change, so bubbles at different heights show different slices
 * of one screen-wide gradient. applyOffset and the slide runnable share the translation field.
 */
package com.solvovio.text.smsiphoneios14.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.solvovio.text.smsiphoneios14.widget.AppleTextView;

import app.core.ThemeConfig;
import app.resources.DimenIds;

public class MessageView extends AppleTextView {

    float translation;
    private float marginSize;
    private boolean drawGradient;
    private boolean drawSound;
    private Paint gradientPaint;
    private Paint soundPaint;
    private Bitmap soundIcon;

    private Matrix gradientMatrix;
    private Shader gradientShader;

    private Handler handler;

    private Runnable slider = new MessageSlideRunnable();

    private int slideWidth;

    private RectF bounds;
    private float cornerRadius;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        handler = new Handler();
        slideWidth = (int) getResources().getDimension(DimenIds._40sdp);
        marginSize = getResources().getDimension(DimenIds._8sdp);
        drawGradient = false;
        drawSound = false;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, displayMetrics);
        bounds = new RectF();
        gradientMatrix = new Matrix();
        soundPaint = new Paint();
        soundPaint.setAntiAlias(true);
        gradientPaint = new Paint();
        int[] colorGradients;
        try {
            // The theme string is expected to hold two integer colors separated by "/"; any parse
            // failure or missing part falls back to three fixed colors.
            String[] colorArr = ThemeConfig.getInstance().getListColorGradientBubble().split("/");
            colorGradients = new int[]{Integer.parseInt(colorArr[0]), Integer.parseInt(colorArr[1])};
        } catch (Exception ignore) {
            colorGradients = new int[]{Color.parseColor("#FE73B0"), Color.parseColor("#909DF8"), Color.parseColor("#68FEFB")};
        }
        gradientShader = createGradient(displayMetrics.heightPixels, colorGradients);
        gradientPaint.setAntiAlias(true);
        gradientPaint.setShader(gradientShader);
        // This listener is added once per instance and only repositions the gradient while
        // drawGradient is set.
        getViewTreeObserver().addOnScrollChangedListener(this::updateGradientPosition);
    }

    /**
     * The value is clamped at -2.5 slide widths, divided by 2.5, then divided by 1.2 for the
     * actual shift. For example, with slideWidth 100, an input of -300 gives -250, then
     * translation -100, then translationX of about -83.3. Zero puts the bubble back at 0; positive
     * values are ignored.
     */
    public void applyOffset(float translation) {
        if (translation < -slideWidth * 2.5) {
            translation = (float) (-slideWidth * 2.5);
        }
        if (translation <= 0) {
            this.translation = translation / 2.5f;
            setTranslationX(this.translation / 1.2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!isInEditMode()) {
            // The gradient takes precedence over the sound fill, and bounds are refreshed here
            // because the view size can change between frames.
            if (drawGradient && gradientPaint != null) {
                updateBounds();
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, gradientPaint);
            } else if (soundPaint != null && drawSound) {
                updateBounds();
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, soundPaint);
            }
        }
        // The icon is stretched over the same bounds as the bubble, and super.onDraw runs last so
        // any text is drawn on top.
        if (drawSound && soundIcon != null) {
            canvas.drawBitmap(soundIcon, null, bounds, null);
        }
        super.onDraw(canvas);
    }

    /*
      Shift the gradient by the view's vertical position
    */
    public void setPositionGradient(int viewPortY) {
        if (gradientMatrix != null) {
            // Translating by the negative screen Y anchors the gradient to the screen rather than
            // to the view; for example, a bubble at y=600 starts its fill 600 pixels down the
            // gradient.
            gradientMatrix.setTranslate(0, -viewPortY);
            gradientShader.setLocalMatrix(gradientMatrix);
            invalidate();
        }
    }

    private void updateGradientPosition() {
        if (drawGradient) {
            int[] locations = new int[2];
            getLocationOnScreen(locations);
            setPositionGradient(locations[1]);
        }
    }

    public void updateBounds() {
        bounds.left = 0;
        bounds.right = getWidth();
        bounds.top = 0;
        bounds.bottom = getHeight();
    }

    /**
     * msgType 2 picks the sent bubble color and any other value the inbox color. The text is
     * cleared, but setDrawSound(true) is still needed for the fill and icon to appear.
     */
    public void showSoundIcon(int src, int msgType) {
        setText("");
        if (msgType == 2) {
            soundPaint.setColor(ThemeConfig.getInstance().getSentBubbleColor());
        } else {
            soundPaint.setColor(ThemeConfig.getInstance().getInboxBubbleColor());
        }
        soundIcon = BitmapFactory.decodeResource(getContext().getResources(), src);
        invalidate();
    }

    private Shader createGradient(float height, int[] colors) {
        return new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.REPEAT);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void startSlide() {
        handler.post(slider);
    }

    public void setDrawGradient(boolean drawGradient) {
        this.drawGradient = drawGradient;
    }

    public void setDrawSound(boolean drawSound) {
        this.drawSound = drawSound;
    }

    /**
     * Moves translation 20 toward zero every 5 ms while it stays non-positive, then settles the
     * bubble at 0.
     */
    class MessageSlideRunnable implements Runnable {
        @Override
        public void run() {
            translation += 20f;
            if (translation <= 0) {
                applyOffset(marginSize + translation * 3);
                handler.postDelayed(this, 5);
            } else {
                applyOffset(0);
            }
        }
    }
}
