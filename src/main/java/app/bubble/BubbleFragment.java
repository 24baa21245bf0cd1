/*
 * Settings screen for how chat bubbles look, with a back row and two entries. The colour entry
 * opens BubbleColorDialog, which saves its own result, so onBubbleSaved stays empty. The gradient
 * entry opens BubbleGradientDialog with this fragment as its selection listener. When a gradient
 * is picked, its three colours are joined into one string, saved in preferences and pushed into
 * ThemeConfig for the running app, and then the dialog is closed.
 */
package app.bubble;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.GradientAdapter;
import app.core.ThemeConfig;
import app.dialog.BubbleColorDialog;
import app.dialog.BubbleGradientDialog;
import app.prefs.AppPrefs;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;
import ui.base.BaseFragment;

/**
 * Chat bubble settings: plain bubble and text colours (BubbleColorDialog, which stores them
 * itself) or a bubble gradient (BubbleGradientDialog), stored here as "c1/c2/c3".
 */
public class BubbleFragment extends BaseFragment implements View.OnClickListener,
        BubbleColorDialog.OnBubbleSaveListener, GradientAdapter.OnGradientSelectListener {

    /**
     * Kept so onGradientSelected can dismiss the dialog that reported the pick; it is set on each
     * gradient tap, before that dialog can call back.
     */
    private BubbleGradientDialog gradientDialog;

    public static BubbleFragment newInstance() {
        return new BubbleFragment();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_bubble;
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void applyTheme() {
        ThemeConfig theme = ThemeConfig.getInstance();
        ((ImageView) getView().findViewById(ViewIdRes.im_back)).setColorFilter(theme.getBlueColor());
        theme.setTextColors(theme.getBlueColor(), getView().findViewById(ViewIdRes.tv_back));
        theme.setTextColors(theme.getTitleColor(), getView().findViewById(ViewIdRes.tvTabTitle),
                getView().findViewById(ViewIdRes.txt_title_bubble_default), getView().findViewById(ViewIdRes.txt_title_bubble_gradient));
    }

    @Override
    public void loadData() {
    }

    @Override
    public void setupListeners() {
        getView().findViewById(ViewIdRes.llTabContentBack).setOnClickListener(this);
        getView().findViewById(ViewIdRes.relative_bubble_default).setOnClickListener(this);
        getView().findViewById(ViewIdRes.relative_bubble_gradient).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared one by one; a click on any other view does nothing.
        if (v.getId() == ViewIdRes.llTabContentBack) {
            getActivity().onBackPressed();
        } else if (v.getId() == ViewIdRes.relative_bubble_default) {
            BubbleColorDialog dialog = new BubbleColorDialog(getActivity());
            dialog.setListener(this);
            dialog.show();
        } else if (v.getId() == ViewIdRes.relative_bubble_gradient) {
            gradientDialog = new BubbleGradientDialog(getActivity(), this);
            gradientDialog.show();
        }
    }

    @Override
    public void onBubbleSaved(int sentTextColor, int inboxTextColor, int sentBubbleColor, int inboxBubbleColor) {
        // The dialog has stored the colours and closes itself.
    }

    @Override
    public void onGradientSelected(int[] colors) {
        // For example, colours -1, -16776961 and 0 give "-1/-16776961/0"; negative ARGB ints keep
        // their minus sign.
        String value = colors[0] + "/" + colors[1] + "/" + colors[2];
        AppPrefs.getInstance(getActivity()).putString("KEY_LIST_COLOR_GRADIENT_BUBBLE", value);
        // Stored and applied in the same step, so the saved value and the in-memory theme agree
        // without a reload.
        ThemeConfig.getInstance().setListColorGradientBubble(value);
        gradientDialog.dismiss();
    }

    @Override
    public void attachPresenter() {
    }

    @Override
    public void detachPresenter() {
    }
}
