package ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.anim.AnimatorListener;

/**
 * Common parent for this app's list row holders.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder
{
	private AnimatorListener animatorListener;

	public BaseViewHolder(View itemView)
	{
		super(itemView);
	}

	public void setAnimatorListener(AnimatorListener animatorListener)
	{
		this.animatorListener = animatorListener;
	}

	/**
	 * Slides the row by the width of the selection tick: right when a selection starts, left when
	 * it ends. At the end the row is put back and the listener gets 20000, so the adapter redraws
	 * the rows with or without their ticks.
	 */
	public void slide(boolean selecting)
	{
		float shift = 40 * itemView.getResources().getDisplayMetrics().density;
		ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, View.TRANSLATION_X, 0f, selecting ? shift : -shift);
		animator.setDuration(200);
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				itemView.setTranslationX(0f);
				if (animatorListener != null)
				{
					animatorListener.onAnimationUpdate(animation, 20000);
					animatorListener.onAnimationEnd(animation, 20000);
				}
			}
		});
		animator.start();
	}
}
