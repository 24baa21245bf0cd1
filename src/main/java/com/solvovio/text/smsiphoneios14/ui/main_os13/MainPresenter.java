/*
 * Presenter behind MainActivity. It subscribes to the model's theme, conversation and message
 * streams and sends the results back through MainView. It also handles permission prompts and sets
 * up the PIN lock overlay. loadTheme and loadData add their subscriptions to the inherited
 * disposables; syncData does not. loadData replaces the stored threads and marks the full load as
 * done, while syncData merges later reads into MessageStore.
 */
package com.solvovio.text.smsiphoneios14.ui.main_os13;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.nightonke.blurlockview.BlurLockView;

import app.core.MessageStore;
import app.core.MessageReader;
import app.font.FontLoader;
import app.prefs.AppPrefs;
import app.request.RequestCallback;
import app.resources.R;
import io.reactivex.disposables.Disposable;

import contact.ThemeModel;

import java.util.ArrayList;

import permissions.PermissionUtils;

import ui.base.BasePresenter;
import ui.lockpad.ContentType;
import ui.main.MainView;

public class MainPresenter extends BasePresenter {
    MainPresenter(MessageReader messageReader) {
        super(messageReader);
    }

    /**
     * A theme error is passed to applyTheme as null, so the activity still opens its thread.
     */
    void loadTheme(Context context) {
        model.observeThemeSettings(context).subscribe(new RequestCallback() {
            @Override
            public void onSubscribe(Disposable subscription) {
                disposables.add(subscription);
            }

            public void handleTheme(ThemeModel theme) {
                ((MainView) getView()).applyTheme(theme);
            }

            @Override
            public void onError(Throwable throwable) {
                ((MainView) getView()).applyTheme(null);
            }

            @Override
            public void onSuccess(Object o) {
                handleTheme((ThemeModel) o);
            }
        });
    }

    /**
     * These seven permissions are requested together; the activity treats one denial as failing
     * the whole set.
     */
    String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.RECEIVE_MMS,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE,
        };
    }

    void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // the callback method onRequestPermissionsResult(int, String[], int[])
        // overridden by our MainActivity class.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            PermissionUtils.openAppSettings(activity);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * The dialog has only an OK button, and OK repeats the request with code 124.
     */
    void showPermissionDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getResources().getString(R.string.no_request_permissions))
                .setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> {
                    onPermissionDialogOk(activity, dialog, which);
                }).create().show();
    }

    private void onPermissionDialogOk(Activity activity, DialogInterface dialog, int which) {
        requestPermissions(activity, getPermissions(), 124);
        dialog.dismiss();
    }

    /**
     * An empty saved password hides the overlay and the image, even if the lock flag was on.
     * Otherwise a six-digit numeric pad checks the entry against the saved password.
     */
    void setupPasswordLock(BlurLockView blurLockView, Context context, ImageView imageBg) {
        String password = AppPrefs.getInstance(context).getString("PASSWORD_LOCK_APP", "");
        if (!password.isEmpty()) {
            imageBg.setBackgroundResource(R.drawable.bg_message_os14);
            blurLockView.setType(ContentType.NUMBER, true);
            blurLockView.setTitle(context.getString(R.string.enter_password));
            blurLockView.setLeftButton("");
            blurLockView.setRightButton(context.getString(R.string.cancel));
            blurLockView.setTypeface(FontLoader.load(context, "ios_11_medium.ttf"));
            blurLockView.setPasswordLength(6);
            blurLockView.setCorrectPassword(password);
            blurLockView.setOnPasswordInputListener(new BlurLockView.OnPasswordInputListener() {
                @Override
                public void onPasswordEntered(String inputPassword) {
                    // A match hides the overlay after a 500 ms delay. A mismatch shows an error
                    // and clears the input so the user can type again.
                    if (password.equals(inputPassword)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imageBg.setVisibility(View.GONE);
                                blurLockView.setVisibility(View.GONE);
                            }
                        }, 500);
                    } else {
                        ((MainView) getView()).showMessageRes(R.string.pass_incorrect);
                        blurLockView.clearPassword();
                    }
                }
            });
        } else {
            blurLockView.setVisibility(View.GONE);
            imageBg.setVisibility(View.GONE);
        }
    }

    /**
     * Starts two independent subscriptions: conversations fill the thread store and hide the
     * progress bar, and messages are saved and mark the full load as done. Each error is shown as
     * a toast of the throwable's text.
     */
    void loadData(Context context) {
        model.observeConversations(context).subscribe(new RequestCallback() {
            @Override
            public void onSubscribe(Disposable subscription) {
                disposables.add(subscription);
            }

            public void handleSms(ArrayList messages) {
                // Replace the stored threads with the freshly read ones
                MessageStore.deleteAllThreads();
                MessageStore.insertMessages(messages);

                ((MainView) getView()).hideProgress();
            }

            @Override
            public void onError(Throwable throwable) {
                ((MainView) getView()).showToast(throwable.toString());
            }

            @Override
            public void onSuccess(Object o) {
                handleSms((ArrayList) o);
            }
        });

        model.observeMessages(context).subscribe(new RequestCallback() {
            @Override
            public void onSubscribe(Disposable subscription) {
                disposables.add(subscription);
            }

            public void handleMms(ArrayList messages) {
                MessageStore.saveMessagesAsync(messages, true);
                // Setting this flag makes later loadMessages calls skip the full load and sends
                // results from code 125 through syncData.
                AppPrefs.getInstance(context).putBoolean("KEY_CHECK_OLD_VERSION", true);
            }

            @Override
            public void onError(Throwable throwable) {
                ((MainView) getView()).showToast(throwable.toString());
            }

            @Override
            public void onSuccess(Object o) {
                handleMms((ArrayList) o);
            }
        });
    }

    /**
     * Merges fresh reads into the store by upsert instead of replacing it. Null lists are skipped,
     * errors are ignored, and the subscriptions are not added to disposables.
     */
    void syncData(Activity activity) {
        model.observeConversations(activity).subscribe(new RequestCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            public void handleSms(ArrayList messages) {
                if (messages != null) {
                    MessageStore.upsertThreadsAsync(messages);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onSuccess(Object o) {
                handleSms((ArrayList) o);
            }
        });
        model.observeMessages(activity).subscribe(new RequestCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            public void handleMms(ArrayList messages) {
                if (messages != null) {
                    MessageStore.upsertMessagesAsync(messages);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSuccess(Object o) {
                handleMms((ArrayList) o);
            }

        });
    }
}
