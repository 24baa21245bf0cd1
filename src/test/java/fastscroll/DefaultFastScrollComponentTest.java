/*
 * Attaches DefaultFastScrollComponent to a library FastScroller and inspects the views it
 * supplies. The handle's background must be an InsetDrawable, and the bubble must be a TextView
 * that is both the component's bubble text and the scroller's first child. The bubble starts
 * invisible, shows while the handle is grabbed, and is hidden again after release.
 */
package fastscroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.InsetDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultFastScrollComponentTest {

    @Test
    public void scrollerGetsInsetHandleAndTextBubbleShownWhileTheHandleIsHeld() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets an AppCompat theme on the application, because the scroller is built from the
        // application context rather than from an activity.
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        FastScroller scroller = new FastScroller(app);
        DefaultFastScrollComponent component = new DefaultFastScrollComponent();
        // The component's handle and bubble fields are only checked after this call hands it to
        // the scroller.
        scroller.setViewProvider(component);

        assertTrue(component.handle.getBackground() instanceof InsetDrawable);
        assertTrue(component.bubble instanceof TextView);
        assertSame(component.bubble, component.getBubbleText());
        assertSame(component.bubble, scroller.getChildAt(0));
        assertEquals(View.INVISIBLE, component.bubble.getVisibility());

        component.onHandleGrabbed();
        assertEquals(View.VISIBLE, component.bubble.getVisibility());
        component.onHandleReleased();
        // Running two seconds of main-looper time lets any delayed hide step finish before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, component.bubble.getVisibility());
    }
}
