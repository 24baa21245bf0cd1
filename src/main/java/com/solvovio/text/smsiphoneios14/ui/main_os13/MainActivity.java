/*
 * Runs the main messaging screen. It binds the views, starts ads, shows an optional PIN lock
 * overlay, watches the contacts provider, and works out from the launch intent which thread to
 * open. Theme loading, permission prompts and reading messages are handed to MainPresenter, which
 * answers through MainView callbacks such as applyTheme and hideProgress. initialize ends in
 * handleIntent, which requests the theme; applyTheme then opens the thread chosen by threadId and
 * fromNotification. On each resume a LayoutPolicy overlay is added while setup is incomplete, and
 * onSetupComplete clears it.
 */
package com.solvovio.text.smsiphoneios14.ui.main_os13;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.ui.BaseActivity;
import com.solvovio.text.smsiphoneios14.ui.main_os13.layout.LayoutPolicy;
import com.ironsource.mediationsdk.IronSource;
import com.nightonke.blurlockview.BlurLockView;

import app.ads.AdsListener;
import app.ads.AdsManager;
import app.contacts.ContactsObserver;
import app.core.MessageStore;
import app.core.ThemeConfig;
import app.feedback.FeedbackDialog;
import app.prefs.AppPrefs;
import app.resources.R;
import support.AppUtils;
import support.BlurUtils;
import support.StatusBarHelper;
import support.ThemeUtils;

import contact.Conversation;
import contact.ThemeModel;

import permissions.PermissionUtils;

import app.conversation.HomeFragment;
import ui.main.MainView;
import ui.reply.ReplyFragments;

public class MainActivity extends BaseActivity implements MainView, LayoutPolicy.PolicyCallback{
    private Activity activity;
    private Context context;
    private MainPresenter presenter;
    /**
     * Thread to open. It is read from the KEY_THREAD_ID extra or resolved from an sms link; zero
     * means no thread, and openThread then shows the plain home list.
     */
    private long threadId;
    public RelativeLayout viewList;
    private HomeFragment homeFragment;
    private ContactsObserver contactsObserver;
    ProgressBar progressBar;
    FrameLayout frameLayout;
    private LayoutPolicy layoutPolicy;
    private BackHandler backHandler;
    /**
     * Holds -1 when the KEY_GET_THREAD_MESSAGE_FIRST preference is unset; setupLayoutPolicy treats
     * -1 as setup not finished.
     */
    private int threadMessageFirst;
    private FeedbackDialog feedbackDialog;
    /**
     * Defaults to true when the launch intent lacks the extra, so a plain launch is handled like a
     * notification launch.
     */
    private boolean fromNotification;
    public RelativeLayout layoutMain;
    BlurLockView blurLockView;
    ImageView imageBg;
    ImageView imageBlur;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * onAdClosed restarts AdsManager with this same listener, so closing an ad starts the ad cycle
     * again.
     */
    private AdsListener adsListener = new AdsListener() {
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdFailed() {

        }

        @Override
        public void onAdClosed() {
            AdsManager.start(context, activity, adsListener);
        }
    };
    private void bindViews() {
        layoutMain = findViewById(R.id.layout_main);
        imageBg = findViewById(R.id.image_bg);
        imageBlur = findViewById(R.id.image_blur);
        blurLockView = findViewById(R.id.blur_lock_view);
        viewList = findViewById(R.id.view_list);
        progressBar = findViewById(R.id.img_progress);
        frameLayout = findViewById(R.id.frame_layout);
    }

    /**
     * Sets a 600 second minimum fetch interval and XML defaults, then copies the ad keys into
     * AppPrefs. onComplete runs on failure as well as success, so the prefs then receive whatever
     * values are active, or the defaults.
     */
    private void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(600).build();
        remoteConfig.setConfigSettingsAsync(settings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {
                AppPrefs.getInstance(context).putString("ADS_INTERS_MESSAGESIOS", remoteConfig.getString("ADS_INTERS_MESSAGESIOS"));
                AppPrefs.getInstance(context).putString("ADS_BANNER_MESSAGESIOS", remoteConfig.getString("ADS_BANNER_MESSAGESIOS"));
                AppPrefs.getInstance(context).putString("ADS_NATIVE_MESSAGESIOS", remoteConfig.getString("ADS_NATIVE_MESSAGESIOS"));
                // The long is cast to int and stored again as a long, so values above
                // Integer.MAX_VALUE do not survive unchanged.
                AppPrefs.getInstance(context).putLong("ADS_TIME_LOAD", (int) remoteConfig.getLong("ADS_TIME_LOAD"));
                AppPrefs.getInstance(context).putLong("ADS_TIME_SHOW", (int) remoteConfig.getLong("ADS_TIME_SHOW"));
                AppPrefs.getInstance(context).putLong("ADS_TIME_GAP_ADMOB", (int) remoteConfig.getLong("ADS_TIME_GAP_ADMOB"));
                AppPrefs.getInstance(context).putLong("ADS_TIME_GAP_IS", (int) remoteConfig.getLong("ADS_TIME_GAP_IS"));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public void setBackHandler(BackHandler handler) {
        this.backHandler = handler;
    }

    /**
     * Also starts the remote config fetch. The channel is created only on API 26 and later, where
     * notification channels exist. IMPORTANCE_LOW posts without sound.
     */
    @Override
    public void setupNotificationChannel() {
        fetchRemoteConfig();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * initialize reads presenter in the lock branch and in handleIntent, so attachPresenter must
     * have created it first.
     */
    @Override
    public void initialize() {
        // context and activity are set before AdsManager.start, because adsListener reads them
        // again whenever an ad closes.
        this.context = this;
        this.activity = this;
        bindViews();

        AdsManager.initialize(context);
        AdsManager.start(
                context,
                activity,
                adsListener
        );

        // A true key_lock_app only shows the overlay. setupPasswordLock hides it again when no
        // password is saved.
        boolean isLockEnabled = AppPrefs.getInstance(this).getBoolean("key_lock_app", false);
        feedbackDialog = new FeedbackDialog(this, "feedback@mail.example", getString(R.string.app_name), R.mipmap.ic_launcher);

        if (isLockEnabled) {
            imageBlur.setVisibility(View.VISIBLE);
            blurLockView.setVisibility(View.VISIBLE);
            presenter.setupPasswordLock(blurLockView, this, imageBlur);
        } else {
            imageBlur.setVisibility(View.GONE);
            blurLockView.setVisibility(View.GONE);
        }
        // notifyForDescendants is true, so changes below any contact URI reach the observer. A
        // failure is only logged and leaves contactsObserver null, which detachPresenter checks
        // for.
        try {
            contactsObserver = new ContactsObserver(this);
            getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI,
                    true,
                    contactsObserver
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs last because it needs the bound views and the presenter.
        handleIntent();
    }

    public void refreshHome() {
        if (homeFragment != null) {
            homeFragment.refreshTheme();
        }
    }

    /**
     * Three cases. A thread from a notification replaces the content with a home fragment built on
     * that thread. A thread from any other source adds a reply fragment on top of the current
     * content. With no thread, the home fragment is built with null.
     */
    public void openThread() {
        if (threadId != 0) {
            Conversation thread = MessageStore.getThreadById(threadId);
            if (fromNotification) {
                homeFragment = HomeFragment.newInstance(thread);
                replaceFragment(homeFragment, "TAG_FRAGMENT_HOME");
            } else {
                addFragment(ReplyFragments.create(thread), "TAG_FRAGMENT_REPLY_MESSAGE");
            }
        } else {
            homeFragment = HomeFragment.newInstance(null);
            replaceFragment(homeFragment, "TAG_FRAGMENT_HOME");
        }
    }

    /**
     * Loads at once when permissions are held; otherwise it requests them with code 124, which
     * onRequestPermissionsResult matches.
     */
    @Override
    public void onAlmostDone() {
        if (PermissionUtils.hasRequiredPermissions(this)) {
            loadMessages();
        } else {
            presenter.requestPermissions(this, presenter.getPermissions(), 124);
        }
    }

    /**
     * KEY_CHECK_OLD_VERSION is set true by the presenter after the first full read, so this full
     * load runs only until then; later refreshes go through syncData in onActivityResult.
     */
    public void loadMessages() {
        if (!AppPrefs.getInstance(this).getBoolean("KEY_CHECK_OLD_VERSION", false)) {
            progressBar.setVisibility(View.VISIBLE);
            presenter.loadData(this);
        }
    }

    /**
     * The contacts observer is unregistered before the view is detached. A failure is only logged
     * so that detachView still runs.
     */
    @Override
    public void detachPresenter() {
        if (presenter != null) {
            try {
                if (contactsObserver != null) {
                    getContentResolver().unregisterContentObserver(contactsObserver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.detachView();
        }
    }

    /**
     * Runs on every resume. The overlay is added if permissions are missing, the app is not the
     * default SMS app, or the first-thread preference is still -1.
     */
    public void setupLayoutPolicy() {
        threadMessageFirst = AppPrefs.getInstance(MainActivity.this).getInt("KEY_GET_THREAD_MESSAGE_FIRST", -1);
        if (!PermissionUtils.hasRequiredPermissions(this) || !AppUtils.isDefaultSmsApp(this) || (threadMessageFirst == -1)) {
            layoutPolicy = new LayoutPolicy(this, this);
            frameLayout.addView(layoutPolicy);
        }
    }

    /**
     * theme is null when the presenter failed to load it. openThread runs after the theme is
     * applied, so the new fragments are built under the active theme.
     */
    @Override
    public void applyTheme(ThemeModel theme) {
        ThemeConfig.getInstance().applyThemeModel(theme);
        openThread();
        // The status bar styling is set only for the default theme folder; other themes keep the
        // current bars.
        if (ThemeConfig.getInstance().getThemeFolder().equals("001$default_theme")) {
            StatusBarHelper.with(this)
                    .setTransparentStatusBar(true)
                    .setLightStatusBar(true)
                    .setTransparentNavigationBar(false)
                    .apply();
        }
        ThemeConfig.getInstance().setFallbackBackground(imageBg, this);
    }

    /**
     * Any existing presenter is kept, so re-attaching reuses the same instance and its
     * subscriptions.
     */
    @Override
    public void attachPresenter() {
        if (presenter == null) {
            presenter = new MainPresenter(AppController.getInstance().getRepository());
        }
        ThemeUtils.applyTheme(getTheme());
        presenter.attachView(this);
    }

    @Override
    public void hideProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * For request code 125, already-loaded data is merged through syncData; otherwise the full
     * load runs. Any policy overlay then refreshes its state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 125) {
            if (AppPrefs.getInstance(this).getBoolean("KEY_CHECK_OLD_VERSION", false)) {
                presenter.syncData(this);
            } else {
                loadMessages();
            }
            if (layoutPolicy != null) {
                layoutPolicy.refreshState();
            }
        }
    }

    /**
     * A registered BackHandler takes over back handling entirely. Otherwise, with an empty back
     * stack, the feedback dialog is shown if it is not cancelled and not already showing. In every
     * other case the default back action runs.
     */
    @Override
    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.handleBack();
        } else {
            if (isBackStackEmpty() && feedbackDialog != null && !feedbackDialog.isCancelled() && !feedbackDialog.isShowing()) {
                try {
                    feedbackDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    public boolean isBackStackEmpty() {
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    /**
     * IronSource receives each pause and resume so its SDK follows the activity lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 124) {
            // A single denied entry fails the whole request. An empty result array, from a
            // cancelled request, counts as denied.
            boolean isPermissionGranted = grantResults.length > 0;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    isPermissionGranted = false;
                }
            }
            // On denial the presenter's dialog re-requests with code 124 when OK is pressed, so
            // the user is asked again until every permission is granted.
            if (isPermissionGranted) {
                loadMessages();
            } else {
                presenter.showPermissionDialog(MainActivity.this);
            }
        }
    }

    @Override
    public void onReady() {
    }

    /**
     * Removes every child of frameLayout, including all policy overlays added across resumes.
     */
    @Override
    public void onSetupComplete() {
        frameLayout.removeAllViews();
    }

    @Override
    public void onUseDefaultApp() {
        AppUtils.requestDefaultSmsApp(this);
    }

    /**
     * KEY_MESSAGE_RUNNING stays true from resume until onStop. Ads are started again on each
     * resume as well.
     */
    @Override
    protected void onResume() {
        setupLayoutPolicy();
        AppPrefs.getInstance(this).putBoolean("KEY_MESSAGE_RUNNING", true);
        super.onResume();
        IronSource.onResume(this);
        AdsManager.start(
                context,
                activity,
                adsListener
        );
    }

    @Override
    protected void onStop() {
        AppPrefs.getInstance(this).putBoolean("KEY_MESSAGE_RUNNING", false);
        super.onStop();
    }

    /**
     * The theme is requested first; its result calls applyTheme, which opens the thread held in
     * threadId.
     */
    private void handleIntent() {
        presenter.loadTheme(MainActivity.this);
        if (getIntent() != null) {
            threadId = getIntent().getLongExtra("KEY_THREAD_ID", 0);
            fromNotification = getIntent().getBooleanExtra("KEY_FROM_NOTIFICATION", true);

            if (threadId == 0) {
                // Opened through an sms: link, resolve the thread from the link's number
                try {
                    Uri uri = getIntent().getData();
                    // The check matches any scheme containing "sms". For "sms:5550100?body=hi",
                    // the scheme-specific part is "5550100?body=hi"; splitting on '?' gives
                    // "5550100", and with no ':' present, lastIndexOf returns -1 and substring(0)
                    // keeps the whole number.
                    if (uri != null && uri.getScheme() != null && uri.getScheme().contains("sms")) {
                        // The decoded part after the scheme, up to any '?body=' query, is the number.
                        String uriString = uri.getSchemeSpecificPart().split("\\?")[0];
                        String number = uriString.substring(uriString.lastIndexOf(":") + 1);
                        // The thread for that number becomes threadId; any exception is only
                        // logged.
                        threadId = MessageStore.getThreadIdByNumber(number);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!fromNotification) {
                // An opened thread that did not come from a notification gets the wallpaper,
                // blurred with arguments 20F and 4, as its background. If that fails, the
                // background is set to transparent.
                try {
                    Bitmap wallpaper = BlurUtils.getWallpaper(this);
                    Bitmap blur = BlurUtils.blur(this, wallpaper, 20F, 4);
                    imageBg.setImageBitmap(blur);
                } catch (Exception e) {
                    imageBg.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        // Cancels all of this app's posted notifications whenever the screen is opened from an
        // intent.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
        // If permissions are already held, messages load here instead of waiting for onAlmostDone.
        threadMessageFirst = AppPrefs.getInstance(this).getInt("KEY_GET_THREAD_MESSAGE_FIRST", -1);
        if (PermissionUtils.hasRequiredPermissions(this)) {
            loadMessages();
        }
    }
    /**
     * Registered through setBackHandler; when set, onBackPressed calls only handleBack and skips
     * both the feedback dialog and the default back action.
     */
    public interface BackHandler {
        void handleBack();
    }

}
