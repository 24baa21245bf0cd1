/*
 * Chooses which of two given transformations to run based on the runtime type of a drawable
 * resource. Bitmap drawables are unwrapped into a BitmapResource tied to the pool and sent to the
 * bitmap transformation. GIF drawables go unchanged to the GIF transformation. Every other
 * drawable type yields null.
 */
package app.image.transform;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.Options;

public final class DrawableTypeSwitch implements ResourceTransformation {
    private final ResourceTransformation bitmapDrawableTransform;
    private final BitmapPool bitmapPool;
    private final ResourceTransformation gifDrawableTransform;

    public DrawableTypeSwitch(BitmapPool bitmapPool, ResourceTransformation bitmapDrawableTransform, ResourceTransformation gifDrawableTransform) {
        this.bitmapPool = bitmapPool;
        this.bitmapDrawableTransform = bitmapDrawableTransform;
        this.gifDrawableTransform = gifDrawableTransform;
    }

    @Override // app.image.transform.ResourceTransformation
    public Resource transform(Resource resource, Options options) {
        Drawable drawable = (Drawable) resource.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is wrapped in a new BitmapResource backed by bitmapPool, so recycling the
            // result hands the bitmap to that pool.
            return this.bitmapDrawableTransform.transform(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), this.bitmapPool), options);
        }
        if (drawable instanceof GifDrawable) {
            return this.gifDrawableTransform.transform(passThrough(resource), options);
        }
        // Other drawables, for example colour or vector drawables, give null, so callers must
        // handle a missing result.
        return null;
    }

    /**
     * Hands over the same resource object unchanged.
     */
    private static Resource passThrough(Resource resource) {
        return resource;
    }
}
