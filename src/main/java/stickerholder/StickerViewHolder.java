package stickerholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIdRes;

/**
 * One sticker of the sticker grid.
 */
public class StickerViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;

    public StickerViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(ViewIdRes.img_thumb_sticker);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
