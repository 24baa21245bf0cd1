/*
 * Runs the app-lock settings screen: a switch turns the lock on or off, and a six-digit numeric
 * BlurLockView pad sets or changes the password. Both values are kept in AppPrefs under
 * "key_lock_app" and "PASSWORD_LOCK_APP". setupViews looks up the views and captures the activity,
 * and loadData then reads the preferences and configures the pad. The pad's input listener drives
 * two flows. With no stored password it takes a new entry and then a matching confirmation.
 * Otherwise it checks the current password and then takes and confirms a replacement.
 */
package app.lock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nightonke.blurlockview.BlurLockView;

import app.resources.R;

import app.core.ThemeConfig;

import app.prefs.AppPrefs;

import ui.base.BaseFragment;

import ui.lockpad.ContentType;

import app.font.FontLoader;

public class LockSettingsFragment extends BaseFragment implements View.OnClickListener {
    BlurLockView lockView;
    ImageView backgroundImage;
    TextView titleText;
    ImageView backIcon;
    TextView backText;
    RelativeLayout backContainer;
    ImageView lockSwitch;
    /**
     * password mirrors the stored preference, where an empty string means none is set;
     * confirmPassword holds a pending first entry, and null means none is pending.
     */
    private String password, confirmPassword;
    private boolean lockEnabled;
    /**
     * Progress through the change-password flow, from 0 to 2; it returns to 0 only after a
     * confirmed change.
     */
    private int step;
    private FragmentActivity activity;

    public static LockSettingsFragment newInstance() {
        return new LockSettingsFragment();
    }

    public void initData() {
    }

    @Override
    public void attachPresenter() {
    }

    @Override
    public void detachPresenter() {
    }

    @Override
    public void setupListeners() {
        backContainer.setOnClickListener(this);
        lockSwitch.setOnClickListener(this);
    }

    @Override
    public void applyTheme() {
        titleText.setTextColor(Color.WHITE);
        backIcon.setColorFilter(ThemeConfig.getInstance().getBlueColor());
        backText.setTextColor(ThemeConfig.getInstance().getBlueColor());
    }

    @Override
    public void setupViews() {
        lockView = getView().findViewById(R.id.blur_lock_view);
        backgroundImage = getView().findViewById(R.id.image_main);
        titleText = getView().findViewById(R.id.tvTabTitle);
        backIcon = getView().findViewById(R.id.im_back);
        backText = getView().findViewById(R.id.tv_back);
        backContainer = getView().findViewById(R.id.llTabContentBack);
        lockSwitch = getView().findViewById(R.id.image_enable_lock);
        // loadData and the click handler read preferences through activity, so it has to be set
        // here first.
        activity = getActivity();
        // Each new view starts the change flow at the check-current-password step.
        step = 0;

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lock;
    }

    @Override
    public void loadData() {
        lockEnabled = AppPrefs.getInstance(activity).getBoolean("key_lock_app", false);
        password = AppPrefs.getInstance(activity).getString("PASSWORD_LOCK_APP", "");
        // When the lock is disabled, the pad is hidden and the switch shows its off image.
        if (!lockEnabled) {
            lockSwitch.setImageResource(R.drawable.switch_off);
            lockView.setVisibility(View.GONE);
        } else {
            lockView.setVisibility(View.VISIBLE);
        }
        // The title depends only on whether a password is stored: a "new password" prompt if none,
        // otherwise an "enter password" prompt.
        if (password.equals("")) {
            lockView.setTitle(getString(R.string.new_pass));
        } else {
            lockView.setTitle(getString(R.string.enter_password));
        }
        // The default theme folder gets a fixed background drawable; any other theme lets
        // ThemeConfig pick the background.
        if (ThemeConfig.getInstance().getThemeFolder().equals("001$default_theme")) {
            backgroundImage.setBackgroundResource(R.drawable.bg_message_os14);

        } else {
            ThemeConfig.getInstance().setFallbackBackground(backgroundImage, activity);

        }
        // Set type
        lockView.setType(ContentType.NUMBER, true);
        // Set left button text
        lockView.setLeftButton("");
        // Set right button text
        lockView.setRightButton(activity.getString(R.string.cancel));
        // Set typeface
        lockView.setTypeface(FontLoader.load(activity, "ios_11_medium.ttf"));
        // Set max length
        lockView.setPasswordLength(6);
        // Set input listener
        lockView.setOnPasswordInputListener(new BlurLockView.OnPasswordInputListener() {
            @Override
            public void onPasswordEntered(String s) {
                // Setup flow: the first entry is kept in confirmPassword, and the second must
                // match it. For example, 123456 then 123456 saves the password, but 123456 then
                // 654321 shows the confirm message and keeps 123456 pending, so only the
                // confirmation is re-entered.
                if (password.equals("")) {
                    if (confirmPassword == null) {
                        confirmPassword = s;
                        lockView.clearPassword();
                        lockView.setTitle(activity.getResources().getString(R.string.enter_confirm_password));
                    } else if (confirmPassword.equals(s)) {
                        // Saved to preferences and copied into password, so later entries take the
                        // change flow instead of setup.
                        AppPrefs.getInstance(activity).putString("PASSWORD_LOCK_APP", s);
                        lockView.setTitle(getString(R.string.enter_password));
                        password = s;
                        showMessageRes(R.string.successfully);
                        lockView.clearPassword();
                        confirmPassword = null;
                    } else {
                        lockView.clearPassword();
                        showMessageRes(R.string.confirm_password);
                    }
                } else {
                    // step 0: check the current password, 1: enter a new one, 2: confirm the new one
                    if (!password.equals(s) && step != 1 && step != 2) {
                        showMessageRes(R.string.pass_incorrect);
                        lockView.clearPassword();
                    } else {
                        if (step == 0) {
                            lockView.setTitle(getString(R.string.new_pass));
                            lockView.clearPassword();
                            step = 1;
                        } else if (step == 1) {
                            lockView.setTitle(getString(R.string.enter_confirm_password));
                            confirmPassword = s;
                            lockView.clearPassword();
                            step = 2;
                        } else if (step == 2) {
                            // On a mismatch, step stays 2 and confirmPassword keeps the first
                            // entry, so each later entry is compared with that same value.
                            if (confirmPassword.equals(s)) {
                                AppPrefs.getInstance(activity).putString("PASSWORD_LOCK_APP", s);
                                // Updating the in-memory copy makes the next step-0 check use the
                                // new password.
                                password = s;
                                lockView.setTitle(getString(R.string.enter_password));
                                showMessageRes(R.string.successfully);
                                step = 0;
                                lockView.clearPassword();
                                confirmPassword = null;
                            } else {
                                lockView.clearPassword();
                                showMessageRes(R.string.confirm_password);
                            }
                        }
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llTabContentBack) {
            activity.onBackPressed();
        } else if (v.getId() == R.id.image_enable_lock) {
            // Flips the flag, updates the switch and pad, and persists the flag at once; the
            // stored password is left as it is.
            lockEnabled = !lockEnabled;
            if (!lockEnabled) {
                lockSwitch.setImageResource(R.drawable.switch_off);
                lockView.setVisibility(View.GONE);
            } else {
                lockSwitch.setImageResource(R.drawable.switch_on);
                lockView.setVisibility(View.VISIBLE);
            }
            AppPrefs.getInstance(activity).putBoolean("key_lock_app", lockEnabled);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
}
