package fastscroll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider;
import com.futuremind.recyclerviewfastscroll.viewprovider.ViewBehavior;

/**
 * The views of a fast scroller: handle, bubble and their animations. A FastScroller takes it
 * through setViewProvider; the provider's callbacks are forwarded to the create methods here.
 */
public abstract class FastScrollComponent extends ScrollerViewProvider {

    /**
     * The provide methods call these on every request, so each call should build a new view.
     */
    public abstract View createHandle(ViewGroup parentView);

    public abstract View createBubble(ViewGroup parentView);

    public abstract TextView getBubbleText();

    protected abstract FastScrollIndicator createHandleAnimator();

    protected abstract FastScrollIndicator createBubbleAnimator();

    @Override
    public View provideHandleView(ViewGroup container) {
        return createHandle(container);
    }

    @Override
    public View provideBubbleView(ViewGroup container) {
        return createBubble(container);
    }

    @Override
    public TextView provideBubbleTextView() {
        return getBubbleText();
    }

    @Override
    protected ViewBehavior provideHandleBehavior() {
        // Each call wraps a newly created animator, so a handle and a bubble never share an
        // indicator.
        return toBehavior(createHandleAnimator());
    }

    @Override
    protected ViewBehavior provideBubbleBehavior() {
        return toBehavior(createBubbleAnimator());
    }

    // Grabbing the handle shows the indicator and releasing it hides it; scrolling drags it.
    private static ViewBehavior toBehavior(final FastScrollIndicator indicator) {
        // A null animator gives a null behavior instead of one that wraps nothing.
        if (indicator == null) {
            return null;
        }
        // The animators have to be built by the time the library calls the behavior.
        return new ViewBehavior() {
            @Override
            public void onHandleGrabbed() {
                indicator.show();
            }

            @Override
            public void onHandleReleased() {
                indicator.hide();
            }

            @Override
            public void onScrollStarted() {
                indicator.onDragStart();
            }

            @Override
            public void onScrollFinished() {
                indicator.onDragEnd();
            }
        };
    }
}
