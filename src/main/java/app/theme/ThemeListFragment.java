/*
 * Shows the available themes in a two-column grid under a collapsing app bar and lets the user
 * pick one. onViewCreated binds the view fields. setupViews captures the host activity and builds
 * the grid and adapter. setupListeners must come after setupViews because it registers on the
 * adapter. attachPresenter supplies a ThemePresenter, loadData asks it for the theme list, and
 * onThemesLoaded fills the adapter and plays a slide-in animation. A tap on a theme is handed to
 * the presenter's confirmation dialog.
 */
package app.theme;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.widget.swipeback.WxSwipeBackLayout;
import com.ironsource.mediationsdk.IronSource;

import app.theme2.ThemeAdapter;
import app.core.ThemeConfig;
import app.resources.AnimResources;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import contact.ThemeItem;

import java.util.ArrayList;

import ui.base.BaseFragment;

public class ThemeListFragment extends BaseFragment
        implements ThemeView, View.OnClickListener, ThemeAdapter.ThemeClickListener {

    /**
     * The view fields below are null until onViewCreated looks each one up by id.
     */
    RelativeLayout mainLayout;

    ImageView mainImage;

    LinearLayout homeTab;

    TextView backText;

    ImageView backImage;

    RelativeLayout backLayout;

    TextView messageText;

    TextView titleText;

    AppBarLayout appBar;

    WxSwipeBackLayout swipeBack;

    RecyclerView recycler;

    LinearLayout loadingLayout;

    ProgressBar progressBar;

    /**
     * adapter and activity are assigned only in setupViews, and presenter only in attachPresenter,
     * so any method that uses them depends on those having run.
     */
    private ThemeAdapter adapter;
    private ThemePresenter presenter;
    private FragmentActivity activity;
    /**
     * Remembers the last tapped theme; it is written just before the confirmation dialog opens.
     */
    private ThemeItem selectedTheme;

    public static ThemeListFragment newInstance() {
        return new ThemeListFragment();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_theme;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mainLayout = view.findViewById(ViewIdRes.layout_main);
        mainImage = view.findViewById(ViewIdRes.image_main);
        homeTab = view.findViewById(ViewIdRes.tabHome);
        backText = view.findViewById(ViewIdRes.tv_back);
        backImage = view.findViewById(ViewIdRes.im_back);
        backLayout = view.findViewById(ViewIdRes.llTabContentBack);
        messageText = view.findViewById(ViewIdRes.txt_message);
        titleText = view.findViewById(ViewIdRes.tvTabTitle);
        appBar = view.findViewById(ViewIdRes.app_bar_layout);
        swipeBack = view.findViewById(ViewIdRes.swipe_back);
        recycler = view.findViewById(ViewIdRes.ry_default);
        loadingLayout = view.findViewById(ViewIdRes.relative_load);
        progressBar = view.findViewById(ViewIdRes.img_progress_load_theme);
        // The superclass is called only after every view field is assigned, so anything it starts
        // from here finds them bound.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void applyTheme() {
        // Uses activity, which only setupViews assigns; every color comes from the shared
        // ThemeConfig instance.
        ThemeConfig.getInstance().setFallbackBackground(mainImage, activity);
        ThemeConfig.getInstance().setTextColors(ThemeConfig.getInstance().getTitleColor(), titleText, messageText);
        backImage.setColorFilter(ThemeConfig.getInstance().getBlueColor());
        backText.setTextColor(ThemeConfig.getInstance().getBlueColor());
    }

    @Override
    public void setupViews() {
        activity = getActivity();
        // Two spans per row, so themes fill the grid left to right, two at a time.
        recycler.setLayoutManager(new GridLayoutManager(activity, 2));

        adapter = new ThemeAdapter(getContext());
        recycler.setAdapter(adapter);
    }

    @Override
    public void setupListeners() {
        // The app bar reports its offset each time it moves, and the title visibility is
        // recomputed on every report.
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) ->
                updateTitleVisibility(appBarLayout, verticalOffset));
        backLayout.setOnClickListener(this);
        adapter.setListener(this);
    }

    private void updateTitleVisibility(AppBarLayout appBar, int offset) {
        // The offset is 0 when the bar is fully expanded and reaches minus the total scroll range
        // when it is fully collapsed. With a range of 300, an offset of -300 shows the title and
        // -299 hides it. INVISIBLE keeps the title's space in the layout.
        if (offset == -appBar.getTotalScrollRange()) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the slide-from-right layout animation, rebinds the rows and schedules the animation
     * for the next layout pass. Any failure is printed and swallowed, so the list is shown without
     * animation.
     */
    private void animateList() {
        try {
            LayoutAnimationController controller =
                    AnimationUtils.loadLayoutAnimation(activity,
                            AnimResources.layout_animation_from_right_os13);
            recycler.setLayoutAnimation(controller);
            adapter.notifyDataSetChanged();
            recycler.scheduleLayoutAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area registers this fragment as its click listener here, and it simply
        // forwards to the activity's back handling.
        if (v.getId() == ViewIdRes.llTabContentBack) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onThemeClick(ThemeItem themeItem, int position) {
        try {
            selectedTheme = themeItem;
            // Passes the theme's folder name and downloaded flag; the presenter shows a
            // confirmation dialog hosted by this activity.
            presenter.showReloadDialog(themeItem.getFolderName(), themeItem.isDownloaded(), activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {
        // The progress bar is handed over so the presenter can hide it on both success and error.
        presenter.loadThemes(progressBar);
    }

    @Override
    public void onThemesLoaded(ArrayList themes) {
        adapter.setThemes(themes);
        animateList();
    }

    @Override
    public void attachPresenter() {
        // The presenter is created once and then reused across detach and attach cycles; each
        // attach registers this fragment as its view again.
        if (presenter == null) {
            presenter = new ThemePresenter(
                    AppController.getInstance().getRepository());
        }
        presenter.attachView(this);
    }

    @Override
    public void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment's pause and resume to IronSource with the host activity.
        IronSource.onPause(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(getActivity());

    }
}
