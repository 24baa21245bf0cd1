/*
 * View contract that receives the loaded contact list from ContactPresenter.
 */
package newmessage;

import ui.base.BaseView;

import java.util.ArrayList;

public interface ContactListView extends BaseView {

    void onContactsLoaded(ArrayList contacts);
}
