/*
 * Turns taps on carousel items into either a callback or a scroll. attach sets a listener on each
 * child as it joins the RecyclerView and removes it as the child leaves, so recycled views never
 * keep a stale handler. The tapped child's layout position is compared with the layout manager's
 * centre position to choose the outcome.
 */
package app.carousel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvovio.text.smsiphoneios14.widget.carousel.CarouselLayoutManager;

/**
 * Taps on a carousel: the centre item is reported, any other item is scrolled to the centre.
 */
public abstract class CarouselGestureHelper {

    public interface CarouselCallback {
        void onItemClicked(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View child);
    }

    public static void attach(CarouselCallback callback, RecyclerView recyclerView, CarouselLayoutManager layoutManager) {
        View.OnClickListener onClick = child -> {
            int position = recyclerView.getChildLayoutPosition(child);
            if (position == layoutManager.getCenterItemPosition()) {
                callback.onItemClicked(recyclerView, layoutManager, child);
            } else {
                // A side item is only brought to the centre; a second tap then reports it.
                recyclerView.smoothScrollToPosition(position);
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }
}
