package com.solvovio.text.smsiphoneios14.widget.paint;

/**
 * One recorded touch point.
 */
public class PaintPoint {
    public int color;
    /**
     * True if this point opens a stroke with its own paint.
     */
    boolean newStroke;
    boolean penDown;
    float pointX;
    float pointY;

    PaintPoint(float f, float f2, int i, boolean z, boolean z2) {
        this.pointX = f;
        this.pointY = f2;
        this.color = i;
        this.newStroke = z;
        this.penDown = z2;
    }
}
