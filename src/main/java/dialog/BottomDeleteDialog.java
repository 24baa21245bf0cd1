/*
 * Shows a bottom confirmation sheet with a caller-supplied message and confirm label, and reports
 * only a confirmation to its listener. The constructor inflates the layout, looks up its views,
 * stores the texts and listener, then fills the texts and wires the clicks. A tap on the delete
 * row calls onConfirm and closes; the cancel text and the surrounding touch area just close.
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

import app.resources.LayoutRes;
import app.resources.ViewIdRes;

public class BottomDeleteDialog extends Dialog {

    View separatorView;
    TextView yesText, messageText, cancelText;
    RelativeLayout deleteLayout, touchLayout, blurLayout;
    private DeleteListener listener;
    private String message, yesLabel;

    public BottomDeleteDialog(Context context, DeleteListener listener, String message, String yesLabel) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.custom_dialog_bottom);
        deleteLayout = findViewById(ViewIdRes.relative_delete);
        cancelText = findViewById(ViewIdRes.txt_cancel_dialog);
        blurLayout = findViewById(ViewIdRes.relative_blur);
        yesText = findViewById(ViewIdRes.txt_yes);
        messageText = findViewById(ViewIdRes.txt_message);
        touchLayout = findViewById(ViewIdRes.relative_touch);
        separatorView = findViewById(ViewIdRes.view_1);

        this.listener = listener;
        this.message = message;
        this.yesLabel = yesLabel;

        setTexts();
        setupClicks();
    }

    private void setupClicks() {
        deleteLayout.setOnClickListener(this::onDeleteClick);
        cancelText.setOnClickListener(this::onCancelClick);
        touchLayout.setOnClickListener(this::onTouchOutside);
    }

    private void setTexts() {
        messageText.setText(message);
        yesText.setText(yesLabel);
    }

    /**
     * The listener runs before dismiss, so its work starts while the dialog is still showing;
     * cancel and outside taps never reach it.
     */
    private void onDeleteClick(View v) {
        listener.onConfirm();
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

        // A transparent, full-screen window lets the layout's own blur and touch areas cover the
        // whole display, which is what makes a tap on touchLayout act as a tap outside the sheet.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public interface DeleteListener {
        void onConfirm();
    }
}
