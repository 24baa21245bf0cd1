/*
 * Lists sticker images from a list of string sources and reports taps to a StickerSelectListener,
 * together with the folder given at construction. Each bind loads the string with Glide at a 100
 * by 100 override and sets a click listener for that position. The listener field is read at click
 * time, so setListener may be called after rows are bound.
 */
package app.sticker.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.resources.LayoutRes;

import java.util.ArrayList;

import stickerholder.StickerViewHolder;
import stickerpage.StickerFragment;

public class StickerAdapter extends RecyclerView.Adapter {
    private ArrayList stickers;
    private String folder;
    private StickerFragment.StickerSelectListener listener;

    public StickerAdapter(ArrayList stickers, String folder) {
        this.stickers = stickers;
        this.folder = folder;
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerViewHolder) holder, position);
    }

    public void bindSticker(StickerViewHolder holder, int position) {
        // The override fixes the decoded size at 100 by 100 whatever the source image size.
        Glide.with(holder.itemView.getContext())
                .load((String) stickers.get(position))
                .override(100, 100)
                .into(holder.getImageView());
        // The position is captured at bind time; the listener is replaced on every rebind, so
        // recycled rows report their current position.
        holder.itemView.setOnClickListener(view -> onStickerClick(position, view));
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_icon_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    private void onStickerClick(int position, View view) {
        // Passes the sticker string itself plus the folder given at construction.
        listener.onStickerSelected((String) stickers.get(position), folder);
    }

    public void setListener(StickerFragment.StickerSelectListener listener) {
        this.listener = listener;
    }
}
