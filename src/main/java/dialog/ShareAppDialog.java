/*
 * Builds a grid of the activities that answer ACTION_SEND with an image MIME type. The constructor
 * queries them from the PackageManager once and uses that list directly as the adapter's data.
 * Each cell shows the app's icon and label, both loaded from its ResolveInfo. A tap turns the
 * entry into an AppInfo of package and activity class, passes it to the listener and closes the
 * dialog. onCreate then makes the window transparent and full width. setOnAppSelectedListener has
 * to be called before the user taps a cell.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.R;
import app.resources.ViewIdRes;

import contact.AppInfo;

import java.util.List;

/**
 * Bottom sheet of the apps that take a shared image; a tap reports the app and closes the sheet.
 */
public class ShareAppDialog extends Dialog {
    /**
     * Assigned through setOnAppSelectedListener and read only inside the grid's click handler.
     */
    private OnAppSelectedListener listener;

    public ShareAppDialog(Context context) {
        super(context);
        // Has to come before setContentView, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.custom_dialog_share_image);
        PackageManager pm = context.getPackageManager();
        // Flags 0 means no extra filter. The result is fetched once and is not refreshed while the
        // dialog is open.
        List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("image/*"), 0);
        GridView grid = findViewById(R.id.grid_share_apps);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return apps.size();
            }

            @Override
            public Object getItem(int position) {
                return apps.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Positions serve as ids. They stay stable because the list never changes after
                // construction.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is. Both the icon and the label are always
                // overwritten below, so no stale app shows.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(LayoutRes.item_share_image, parent, false);
                ((ImageView) row.findViewById(ViewIdRes.img_icon_app)).setImageDrawable(apps.get(position).loadIcon(pm));
                ((TextView) row.findViewById(ViewIdRes.txt_name_app)).setText(apps.get(position).loadLabel(pm));
                return row;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            ResolveInfo app = apps.get(position);
            // activityInfo.name is the activity's class name, so the caller gets the exact
            // component and not just the app.
            listener.onAppSelected(new AppInfo(app.activityInfo.packageName, app.activityInfo.name));
            dismiss();
        });
        findViewById(ViewIdRes.txt_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent background lets the layout's own shape show in place of the default dialog
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width fills the screen and height wraps the grid and cancel row.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnAppSelectedListener(OnAppSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAppSelectedListener {
        void onAppSelected(AppInfo appInfo);
    }
}
