/*
 * Checks that FileDecoder accepts every file and returns the same File object unchanged, whatever
 * width and height it is given.
 */
package app.decode;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.Options;
import java.io.File;
import org.junit.Test;

public class FileDecoderTest {

    @Test
    public void passesAnyFileThrough() {
        File file = new File("any.bin");
        FileDecoder decoder = new FileDecoder();
        assertTrue(decoder.handles(file, new Options()));
        assertSame(file, decoder.decode(file, 1, 1, new Options()).get());
    }
}
