package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView (a zoomable ImageView; no registry serves this package): a plain
 * ImageView, without pinch zoom.
 */
public class PhotoView extends ImageView {

    /**
     * The library also has a constructor taking Context alone.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
