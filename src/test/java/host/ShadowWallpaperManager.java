package host;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host: Robolectric 4.18.1's own WallpaperManager shadow names a class that SDK 35 lacks
 * (android.app.wallpaper.WallpaperDescription), so WallpaperManager cannot even load. This one
 * takes its place: the phone has no wallpaper set, so there is none to draw.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        // Callers get null, as Android gives when no wallpaper can be drawn.
        return null;
    }
}
