package support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status bar helpers: its height, and a builder that sets the status and navigation bars of an
 * activity's window.
 */
public class StatusBarHelper {
    private final Activity activity;
    private boolean transparentStatusBar;
    private boolean lightStatusBar;
    private boolean transparentNavigationBar;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    /**
     * The system's status bar height in pixels, 0 when the system gives none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public StatusBarHelper setTransparentStatusBar(boolean transparent) {
        this.transparentStatusBar = transparent;
        return this;
    }

    public StatusBarHelper setLightStatusBar(boolean light) {
        this.lightStatusBar = light;
        return this;
    }

    public StatusBarHelper setTransparentNavigationBar(boolean transparent) {
        this.transparentNavigationBar = transparent;
        return this;
    }

    /**
     * Transparent bars let the content draw behind them; a light status bar gets dark icons.
     */
    public void apply() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (transparentStatusBar) {
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (lightStatusBar && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (transparentNavigationBar) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        decor.setSystemUiVisibility(flags);
    }
}
