/*
 * Shows a two-choice SIM picker sheet. Tapping either SIM row saves its index, 0 for the first and
 * 1 for the second, under keySelectSim in the app preferences, tells the listener and closes. The
 * cancel text and the surrounding touch area close without saving or calling back.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.AppPrefs;
import app.resources.AppConstants;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;

public class SimSelectDialog extends Dialog {

    View separatorView;
    TextView cancelText;
    RelativeLayout sim1Layout, sim2Layout, touchLayout, blurLayout;
    private SimSelectListener listener;

    public SimSelectDialog(Context context, SimSelectListener listener) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.custom_dialog_sim);
        sim1Layout = findViewById(ViewIdRes.relative_sim_1);
        sim2Layout = findViewById(ViewIdRes.relative_sim_2);
        cancelText = findViewById(ViewIdRes.txt_cancel_dialog);
        blurLayout = findViewById(ViewIdRes.relative_blur);
        touchLayout = findViewById(ViewIdRes.relative_touch);
        separatorView = findViewById(ViewIdRes.view_1);

        this.listener = listener;

        setupClicks();
    }

    private void setupClicks() {
        sim1Layout.setOnClickListener(this::onSim1Click);
        sim2Layout.setOnClickListener(this::onSim2Click);
        cancelText.setOnClickListener(this::onCancelClick);
        touchLayout.setOnClickListener(this::onTouchOutside);
    }

    private void onSim1Click(View v) {
        // The preference is written before the listener runs, so a listener that reads
        // keySelectSim already sees the new choice.
        AppPrefs.getInstance(getContext()).putInt(AppConstants.keySelectSim, 0);
        listener.onSimSelected(0);
        dismiss();
    }

    private void onSim2Click(View v) {
        AppPrefs.getInstance(getContext()).putInt(AppConstants.keySelectSim, 1);
        // Same order as the first SIM, with index 1.
        listener.onSimSelected(1);
        dismiss();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onTouchOutside(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent, full-screen window lets the layout's blur and touch layers cover the
        // display, so a tap around the sheet lands on touchLayout and dismisses.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Receives the chosen index, 0 or 1, matching the value just stored.
     */
    public interface SimSelectListener {
        void onSimSelected(int sim);
    }
}
