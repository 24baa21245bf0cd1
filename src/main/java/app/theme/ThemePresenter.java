/*
 * Loads the theme list for ThemeView and applies a chosen theme. loadThemes subscribes to the
 * model's theme list and delivers the list, or an error toast, to the attached view. In both cases
 * it hides the progress bar it was given. showReloadDialog shows a bottom confirmation dialog. On
 * confirm, it writes the chosen theme and a set of reset values to AppPrefs, clears the font
 * cache, drops the shared ThemeConfig, and restarts the activity.
 */
package app.theme;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.solvovio.text.smsiphoneios14.AppController;
import com.safedk.android.utils.Logger;

import app.core.MessageReader;
import app.core.ThemeConfig;
import app.request.RequestCallback;
import io.reactivex.disposables.Disposable;
import app.prefs.AppPrefs;
import app.resources.AppConstants;
import app.resources.ColorResources;
import app.resources.StringResourceIds;
import app.resources.StyleResourceIds;

import dialog.BottomDeleteDialog;

import java.util.ArrayList;

import app.font.FontLoader;

import ui.base.BasePresenter;

public class ThemePresenter extends BasePresenter {

    ThemePresenter(MessageReader model) {
        super(model);
    }

    public void loadThemes(ProgressBar loadingProgress) {
        this.model.observeThemeList().subscribe(new RequestCallback() {
            public void deliverThemes(ArrayList themeList) {
                // Runs on success only after onSuccess has cast the result to a list. The view
                // must still be attached, because getView is cast to ThemeView without a check.
                loadingProgress.setVisibility(View.GONE);
                ((ThemeView) ThemePresenter.this.getView()).onThemesLoaded(themeList);
            }

            @Override
            public void onError(Throwable t) {
                // The error text shown is the throwable's toString, which is its class name plus
                // its message.
                loadingProgress.setVisibility(View.GONE);
                ((ThemeView) ThemePresenter.this.getView()).showToast(t.toString());
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(Object result) {
                deliverThemes((ArrayList) result);
            }
        });
    }

    /**
     * packageName receives whatever the caller passes; the list fragment passes the theme's folder
     * name. local is stored as the downloaded flag.
     */
    public void showReloadDialog(String packageName, boolean local, FragmentActivity ctx) {
        Dialog dialog = new BottomDeleteDialog(ctx, new BottomDeleteDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                AppPrefs.getInstance(ctx).putString("KEY_THEME_MESSAGE_OS_12", packageName);
                AppPrefs.getInstance(ctx).putBoolean("KEY_THEME_IS_DOWNLOAD", local);
                // Confirming resets the custom background, the bubble and text colors, the font
                // style and the title color to fixed values. This means a newly picked theme
                // starts without earlier customizations.
                AppPrefs.getInstance(ctx).putString(AppConstants.keyUriBackground, "");
                AppPrefs.getInstance(ctx).putInt(AppConstants.keyTextColorInbox, Color.BLACK);
                AppPrefs.getInstance(ctx).putInt(AppConstants.keyTextColorSent, Color.WHITE);
                AppPrefs.getInstance(ctx).putInt("COLOR_BACKGROUND_INBOX", ContextCompat.getColor(AppController.getAppContext(), ColorResources.colorGrayMessage));
                AppPrefs.getInstance(ctx).putInt("COLOR_BACKGROUND_SENT", ContextCompat.getColor(AppController.getAppContext(), ColorResources.colorGreen));
                AppPrefs.getInstance(ctx).putString("FONT_STYLE", "");
                AppPrefs.getInstance(ctx).putInt("COLOR_TITLE_SMS", -2);
                FontLoader.clearCache();

                // Discards the cached ThemeConfig, so theme values are no longer served from the
                // old instance.
                ThemeConfig.setInstance(null);
                // The intent is read before finish, and the same intent is then used to start a
                // fresh copy of the activity so the new prefs are applied.
                Intent intent = ctx.getIntent();
                ctx.finish();
                startActivitySafely(ctx, intent);
            }

            // Logs the call and skips a null intent before starting the activity.
            public static void startActivitySafely(Context context, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                context.startActivity(intent);
            }
        }, ctx.getString(StringResourceIds.would_you_like_to_use_this_theme), ctx.getString(StringResourceIds.reload_applications));
        // Window attributes are set before show, so the dialog opens anchored to the bottom with
        // the slide-up animation.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.getWindow().getAttributes().windowAnimations = StyleResourceIds.animation_up;
        dialog.show();
    }
}
