/*
 * Draws GradientView into a 40x40 bitmap using Robolectric's native graphics mode, so real pixels
 * are produced. It checks that the centre pixel is painted, and that it changes after
 * setPositionGradient.
 */
package com.solvovio.text.smsiphoneios14.widget.view;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GradientViewTest {

    @Test
    public void gradientFillsTheLaidOutViewAndShifts() {
        GradientView view = new GradientView(RuntimeEnvironment.getApplication());
        // Gives the view 40x40 bounds, the same size as the bitmap it is drawn into.
        view.layout(0, 0, 40, 40);
        Bitmap before = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(before));
        // A pixel value of 0 is fully transparent ARGB, so any non-zero value means something
        // painted the centre.
        assertNotEquals(0, before.getPixel(20, 20));

        view.setPositionGradient(300);
        Bitmap after = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(after));
        // Only the centre pixel is compared, so the check needs the gradient shift to change that
        // one spot.
        assertNotEquals(before.getPixel(20, 20), after.getPixel(20, 20));
    }
}
