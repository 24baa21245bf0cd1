/*
 * Compresses the bitmap inside a resource into an in-memory byte resource, using JPEG at quality
 * 100 unless another format and quality are given. The source resource is recycled once its pixels
 * are written.
 */
package app.image.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;

public class BitmapEncoder implements ResourceTransformation {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapEncoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * quality goes straight to Bitmap.compress, which expects 0 to 100.
     */
    public BitmapEncoder(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Override // app.image.transform.ResourceTransformation
    public Resource transform(Resource resource, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = (Bitmap) resource.get();
        // The bitmap is fully written to the stream before its resource is recycled, so the
        // returned bytes stay valid while the input must not be used again.
        bitmap.compress(this.format, this.quality, os);
        resource.recycle();
        return new BytesResource(os.toByteArray());
    }
}
