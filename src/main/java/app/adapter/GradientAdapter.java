/*
 * Shows a list of three-colour gradients and hands the chosen one to a listener. setItems replaces
 * the whole list and redraws. Each bound row paints its swatch through ThemeConfig. On a tap it
 * passes the same int array it painted with, so the stored colours match what was shown.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeConfig;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import java.util.ArrayList;

/**
 * Grid of bubble gradients, each three colours; a tap reports the colours to the listener.
 */
public class GradientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnGradientSelectListener {
        void onGradientSelected(int[] colors);
    }

    /**
     * Each entry must hold at least three colours; only the first three are read.
     */
    private final ArrayList<Integer[]> items = new ArrayList<>();
    private OnGradientSelectListener listener;

    public void setItems(ArrayList<Integer[]> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(OnGradientSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_gradient_bubble, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Integer[] item = items.get(position);
        // Unboxed on every bind, so the swatch and the click callback get the same three values.
        int[] colors = {item[0], item[1], item[2]};
        View gradient = holder.itemView.findViewById(ViewIdRes.view_gradient_bubble);
        ThemeConfig.getInstance().setGradientBackground(gradient, colors);
        holder.itemView.setOnClickListener(v -> listener.onGradientSelected(colors));
    }
}
