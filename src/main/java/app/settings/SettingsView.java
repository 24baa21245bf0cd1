/*
 * View contract the settings fragment implements: receive the item list and refresh after an item
 * changes.
 */
package app.settings;

import java.util.ArrayList;

import contact.SettingItem;
import ui.base.BaseView;

public interface SettingsView extends BaseView {
    void onDataChanged(int position);

    void setItems(ArrayList<SettingItem> items);
}
