package app.image.transform;

import resource.Resource;

import bytes.BytesResource;

import gif.GifDrawable;

import util.ByteBufferUtil;

import java.nio.ByteBuffer;

import options.Options;

/**
 * Turns the gif's buffer into a bytes resource.
 */
public class GifBufferTransformation implements ResourceTransformation {
    @Override // app.image.transform.ResourceTransformation
    public Resource transform(Resource resource, Options options) {
        GifDrawable drawable = (GifDrawable) resource.get();
        ByteBuffer byteBuffer = drawable.getBuffer();
        // Unlike BitmapEncoder, the input resource is not recycled here.
        return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
