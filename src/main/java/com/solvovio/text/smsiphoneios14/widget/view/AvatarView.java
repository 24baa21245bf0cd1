package com.solvovio.text.smsiphoneios14.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.resources.ArrayResources;

import java.util.Random;

/**
 * Draws a circular avatar with a random fill, a translucent offset dot and a partial arc, plus
 * centered text; nothing appears until drawing is enabled with setDrawAvatar.
 */
public class AvatarView extends View {

    //The current canvas width, used to scale the small dot position
    private int currentWidth;

    private Paint fillPaint;
    private Paint arcPaint;
    private Paint dotPaint;

    //The position of small dot
    private float pointCircle[] = new float[2];

    //The RectF to place base on canvas width
    private RectF arcBounds;

    //The start angle to draw radius
    private int startAngle;

    //The text paint to draw text in center
    private Paint textPaint;

    // List color that will based on draw avatar
    private int listColorSelected[] = new int[3];

    // Color strings to pick random colors from
    private String gradientColors[];

    private String text = "";

    // If is want circle mode
    private boolean circleMode;

    //Nothing is drawn until this is enabled
    private boolean drawAvatar;

    public AvatarView(Context context) {
        super(context);
        setUpView();
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView();
    }

    public void setDrawAvatar(boolean drawAvatar) {
        this.drawAvatar = drawAvatar;
    }

    public boolean isDrawAvatar() {
        return drawAvatar;
    }

    public void setUpView() {
        gradientColors = getResources().getStringArray(ArrayResources.list_color_gradient);
        circleMode = false;
        drawAvatar = false;
        // Software layer so the SRC_ATOP xfermodes composite against the fill circle already drawn
        // in this view, keeping the dot and arc clipped to it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        listColorSelected[0] = pickRandomColor();
        fillPaint.setColor(listColorSelected[0]);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setAntiAlias(true);
        listColorSelected[1] = pickRandomColor();
        arcPaint.setColor(listColorSelected[1]);
        arcPaint.setStyle(Paint.Style.FILL);
        // SRC_ATOP paints only where the destination is already opaque, so the arc shows only
        // inside the fill circle.
        arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        listColorSelected[2] = pickRandomColor();
        dotPaint.setColor(listColorSelected[2]);
        dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(32);

        // Alpha is set after setColor because setColor replaces alpha; applySelectedColors repeats
        // this for the same reason.
        arcPaint.setAlpha(128);
        dotPaint.setAlpha(128);
        // Random start in 0..359 degrees; the arc then sweeps 360 - startAngle, e.g. start 90
        // sweeps 270 and ends at 360.
        startAngle = randomInt(360);
    }

    public void setCircle(boolean isCircle) {
        circleMode = isCircle;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    /**
     * Throws if the color array is empty, since nextInt needs a positive bound.
     */
    private int pickRandomColor() {
        Random random = new Random();
        int randomIndex = random.nextInt(gradientColors.length);
        return Color.parseColor(gradientColors[randomIndex]);
    }

    /**
     * The argument is the exclusive upper bound; it must be positive or nextInt throws.
     */
    public int randomInt(int bound) {
        Random rand = new Random();
        return rand.nextInt(bound);
    }

    public int getCurrentWidth() {
        return currentWidth;
    }

    /**
     * Returns the live array, so callers can pass it straight back into setListColorSelected on
     * another view.
     */
    public int[] getListColorSelected() {
        return listColorSelected;
    }

    public float[] getPointCircle() {
        return pointCircle;
    }

    public int getStartAngle() {
        return startAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDrawAvatar()) {
            float width = getWidth();
            float height = getHeight();
            if (!circleMode) {
                float cx = width / 2;
                float cy = height / 2;
                // Radius is half the width, so a non-square view still draws a circle sized by
                // width.
                float r = width / 2;
                fillPaint.setColor(listColorSelected[0]);
                canvas.drawCircle(cx, cy, r, fillPaint);
                float dx = pointCircle[0];
                float dy = pointCircle[1];
                // The dot uses the full radius, so it is a large offset circle clipped by SRC_ATOP
                // to the fill rather than a small point.
                canvas.drawCircle(dx, dy, r, dotPaint);
                canvas.drawArc(arcBounds, startAngle, 360 - startAngle, false, arcPaint);
            } else {
                // Grey fill for circle mode; the normal avatar sets its selected fill again.
                fillPaint.setColor(Color.parseColor("#9498A2"));
                float cx = width / 2;
                float cy = height / 2;
                float r = width / 2;
                canvas.drawCircle(cx, cy, r, fillPaint);
            }
            int xPos = (getWidth() / 2);
            // Subtracting half of descent + ascent centers the glyphs vertically around the view's
            // middle.
            int yPos = (int) (getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
            if (text != null && !text.isEmpty()) {
                canvas.drawText(this.text, xPos, yPos, textPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        currentWidth = getWidth();
        // arcBounds is only built here, so onDraw must not run with drawing enabled before the
        // first layout.
        arcBounds = new RectF(0, 0, getWidth(), getHeight());
        //Random small dot, only when the bounds change, so a dot restored by setListColorSelected
        //stays through later layout passes
        if (changed) {
            pointCircle[0] = randomInt(currentWidth);
            pointCircle[1] = randomInt(currentWidth);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // super.onMeasure overrides the dimensions just set, so the default View measurement is
        // what takes effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Posted so it runs after layout has set currentWidth, which the rescaling needs.
     */
    public void setListColorSelected(final int listSelectColor[], final float pointCircle[], final int widthCurrent, final int startAngle) {
        post(() -> applySelectedColors(listSelectColor, startAngle, pointCircle, widthCurrent));
    }

    private void applySelectedColors(int listSelectColor[], int startAngle, float[] pointCircle, int widthCurrent) {
        this.listColorSelected = listSelectColor;
        this.startAngle = startAngle;
        // Rescales the dot from the width it was recorded at, e.g. x 30 at width 60 becomes 50 at
        // width 100; widthCurrent of zero divides by zero.
        this.pointCircle = new float[]{pointCircle[0] * currentWidth / widthCurrent, pointCircle[1] * currentWidth / widthCurrent};
        fillPaint.setColor(this.listColorSelected[0]);
        arcPaint.setColor(this.listColorSelected[1]);
        dotPaint.setColor(this.listColorSelected[2]);
        arcPaint.setAlpha(128);
        dotPaint.setAlpha(128);
        invalidate();
    }
}
