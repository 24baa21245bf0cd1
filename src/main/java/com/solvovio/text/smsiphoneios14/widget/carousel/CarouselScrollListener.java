/*
 * Re-centers a carousel once a user-driven scroll comes to rest. A dragging or settling state arms
 * a snap by clearing needsSnap. The next idle state asks CarouselLayoutManager for the distance to
 * the center and smooth-scrolls by that amount along the manager's orientation.
 */
package com.solvovio.text.smsiphoneios14.widget.carousel;

import androidx.recyclerview.widget.RecyclerView;

public class CarouselScrollListener extends RecyclerView.OnScrollListener {
    // false while a user scroll is in progress; the next idle state then snaps to center
    private boolean needsSnap = true;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With any other layout manager, the flag is reset so that no armed snap carries over.
        if (!(layoutManager instanceof CarouselLayoutManager)) {
            needsSnap = true;
            return;
        }
        final CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) layoutManager;

        if (!needsSnap && newState == RecyclerView.SCROLL_STATE_IDLE) {
            int snapDelta = carouselLayoutManager.getScrollDeltaToCenter();
            // 依据orientation选择方向
            if (carouselLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                recyclerView.smoothScrollBy(snapDelta, 0);
            } else {
                recyclerView.smoothScrollBy(0, snapDelta);
            }
            // Disarming here means an idle event with no drag or settle before it does nothing.
            needsSnap = true;
        }

        if (RecyclerView.SCROLL_STATE_DRAGGING == newState || RecyclerView.SCROLL_STATE_SETTLING == newState) {
            needsSnap = false;
        }
    }
}
