package support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solvovio.text.smsiphoneios14.AppController;

import app.prefs.AppPrefs;
import app.resources.StyleResourceIds;

public abstract class ThemeUtils {

    /**
     * Lays the text sizes of the chosen font size (FONT_SIZE, 1 smallest to 5 largest, 3 by
     * default) over the theme.
     */
    public static void applyTheme(Resources.Theme theme) {
        int[] styles = {StyleResourceIds.FontStyle_Small, StyleResourceIds.FontStyle_MediumSmall, StyleResourceIds.FontStyle,
                StyleResourceIds.FontStyle_MediumLarge, StyleResourceIds.FontStyle_Large};
        int size = AppPrefs.getInstance(AppController.getAppContext()).getInt("FONT_SIZE", 3);
        theme.applyStyle(styles[Math.max(1, Math.min(5, size)) - 1], true);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard from whichever view of the activity has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        hideKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    public static void showKeyboard(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
