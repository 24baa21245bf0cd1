package holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.GalleryAdapter;
import app.resources.ViewIdRes;

/**
 * A column of the gallery strip: two photos one above the other. A tap reports the row and which
 * photo, 0 the top one and 1 the bottom one.
 */
public class GalleryViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final ImageView bottomView;

    public GalleryViewHolder(View itemView, GalleryAdapter.OnGalleryClickListener listener, Context context) {
        super(itemView);
        imageView = itemView.findViewById(ViewIdRes.im_item_gallery_top);
        bottomView = itemView.findViewById(ViewIdRes.im_item_gallery_bottom);
        imageView.setOnClickListener(v -> listener.onGalleryClick(getAdapterPosition(), 0));
        bottomView.setOnClickListener(v -> listener.onGalleryClick(getAdapterPosition(), 1));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getBottomView() {
        return bottomView;
    }
}
