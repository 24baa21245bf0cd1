/*
 * Wires the three header buttons to the gallery listener, each with a fixed row of 0. The listener
 * tells them apart only by the second argument: 0 for camera, 1 for gallery, 2 for contacts.
 */
package holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.GalleryAdapter;
import app.resources.ViewIdRes;

/**
 * The gallery strip's first column: camera, gallery and contacts buttons, reported as row 0 with
 * 0, 1 and 2.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the whole row view so code outside the holder can reach it directly.
     */
    public View background;

    public HeaderViewHolder(View itemView, GalleryAdapter.OnGalleryClickListener listener) {
        super(itemView);
        background = itemView;
        // Row 0 is passed as a constant, not taken from getAdapterPosition, so these taps always
        // report row 0.
        itemView.findViewById(ViewIdRes.rl_header_camera).setOnClickListener(v -> listener.onGalleryClick(0, 0));
        itemView.findViewById(ViewIdRes.rl_header_gallery).setOnClickListener(v -> listener.onGalleryClick(0, 1));
        itemView.findViewById(ViewIdRes.rl_header_contact).setOnClickListener(v -> listener.onGalleryClick(0, 2));
    }
}
