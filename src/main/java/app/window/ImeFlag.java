/*
 * Holds a single static boolean, written only through setEnabled and false until then.
 */
package app.window;

public abstract class ImeFlag {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        ImeFlag.enabled = enabled;
    }
}
