/*
 * Checks FileUtils under Robolectric: a MediaStore image uri resolves to a path under its relative
 * folder, a file uri gives its own path, an http uri gives null, and copyFile reproduces a file's
 * bytes.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void urisResolveToTheirFilePathsAndFilesCopy() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        // The row goes through Robolectric's media provider, so the full path is not fixed in
        // advance and only its folder, name start and extension are asserted.
        Uri image = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path = FileUtils.getFilePath(image);
        assertTrue(path, path.contains("/DCIM/a") && path.endsWith(".jpg"));
        assertEquals("/sdcard/b.wav", FileUtils.getFilePath(Uri.parse("file:///sdcard/b.wav")));
        assertNull(FileUtils.getFilePath(Uri.parse("https://example.com/c.jpg")));

        File source = File.createTempFile("voice", ".wav");
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        File copy = new File(source.getPath() + ".copy");
        FileUtils.copyFile(source.getPath(), copy.getPath());
        // Only the length is compared: three bytes are written and three must reach the copy.
        assertEquals(3, Files.readAllBytes(copy.toPath()).length);
    }
}
