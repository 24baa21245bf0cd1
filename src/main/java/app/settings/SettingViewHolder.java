/*
 * Binds a SettingItem into one row of the settings list. The icon is looked up at run time by its
 * drawable name in the app package. The title colour follows the dark flag, and the item's type
 * decides which trailing control shows.
 */
package app.settings;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ThemeConfig;
import app.resources.DrawableResources;
import app.resources.ViewIdRes;
import contact.SettingItem;
import ui.base.BaseViewHolder;

/**
 * One settings row: icon, title and, by kind, a switch (1), an arrow (2, 3) or nothing (0, a link).
 */
public class SettingViewHolder extends BaseViewHolder {
    private final ImageView icon;
    private final ImageView next;
    private final ImageView toggle;
    private final TextView name;

    public SettingViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(ViewIdRes.img_icon);
        next = itemView.findViewById(ViewIdRes.img_icon_next);
        toggle = itemView.findViewById(ViewIdRes.img_icon_switch);
        name = itemView.findViewById(ViewIdRes.txt_name_setting);
    }

    public void bind(SettingItem item, boolean dark) {
        // getIdentifier returns 0 for a name with no matching drawable.
        icon.setImageResource(itemView.getResources().getIdentifier(item.getIconName(), "drawable", itemView.getContext().getPackageName()));
        name.setText(item.getTitle());
        name.setTextColor(dark ? Color.WHITE : ThemeConfig.getInstance().getTitleColor());
        toggle.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        // Set for every type because rows are recycled; the switch only shows when the type is 1.
        toggle.setImageResource(item.isEnabled() ? DrawableResources.switch_on : DrawableResources.switch_off);
        next.setVisibility(item.getType() == 2 || item.getType() == 3 ? View.VISIBLE : View.GONE);
    }
}
