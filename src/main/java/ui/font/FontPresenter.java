/*
 * Fetches a font family from the downloadable-fonts provider on a background handler thread and
 * passes the typeface to the attached FontView. It also shows a bottom confirm dialog that, on
 * confirmation, saves font, title color and size to AppPrefs and restarts the host activity.
 * detachView quits the font thread along with clearing the view.
 */
package ui.font;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.fragment.app.FragmentActivity;

import app.core.ThemeConfig;
import app.core.MessageReader;
import app.prefs.AppPrefs;
import app.resources.ArrayResources;
import app.resources.StringResourceIds;
import app.resources.StyleResourceIds;

import com.solvovio.text.smsiphoneios14.AppController;

import dialog.BottomDeleteDialog;

import ui.base.BasePresenter;

import app.font.FontLoader;

public class FontPresenter extends BasePresenter
{
    /**
     * Package-private. The base class wraps the given reader in a ThemeRepository.
     */
    FontPresenter(MessageReader db)
    {
        super(db);
    }

    /**
     * Font-thread handler; null before the first getHandler call and after detachView.
     */
    private Handler handler = null;

    /**
     * Created lazily on first use; the thread is started before getLooper so the looper exists.
     * The thread is quit in detachView, and the next use starts a new one.
     */
    private Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    @Override
    public void detachView() {
        // The base class clears disposables and the view first, and then the font thread's looper
        // is quit.
        super.detachView();
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * Nothing is saved until onConfirm runs; the dialog shows the two string resources as its
     * texts.
     */
    public void showThemeDialog(String font, int color, int fontSize, FragmentActivity activity) {
        Dialog dialog = new BottomDeleteDialog(activity, new BottomDeleteDialog.DeleteListener() {
            @Override
            public void onConfirm()
            {
                // Stores the chosen style and restarts the activity so it is applied
                AppPrefs.getInstance(AppController.getAppContext()).putString("FONT_STYLE",font);
                AppPrefs.getInstance(AppController.getAppContext()).putInt("COLOR_TITLE_SMS",color);
                AppPrefs.getInstance(AppController.getAppContext()).putInt("FONT_SIZE",fontSize);
                // Cached fonts and the ThemeConfig instance are dropped before the activity
                // restarts with its own intent.
                FontLoader.clearCache();

                ThemeConfig.setInstance(null);
                Intent result = activity.getIntent();
                activity.finish();
                activity.startActivity(result);
            }
        }, activity.getString(StringResourceIds.would_you_like_to_use_this_theme),activity.getString(StringResourceIds.reload_applications));

        // Window attributes are set before show: bottom gravity and the animation_up style.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.getWindow().getAttributes().windowAnimations = StyleResourceIds.animation_up;

        dialog.show();
    }

    public void loadFont(String font, FragmentActivity activity, ProgressBar progressBar) {
        try {
            // A visible progress bar marks a request in flight, so a second pick during a download
            // is ignored.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
                // Asks the provider for the family named by font, checked against the certificate
                // array. The fetch runs on the font thread's handler.
                FontsContractCompat.requestFont(activity, new FontRequest(
                        "com.google.android.gms.fonts",
                        "com.google.android.gms",
                        font,
                        ArrayResources.com_google_android_gms_fonts_certs), new FontsContractCompat.FontRequestCallback() {

                    @Override
                    public void onTypefaceRequestFailed(int reason) {
                        // If the view has been detached, getView returns null and the call throws;
                        // the catch absorbs it and prints the stack trace.
                        try {
                            progressBar.setVisibility(View.GONE);
                            ((FontView) getView()).showMessage(activity.getString(StringResourceIds.not_connect));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onTypefaceRetrieved(Typeface typeface) {
                        if (typeface != null) {
                            try {
                                ((FontView) getView()).showTypeface(typeface);
                                progressBar.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, getHandler());
            }
        } catch (Exception e) {
            // Exceptions from building or starting the request are printed and otherwise ignored.
            e.printStackTrace();
        }
    }



}
