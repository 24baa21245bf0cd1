/*
 * Records finger drawing as coloured strokes and can play it back or wipe it away. Touch events
 * build two parallel lists, paths and paints, where path i is drawn with paint i, and each
 * recorded sample is also logged as a PaintPoint. replayAnimated clears the strokes and re-creates
 * them from that log one point per 20 ms tick. eraseAnimated instead removes points from the front
 * of the log and redraws what remains until nothing is left. A colour chosen through setColor
 * takes effect as a new stroke on the next finger-down.
 */
package com.solvovio.text.smsiphoneios14.widget.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MyPaint extends View implements View.OnTouchListener {

    /**
     * Told false on ACTION_DOWN and true on ACTION_UP.
     */
    private TouchStateListener touchStateListener;
    private int currentColor;
    /**
     * Holds the last value given to setBackground, including 0, even though the view then shows
     * black.
     */
    public int backgroundColor;
    /**
     * Paths and paints stay index-paired; onDraw walks paints, so paths must hold at least as many
     * entries.
     */
    private ArrayList<Path> paths;
    private ArrayList<Paint> paints;
    /**
     * Touch log read by replayAnimated and consumed from the front by eraseAnimated.
     */
    public ArrayList<PaintPoint> points;
    /**
     * Set when a second finger touches; moves are then not recorded until the next ACTION_DOWN
     * clears it.
     */
    private boolean pointerDown;
    /**
     * Set by setColor once strokes exist, and read on the next ACTION_DOWN.
     */
    private boolean pendingNewStroke;
    /**
     * When false, onTouch records nothing but still consumes events.
     */
    private boolean touchActive;
    /**
     * Position in the point log of the next point replayAnimated will draw.
     */
    private int pointIndex;
    public TouchDownListener touchDownListener;

    public MyPaint(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.init();
    }

    public MyPaint(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init();
    }

    public MyPaint(Context context) {
        super(context);
        this.init();
    }

    public interface TouchDownListener {
        void onTouchDown();
    }

    public interface ReplayFinishListener {
        void onReplayFinished();
    }

    /**
     * The view is its own touch listener, so onTouch sees every event; drawing starts enabled on
     * black.
     */
    private void init() {
        setBackgroundColor(Color.BLACK);
        this.touchActive = true;
        this.paths = new ArrayList<>();
        this.points = new ArrayList<>();
        this.paints = new ArrayList<>();
        this.setOnTouchListener(this);
    }

    /**
     * Every stroke is a 5-pixel anti-aliased outline in the given colour.
     */
    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(5.0f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        return paint;
    }

    /**
     * Drops only the visible strokes; the point log is kept, which replay relies on.
     */
    public void clearStrokes() {
        this.paths.clear();
        this.paints.clear();
        invalidate();
    }

    /**
     * With 50 logged points the runnable runs 51 times, 20 ms apart, so the drawing completes
     * after about 1 s and the listener is called on the last run.
     */
    public void replayAnimated(int background, ReplayFinishListener replayFinishListener) {
        setBackground(background);
        clearStrokes();
        this.pointIndex = 0;
        // A Handler built with no arguments uses the calling thread's Looper, so this must be
        // called on a thread that has one, such as the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyPaint.this.pointIndex < MyPaint.this.points.size()) {
                    // The first point always opens a path, so the paths.size() - 1 lookups below
                    // have an entry; later points open one only when flagged, with the paint
                    // colour taken from the point.
                    if (MyPaint.this.pointIndex == 0 || MyPaint.this.points.get(MyPaint.this.pointIndex).newStroke) {
                        MyPaint.this.paints.add(MyPaint.this.createPaint(MyPaint.this.points.get(MyPaint.this.pointIndex).color));
                        MyPaint.this.paths.add(new Path());
                    }
                    // Pen-down points jump the pen with moveTo; the rest extend the current path
                    // with lineTo.
                    if (MyPaint.this.pointIndex == 0 || MyPaint.this.points.get(MyPaint.this.pointIndex).penDown) {
                        MyPaint.this.paths.get(MyPaint.this.paths.size() - 1).moveTo(MyPaint.this.points.get(MyPaint.this.pointIndex).pointX, MyPaint.this.points.get(MyPaint.this.pointIndex).pointY);
                    } else {
                        MyPaint.this.paths.get(MyPaint.this.paths.size() - 1).lineTo(MyPaint.this.points.get(MyPaint.this.pointIndex).pointX, MyPaint.this.points.get(MyPaint.this.pointIndex).pointY);
                    }
                    MyPaint.this.invalidate();
                    MyPaint.this.pointIndex++;
                    // Reposts itself until the index passes the end of the log.
                    handler.postDelayed(this, 20L);
                    return;
                }
                handler.removeCallbacks(this);
                replayFinishListener.onReplayFinished();
            }
        }, 20L);
    }

    /**
     * Each tick rebuilds every path from the remaining points and then drops the oldest point, so
     * the drawing shrinks from its start. When the log is empty, strokes are cleared and the
     * stored background is reapplied, leaving the log empty too.
     */
    public void eraseAnimated() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyPaint.this.points.size() > 0) {
                    // Paths are rebuilt from scratch every tick but paints are not; a paint is
                    // dropped only when the point about to be removed opened a stroke.
                    MyPaint.this.paths.clear();
                    if (MyPaint.this.points.get(0).newStroke) {
                        MyPaint.this.paints.remove(0);
                    }
                    for (int i = 0; i < MyPaint.this.points.size(); i++) {
                        if (i == 0 || MyPaint.this.points.get(i).newStroke) {
                            Path path = new Path();
                            path.moveTo(MyPaint.this.points.get(i).pointX, MyPaint.this.points.get(i).pointY);
                            MyPaint.this.paths.add(path);
                        } else if (MyPaint.this.points.get(i).penDown) {
                            MyPaint.this.paths.get(MyPaint.this.paths.size() - 1).moveTo(MyPaint.this.points.get(i).pointX, MyPaint.this.points.get(i).pointY);
                        } else {
                            MyPaint.this.paths.get(MyPaint.this.paths.size() - 1).lineTo(MyPaint.this.points.get(i).pointX, MyPaint.this.points.get(i).pointY);
                        }
                    }
                    MyPaint.this.invalidate();
                    MyPaint.this.points.remove(0);
                    handler.postDelayed(this, 20L);
                    return;
                }
                // Reached once every point has been removed.
                MyPaint.this.paints.clear();
                MyPaint.this.paths.clear();
                MyPaint.this.invalidate();
                MyPaint.this.setBackground(MyPaint.this.backgroundColor);
                handler.removeCallbacks(this);
            }
        }, 20L);
    }

    /**
     * The paint count sets how many paths are drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.paints.size() > 0) {
            for (int i = 0; i < this.paints.size(); i++) {
                canvas.drawPath(this.paths.get(i), this.paints.get(i));
            }
        }
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.touchActive) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            boolean newStroke = false;
            // Masks off the pointer index.
            int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        // Ignored once a second finger has touched, or while no path exists yet.
                        if (!this.pointerDown && this.paths.size() > 0) {
                            this.paths.get(this.paths.size() - 1).lineTo(x, y);
                            this.points.add(new PaintPoint(x, y, this.currentColor, false, false));
                        }
                    } else if (action != MotionEvent.ACTION_POINTER_DOWN) {
                        if (action == MotionEvent.ACTION_POINTER_UP) {
                            // Lifting a second finger starts a fresh stroke, so later moves do not
                            // join the earlier line; its point opens the stroke in replay and erase.
                            this.paths.add(new Path());
                            this.paints.add(createPaint(this.currentColor));
                            this.points.add(new PaintPoint(x, y, this.currentColor, true, true));
                        }
                    } else {
                        // Freezes drawing for this gesture; only a new ACTION_DOWN resets it.
                        this.pointerDown = true;
                    }
                } else {
                    if (this.touchStateListener != null) {
                        this.touchStateListener.onTouchStateChanged(true);
                    }
                }
            } else {
                if (this.touchStateListener != null) {
                    this.touchStateListener.onTouchStateChanged(false);
                }
                if (this.touchDownListener != null) {
                    this.touchDownListener.onTouchDown();
                }
                // The first touch on an empty canvas creates the first path and paint.
                if (this.paints.size() == 0) {
                    this.paths.add(new Path());
                    this.paints.add(createPaint(this.currentColor));
                }
                this.pointerDown = false;
                // A new stroke starts only if setColor was called and the colour differs from the
                // last paint; for example, choosing red while the last stroke is red reuses that
                // stroke and leaves the flag set.
                if (this.pendingNewStroke && this.paints.get(this.paints.size() - 1).getColor() != this.currentColor) {
                    this.pendingNewStroke = false;
                    this.paths.add(new Path());
                    this.paints.add(createPaint(this.currentColor));
                    newStroke = true;
                }
                // Each finger-down moves the pen without drawing, so separate touches in one
                // colour share a path without being joined.
                this.paths.get(this.paths.size() - 1).moveTo(x, y);
                this.points.add(new PaintPoint(x, y, this.currentColor, newStroke, true));
            }
            invalidate();
        }
        return true;
    }

    /**
     * Replaces the log with the given points, and null just empties it; the caller's list is not
     * kept, but its PaintPoint objects are shared.
     */
    public void setPoints(ArrayList<PaintPoint> arrayList) {
        this.points.clear();
        if (arrayList != null) {
            this.points.addAll(arrayList);
        }
    }

    /**
     * Colour 0 is shown as black, while backgroundColor still records 0.
     */
    public void setBackground(int color) {
        this.backgroundColor = color;
        if (this.backgroundColor == 0) {
            setBackgroundColor(Color.BLACK);
        } else {
            setBackgroundColor(color);
        }
    }

    /**
     * Only a flag is set here; the next finger-down decides whether to open a stroke in the new
     * colour.
     */
    public void setColor(int color) {
        this.currentColor = color;
        if (this.paints.size() != 0) {
            this.pendingNewStroke = true;
        }
    }

    public void setTouchStateListener(TouchStateListener touchStateListener) {
        this.touchStateListener = touchStateListener;
    }

    public void setTouchActive(boolean touchActive) {
        this.touchActive = touchActive;
    }

    /**
     * Receives false when a finger goes down and true on ACTION_UP.
     */
    public interface TouchStateListener {
        void onTouchStateChanged(boolean lifted);
    }
}
