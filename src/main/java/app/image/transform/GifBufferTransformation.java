/*
 * Copies the encoded data behind a GIF drawable resource into a new byte resource. The input
 * resource is not recycled here.
 */
package app.image.transform;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;

public class GifBufferTransformation implements ResourceTransformation {
    @Override // app.image.transform.ResourceTransformation
    public Resource transform(Resource resource, Options options) {
        GifDrawable drawable = (GifDrawable) resource.get();
        // The buffer holds the GIF's source data, not rendered frames.
        ByteBuffer byteBuffer = drawable.getBuffer();
        return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
