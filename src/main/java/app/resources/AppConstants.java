/*
 * Holds shared string constants: key strings, theme selector values, bare image file names, and
 * directory paths under the app's folder on external storage. Every path field is built once,
 * during class initialization, from three parts: the external storage root, "/Android/data/" and
 * the package name got through AppController.getInstance(). The application instance must
 * therefore exist before any field here is first read, or class initialization fails.
 */
package app.resources;

import android.os.Environment;

import com.solvovio.text.smsiphoneios14.AppController;

public abstract class AppConstants {
    public static String keyStateVibrate = "STATE_VIBRATE";
    public static String keyColorHeader = "COLOR_HEADER";
    public static String keySelectSim = "SELECT_SIM";
    public static String keyUriBackground = "URI_BACKGROUND";

    /**
     * Joining the File from getExternalStorageDirectory() to a String uses the File's toString()
     * path. For a root R and package P this gives R/Android/data/P with no trailing slash, unlike
     * appDataDir, so a separator must be added before a file name.
     */
    public static String externalDataDir = Environment
            .getExternalStorageDirectory()
            + "/Android/data/"
            + AppController.getInstance().getPackageName();

    public static String themeDir = Environment
            .getExternalStorageDirectory()
            + "/Android/data/"
            + AppController.getInstance().getPackageName() + "/.theme/";
    public static final String appDataDir = Environment
            .getExternalStorageDirectory()
            + "/Android/data/"
            + AppController.getInstance().getPackageName() + "/";
    public static final String thumbStickerDir = Environment
            .getExternalStorageDirectory()
            + "/Android/data/"
            + AppController.getInstance().getPackageName() + "/thumb_sticker/";

    public static String orientationMessageImage = Environment
            .getExternalStorageDirectory()
            + "/Android/data/"
            + AppController.getInstance().getPackageName() + "/.orientation/message.png";

    public static String orientationDir = Environment
            .getExternalStorageDirectory()
            + "/Android/data/"
            + AppController.getInstance().getPackageName() + "/.orientation/";

    public static String backgroundDir = Environment
            .getExternalStorageDirectory()
            + "/Android/data/"
            + AppController.getInstance().getPackageName() + "/background/";

    public static String photoMmsDir = Environment
            .getExternalStorageDirectory()
            + "/Android/data/"
            + AppController.getInstance().getPackageName() + "/photo_mms/";

    public static String recordMmsDir = Environment
            .getExternalStorageDirectory()
            + "/Android/data/"
            + AppController.getInstance().getPackageName() + "/record_mms/";

    /**
     * Bare file names with no directory part, unlike the path fields above.
     */
    public static String themeSettingImage = "theme_setting.png";
    public static String themeNewMessageImage = "theme_new_message.png";
    public static String themeAvatarMessageImage = "theme_avatar_message.png";

    public static String keyTextColorSent = "TEXT_COLOR_SENT";
    public static String keyTextColorInbox = "TEXT_COLOR_INBOX";

    public static String valueOne = "1";
    public static String valueTwo = "2";
    public static String valueThree = "3";

    /**
     * The look of the current theme, compared with the three values above: "1" and "3" colour
     * looks, "2" the theme's own images. One value for every theme, the default light look.
     */
    public static String colorThemeFolder = "1";
    public static String imageThemeFolder = "2";
    public static String secondColorThemeFolder = "3";
    /**
     * Copies the value of colorThemeFolder when the class initializes, in declaration order;
     * reassigning colorThemeFolder later leaves this field at "1".
     */
    public static String defaultThemeFolder = colorThemeFolder;

}
