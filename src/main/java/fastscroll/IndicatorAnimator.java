/*
 * Animates a fast-scroll indicator view in and out with two animator sets loaded from resources,
 * pivoting at fractions of the view's measured size. The hide animation starts after a delay and
 * leaves the view INVISIBLE if it ends without being cancelled. show cancels any pending hide and
 * only plays when the view is INVISIBLE. Instances come from an AnimatorBuilder subclass.
 */
package fastscroll;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import com.hbb20.R;

public class IndicatorAnimator {

	protected final View view;
	protected AnimatorSet showAnimator;
	protected AnimatorSet hideAnimator;

	private float pivotXFraction;
	private float pivotYFraction;

	protected IndicatorAnimator(final View view, int showAnimatorRes, int hideAnimatorRes, float pivotXFraction, float pivotYFraction, int duration) {


		this.view = view;
		this.pivotXFraction = pivotXFraction;
		this.pivotYFraction =pivotYFraction;

		hideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), hideAnimatorRes);
		// The duration value serves as the hide animation's start delay in milliseconds; the
		// default builder uses 1000.
		hideAnimator.setStartDelay(duration);
		hideAnimator.setTarget(view);

		showAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), showAnimatorRes);
		showAnimator.setTarget(view);


		hideAnimator.addListener(new AnimatorListenerAdapter() {
			// The cancelled flag stops a cancelled hide from setting INVISIBLE. It is cleared
			// after each end so the next hide works.
			boolean cancelled;
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (!cancelled)
				view.setVisibility(View.INVISIBLE);
				cancelled = false;
			}
		});

		resetPivot();

	}

	public void hide(){
		resetPivot();
		hideAnimator.start();
	}

	public void show(){
		hideAnimator.cancel();
		// A visible view is left alone, so repeated show calls do not restart the animation.
		// Cancelling the hide first keeps a delayed hide from hiding the view again.
		if (view.getVisibility() == View.INVISIBLE) {
			view.setVisibility(View.VISIBLE);
			resetPivot();

			showAnimator.start();
		}
	}


	protected void resetPivot(){
		// Measured size is 0 before the first measure, so the pivot is recomputed on every show
		// and hide. A fraction of 0.5 on an 80 px wide view gives a pivot x of 40.
		view.setPivotX(pivotXFraction * view.getMeasuredWidth());
		view.setPivotY(pivotYFraction * view.getMeasuredHeight());
	}

	public static abstract class AnimatorBuilder {

		protected int showAnimatorRes;
		protected int hideAnimatorRes;
		protected int duration;
		protected float pivotXFraction;
		protected float pivotYFraction;
		protected final View view;


		/**
		 * Defaults are the default show and hide animators, a 1000 ms hide delay and a pivot at
		 * the centre.
		 */
		public AnimatorBuilder(View view){
			this.showAnimatorRes = R.animator.fastscroll__default_show;
			this.hideAnimatorRes = R.animator.fastscroll__default_hide;
			this.duration =  1000;
			this.pivotXFraction = 0.5f;
			this.pivotYFraction = 0.5f;
			this.view = view;
		}

		public abstract IndicatorAnimator build();

		public AnimatorBuilder setPivotX (float fraction){
			this.pivotXFraction = fraction;
			return this;
		}

		public AnimatorBuilder setPivotY (float fraction){
			this.pivotYFraction = fraction;
			return this;
		}

	}

	public static class DefaultAnimatorBuilder extends AnimatorBuilder{

		public DefaultAnimatorBuilder(View view) {
			super(view);
		}

		@Override
		public IndicatorAnimator build() {
			return new IndicatorAnimator(view, showAnimatorRes, hideAnimatorRes, pivotXFraction, pivotYFraction, duration);
		}

	}

}
