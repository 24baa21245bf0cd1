/*
 * A RelativeLayout that walks the user through first-run setup: accepting the terms, becoming the
 * default SMS app, and holding the required permissions. The constructor inflates the layout,
 * binds its views, wires the clicks and builds the terms dialog once. Both bindViews and each
 * start click read a stored int preference and the current default-app and permission state to
 * choose the title and body text. A start click also either shows the terms dialog or reports the
 * next step to PolicyCallback. Accepting in the dialog stores 1 under the same key. refreshState
 * lets outside code re-run the default-app and permission checks.
 */
package com.solvovio.text.smsiphoneios14.ui.main_os13.layout;

import permissions.PermissionUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.AppPrefs;
import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.StringResourceIds;
import app.resources.ViewIdRes;

import support.AppUtils;

public class LayoutPolicy extends RelativeLayout {
    // -1 until the terms have been accepted
    private int termsState;
    private View rootView;
    /**
     * Cached result of the default-SMS-app check; it is recomputed just before each use, so it
     * never drives a decision on its own.
     */
    private boolean isDefaultApp;
    /**
     * Receives one of three outcomes on a start click once the terms are accepted; no callback
     * fires while the terms are still pending.
     */
    private PolicyCallback callback;
    /**
     * Built once in the constructor and reused, so repeated start clicks show the same dialog and
     * checkbox state.
     */
    private Dialog termsDialog;

    TextView startMessage,policyLink,bodyText, titleText;
    private boolean ready = false;

    /**
     * onUseDefaultApp means the app is not the default SMS app, onAlmostDone means permissions are
     * missing, and onSetupComplete means both checks pass.
     */
    public interface PolicyCallback {
        void onSetupComplete();
        void onUseDefaultApp();
        void onAlmostDone();
    }

    public LayoutPolicy(Context context, PolicyCallback callback) {
        super(context);

        // Inflating into this view attaches the layout, so the findViewById calls that follow
        // search it; bindViews would fail on views that aren't there yet.
        rootView = LayoutInflater.from(context).inflate(LayoutRes.layout_policy, this);
        this.callback = callback;

        bindViews();
        bindClickListeners();
        setupTermsDialog();
    }

    private void bindViews() {
        startMessage = findViewById(ViewIdRes.txt_start_message);
        policyLink = findViewById(ViewIdRes.txt_policy);
        bodyText = findViewById(ViewIdRes.txt_body);
        titleText = findViewById(ViewIdRes.txt_title);
        // A missing key yields -1, which is read as terms not accepted; any other stored value,
        // such as the 1 written on accept, is treated as accepted.
        termsState = AppPrefs.getInstance(getContext()).getInt("KEY_GET_THREAD_MESSAGE_FIRST" , -1);
        if(termsState == -1) {
            titleText.setText(getContext().getResources().getString(StringResourceIds.terms_service));
            bodyText.setText(getContext().getResources().getString(StringResourceIds.terms_service_text));
        }else {
            isDefaultApp = AppUtils.isDefaultSmsApp(getContext());
            if (!isDefaultApp) {
                titleText.setText(getContext().getResources().getString(StringResourceIds.use_default_app));
                bodyText.setText(getContext().getResources().getString(StringResourceIds.request_permissions_app_default));
            } else {
                // When the app is already default and holds the permissions, the text is left as
                // the inflated layout sets it.
                if (!PermissionUtils.hasRequiredPermissions(getContext())) {
                    titleText.setText(getContext().getResources().getString(StringResourceIds.almost_done));
                    bodyText.setText(getContext().getResources().getString(StringResourceIds.finish_default));
                }
            }
        }
    }

    private void bindClickListeners() {
        startMessage.setOnClickListener(this::onStartClicked);
        policyLink.setOnClickListener(this::onPolicyClicked);
    }

    private void onStartClicked(View view) {
        // The preference is read again on every click rather than trusting the field, so an
        // acceptance stored by the dialog takes effect on the next click.
        termsState = AppPrefs.getInstance(getContext()).getInt("KEY_GET_THREAD_MESSAGE_FIRST" , -1);
        if(termsState == -1) {
            titleText.setText(getContext().getResources().getString(StringResourceIds.terms_service));
            bodyText.setText(getContext().getResources().getString(StringResourceIds.terms_service_text));
            // Only the dialog opens here; accepting updates the text, and the user must tap start
            // again to reach a callback.
            showTermsDialog();
        }else {
            isDefaultApp = AppUtils.isDefaultSmsApp(getContext());
            if (!isDefaultApp) {
                titleText.setText(getContext().getResources().getString(StringResourceIds.use_default_app));
                bodyText.setText(getContext().getResources().getString(StringResourceIds.request_permissions_app_default));
                callback.onUseDefaultApp();
            } else {
                if (!PermissionUtils.hasRequiredPermissions(getContext())) {
                    titleText.setText(getContext().getResources().getString(StringResourceIds.almost_done));
                    bodyText.setText(getContext().getResources().getString(StringResourceIds.finish_default));
                    callback.onAlmostDone();
                } else {
                    callback.onSetupComplete();
                }
            }
        }
    }

    private void setupTermsDialog(){
        termsDialog = new Dialog(getContext());
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(LayoutRes.dialog_terms);


        // The dialog spans 95% of the screen width, e.g. 1080 px wide gives 1026 px, while the
        // height wraps the content.
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.95f);
        int height = LinearLayout.LayoutParams.WRAP_CONTENT ;
        termsDialog.getWindow().setLayout(width,height);
        CheckBox cbAccept = termsDialog.findViewById(ViewIdRes.cb_accept);
        TextView txtDecline = termsDialog.findViewById(ViewIdRes.txt_decline);
        TextView txtAccept = termsDialog.findViewById(ViewIdRes.txt_accept);
        // The accept button is enabled only while the box is ticked, and its color shows that
        // state.
        cbAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isTerm) {
                if(isTerm){
                    txtAccept.setClickable(true);
                    txtAccept.setTextColor(getContext().getResources().getColor(ColorResources.colorBlue));
                }else {
                    txtAccept.setClickable(false);
                    txtAccept.setTextColor(getContext().getResources().getColor(ColorResources.color_divider_black));
                }
            }
        });
        txtDecline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(termsDialog != null){
                    termsDialog.dismiss();
                }
            }
        });

        txtAccept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing 1 means the next read of this key no longer returns -1, so the start
                // click moves on to the default-app checks.
                AppPrefs.getInstance(getContext()).putInt("KEY_GET_THREAD_MESSAGE_FIRST",1);
                // Only the text is updated here; no callback fires until the next start click.
                updateStatus();
                if(termsDialog != null){
                    termsDialog.dismiss();
                }
            }
        });
        // Setting the listener made it clickable; it stays inert until the box is ticked.
        txtAccept.setClickable(false);
    }

    private void showTermsDialog(){
        // Guards against showing a dialog that was never built.
        if (termsDialog != null){
            termsDialog.show();
        }

    }

    /**
     * Repeats the accepted-terms branch of bindViews, without callbacks, so the screen reflects
     * the next step right after acceptance.
     */
    private void updateStatus(){
        isDefaultApp = AppUtils.isDefaultSmsApp(getContext());
        if (!isDefaultApp) {
            titleText.setText(getContext().getResources().getString(StringResourceIds.use_default_app));
            bodyText.setText(getContext().getResources().getString(StringResourceIds.request_permissions_app_default));
        } else {
            if (!PermissionUtils.hasRequiredPermissions(getContext())) {
                titleText.setText(getContext().getResources().getString(StringResourceIds.almost_done));
                bodyText.setText(getContext().getResources().getString(StringResourceIds.finish_default));
            }
        }
    }
    /**
     * Unlike a start click, permissions are checked before default-app status and the terms
     * preference is not read: an app that is neither default nor permitted gets onAlmostDone here
     * but onUseDefaultApp from a start click.
     */
    public void refreshState() {
        isDefaultApp = AppUtils.isDefaultSmsApp(getContext());
        if (!PermissionUtils.hasRequiredPermissions(getContext())) {
            titleText.setText(getContext().getResources().getString(StringResourceIds.almost_done));
            bodyText.setText(getContext().getResources().getString(StringResourceIds.finish_default));
            callback.onAlmostDone();
        } else if (!isDefaultApp) {
            titleText.setText(getContext().getResources().getString(StringResourceIds.use_default_app));
            bodyText.setText(getContext().getResources().getString(StringResourceIds.request_permissions_app_default));
            callback.onUseDefaultApp();
        } else {
            callback.onSetupComplete();
        }
    }

    private void onPolicyClicked(View view) {
        // The link target is the policy string resource, handed to AppUtils.openLink.
        AppUtils.openLink(getContext(),getResources().getString(StringResourceIds.policy));
    }
}
