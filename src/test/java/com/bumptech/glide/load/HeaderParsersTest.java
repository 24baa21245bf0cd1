/*
 * Checks Glide's HeaderParsers helpers with a list of two parsers: first one that drains the
 * stream and reports nothing, then Glide's default parser. It shows that the second parser still
 * reads from the first byte, that the first known type is returned, and that a null stream gives
 * UNKNOWN. It also shows that -1 is returned when every parser reports -1 for orientation.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderParsersTest {

    // Reads the whole header, then knows nothing.
    private final ImageHeaderParser greedy = new ImageHeaderParser() {
        @Override
        public ImageType getType(InputStream is) throws IOException {
            // Draining the stream is the point of this parser: without a rewind between parsers,
            // the default parser would see no bytes and GIF would not be found.
            while (is.read() != -1) {
            }
            return ImageType.UNKNOWN;
        }

        @Override
        public ImageType getType(ByteBuffer bb) {
            return ImageType.UNKNOWN;
        }

        @Override
        public int getOrientation(InputStream is, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool pool) throws IOException {
            // Orientation drains the stream too, so rewinding is also exercised on the orientation
            // path.
            getType(is);
            return -1;
        }

        @Override
        public int getOrientation(ByteBuffer bb, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool pool) {
            return -1;
        }
    };

    @Test
    public void eachParserReadsFromTheStartAndTheFirstKnownTypeWins() throws IOException {
        // A GIF89a signature padded with zero bytes. ISO-8859-1 maps each char to exactly one
        // byte, so the header bytes are exact.
        byte[] gif = "GIF89a\0\0\0\0\0\0".getBytes("ISO-8859-1");
        List<ImageHeaderParser> parsers = Arrays.asList(greedy, new DefaultImageHeaderParser());
        // no mark support: the helper wraps it
        InputStream unmarkable = new FilterInputStream(new ByteArrayInputStream(gif)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
        // Passed to the stream-based calls, which may borrow buffers from it.
        LruArrayPool pool = new LruArrayPool();

        assertEquals(ImageHeaderParser.ImageType.GIF, HeaderParsers.getType(parsers, unmarkable, pool));
        assertEquals(ImageHeaderParser.ImageType.GIF, HeaderParsers.getType(parsers, ByteBuffer.wrap(gif)));
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, HeaderParsers.getType(parsers, (InputStream) null, pool));
        // Neither parser finds an orientation in a GIF, so the helper falls through to -1.
        assertEquals(-1, HeaderParsers.getOrientation(parsers, new ByteArrayInputStream(gif), pool));
    }
}
