/*
 * Shows a grid of local photos. Null list entries become header rows, and Photo entries become
 * cells with one or two images. Binding loads each Photo's path, and its optional secondPath, from
 * disk files with Glide. Both holder kinds receive the OnGalleryClickListener, so clicks are
 * reported from there. The header tint is read once from preferences in the constructor and reused
 * on every header bind.
 */
package app.chat.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.prefs.AppPrefs;
import app.resources.AppConstants;
import app.resources.LayoutRes;

import contact.Photo;

import holder.GalleryViewHolder;
import holder.HeaderViewHolder;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList items;
    private OnGalleryClickListener listener;
    private int headerColor;

    public GalleryAdapter(Context context, ArrayList list, OnGalleryClickListener listener) {
        this.context = context;
        this.items = list;
        this.listener = listener;
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // colour. The default is used only when the key is missing.
        headerColor = Color.parseColor(AppPrefs.getInstance(context).getString(AppConstants.keyColorHeader, "#7dd1d6dc"));
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id changes whenever entries are inserted or removed
        // before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // null entries are headers (0), everything else is a gallery item (1)
        return items.get(position) == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryViewHolder) {
            GalleryViewHolder itemHolder = (GalleryViewHolder) holder;
            Glide.with(context)
                    .load(Uri.fromFile(new File(((Photo) items.get(position)).path)))
                    .into(itemHolder.getImageView());
            // The bottom photo is hidden when there is no secondPath, so a recycled holder does not
            // keep the previous column's bottom photo.
            if (((Photo) items.get(position)).secondPath != null) {
                itemHolder.getBottomView().setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(Uri.fromFile(new File(((Photo) items.get(position)).secondPath)))
                        .into(itemHolder.getBottomView());
            } else itemHolder.getBottomView().setVisibility(View.GONE);
        } else if (holder instanceof HeaderViewHolder) {
            // The header is tinted only when no background image URI is stored. Otherwise its
            // background is left as the layout defines it.
            if (AppPrefs.getInstance(context).getString(AppConstants.keyUriBackground, "").equals(""))
                ((HeaderViewHolder) holder).background.setBackgroundColor(headerColor);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 1 matches the non-null entries from getItemViewType. Any other value builds a
        // header.
        if (viewType == 1) {
            view = inflater.inflate(LayoutRes.item_girdview_gallery, parent, false);
            return new GalleryViewHolder(view, listener, context);
        } else {
            view = inflater.inflate(LayoutRes.header_girdview, parent, false);
            return new HeaderViewHolder(view, listener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnGalleryClickListener {
        void onGalleryClick(int position, int index);
    }
}
