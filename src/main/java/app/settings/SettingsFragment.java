/*
 * Shows the settings screen: a header with the stored phone number and avatar, a themed list of
 * setting items supplied by a presenter, and a native ad. Item clicks that open another screen
 * record a numeric pending action and ask the ads manager to show an ad; the ads listener runs
 * that action when the ad closes or fails, then clears it. Toggle items flip the item's enabled
 * flag in the adapter and store the new value in preferences. setupViews binds views and builds
 * the adapter before setupListeners attaches listeners to them, and the presenter must be attached
 * before loadData asks it for items.
 */
package app.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.appbar.AppBarLayout;
import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.ui.BaseActivity;
import com.solvovio.text.smsiphoneios14.ui.settings_os13.StartSetupLanguageActivity;
import com.ironsource.mediationsdk.IronSource;
import com.safedk.android.utils.Logger;

import app.ads.AdsListener;
import app.ads.AdsManager;
import app.bubble.BubbleFragment;
import app.core.ThemeConfig;
import app.lock.LockSettingsFragment;
import app.prefs.AppPrefs;
import app.resources.AnimResources;
import app.resources.AppConstants;
import app.resources.DrawableResources;
import app.resources.LayoutRes;
import app.resources.StringResourceIds;
import app.resources.ViewIdRes;
import app.sound.SoundFragment;
import app.theme.ThemeListFragment;
import app.ui.SettingsAdapter;
import app.ui.background.BackgroundFragment;
import support.AppUtils;
import contact.SettingItem;
import ui.base.BaseFragment;
import ui.font.FontFragment;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * This class inherit from {@link BaseFragment} to process setting user
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener, SettingsView,
        SettingsAdapter.SettingClickListener {

    /**
     * Each view field from here to statusLayout is null until setupViews looks it up in the root
     * view.
     */
    RelativeLayout backLayout;

    ImageView backImage;

    TextView backText;

    TextView messageText;

    AppBarLayout appBarLayout;

    TextView tabTitle;

    ImageView mainImage;

    TextView phoneText;

    TextView detailText;

    RecyclerView settingsList;

    TableRow accountRow;

    ImageView avatarImage;

    LinearLayout statusLayout;

    private FragmentActivity activity;

    private SettingsAdapter adapter;
    private SettingsPresenter presenter;
    /**
     * Together with selectedPosition, kept so onActivityResult can toggle the bubble item after
     * the overlay permission screen returns.
     */
    private SettingItem selectedItem;
    /**
     * Read from preferences in onResume; empty means no number is stored, and the value is passed
     * to signOut.
     */
    private String phoneNumber;
    private int selectedPosition;

    /**
     * Zero means nothing is pending; 1 to 8 choose what applyPendingAction opens, set by
     * onSettingClick just before an ad is requested.
     */
    private int pendingAction;

    /**
     * Registered with the ads manager in loadData and onResume; a closed ad and a failed ad both
     * lead to the pending navigation, while onAdLoaded does nothing.
     */
    private AdsListener listener = new AdsListener() {
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdFailed() {
            applyPendingAction();
        }

        @Override
        public void onAdClosed() {
            applyPendingAction();
        }
    };

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_setting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Maps the stored code to a destination: 1 theme list, 2 bubble, 3 background, 4 font, 6 sound
     * and 7 lock are pushed onto the host with a tag; 5 asks the presenter to open SMS settings; 8
     * starts the language setup activity and finishes the host. Any other value, including 0, does
     * nothing.
     */
    private void applyPendingAction() {
        if (pendingAction == 1) {
            ((BaseActivity) activity).pushFragment(ThemeListFragment.newInstance(), "TAG_FRAGMENT_SETTING_THEME");
        } else if (pendingAction == 2) {
            ((BaseActivity) activity).pushFragment(BubbleFragment.newInstance(), "TAG_FRAGMENT_SETTING_BUBBLE");
        } else if (pendingAction == 3) {
            ((BaseActivity) activity).pushFragment(BackgroundFragment.newInstance(), "TAG_FRAGMENT_BACKGROUND");
        } else if (pendingAction == 4) {
            ((BaseActivity) activity).pushFragment(FontFragment.newInstance(), "TAG_FRAGMENT_FONT");
        } else if ((pendingAction == 5)) {
            presenter.openSmsSettings(activity);
        } else if (pendingAction == 6) {
            ((BaseActivity) activity).pushFragment(SoundFragment.newInstance(), "TAG_FRAGMENT_SETTING_SOUND");
        } else if (pendingAction == 7) {
            ((BaseActivity) activity).pushFragment(LockSettingsFragment.newInstance(), "TAG_FRAGMENT_LOCK");
        } else if (pendingAction == 8) {
            openActivityAndFinish(StartSetupLanguageActivity.class);
        }
        // Clearing the code turns a later ad close or failure with no new click into a no-op.
        pendingAction = 0; // Reset lại
    }

    /**
     * The title shows only when the bar is fully collapsed: with a total scroll range of 300, an
     * offset of -300 makes it visible, while -150 or 0 hides it.
     */
    private void updateTitleVisibility(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == -appBarLayout.getTotalScrollRange()) {
            tabTitle.setVisibility(View.VISIBLE);
        } else {
            tabTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Initializes the mobile ads library, then requests one native ad; the template view stays as
     * laid out until an ad arrives in the callback.
     */
    private void loadNativeAd() {
        // The ad unit id comes from preferences under this key, with the literal as the fallback
        // when none is stored.
        String stringNative = AppPrefs.getInstance(getContext()).getString("ADS_NATIVE_MESSAGESIOS", "ca-app-pub-0000000000000000/0000000000");

        MobileAds.initialize(getContext());
        AdLoader adLoader = new AdLoader.Builder(getContext(), stringNative).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                // This runs asynchronously, but getView() is BaseFragment's root view, which stays
                // set after the fragment's view is destroyed.
                TemplateView template = getView().findViewById(ViewIdRes.my_template);
                // The template is made visible only once an ad has actually been delivered.
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(nativeAd);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the slide-in layout animation, notifies the adapter so every row is laid out again,
     * then schedules the animation to play on that layout pass.
     */
    private void playLayoutAnimation() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(activity, AnimResources.layout_animation_from_right_os13);
        settingsList.setLayoutAnimation(controller);
        settingsList.getAdapter().notifyDataSetChanged();
        settingsList.scheduleLayoutAnimation();
    }

    /**
     * CLEAR_TOP drops activities above an existing instance of the target; the current host is
     * finished right after the start request.
     */
    private void openActivityAndFinish(Class className) {
        Intent intent = new Intent(getContext(), className);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivitySafely(this, intent);
        getActivity().finish();
    }

    /**
     * Method attachPresenter() attach current presenter
     */
    @Override
    public void attachPresenter() {
        // The presenter is built once and reused across attach calls, but the view is reattached
        // each time.
        if (presenter == null) {
            presenter = new SettingsPresenter(AppController.getInstance().getRepository());
        }
        presenter.attachView(this);
    }

    /**
     * Method detachPresenter() detach current presenter
     */
    @Override
    public void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Method loadData() call presenter load setting items
     */
    @Override
    public void loadData() {
        // Assumes attachPresenter has already run, since presenter is null before that.
        presenter.loadSettings(AppController.getAppContext());
        AdsManager.registerListener(listener);
    }

    /**
     * Method setItems() set setting item to adapter
     *
     * @param items list setting for app
     */
    @Override
    public void setItems(ArrayList<SettingItem> items) {
        // Replaces the list contents and replays the entrance animation on each new item list.
        adapter.setItems(items);
        playLayoutAnimation();
    }

    /**
     * Method onDataChanged() when switch setting item change status -> set data changed -> refresh adapter
     *
     * @param position position item
     */
    @Override
    public void onDataChanged(int position) {
        // The position is not used; the whole list is rebound.
        adapter.notifyDataSetChanged();
    }

    /**
     * Method setupViews() load native ad, bind views and initiate setting list
     */
    @Override
    public void setupViews() {
        // The ad request starts before the views are bound; the template view is looked up only
        // when the ad arrives.
        loadNativeAd();

        backLayout = getView().findViewById(ViewIdRes.llTabContentBack);
        backImage = getView().findViewById(ViewIdRes.im_back);
        backText = getView().findViewById(ViewIdRes.tv_back);
        messageText = getView().findViewById(ViewIdRes.txt_message);
        appBarLayout = getView().findViewById(ViewIdRes.app_bar_layout);
        tabTitle = getView().findViewById(ViewIdRes.tvTabTitle);
        mainImage = getView().findViewById(ViewIdRes.image_main);
        phoneText = getView().findViewById(ViewIdRes.txt_number_phone);
        detailText = getView().findViewById(ViewIdRes.txt_detail);
        settingsList = getView().findViewById(ViewIdRes.recycler_view_settings);
        accountRow = getView().findViewById(ViewIdRes.layout_account);
        avatarImage = getView().findViewById(ViewIdRes.image_avatar);
        statusLayout = getView().findViewById(ViewIdRes.linear_layout_status);

        // This is cached for the casts to BaseActivity in applyPendingAction, which fail if the
        // host is another activity.
        activity = getActivity();

        // The adapter is created here, so setupListeners, which hands it the click listener, must
        // run after this method.
        settingsList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SettingsAdapter();
        settingsList.setAdapter(adapter);

        // Folders valueOne and valueThree use the dark contact drawable, valueTwo loads the
        // theme's avatar image, and any other folder leaves avatarImage as laid out.
        if (ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueOne) || ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueThree)) {
            Glide.with(activity).load(DrawableResources.ic_contact_dark).into(avatarImage);
        } else if (ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueTwo)) {
            ThemeConfig.getInstance().loadBackgroundImage(avatarImage, AppConstants.themeAvatarMessageImage);
        }

        // Adds an elastic overscroll effect to the vertical list.
        OverScrollDecoratorHelper.setUpOverScroll(settingsList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    /**
     * Method setupListeners() set click listeners
     */
    @Override
    public void setupListeners() {
        // Relies on appBarLayout, backLayout, adapter and avatarImage set in setupViews.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            updateTitleVisibility(appBarLayout, verticalOffset);
        });

        backLayout.setOnClickListener(this);
        adapter.setAdapterListener(this);
        avatarImage.setOnClickListener(this);
    }

    @Override
    public void applyTheme() {
        // Only folder valueOne gets the light gray header, a rounded account row with radius 16
        // and white icon backgrounds; every other folder uses the fallback header background.
        if (ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueOne)) {
            mainImage.setBackgroundColor(ThemeConfig.getInstance().getLightGrayColor());
            ThemeConfig.getInstance().setRoundedBackground(accountRow, ThemeConfig.getInstance().getBackgroundColor(), 16);
            ThemeConfig.getInstance().setIconBackgrounds(DrawableResources.custom_background_white_os13, ThemeConfig.getInstance().getBackgroundColor(), settingsList);
        } else {
            ThemeConfig.getInstance().setFallbackBackground(mainImage, activity);
        }

        // Text and back button colors are applied for every theme folder.
        ThemeConfig.getInstance().setTextColors(ThemeConfig.getInstance().getTitleColor(), messageText, tabTitle, phoneText, detailText);
        backImage.setColorFilter(ThemeConfig.getInstance().getBlueColor());
        backText.setTextColor(ThemeConfig.getInstance().getBlueColor());
    }

    /**
     * Method onResume() update account status
     */
    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume, so a change to the stored number shows when the fragment returns
        // to the foreground.
        phoneNumber = AppPrefs.getInstance(activity).getString("KEY_MY_PHONE_NUMBER", "");

        // A stored number shows both the number and the account row; the empty case hides the
        // number but leaves the account row's visibility unchanged.
        if (!phoneNumber.isEmpty()) {
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(phoneNumber);
            accountRow.setVisibility(View.VISIBLE);
            detailText.setText(getResources().getString(StringResourceIds.user));
        } else {
            phoneText.setVisibility(View.GONE);
            detailText.setText(getResources().getString(StringResourceIds.not_user));
        }

        // Forwards the resume and pause lifecycle to the IronSource SDK, as it expects.
        IronSource.onResume(getActivity());
        // Registers the listener again each time the fragment resumes, after the first
        // registration in loadData.
        AdsManager.registerListener(listener);
    }

    @Override
    public void onPause() {
        super.onPause();

        IronSource.onPause(getActivity());
    }

    /**
     * Method onSettingClick() click event
     *
     * @param item     send item
     * @param position position item
     */
    @Override
    public void onSettingClick(SettingItem item, int position) {
        // Stored before branching so a later permission result can find the item that started it.
        this.selectedPosition = position;
        this.selectedItem = item;

        // Navigation items set a code and defer to the ad; toggles, rating, feedback, policy and
        // sign out act immediately with no ad.
        switch (item.getId()) {
            case "notification_id":
                pendingAction = 6;
                AdsManager.showAd();
                break;
            case "send_as_sms":
                pendingAction = 5;
                AdsManager.showAd();
                break;
            case "vibration_id":
                toggleItemState(selectedPosition, selectedItem, AppConstants.keyStateVibrate);
                break;
            case "theme_id":
                pendingAction = 1;
                AdsManager.showAd();
                break;
            case "bubble_id":
                pendingAction = 2;
                AdsManager.showAd();
                break;
            case "font_id":
                pendingAction = 4;
                AdsManager.showAd();
                break;
            case "background_id":
                pendingAction = 3;
                AdsManager.showAd();
                break;
            case "language_id":
                pendingAction = 8;
                AdsManager.showAd();
                break;
            case "id_lock":
                pendingAction = 7;
                AdsManager.showAd();
                break;
            case "enable_bubble_id":
                // Below API 23 this case does nothing; above it, a missing overlay permission is
                // requested first and the toggle waits for onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(activity)) {
                        presenter.requestOverlayPermission(activity, this);
                    } else {
                        toggleItemState(selectedPosition, selectedItem, "STATE_ENABLE_BUBBLE");
                    }
                }
                break;
            case "rate_id":
                AppUtils.rateApp(activity);
                break;
            case "feed_id":
                AppUtils.openFeedback(activity);
                break;
            case "policy_id":
                AppUtils.openLink(activity, getString(StringResourceIds.policy));
                break;
            case "sign_out_id":
                presenter.signOut(phoneNumber, activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The bubble turns on only once the app may draw over other apps; a refusal leaves it off.
        if (requestCode == 345 && Settings.canDrawOverlays(activity)) {
            toggleItemState(selectedPosition, selectedItem, "STATE_ENABLE_BUBBLE");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIdRes.llTabContentBack) {
            activity.onBackPressed();
        }
    }

    /**
     * Method toggleItemState() update item status and adapter then store the new status.
     *
     * @param position    position item setting
     * @param item        item whose current status is toggled
     * @param prefKey     preference key the new status is stored under
     */
    public void toggleItemState(int position, SettingItem item, String prefKey) {
        // The new state is the inverse of the item passed in, written to the adapter's item at the
        // same position: an enabled item at position 2 sets adapter item 2 to disabled and stores
        // false under prefKey.
        try {
            boolean currentState = item.isEnabled();
            adapter.items.get(position).setEnabled(!currentState);
            adapter.notifyDataSetChanged();
            AppPrefs.getInstance(AppController.getAppContext()).putBoolean(prefKey, !currentState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a fixed line, then starts the intent through the given fragment; a null intent is
     * ignored after the log.
     */
    public static void startActivitySafely(Fragment fragment, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;


        fragment.startActivity(intent);
    }

    /**
     * Method public newInstance() creates object instance
     *
     * @return {@link SettingsFragment}
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }
}
