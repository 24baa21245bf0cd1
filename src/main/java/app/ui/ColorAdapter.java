/*
 * Shows a list of colour strings as circular swatches in a RecyclerView. Each row inflates
 * item_bubble_color, and binding parses the string at that position with Color.parseColor into a
 * ColorDrawable set on the circle image.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    /**
     * Raw list whose entries are cast to String when bound. Each entry must be a colour
     * Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or binding throws
     * IllegalArgumentException.
     */
    private ArrayList colors;
    private Context context;

    public void bindColor(ColorViewHolder holder, int position){
        holder.bind(position);
    }

    public ColorAdapter(
            Context context,
            ArrayList colors) {
        this.context = context;
        this.colors = colors;
        // The inflater is made once from the constructor's context and reused for every row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                LayoutRes.item_bubble_color,
                parent,
                false);
        return new ColorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColor((ColorViewHolder) holder, position);
    }

    /**
     * An inner, non-static class, so bind can read the enclosing adapter's colors list.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        CircleImageView colorImage;

        ColorViewHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(ViewIdRes.iv_color);
        }

        void bind(int position) {
            colorImage.setImageDrawable(
                    new ColorDrawable(
                            Color.parseColor((
                                    String) ColorAdapter.this.colors.get(position
                            )
                            )
                    )
            );

        }
    }

}
