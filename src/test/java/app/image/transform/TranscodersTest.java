/*
 * Checks the Glide-style transformations: DrawableTypeSwitch turns a bitmap drawable into JPEG
 * bytes and returns null for other drawables, ResourcesTransformation wraps a bitmap in a
 * BitmapDrawable without replacing it, and IdentityTransformation hands back its input. The native
 * graphics mode makes bitmap compression produce real encoded bytes.
 */
package app.image.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import org.robolectric.RuntimeEnvironment;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranscodersTest {
    /**
     * BitmapPoolAdapter keeps nothing for reuse; a bitmap put into it is recycled.
     */
    private final BitmapPoolAdapter pool = new BitmapPoolAdapter();
    private final Options options = new Options();

    @Test
    public void bitmapDrawablesBecomeJpegBytesAndOtherDrawablesNothing() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The switch is given the pool, the bitmap encoder and a GIF transformation, and it
        // chooses the path from the type of the drawable it receives.
        DrawableTypeSwitch transcoder = new DrawableTypeSwitch(pool, new BitmapEncoder(), new GifBufferTransformation());

        Resource bytes = transcoder.transform(new SimpleResource<>(new BitmapDrawable(null, bitmap)), options);
        byte[] data = (byte[]) bytes.get();
        // 0xFF 0xD8 is the JPEG start-of-image marker, so these two bytes show that the output is
        // JPEG.
        assertEquals((byte) 0xFF, data[0]);
        assertEquals((byte) 0xD8, data[1]);
        // The source bitmap must be recycled once it has been encoded, so a caller must not use it
        // again.
        assertTrue(bitmap.isRecycled());
        // A drawable that is neither a bitmap nor a GIF gives a null resource instead of throwing.
        assertNull(transcoder.transform(new SimpleResource<>(new ColorDrawable()), options));
    }

    @Test
    public void bitmapsBecomeDrawablesOfTheResourcesAndIdentityKeepsTheResource() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Resource resource = BitmapResource.obtain(bitmap, pool);
        Application app = RuntimeEnvironment.getApplication();

        Resource drawable = new ResourcesTransformation(app.getResources()).transform(resource, options);
        // The drawable holds the same Bitmap instance, so no copy is made.
        assertSame(bitmap, ((BitmapDrawable) drawable.get()).getBitmap());
        assertSame(resource, IdentityTransformation.get().transform(resource, options));
    }
}
