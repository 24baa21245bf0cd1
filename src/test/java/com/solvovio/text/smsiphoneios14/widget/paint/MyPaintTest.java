/*
 * Drives a MyPaint view with made-up touch events and then checks its timed replay and its timed
 * erase. Progress is counted in ticks: each tick moves the main looper 20 ms on and draws the view
 * onto one shared 50x50 bitmap canvas. Both tests start from the point list that drawn() leaves
 * behind.
 */
package com.solvovio.text.smsiphoneios14.widget.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPaintTest {
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));

    private static void touch(MyPaint view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the view is passed as the touched
        // view to its own listener.
        view.onTouch(view, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // one finger, a second finger down and up, then a second stroke
    private static MyPaint drawn() {
        MyPaint view = new MyPaint(RuntimeEnvironment.getApplication());
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 20, 20);
        touch(view, MotionEvent.ACTION_POINTER_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_POINTER_UP, 20, 20);
        touch(view, MotionEvent.ACTION_UP, 20, 20);
        touch(view, MotionEvent.ACTION_DOWN, 30, 30);
        touch(view, MotionEvent.ACTION_MOVE, 40, 40);
        return view;
    }

    private void tick(MyPaint view) {
        // Moving Robolectric's main-looper clock runs the callbacks that fall due within these 20
        // ms; the draw comes after so each tick paints the state those steps left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        view.draw(canvas);
    }

    @Test
    public void replayDrawsOnePointPerTickThenReports() {
        // Copies the recorded points into a new list, so the replaying view and the drawing view
        // do not share one list object.
        ArrayList<PaintPoint> points = new ArrayList<>(drawn().points);
        MyPaint replay = new MyPaint(RuntimeEnvironment.getApplication());
        replay.setPoints(points);
        boolean[] finished = {false};
        // A one-element array holds the flag because the lambda can only capture an effectively
        // final local.
        replay.replayAnimated(Color.RED, () -> finished[0] = true);
        // With N points, the callback must still be unset before each of the first N ticks and set
        // after tick N+1. For example, 6 points need 7 ticks.
        for (int i = 0; i < points.size(); i++) {
            assertFalse(finished[0]);
            tick(replay);
        }
        tick(replay);
        assertTrue(finished[0]);
        // The colour given to replayAnimated ends up as the replaying view's background colour.
        assertEquals(Color.RED, replay.backgroundColor);
    }

    @Test
    public void eraseAfterASecondFingerLiftsRemovesEveryPoint() {
        MyPaint view = drawn();
        int points = view.points.size();
        view.eraseAnimated();
        // The bound is inclusive, so this runs points + 1 ticks, one more than there are points.
        for (int i = 0; i <= points; i++) {
            tick(view);
        }
        assertTrue(view.points.isEmpty());
    }
}
