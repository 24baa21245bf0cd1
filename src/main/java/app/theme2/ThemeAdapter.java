/*
 * Shows themes in a RecyclerView. setThemes replaces the backing list. Each row shows the theme
 * name with underscores turned into spaces, plus a Glide-loaded thumbnail taken from the theme
 * directory for downloaded themes or from the bundled assets otherwise. A tick appears when the
 * row's folder equals the current theme folder. Row clicks are forwarded to the listener given
 * through setListener, together with the item and its position.
 */
package app.theme2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.resources.AppConstants;
import app.resources.R;

import app.core.ThemeConfig;

import contact.ThemeItem;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter {
    private ThemeClickListener listener;
    private Context context;

    private LayoutInflater inflater;
    private ArrayList themes = new ArrayList<>();

    public ThemeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Stable ids are derived from getItemId, which returns the position, so each id follows
        // the row position rather than the theme.
        this.setHasStableIds(true);
    }

    public interface ThemeClickListener {
        void onThemeClick(ThemeItem item, int position);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_theme_file, parent, false);
        return new ThemeViewHolder(itemView);
    }

    public void bindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        ThemeItem item = (ThemeItem) themes.get(position);
        holder.bind(item);
        // The position passed to the listener is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> onItemClicked(item, position, v));
    }


    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView thumbImage;
        ImageView tickImage;

        ThemeViewHolder(@NonNull View view) {
            super(view);
            nameText = view.findViewById(R.id.txt_theme_name);
            thumbImage = view.findViewById(R.id.image_thumb);
            tickImage = view.findViewById(R.id.tick);
            ThemeConfig.getInstance().setTextColors(ThemeConfig.getInstance().getGrayColor(), nameText);
        }

        public void bind(ThemeItem item) {
            try {
                nameText.setText(item.getName().replace("_", " "));
                if (item.isDownloaded()) {
                    // Both caches are skipped so that a thumbnail rewritten at the same path is
                    // read again instead of served stale.
                    Glide.with(context).load(AppConstants.themeDir + item.getFolderName() + "/thumb_theme.png").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(thumbImage);

                } else {
                    Glide.with(context).load("file:///android_asset/themes/" + item.getFolderName() + "/thumb_theme.png").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(thumbImage);

                }
                // The tick is shown only when the folder names are equal, using String.equals.
                if (item.getFolderName().equals(ThemeConfig.getInstance().getThemeFolder())) {
                    tickImage.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    private void onItemClicked(ThemeItem item, int position, View v) {
        // Requires setListener to have been called before any row is clicked.
        listener.onThemeClick(item, position);

    }

    public void setThemes(ArrayList list) {
        // A null list leaves the current items in place; otherwise the elements are copied into
        // the adapter's own list, so later changes to the caller's list do not affect it.
        if (list != null) {
            this.themes.clear();
            this.themes.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void setListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ThemeViewHolder instances.
        bindViewHolder((ThemeViewHolder) holder, position);
    }
}
