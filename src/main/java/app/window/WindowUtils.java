/*
 * Tells whether the activity window has the translucent status bar flag set, by masking its layout
 * flags.
 */
package app.window;

import android.app.Activity;
import android.view.WindowManager;

public abstract class WindowUtils {
    public static boolean isTranslucentStatus(Activity activity) {
        return (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS & activity.getWindow().getAttributes().flags) != 0;
    }
}
