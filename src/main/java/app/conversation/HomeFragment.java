/*
 * Shows the conversation list screen. It loads sorted threads from MessageStore into a
 * MessageListAdapter and reacts to Realm changes by jumping back to the first row. From this
 * screen the user can search, select and delete threads, or open a thread, settings or a new
 * message on the MainActivity fragment stack. Its overridden hooks find views, wire listeners,
 * load data, colour the screen and attach a ConversationDeleter, which handles deletes and contact
 * cards and calls back through onConversationsDeleted. Back presses reach handleBack while the
 * fragment is registered as the activity's back handler. Alongside this it gathers ad consent and,
 * once consent allows and the container has laid out, loads an adaptive collapsible banner.
 */
package app.conversation;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.ump.FormError;
import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;
import com.solvovio.text.smsiphoneios14.widget.view.RealtimeBlurView;
import com.ironsource.mediationsdk.IronSource;

import app.resources.AnimResources;
import app.resources.AppConstants;
import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.StringResourceIds;
import app.resources.ViewIdRes;

import app.core.MessageStore;
import app.core.ThemeConfig;

import app.prefs.AppPrefs;

import app.ui2.MessageListAdapter;

import contact.Conversation;
import contact.SelectableItem;

import contactdetail.ContactDetailFragment;

import app.settings.SettingsFragment;

import newmessage.NewMessageFragment;

import support.ThemeUtils;

import ui.base.BaseFragment;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import consent.ConsentManager;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class HomeFragment extends BaseFragment implements DeleteView, MessageListAdapter.MessageActionListener, MessageListAdapter.MessageActionCallback, MainActivity.BackHandler, TextWatcher {
    /**
     * Holds the banner; once laid out, its width decides the banner size.
     */
    FrameLayout adContainer;
    private AdView adView;

    AppBarLayout appBarLayout;
    private ConversationDeleter conversationPresenter;

    CoordinatorLayout coordinatorLayout;
    CollapsingToolbarLayout collapsingToolbar;

    TextView deleteButton;
    TextView editButton;

    RelativeLayout editLayout;

    RelativeLayout searchBar;
    EditText searchEditText;
    RelativeLayout searchContainer;
    TextView searchCancelButton;
    TextView searchMessageText;

    RelativeLayout homeCancelLayout;

    RecyclerView conversationList;

    TextView selectAllButton;


    View bottomDivider;
    ImageView cancelSearchButton;
    ImageView newSmsButton;
    RelativeLayout homeTabLayout;
    LinearLayout titleLayout;

    TextView titleText;

    ImageView settingColorButton;

    TextView messageText;
    RealtimeBlurView blurView;

    RelativeLayout toolbarLayout;
    ImageView searchIcon;
    ImageView searchIconAlt;


    FrameLayout nativeAdContainer;


    /**
     * Empty until setupViews reads it from preferences, which happens before any banner can load.
     */
    private String adUnitId = "";
    /**
     * Assigned only at the end of setupViews; click handlers and most methods read it, often as a
     * MainActivity.
     */
    private FragmentActivity activity;
    private MessageListAdapter adapter;
    private Animation slideInAnimation;
    private ConsentManager consentManager;
    /**
     * Conversation to open when loadData runs; set through newInstance or setPendingThread.
     */
    private Conversation pendingThread;
    /**
     * Last thread screen created, kept so refreshTheme can reload its contact photo.
     */
    private ContactDetailFragment threadFragment;
    /**
     * Live Realm query behind the adapter; the change listener is registered on it and removed
     * from it.
     */
    private RealmResults results;
    private ResultsChangeListener changeListener;
    /**
     * Lets initAds run at most once per fragment, even though both setupViews and the consent
     * callback may call it.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /**
     * Set just before a delete; the next results change then skips its scroll to the top and
     * clears the flag instead.
     */
    private boolean scrollToTopPending = false;
    /**
     * Becomes true on the first layout of the ad container, telling initAds that the container can
     * be sized and a banner loaded.
     */
    private AtomicBoolean consentChecked = new AtomicBoolean(false);
    /**
     * True between enterSearch and exitSearch; handleBack reads it to decide whether back closes
     * search.
     */
    private boolean searchMode;
    private final int selectedCount = -1;

    /**
     * Works out the anchored adaptive banner width in dp from the container width in pixels, or
     * the full display width while the container is still unmeasured (width 0), divided by the
     * screen density. For example, 1080 px at density 2.75 gives 392.7, which the int cast makes
     * 392 dp.
     */
    private AdSize buildAdSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        int adWidth = adContainer.getWidth() == 0 ? outMetrics.widthPixels : adContainer.getWidth();
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), (int) (adWidth / density));
    }

    /**
     * Toggles selection mode for the Edit button and long press. When selection is off, it
     * registers this fragment for back presses, stops row animations, relabels Edit as Cancel and
     * slides in the bottom action bar. When selection is already on, it leaves through
     * exitEditMode.
     */
    private void enterEditMode() {
        try {
            if (!adapter.isSelectionMode()) {
                ((MainActivity) activity).setBackHandler(this);
                // Selections are cleared before selection starts, so no rows from an earlier
                // session appear selected.
                adapter.selections.clear();
                adapter.setSelectionMode(true);
                adapter.stopAnimations();
                editButton.setText(AppController.getAppContext().getString(StringResourceIds.cancel));
                homeCancelLayout.setVisibility(View.VISIBLE);
                homeCancelLayout.startAnimation(slideInAnimation);
                // Delete stays hidden until onItemClick or select-all finds something selected.
                deleteButton.setVisibility(View.GONE);
            } else {
                exitEditMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getAndSet returns the old value, so only the first call gets past this guard. MobileAds
     * initialisation is started without waiting for its callback. The banner loads here only if
     * the container's first layout has already happened; otherwise onLayoutReady loads it.
     */
    private void initAds() {
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        if (consentChecked.get()) {
            loadBannerAd();
        }
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and minus the total scroll range when
     * it is fully collapsed. With a range of 200 px, only an offset of -200 shows the small title
     * and divider; any other offset hides them.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        try {
            if (verticalOffset == -appBarLayout.getTotalScrollRange()) {
                titleText.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                bottomDivider.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consent callback. It logs any form error as code and message, starts ads if consent now
     * permits, then asks the manager to update its state. If setupViews already started ads, the
     * guard in initAds makes this call do nothing.
     */
    private void onConsentInfoUpdated(FormError consentError) {
        if (consentError != null) {
            Log.w("ICenterActivity", String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
        }
        if (consentManager.canRequestAds()) {
            initAds();
        }
        consentManager.updateConsentState();
    }

    /**
     * Runs on every global layout of the ad container, but getAndSet lets only the first pass
     * through. That first pass marks the container as measured even when ads are not yet allowed,
     * so a later initAds from the consent callback loads the banner itself.
     */
    private void onLayoutReady() {
        if (!consentChecked.getAndSet(true) && consentManager.canRequestAds()) {
            loadBannerAd();
        }
    }

    /**
     * Popup item handler. Only the privacy item is consumed (returns true); it opens the consent
     * manager's privacy options form and toasts any error the form reports.
     */
    private boolean onPrivacyOptionsSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == ViewIdRes.privacy_settings) {
            consentManager.showPrivacyOptionsForm(
                    getActivity(),
                    (formError) -> showConsentError(formError));
            return true;
        }
        return false;
    }

    /**
     * Creates a new AdView on every call and replaces whatever the container held, so adView is
     * the banner on screen, which the lifecycle methods pause, resume and destroy. The network
     * extras ask AdMob for a collapsible banner anchored at the bottom.
     */
    private void loadBannerAd() {
        adView = new AdView(getContext());
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(buildAdSize());

        adContainer.removeAllViews();
        adContainer.addView(adView);

        Bundle extras = new Bundle();
        extras.putString("collapsible", "bottom");

        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        adView.loadAd(request);
    }


    /**
     * The given conversation is opened right after the list loads; see loadData.
     */
    public static HomeFragment newInstance(Conversation conversation) {
        HomeFragment fragment = new HomeFragment();
        fragment.setPendingThread(conversation);
        return fragment;
    }

    /**
     * Null does nothing. Otherwise the thread screen is built and stored even when the fragment is
     * detached, but it is pushed onto the activity stack only while the fragment is added.
     */
    public void openThread(Conversation info) {
        if (info != null) {
            try {
                threadFragment = ContactDetailFragment.newInstance(info);
                if (isAdded()) {
                    ((MainActivity) activity).pushFragment(threadFragment, "TAG_FRAGMENT_CONTENT_MESSAGE");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-reads the avatar style from preferences, defaulting to 2, and acts only when it differs
     * from ThemeConfig's value. For example, a stored 3 against a current 2 sets ThemeConfig to 3,
     * rebinds every row and reloads the open thread's photo. An equal value leaves the list alone.
     */
    public void refreshTheme() {
        try {
            int newAvatarIndex = AppPrefs.getInstance(activity).getInt("KEY_THEME_AVATAR_SELECTED", 2);
            if (ThemeConfig.getInstance().getAvatarSelected() != newAvatarIndex) {
                ThemeConfig.getInstance().setAvatarSelected(newAvatarIndex);
                adapter.notifyDataSetChanged();
                if (threadFragment != null) {
                    threadFragment.loadContactPhoto();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitSearch() {
       try {
             // Clearing the text also goes through onTextChanged, which hides the clear icon and
             // refilters with an empty query.
             searchMode = false;
             searchEditText.setText("");
             toolbarLayout.setVisibility(View.VISIBLE);
             conversationList.setNestedScrollingEnabled(true);
             appBarLayout.setExpanded(true, true);
             // new Handler() binds to the calling thread's looper, so this must run on the main
             // thread.
             new Handler().postDelayed(() -> hideKeyboard(), 300);
             searchBar.setVisibility(View.GONE);
       } catch (Exception e) {
            e.printStackTrace();
       }
    }

    /**
     * Collapses the app bar, hides the toolbar and turns off the list's nested scrolling, so
     * scrolling results does not move the app bar. It then focuses the search box and shows the
     * keyboard 300 ms later.
     */
    public void enterSearch() {
        try {
            searchMode = true;
            appBarLayout.setExpanded(false, true);
            toolbarLayout.setVisibility(View.INVISIBLE);
            conversationList.setNestedScrollingEnabled(false);
            new Handler().postDelayed(() -> showKeyboard(), 300);
            searchEditText.requestFocus();
            searchCancelButton.startAnimation(AnimationUtils.loadAnimation(activity, AnimResources.right_in_os13));
            searchBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts row animations, drops and unselects every selection, relabels the button back to
     * Edit and hides the bottom action bar. onConversationsDeleted also ends here.
     */
    public void exitEditMode() {
        try {
            adapter.startAnimations();
            adapter.selections.clear();
            adapter.setSelectionMode(false);
            adapter.setAllSelected(false, false);
            editButton.setText(AppController.getAppContext().getString(StringResourceIds.edit));
            homeCancelLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLongPress() {
        ThemeUtils.hideKeyboard(activity, searchEditText);
        enterEditMode();
    }

    @Override
    public void onDelete(Conversation message, int position) {
        scrollToTopPending = true;
        conversationPresenter.deleteConversation(message.getThreadId());
    }

    @Override
    public void detachPresenter() {
        // Acts only if a presenter was ever attached. List updates stop before the presenter's
        // view is detached.
        if (conversationPresenter != null) {
            // results is null if loadData never ran.
            if (results != null) {
                results.removeChangeListener(changeListener);
            }
            conversationPresenter.detachView();
        }
    }

    @Override
    public void attachPresenter() {
        // The presenter is created once per fragment from the app repository and then reused,
        // while attachView runs on every call, so attach and detach can alternate.
        if (conversationPresenter == null) {
            conversationPresenter = new ConversationDeleter(AppController.getInstance().getRepository());
        }
        conversationPresenter.attachView(this);
    }

    @Override
    public void loadData() {
        try {
           results = MessageStore.getThreadsSorted();
           adapter = new MessageListAdapter(results, true);
           conversationList.setAdapter(adapter);
           adapter.setListener(this);
           adapter.setActionCallback(this);
        } catch (Exception e) {
           results = MessageStore.getThreadsSorted();
        }

        // A new listener is made on each call; detachPresenter removes whichever one is stored
        // here.
        changeListener = new ResultsChangeListener();
        results.addChangeListener(changeListener);

        // A conversation given to newInstance is opened with addFragment rather than pushFragment.
        if (pendingThread != null) {
            threadFragment = ContactDetailFragment.newInstance(pendingThread);
            ((MainActivity) activity).addFragment(threadFragment, "TAG_FRAGMENT_CONTENT_MESSAGE");
        }
    }

    @Override
    public void setupListeners() {
        // Ties app bar movement to the title toggle, registers this fragment for back presses and
        // makes every edit of the search box run onTextChanged.
        appBarLayout.addOnOffsetChangedListener(
               (AppBarLayout barLayout, int verticalOffset) -> {
                     onAppBarOffsetChanged(barLayout, verticalOffset);
               });
        ((MainActivity) activity).setBackHandler(this);
        searchEditText.addTextChangedListener(this);
    }

    @Override
    public void applyTheme() {
        // All colours come from the ThemeConfig singleton: title colour for headings, blue for
        // action labels, gray for search text, hint and icons, and the overlay colour for the blur
        // view.
        try {
            // Cập nhật màu chữ
            ThemeConfig.getInstance().setTextColors(
                ThemeConfig.getInstance().getTitleColor(),
                messageText,
                titleText
            );

            ThemeConfig.getInstance().setTextColors(
                ThemeConfig.getInstance().getBlueColor(),
                editButton,
                deleteButton,
                selectAllButton,
                searchCancelButton
            );

            searchMessageText.setTextColor(ThemeConfig.getInstance().getGrayColor());
            searchEditText.setTextColor(ThemeConfig.getInstance().getGrayColor());

            searchEditText.setHintTextColor(ThemeConfig.getInstance().getGrayColor());
            blurView.setOverlayColor(ThemeConfig.getInstance().getOverlayColor());
            ThemeConfig.getInstance().setColorFilters(
                ThemeConfig.getInstance().getGrayColor(),
                searchIcon,
                searchIconAlt
            );

            // Every theme folder except the default one gets rounded backgrounds, with 16 as the
            // corner value, on the edit and search fields.
            if (!ThemeConfig.getInstance().getThemeFolder().equals("001$default_theme")) {
                ThemeConfig.getInstance().setRoundedBackground(
                    editLayout,
                    ContextCompat.getColor(activity, ColorResources.colorEditText),
                    16
                );
                ThemeConfig.getInstance().setRoundedBackground(
                    searchContainer,
                    ContextCompat.getColor(activity, ColorResources.colorEditText),
                    16
                );
            }


            // Colour themes tint the settings and new-message icons blue and give the search bar
            // the theme background. Image themes load picture assets into those two buttons
            // instead. Any other folder leaves them unchanged.
            if (ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.colorThemeFolder) || ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.secondColorThemeFolder)) {
                ThemeConfig.getInstance().setColorFilters(
                    ThemeConfig.getInstance().getBlueColor(),
                    settingColorButton,
                    newSmsButton
                );
                searchBar.setBackgroundColor(ThemeConfig.getInstance().getBackgroundColor());

            } else if (ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.imageThemeFolder)) {
                ThemeConfig.getInstance().loadBackgroundImage(
                    settingColorButton,
                    AppConstants.themeSettingImage
                );
                ThemeConfig.getInstance().loadBackgroundImage(
                    newSmsButton,
                    AppConstants.themeNewMessageImage
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_conversations;
    }

    @Override
    public void setupViews() {
        // The banner unit id comes from preferences, with a fixed fallback when none is stored.
        adUnitId = AppPrefs.getInstance(getContext()).getString("ADS_BANNER_MESSAGESIOS", "ca-app-pub-0000000000000000/0000000000");
        adContainer = getView().findViewById(ViewIdRes.ad_view_container);

        // consentManager must be assigned before gatherConsent, because its callback reads it.
        consentManager = ConsentManager.getInstance(getContext().getApplicationContext());
        consentManager.gatherConsent(getActivity(),
                (consentError) -> onConsentInfoUpdated(consentError));

        // If the manager already reports that ads may be requested, initialisation starts now
        // instead of waiting for the consent callback.
        if (consentManager.canRequestAds()) {
            initAds();
        }

        // The listener stays registered, so onLayoutReady runs on every layout pass; its own guard
        // lets only the first one take effect.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> onLayoutReady());

           editButton = getView().findViewById(ViewIdRes.tvTabEdit);
           homeCancelLayout = getView().findViewById(ViewIdRes.rlHomeCancel);
           editLayout = getView().findViewById(ViewIdRes.layout_edit);
           deleteButton = getView().findViewById(ViewIdRes.tvHomeDel);
           selectAllButton = getView().findViewById(ViewIdRes.tvHomeAll);
           appBarLayout = getView().findViewById(ViewIdRes.app_bar_layout);
           titleText = getView().findViewById(ViewIdRes.tvTabTitle);
           searchMessageText = getView().findViewById(ViewIdRes.txt_search_thread_message);
           settingColorButton = getView().findViewById(ViewIdRes.imTabSettingColor);
           newSmsButton = getView().findViewById(ViewIdRes.imTabNewSmsColor);
           titleLayout = getView().findViewById(ViewIdRes.title);
           homeTabLayout = getView().findViewById(ViewIdRes.tabHome);
           toolbarLayout = getView().findViewById(ViewIdRes.relative_tool_bar);
           messageText = getView().findViewById(ViewIdRes.txt_message);
           searchIcon = getView().findViewById(ViewIdRes.img_search);
           searchIconAlt = getView().findViewById(ViewIdRes.img_search_1);
           coordinatorLayout = getView().findViewById(ViewIdRes.coordinator);
           conversationList = getView().findViewById(ViewIdRes.recycler_view_home);
           bottomDivider = getView().findViewById(ViewIdRes.view_bottom);
           searchBar = getView().findViewById(ViewIdRes.relative_search);
           searchEditText = getView().findViewById(ViewIdRes.edt_search_thread_message);
           searchCancelButton = getView().findViewById(ViewIdRes.tvTabCancel);
           searchContainer = getView().findViewById(ViewIdRes.layout_search);
           collapsingToolbar = getView().findViewById(ViewIdRes.collapsing);
           cancelSearchButton = getView().findViewById(ViewIdRes.img_cancel);
           blurView = getView().findViewById(ViewIdRes.real_time_blur);
           nativeAdContainer = getView().findViewById(ViewIdRes.nativeAdView);

           editButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                         ThemeUtils.hideKeyboard(activity, searchEditText);
                         enterEditMode();
                 }
           });

           deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // The presenter confirms and deletes the selected rows, or all rows when
                     // select-all is on. The flag keeps the next Realm change from scrolling to
                     // the top.
                     scrollToTopPending = true;
                     conversationPresenter.showDeleteDialog(adapter.selections, adapter.isAllSelected(), activity);
                }
            });

            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                          // Select-all toggles the adapter's all-selected state. Delete is shown
                          // only when turning it on.
                          boolean allSelected = adapter.isAllSelected();
                          adapter.setAllSelected(!allSelected, true);

                        if (!allSelected) {
                            deleteButton.setVisibility(View.VISIBLE);
                        } else {
                            deleteButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

           settingColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While selecting, this button and the new-message button only leave selection
                    // mode. Otherwise each opens its screen, but only if the fragment is still
                    // added.
                    if (adapter.isSelectionMode()) {
                        exitEditMode();
                    } else if (isAdded()) {
                          ((MainActivity) activity).pushFragment(
                                    SettingsFragment.newInstance(),
                                   "TAG_FRAGMENT_SETTING");
                    }
                }
           });

            newSmsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.isSelectionMode()) {
                        exitEditMode();
                    } else {
                        ThemeUtils.hideKeyboard(activity, searchEditText);
                        if (isAdded()) {
                              ((MainActivity) activity).pushFragment(
                                       NewMessageFragment.newInstance(),
                                      "TAG_FRAGMENT_NEW_MESSAGE");
                         }
                    }
                }
            });

             // Tapping the search field area starts search mode.
             editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                       enterSearch();
                }
            });

             searchCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                      exitSearch();
                }
              });

              cancelSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // Clearing the text triggers onTextChanged, which hides this icon and
                     // refilters.
                     searchEditText.setText("");
                }
               });

               toolbarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the toolbar brings the list smoothly back to the first row.
                    conversationList.smoothScrollToPosition(0);
                }
                });

                activity = getActivity();
                // Each new view starts with no delete pending.
                scrollToTopPending = false;

                slideInAnimation = AnimationUtils.loadAnimation(activity, AnimResources.slide_from_below_os13);

                 searchMode = false;

                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

                conversationList.setLayoutManager(layoutManager);
                // Adds elastic overscroll to the vertical list.
                OverScrollDecoratorHelper.setUpOverScroll(conversationList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    public void onDestroy() {
        // adView is null if no banner was ever loaded.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Anchors a popup on the view whose id matches the chosen item and routes its clicks to
        // onPrivacyOptionsSelected. The return value is still left to the default handling.
        View itemView = getView().findViewById(item.getItemId());
        PopupMenu popupMenu = new PopupMenu(getContext(), itemView);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(MenuRes.popup_menu, popupMenu.getMenu());
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener((menuItem) -> onPrivacyOptionsSelected(menuItem));
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pauses the banner and IronSource while the fragment is not in front; onResume resumes
        // them.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        IronSource.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(activity);
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (text.length() == 0) {
            cancelSearchButton.setVisibility(View.GONE);
        } else {
            cancelSearchButton.setVisibility(View.VISIBLE);
        }
        adapter.getFilter().filter(text);
    }

    @Override
    public void onItemClick(Conversation conversation, int position) {
        try {
            ThemeUtils.hideKeyboard(activity, searchEditText);
            if (adapter.isSelectionMode()) {
                boolean hasSelections = false;
                // Walks the map's keys and stops at the first selected entry.
                Iterator iter = adapter.selections.keySet().iterator();
                while (true) {
                    if (iter.hasNext()) {
                        SelectableItem item = (SelectableItem) adapter.selections.get((Integer) iter.next());
                        if (item.isSelected()) {
                            hasSelections = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (hasSelections) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            } else {
                NotificationManager notificationManager = (NotificationManager) activity
                       .getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                     // Cancels the notification whose id is the thread id narrowed to int, which
                     // keeps the low 32 bits, so thread 42 cancels notification 42.
                     notificationManager.cancel((int) conversation.getThreadId());
                }
                openThread(conversation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes selection mode first, then search unless a screen is open on top. Otherwise this
     * fragment steps aside while the activity handles back, and then registers again.
     */
    @Override
    public void handleBack() {
        if (adapter.isSelectionMode()) {
             exitEditMode();
             adapter.startAnimations();
        } else if (searchMode && activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
             exitSearch();
        } else {
            ((MainActivity) activity).setBackHandler(null);
            activity.onBackPressed();
            ((MainActivity) activity).setBackHandler(this);
        }
    }

    private void hideKeyboard() {
          ThemeUtils.hideKeyboard(activity, searchEditText);
    }

    private void showConsentError(FormError error) {
        // A toast appears only when the privacy form reported an error.
        if (error != null) {
            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showKeyboard() {
          ThemeUtils.showKeyboard(searchEditText, activity);
    }

    @Override
    public void onAvatarClick(Conversation conversation, String number, int position) {
          // Avatar taps and notification toggles are handed to the presenter with the row data and
          // the activity.
          conversationPresenter.showContactCard(conversation, number, position, activity);
    }

    @Override
    public void onToggleNotification(long threadId) {
          conversationPresenter.toggleNotification(threadId);
    }

    @Override
    public void onConversationsDeleted() {
         // Presenter callback; the fragment leaves selection mode.
         exitEditMode();
    }

    /**
     * Takes effect only if called before loadData.
     */
    public void setPendingThread(Conversation thread) {
          pendingThread = thread;
    }

    @Override
    public void openConversation(Conversation conv, int index) {
          onItemClick(conv, index);
    }


    /**
     * Listens to the thread results. Normally every change jumps the list to the first row, but
     * after a delete one change is skipped and the flag is cleared. For example, a delete, then
     * its change (no scroll), then the next change (scroll).
     */
    public class ResultsChangeListener implements RealmChangeListener {
        public void onResultsChanged(RealmResults updatedResults) {
            if (!scrollToTopPending) {
                conversationList.scrollToPosition(0);
            } else {
                scrollToTopPending = false;
            }
        }

        @Override
        public void onChange(Object o) {
            onResultsChanged((RealmResults) o);
        }
    }
}
