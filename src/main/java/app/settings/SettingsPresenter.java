package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.MessageReader;
import app.prefs.AppPrefs;
import app.request.RequestCallback;
import io.reactivex.disposables.Disposable;
import support.AppUtils;
import ui.base.BasePresenter;

import contact.SettingItem;

import java.util.ArrayList;

/**
 * Loads the settings rows and carries out the row actions that leave the screen.
 */
public class SettingsPresenter extends BasePresenter {

    public SettingsPresenter(MessageReader model) {
        super(model);
    }

    @SuppressWarnings("unchecked")
    public void loadSettings(Context context) {
        model.observeSettingItems(context).subscribe(new RequestCallback() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is kept in the presenter's disposables rather than dropped.
                disposables.add(d);
            }

            @Override
            public void onSuccess(Object items) {
                ((SettingsView) getView()).setItems((ArrayList<SettingItem>) items);
            }

            @Override
            public void onError(Throwable e) {
                // The error reaches the user as a toast with the exception's text.
                getView().showToast(e.toString());
            }
        });
    }

    /**
     * The answer comes back to the fragment's onActivityResult as request 345.
     */
    public void requestOverlayPermission(FragmentActivity activity, Fragment fragment) {
        // The "package:" URI opens this app's own entry. The fragment must check for request code
        // 345.
        fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), 345);
    }

    /**
     * Sending SMS needs this app to be the default SMS app: the same request as the start screen's.
     */
    public void openSmsSettings(FragmentActivity activity) {
        AppUtils.requestDefaultSmsApp(activity);
    }

    public void signOut(String phoneNumber, FragmentActivity activity) {
        // Signing out stores an empty string as the user's own number.
        AppPrefs.getInstance(activity).putString("KEY_MY_PHONE_NUMBER", "");
    }
}
