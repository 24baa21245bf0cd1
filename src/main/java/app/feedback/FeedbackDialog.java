package app.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.ViewIdRes;

/**
 * Asks for a rating and feedback when the user leaves: OK mails the rating to the given address
 * with the app name as subject, Not now closes. Once closed it counts as cancelled.
 */
public class FeedbackDialog extends Dialog {
    private boolean cancelled;

    public FeedbackDialog(Activity activity, String email, String appName, int iconRes) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.dialog_rate_data);
        ((ImageView) findViewById(ViewIdRes.img_icon_app)).setImageResource(iconRes);
        ((TextView) findViewById(ViewIdRes.txt_app_name)).setText(appName);
        RatingBar ratingBar = findViewById(ViewIdRes.ratingBar);
        // cancelled is set on dismiss, so OK, Not now, back and an outside touch all end as
        // cancelled. isCancelled cannot tell them apart.
        setOnDismissListener(dialog -> cancelled = true);
        findViewById(ViewIdRes.btn_not_now).setOnClickListener(v -> dismiss());
        findViewById(ViewIdRes.btn_ok).setOnClickListener(v -> {
            // The cast truncates the rating. For example, 3.5 of 5 stars sends "3/5".
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                    .putExtra(Intent.EXTRA_SUBJECT, appName)
                    .putExtra(Intent.EXTRA_TEXT, (int) ratingBar.getRating() + "/" + ratingBar.getNumStars());
            // With no mail app to handle the intent, startActivity throws. The exception is caught
            // so the dialog still closes.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        });
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
