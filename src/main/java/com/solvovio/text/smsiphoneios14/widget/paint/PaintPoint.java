/*
 * One logged touch sample with its position and colour, as replayed and erased by the drawing
 * view.
 */
package com.solvovio.text.smsiphoneios14.widget.paint;

public class PaintPoint {
    public int color;
    /**
     * Set when a new path and paint pair begins here.
     */
    boolean newStroke;
    /**
     * Set when the pen moves here without drawing.
     */
    boolean penDown;
    float pointX;
    float pointY;

    PaintPoint(float pointX, float pointY, int color, boolean newStroke, boolean penDown) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.color = color;
        this.newStroke = newStroke;
        this.penDown = penDown;
    }
}
