package ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common parent for this app's list row holders.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder
{
	public BaseViewHolder(View itemView)
	{
		super(itemView);
	}
}
