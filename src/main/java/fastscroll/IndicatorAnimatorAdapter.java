/*
 * Lets an IndicatorAnimator serve as a FastScrollIndicator: show and hide pass straight through,
 * while drag start and end do nothing.
 */
package fastscroll;

public class IndicatorAnimatorAdapter implements FastScrollIndicator {

    private final IndicatorAnimator animator;

    public IndicatorAnimatorAdapter(IndicatorAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void show() {
        animator.show();

    }

    @Override
    public void hide() {
        animator.hide();

    }

}
