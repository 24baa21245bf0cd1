/*
 * Serves the background screen. It turns the gradient color array into start and end color pairs,
 * checks and requests storage permission, and shows a bottom dialog. applyThemeAndRestart runs
 * only as the callback passed to that dialog, writing the chosen background, blur and brightness
 * to AppPrefs and then relaunching the current activity. It is the sole place these values are
 * written.
 */
package app.ui.background;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.safedk.android.utils.Logger;

import app.resources.AppConstants;
import app.resources.ArrayResources;
import app.resources.StringResourceIds;
import app.resources.StyleResourceIds;

import app.core.MessageReader;
import app.core.ThemeConfig;

import app.prefs.AppPrefs;

import dialog.BottomDeleteDialog;

import app.font.FontLoader;

import java.util.ArrayList;

import ui.base.BasePresenter;

public class BackgroundPresenter extends BasePresenter {

    public BackgroundPresenter(MessageReader useCase) {
        super(useCase);
    }

    /**
     * Both read and write must be granted. Below API 23 there are no runtime permissions, so the
     * check passes.
     */
    private boolean hasStoragePermission(Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                || Build.VERSION.SDK_INT < 23;
    }

    public String[] getStoragePermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    public void requestStoragePermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * The array length must be even; for example, six entries give three pairs. An odd final entry
     * would index past the end.
     */
    ArrayList loadGradientColors(Context context) {
        // the array holds start and end colors in pairs
        String[] listColor = context.getResources().getStringArray(ArrayResources.list_color_gradient);
        ArrayList<Integer[]> colorNativeList = new ArrayList<>();
        for (int i = 0; i < listColor.length; i += 2) {
            colorNativeList.add(new Integer[]{Color.parseColor(listColor[i]), Color.parseColor(listColor[i + 1])});
        }
        return colorNativeList;
    }

    /**
     * Request code 123 is used. The method does not wait for the user's answer, so the caller gets
     * false even if the user grants permission.
     */
    public boolean ensureStoragePermission(Activity activity) {
        if (!hasStoragePermission(activity)) {
            requestStoragePermission(activity, getStoragePermissions(), 123);
            return false;
        }
        return true;
    }


    public void showThemeDialog(String imageUri, int blurRadius, int brightness, String gradientColors, FragmentActivity activity) {
        // The lambda captures the values from the moment Save was tapped, so later changes to the
        // seek bars do not affect what is saved.
        Dialog dialog = new BottomDeleteDialog(activity, () -> applyThemeAndRestart(imageUri, activity, gradientColors, blurRadius, brightness), activity.getString(StringResourceIds.would_you_like_to_use_this_theme), activity.getString(StringResourceIds.reload_applications));
        // The dialog is anchored to the bottom of the window and uses the slide-up animation
        // style.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.getWindow().getAttributes().windowAnimations = StyleResourceIds.animation_up;
        dialog.show();
    }

    private static void applyThemeAndRestart(String uri, FragmentActivity activity, String gradientColors, int blurRadius, int brightness) {
        // The gradient colors are stored only in gradient mode; otherwise they are cleared so the
        // saved pair does not outlive a switch to an image.
        if (uri.equals("true")) {
            AppPrefs.getInstance(activity).putString("KEY_LIST_COLOR_GRADIENT", gradientColors);
        } else {
            AppPrefs.getInstance(activity).putString("KEY_LIST_COLOR_GRADIENT", "");
        }

        // The URI is stored as given, including the "true" marker, which the fragment reads back
        // to restore gradient mode.
        AppPrefs.getInstance(activity).putString(AppConstants.keyUriBackground, uri);
        AppPrefs.getInstance(activity).putInt("lever_blur", blurRadius);

        AppPrefs.getInstance(activity).putInt("LEVEL_BRIGHTNESS", brightness);
        AppPrefs.getInstance(activity).putString("KEY_THEME_MESSAGE_OS_12", "005$iOS 14_white");
        AppPrefs.getInstance(activity).putBoolean("KEY_THEME_IS_DOWNLOAD", false);
        // Cached fonts and the ThemeConfig instance are dropped so the relaunched activity does
        // not reuse the old theme state.
        FontLoader.clearCache();
        ThemeConfig.setInstance(null);
        // restart the activity so the new theme is applied
        Intent intent = activity.getIntent();
        // The intent is read before finishing, and the same intent then relaunches the activity.
        activity.finish();
        safeStartActivity(activity, intent);

    }

    /**
     * A null intent is ignored; otherwise the intent is started from the given context.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
