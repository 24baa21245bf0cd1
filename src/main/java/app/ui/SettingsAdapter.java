/*
 * Lists SettingItem rows in a RecyclerView and forwards taps to a registered listener. The dark
 * flag is fixed once in the constructor from ThemeConfig's background colour and passed to every
 * SettingViewHolder.bind. Every row uses item_settings with a single view type, and item ids are
 * positions.
 */
package app.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeConfig;
import app.resources.LayoutRes;

import app.settings.SettingViewHolder;

import contact.SettingItem;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter {

    // Interfaz de clic
    public interface SettingClickListener {
        void onSettingClick(SettingItem settingItem, int position);
    }

    public ArrayList<SettingItem> items = new ArrayList<>();

    // Listener de clic
    private SettingClickListener listener;

    // Tema
    private boolean dark;

    public SettingsAdapter() {
        // Must be set before the adapter is attached to a RecyclerView. Ids come from getItemId,
        // which returns the position, so a row keeps its id after setItems only if it stays at the
        // same index.
        setHasStableIds(true);

        // Usar ThemeConfig
        ThemeConfig themeConfig = ThemeConfig.getInstance();
        // Dark only when the background is exactly black; theme changes made later do not reach an
        // existing adapter.
        dark = (themeConfig.getBackgroundColor() == Color.BLACK);
    }

    /**
     * A null argument is ignored and the current items stay. No notify call is made here, so the
     * caller must refresh the view after replacing the list.
     */
    public void setItems(ArrayList items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        if (holder instanceof SettingViewHolder) {
            SettingViewHolder settingHolder = (SettingViewHolder) holder;
            final SettingItem settingItem = items.get(position);

            // Vincula el item al holder
            settingHolder.bind(settingItem, dark);

            // Click listener
            holder.itemView.setOnClickListener(view -> onItemClick(settingItem, position, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(
                LayoutRes.item_settings,
                parent, false
        );

        return new SettingViewHolder(view);
    }

    private void onItemClick(SettingItem settingItem, int position, View view) {
        // setAdapterListener must have run before the first tap; otherwise listener is null and
        // this call throws NullPointerException.
        listener.onSettingClick(settingItem, position);
    }

    public void setAdapterListener(SettingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
