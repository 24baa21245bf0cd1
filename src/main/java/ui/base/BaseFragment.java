/*
 * Inflates the layout a subclass names and then runs a fixed setup sequence once the view exists.
 * The sequence is: attach the presenter, build views, apply the theme, load data, add listeners.
 * Messages, toasts and titles go to the host BaseActivity captured in onAttach. The presenter is
 * detached in onDestroy.
 */
package ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvovio.text.smsiphoneios14.ui.BaseActivity;

public abstract class BaseFragment extends Fragment implements BaseView, SwipeRefreshLayout.OnRefreshListener
{
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Only a BaseActivity host is kept. With any other host, activity stays null, and
        // setActivityTitle and the message and toast methods need it set.
        if (context instanceof BaseActivity)
        {
            activity = (BaseActivity) context;
        }
    }

    protected BaseActivity activity;
    protected FragmentManager childFragmentManager;
    private View rootView;
    public abstract void setupListeners();
    public abstract void applyTheme();
    public abstract void loadData();
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. The view is kept so that getView can return it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        childFragmentManager= getChildFragmentManager();
        return rootView;
    }
    @Override
    public void onDestroy()
    {
        detachPresenter();
        super.onDestroy();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup order matters: the presenter exists before setupViews, views and adapters exist
        // before theme and data fill them, and listeners attach last to finished views.
        attachPresenter();
        setupViews();
        applyTheme();
        loadData();
        setupListeners();
    }

    public void setActivityTitle(int string)
    {
        activity.setTitle(string);
    }

    public abstract void setupViews();

    @Override
    public void showMessage(String message)
    {
        activity.showMessage(message);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void showMessageRes(int messageRes)
    {
        activity.showMessageRes(messageRes);
    }

    @Override
    public void showToast(String message)
    {
        activity.showToast(message);
    }



    /**
     * Returns the view kept by onCreateView, so it is null until that runs.
     */
    @Override
    public View getView() {
        return rootView;
    }
}
