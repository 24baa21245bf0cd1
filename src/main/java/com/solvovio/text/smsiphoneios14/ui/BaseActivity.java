/*
 * Base screen that subclasses complete by giving a layout id and three setup hooks, which onCreate
 * calls in a fixed order. Every fragment helper uses the ViewIdRes.view_list container and commits
 * allowing state loss. The helpers differ in whether they reuse an added fragment, animate, or
 * record a back-stack entry. BaseView's feedback methods are implemented with Snackbars and
 * Toasts.
 */
package com.solvovio.text.smsiphoneios14.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

import manager.FragmentManagerHolder;

import app.resources.AnimResources;
import app.resources.ViewIdRes;

import ui.base.BaseView;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Add fragment
     */
    public void addFragment(Fragment fragment, String tag) {
        // The fragment goes on top of the container's contents with a back-stack entry named by
        // tag, so Back removes it. commitAllowingStateLoss won't throw after state is saved, but
        // the change can be lost on restore.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIdRes.view_list, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replace whatever the list container holds, without a back-stack entry
     */
    public void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(ViewIdRes.view_list, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Show or add fragment
     */
    public void showOrAddFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An added fragment is shown rather than added twice. There is no back-stack entry, and
        // other fragments in the container stay visible.
        if (fragment.isAdded()) transaction.show(fragment);
        else transaction.add(ViewIdRes.view_list, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content lay out behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(getLayoutId());
        attachPresenter();
        FragmentManagerHolder.getInstance().setFragmentManager(getSupportFragmentManager());
        // The hooks run after setContentView, so they can find the layout's views. The order is
        // channel setup, then initialize, then onReady.
        setupNotificationChannel();
        initialize();
        onReady();
    }

    @Override
    protected void onDestroy() {
        detachPresenter();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the saved state non-empty as a workaround for a platform bug
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    public abstract void setupNotificationChannel();

    public abstract void onReady();

    public abstract void initialize();

    public abstract int getLayoutId();

    public void pushFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The arguments are enter, exit, pop enter and pop exit. The fragment slides in from the
        // right, and Back plays the reverse animations.
        transaction.setCustomAnimations(
                AnimResources.right_in_os13,
                AnimResources.left_out_os13,
                AnimResources.left_in_os13,
                AnimResources.right_out_os13);
        if (fragment.isAdded()) transaction.show(fragment);
        else transaction.add(ViewIdRes.view_list, fragment, tag);
        // Unlike showOrAddFragment, this show-or-add is recorded under tag, so Back undoes it.
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    public void showFragmentFromTop(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimResources.top_in_os13, AnimResources.top_out_os13);
        // There is no back-stack entry. Adding a fragment that is already added throws
        // IllegalStateException.
        transaction.add(ViewIdRes.view_list, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    public void showSnackbarRes(@StringRes int messageId) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), messageId, Snackbar.LENGTH_SHORT);
        // The text view is found by the Material snackbar_text id so its color can be forced to
        // white.
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        snackbar.show();
    }

    @Override
    public void showToast(String message) {
        // Shows a short Snackbar on the content root, not a Toast, with the same white text as
        // showSnackbarRes.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        snackbar.show();
    }

    @Override
    public void showMessageRes(@StringRes int message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
