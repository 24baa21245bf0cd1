/*
 * Shows a copy of the colour pairs after one fixed leading cell, so pair i sits at adapter
 * position i+1. Binding sets a two-colour gradient drawable on each pair cell. Tapping a pair cell
 * reports that pair with type 1, and tapping the leading cell reports null colours with type 0.
 * setListener has to be called before any tap.
 */
package gradient;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;
import app.resources.ViewIdRes;
import support.BlurUtils;

import java.util.ArrayList;

/**
 * The background strip: cell 0 opens the gallery (type 0), each further cell is a start/end colour
 * pair (type 1).
 */
public class GradientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface GradientListener {
        void onGradientPicked(int[] colors, int type);
    }

    /**
     * Each entry needs at least two colours: the start at index 0 and the end at index 1. Only
     * those two are read.
     */
    private final ArrayList<Integer[]> gradients = new ArrayList<>();
    private GradientListener listener;

    public void setGradients(ArrayList<Integer[]> list) {
        // Clearing and copying means later changes to the caller's list do not reach this adapter.
        gradients.clear();
        gradients.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(GradientListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // One more than the number of pairs, for the leading cell. An empty list still shows that
        // one cell.
        return gradients.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type picks the layout: 0 gets the gallery header and 1 a colour swatch.
        int layout = viewType == 0 ? LayoutRes.header_background : LayoutRes.item_gradient_color;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            holder.itemView.setOnClickListener(v -> listener.onGradientPicked(null, 0));
            return;
        }
        // Shifts past the leading cell: position 3 reads gradients index 2.
        Integer[] pair = gradients.get(position - 1);
        // Unboxed into a new array that the click lambda captures, so each row reports its own
        // colours.
        int[] colors = {pair[0], pair[1]};
        ImageView image = holder.itemView.findViewById(ViewIdRes.img_gradient_color);
        image.setImageDrawable(BlurUtils.createGradientDrawable(colors, image));
        holder.itemView.setOnClickListener(v -> listener.onGradientPicked(colors, 1));
    }
}
