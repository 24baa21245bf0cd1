/*
 * Caches the minimum keyboard height in pixels, reading the dimension resource on the first call
 * and treating zero as not yet loaded.
 */
package app.window;

import android.content.Context;

import app.resources.DimenIds;

public abstract class KeyboardHeight {
    private static int keyboardHeight;

    public static int getKeyboardHeight(Context context) {
        if (keyboardHeight == 0) {
            keyboardHeight = context.getResources().getDimensionPixelSize(DimenIds.min_keyboard_height);
        }
        return keyboardHeight;
    }
}
