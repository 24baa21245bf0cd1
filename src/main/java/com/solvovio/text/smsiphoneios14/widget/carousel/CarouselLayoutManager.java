/*
 * Keeps one scroll position, scrollOffset, and rebuilds the visible items from it.
 * onLayoutChildren measures item 0 once to get itemSize, applies any position queued by
 * scrollToPosition, and calls fill. Scrolling moves scrollOffset, clamped unless circular, and
 * calls fill again. fill places each item at its distance from the middle, recycles the views it
 * did not reuse, and reports a new centre item to the listeners. Scrolling does nothing until a
 * layout has added children, because itemSize is still zero before that.
 */
package com.solvovio.text.smsiphoneios14.widget.carousel;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out in one row (orientation 0) or column around the middle, the centre item full
 * size and the others smaller with their distance. Item k is centred when the scroll offset is k
 * item sizes; a circle layout repeats the items endlessly. The centre item is the selected one.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    /**
     * The position given is always wrapped into 0..count-1, also in a circle layout.
     */
    public interface OnCarouselItemSelectedListener {
        void onItemSelected(int adapterPosition);
    }

    private final int orientation;
    private final boolean circleLayout;
    /**
     * Items laid out on each side of the centre; a circle layout caps it at (count-1)/2 so no item
     * shows twice, e.g. 4 items give 1 per side.
     */
    private int maxVisibleItems = 2;
    /**
     * Size along the scroll axis of item 0, measured on the first layout with items and then kept;
     * every item is spaced by it, whatever its own size.
     */
    private int itemSize;
    /**
     * Pixels scrolled; in a circle layout it has no bounds and may be negative.
     */
    private int scrollOffset;
    private int pendingPosition = RecyclerView.NO_POSITION;
    /**
     * Starts as NO_POSITION, so the first fill always differs and notifies the listeners.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private final List<OnCarouselItemSelectedListener> listeners = new ArrayList<>();

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        this.orientation = orientation;
        this.circleLayout = circleLayout;
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        // Relayout so that fill runs with the new count.
        requestLayout();
    }

    /**
     * Told the centre item whenever it changes, and once after the first layout.
     */
    public void addOnItemSelectionListener(OnCarouselItemSelectedListener listener) {
        listeners.add(listener);
    }

    public int getOrientation() {
        return orientation;
    }

    public int getCenterItemPosition() {
        return selectedPosition;
    }

    /**
     * How far to scroll so that the item nearest the middle is centred.
     */
    public int getScrollDeltaToCenter() {
        // Rounds to the nearest item: with itemSize 100, offset 260 gives 3*100-260 = 40 and
        // offset 240 gives -40. Before the first layout itemSize is 0 and the result is 0.
        return itemSize == 0 ? 0 : Math.round((float) scrollOffset / itemSize) * itemSize - scrollOffset;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == RecyclerView.VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Measured only once, so a later change of item size is not picked up.
        if (itemSize == 0) {
            View probe = recycler.getViewForPosition(0);
            addView(probe);
            measureChildWithMargins(probe, 0, 0);
            itemSize = orientation == RecyclerView.HORIZONTAL ? getDecoratedMeasuredWidth(probe) : getDecoratedMeasuredHeight(probe);
            removeAndRecycleView(probe, recycler);
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            // Offset k*itemSize puts item k in the middle.
            scrollOffset = pendingPosition * itemSize;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        fill(recycler, state.getItemCount());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // No children means no layout has run yet, so nothing is scrolled.
        if (getChildCount() == 0) {
            return 0;
        }
        if (!circleLayout) {
            // Limits the offset to 0..(count-1)*itemSize and returns only what was used: with 5
            // items of 100, offset 350 and delta 100 give 50.
            delta = Math.max(0, Math.min((state.getItemCount() - 1) * itemSize, scrollOffset + delta)) - scrollOffset;
        }
        scrollOffset += delta;
        fill(recycler, state.getItemCount());
        return delta;
    }

    /**
     * Before the first layout the position is kept and taken then.
     */
    @Override
    public void scrollToPosition(int position) {
        // Read and cleared by the next onLayoutChildren.
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // With nothing laid out there is nothing to animate from, so it jumps.
        if (getChildCount() == 0) {
            scrollToPosition(position);
            return;
        }
        int count = getItemCount();
        int center = Math.round((float) scrollOffset / itemSize);
        // Steps from the centre item to position: centre 12 with 10 items is item 2, so position 1
        // gives -1.
        int diff = position - Math.floorMod(center, count);
        // In a circle layout it goes the shorter way round: centre 0 and position 9 of 10 give
        // 9-10 = -1.
        if (circleLayout && Math.abs(diff) > count / 2) {
            diff -= Integer.signum(diff) * count;
        }
        // Offset that centres the target, minus the current offset.
        int delta = (center + diff) * itemSize - scrollOffset;
        if (orientation == RecyclerView.HORIZONTAL) {
            recyclerView.smoothScrollBy(delta, 0);
        } else {
            recyclerView.smoothScrollBy(0, delta);
        }
    }

    private void fill(RecyclerView.Recycler recycler, int count) {
        // Every view is detached and re-added on each fill; views still needed come back from the
        // scrap.
        detachAndScrapAttachedViews(recycler);
        boolean horizontal = orientation == RecyclerView.HORIZONTAL;
        // Index of the item nearest the middle; in a circle layout it can lie outside 0..count-1.
        int center = Math.round((float) scrollOffset / itemSize);
        int half = circleLayout ? Math.min(maxVisibleItems, (count - 1) / 2) : maxVisibleItems;
        int middle = (horizontal ? getWidth() : getHeight()) / 2;
        for (int k = center - half; k <= center + half; k++) {
            // A linear layout has no items before 0 or after count-1.
            if (!circleLayout && (k < 0 || k >= count)) {
                continue;
            }
            // Wraps the index: -1 of 5 items is item 4.
            View child = recycler.getViewForPosition(Math.floorMod(k, count));
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            // Distance of item k's centre from the middle: k=3, itemSize 100, offset 250 give 50.
            int shift = k * itemSize - scrollOffset;
            if (horizontal) {
                int left = middle + shift - width / 2;
                int top = (getHeight() - height) / 2;
                layoutDecorated(child, left, top, left + width, top + height);
            } else {
                int left = (getWidth() - width) / 2;
                int top = middle + shift - height / 2;
                layoutDecorated(child, left, top, left + width, top + height);
            }
            // Full size at the middle, 0.8 one item away, never below 0.5; shift 50 of 100 gives
            // 0.9.
            float scale = Math.max(0.5f, 1f - 0.2f * Math.abs(shift) / itemSize);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        // Copied because recycleView takes the holder out of the scrap list; whatever fill did not
        // re-add is recycled here.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        // Wrapped, so with 5 items a centre of -1 selects item 4.
        int selected = Math.floorMod(center, count);
        if (selected != selectedPosition) {
            selectedPosition = selected;
            for (OnCarouselItemSelectedListener listener : listeners) {
                listener.onItemSelected(selected);
            }
        }
    }
}
