/*
 * Builds the default fast-scroll handle and bubble views for a scroller that may run vertically or
 * horizontally, and supplies the bubble's show and hide animation. createBubble and createHandle
 * store the views that getBubbleOffset, getBubbleText and the bubble animator later read, so they
 * have to run first.
 */
package fastscroll;

import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.futuremind.recyclerviewfastscroll.Utils;
import com.hbb20.R;

/**
 * Default fast scroll component.
 */

public class DefaultFastScrollComponent extends FastScrollComponent{

	protected View bubble;
	protected View handle;

	@Override
	public View createHandle(ViewGroup parentView) {
		handle = new View(getContext());

		// Inset is applied only across the scroll axis. A vertical scroller gets left and right
		// insets and none at top and bottom; a horizontal one gets the reverse.
		int verticalInset = getScroller().isVertical() ? 0 : getContext().getResources().getDimensionPixelSize(R.dimen.fastscroll__handle_inset);
		int horizontalInset = !getScroller().isVertical() ? 0 : getContext().getResources().getDimensionPixelSize(R.dimen.fastscroll__handle_inset);
		InsetDrawable insetDrawable = new InsetDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fastscroll__default_handle), horizontalInset, verticalInset, horizontalInset, verticalInset);
		Utils.setBackground(handle, insetDrawable);

		// Width and height swap with orientation. A vertical scroller uses the clickable width as
		// width and the handle height as height.
		int hWidth = getContext().getResources().getDimensionPixelSize(getScroller().isVertical() ? R.dimen.fastscroll__handle_clickable_width : R.dimen.fastscroll__handle_height);
		int hHeight = getContext().getResources().getDimensionPixelSize(getScroller().isVertical() ? R.dimen.fastscroll__handle_height : R.dimen.fastscroll__handle_clickable_width);

		ViewGroup.LayoutParams handleLayoutParams = new ViewGroup.LayoutParams(hWidth, hHeight);
		handle.setLayoutParams(handleLayoutParams);

		return handle;
	}

	/**
	 * Offset that places the end of the bubble at the middle of the handle.
	 */
	@Override
	public int getBubbleOffset() {
		// Example on a vertical scroller: a handle 40 px high and a bubble 100 px high give 20 -
		// 100 = -80, so the bubble sits 80 px above the handle top. Before layout both sizes are
		// 0, and so is the offset.
		float offsetFloat = getScroller().isVertical() ? (float) handle.getHeight() / 2 - (float) bubble.getHeight() :
				(float) handle.getWidth() / 2 - (float) bubble.getWidth();
		return (int) offsetFloat;
	}

	@Override
	protected FastScrollIndicator createBubbleAnimator() {
		// Pivot fractions of 1 and 1 place the pivot at the bubble's bottom-right corner.
		return new IndicatorAnimatorAdapter(new IndicatorAnimator.DefaultAnimatorBuilder(bubble).setPivotX(1f).setPivotY(1f).build());
	}

	@Override
	public TextView getBubbleText() {
		// The cast only holds if the root of the inflated bubble layout is a TextView.
		return (TextView) bubble;
	}

	@Override
	public View createBubble(ViewGroup parentView) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		bubble = inflater.inflate(R.layout.fastscroll__default_bubble, parentView, false);
		return bubble;
	}

	@Override
	protected FastScrollIndicator createHandleAnimator() {
		// The handle gets no animator.
		return null;
	}

}
