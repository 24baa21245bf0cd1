package host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Test host: Robolectric's asset listing (CppApkAssets.ForEachFile) also reports the files of nested
 * folders, as "folder/file"; Android's AssetManager.list gives the direct children only. This keeps
 * each entry's first path segment, once.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class ShadowAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // Robolectric's listing does the reading; only its result is reshaped here.
        String[] entries = ShadowArscAssetManager10.nativeList(ptr, path);
        // A null listing is passed on unchanged.
        if (entries == null) {
            return null;
        }
        LinkedHashSet<String> children = new LinkedHashSet<>();
        for (String entry : entries) {
            // For example, "fonts/a.ttf" and "fonts/b.ttf" both give "fonts", kept once. The set
            // keeps the first-seen order.
            children.add(entry.split("/", 2)[0]);
        }
        return children.toArray(new String[0]);
    }
}
