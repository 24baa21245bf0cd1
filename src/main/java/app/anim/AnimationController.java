package app.anim;

import java.util.ArrayList;

import ui.base.BaseViewHolder;

/**
 * Keeps the holders an adapter has created and slides them all together: stop() when a
 * selection starts (the rows make room for the tick), start() when it ends.
 */
public class AnimationController {
    /**
     * Holders are only ever added, never removed, so recycled holders stay in the list.
     */
    private final ArrayList<BaseViewHolder> holders = new ArrayList<>();

    public void register(BaseViewHolder holder) {
        holders.add(holder);
    }

    public void start() {
        for (BaseViewHolder holder : holders) {
            holder.slide(false);
        }
    }

    public void stop() {
        for (BaseViewHolder holder : holders) {
            holder.slide(true);
        }
    }
}
