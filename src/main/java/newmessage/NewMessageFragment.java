/*
 * Screen for starting a new message: it loads contacts through ContactPresenter, shows them in a
 * filterable list, and keeps a row of chosen recipients that ends in a placeholder item. Picking a
 * contact stores its number and thread id in the recipients map, and the first pick loads that
 * thread into the message list. Search text and the add-contact button switch the screen between
 * the contact list and the message list. onSetupListeners uses contactAdapter, which onSetupData
 * creates. onCreateViews uses the presenter from onCreateController and the activity set in
 * onSetupData, so those two must run first.
 */
package newmessage;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.ui.message_os13.MessageBaseFragment;

import app.resources.AnimResources;
import app.resources.LayoutRes;
import app.resources.StringResourceIds;
import app.resources.ViewIdRes;

import app.core.MessageStore;
import app.core.ThemeConfig;

import contact.Contact;
import contact.Message;

import contacts.ui.ContactListAdapter;
import contacts.ui.ContactSearchAdapter;

import support.ThemeUtils;

import java.util.ArrayList;

public class NewMessageFragment extends MessageBaseFragment implements ContactListView, ContactSearchAdapter.OnContactClickListener, ContactListAdapter.SearchListener {

    RecyclerView contactList;

    ImageView mainImage;

    TextView cancelButton;

    TextView titleView;

    RecyclerView addContactRecycler;

    TextView toView;

    ImageView addContactButton;

    RelativeLayout toolBar;

    private ContactPresenter presenter;

    private FragmentActivity activity;

    private ContactSearchAdapter contactAdapter;

    /**
     * Contacts in the order they were picked; the last one is the contact that onAddContactClicked
     * and the search text act on.
     */
    private ArrayList selectedContacts;

    private ContactListAdapter addContactAdapter;

    /**
     * Resource string that marks where the current search term begins inside the typed text.
     */
    private String separator;

    /**
     * Zero means the first recipient has no existing thread, and updateEmptyState then keeps the
     * message list hidden.
     */
    private long currentThreadId;

    /**
     * Re-notifies the adapter before scheduling, so the slide-in plays over the contacts that were
     * just set.
     */
    private void animateList() {
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(activity, AnimResources.layout_animation_from_right_os13);
        contactList.setLayoutAnimation(animationController);
        contactList.getAdapter().notifyDataSetChanged();
        contactList.scheduleLayoutAnimation();
    }

    private void initContactList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        contactList.setLayoutManager(linearLayoutManager);
        contactAdapter = new ContactSearchAdapter();
        contactList.setAdapter(contactAdapter);
    }

    private void initSelectedList() {
        selectedContacts = new ArrayList();
        addContactAdapter = new ContactListAdapter(this);
        addContactRecycler.setAdapter(addContactAdapter);
        // Seeds the adapter with only the placeholder, so the input row shows before any contact
        // is picked; selectedContacts stays empty.
        addContact(null);
    }

    /**
     * Ignores null handling for selection and deduplicates by phone number. Picking a second
     * contact with the same number as one already chosen does nothing, even if the Contact object
     * differs.
     */
    private void addContact(Contact contact) {
        if (contact != null) {
            boolean foundInSelected = false;
            for (int i = 0; i < selectedContacts.size(); i++) {
                Contact selectedContact = (Contact) selectedContacts.get(i);
                if (selectedContact.getNumber().equals(contact.getNumber())) {
                    foundInSelected = true;
                    break;
                }
            }
            long threadId;
            if (!foundInSelected) {
                // Each new recipient is stored in the recipients map under its number, together
                // with that number's thread id.
                threadId = MessageStore.getThreadIdByNumber(contact.getNumber());
                getRecipients().put(contact.getNumber(), threadId);
                addContactRecycler.setVisibility(View.VISIBLE);
                selectedContacts.add(contact);
                refreshSelected(selectedContacts);
                // Only the first recipient drives the message list, so later picks leave it on the
                // first contact's thread.
                if (selectedContacts.size() == 1) onThreadChanged(threadId, contact.getNumber());
            }
        } else {
            // trailing placeholder entry after the selected contacts
            addContactAdapter.items.add(Integer.valueOf(1));
        }
    }

    /**
     * Removal takes two taps. The first tap marks the last recipient as selected, and the second
     * tap removes it from the list and from the recipients map. With no recipients, it only hides
     * the message list.
     */
    @Override
    public void onAddContactClicked() {
        if (selectedContacts == null || selectedContacts.size() <= 0) {
            getMessageList().setVisibility(View.GONE);
            return;
        }
        int lastIndex = selectedContacts.size() - 1;
        if (!((Contact) selectedContacts.get(lastIndex)).isSelected()) {
            ((Contact) selectedContacts.get(lastIndex)).setSelected(true);
        } else {
            ((Contact) selectedContacts.get(lastIndex)).setSelected(false);
            getRecipients().remove(((Contact) selectedContacts.get(lastIndex)).getNumber());
            selectedContacts.remove(lastIndex);
        }
        refreshSelected(selectedContacts);
        updateEmptyState();
    }

    @Override
    public void onSetupListeners() {
        cancelButton.setOnClickListener(this);
        contactAdapter.setOnContactClickListener(this);
        addContactButton.setOnClickListener(this);
    }

    @Override
    public void onSetupData() {
        activity = getActivity();
        separator = getResources().getString(StringResourceIds.comma);
        initContactList();
        initSelectedList();
    }

    /**
     * Only the cancel button is handled here; it navigates back and hides the keyboard.
     */
    @Override
    public void onViewClicked(View v) {
        if (v.getId() == ViewIdRes.tvTabNewCancel) {
            activity.onBackPressed();
            ThemeUtils.hideKeyboard(activity);
        } else {
            v.getId();
        }
    }

    @Override
    public void onCreateController() {
        if (presenter == null) {
            presenter = new ContactPresenter(AppController.getInstance().getRepository());
        }
        presenter.attachView(this);
    }

    @Override
    public void onReleaseController() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps the list's layout space while there is no thread to show.
     */
    @Override
    public void onThreadChanged(long threadId, String address) {
        currentThreadId = threadId;
        if (threadId != 0) {
            getMessageList().setVisibility(View.VISIBLE);
            loadThread(threadId, address);
        } else {
            getMessageList().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onContactClicked(Contact contact, int position) {
        addContact(contact);
        if (addContactAdapter.getSearchEditText() != null) {
            addContactAdapter.getSearchEditText().setText("");
            addContactAdapter.getSearchEditText().requestFocus();
        }
    }

    /**
     * With exactly one recipient that has a thread, the conversation replaces the contact list.
     * With none, the messages are hidden. With two or more, visibility is left as it is.
     */
    public void updateEmptyState() {
        if (selectedContacts.size() == 1 && currentThreadId != 0) {
            contactList.setVisibility(View.GONE);
            getMessageList().setVisibility(View.VISIBLE);
        } else if (selectedContacts.size() == 0) {
            getMessageList().setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the items as the contacts plus the trailing placeholder. Scrolling to size minus 2
     * targets the last contact: with 3 contacts there are 4 items, so it scrolls to position 2.
     */
    public void refreshSelected(ArrayList arrayList) {
        addContactAdapter.items.clear();
        addContactAdapter.items.addAll(arrayList);
        addContactAdapter.items.add(Integer.valueOf(1));
        addContactRecycler.getLayoutManager().scrollToPosition(addContactAdapter.items.size() - 2);
        addContactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContactsLoaded(ArrayList arrayList) {
        if (arrayList != null && arrayList.size() != 0) {
            contactAdapter.setContacts(arrayList);
            animateList();
        }
    }

    @Override
    public void applyTheme() {
        ThemeConfig.getInstance().setFallbackBackground(mainImage, activity);
        ThemeConfig.getInstance().setTextColors(ThemeConfig.getInstance().getTitleColor(), titleView, toView);
        ThemeConfig.getInstance().setTextColors(ThemeConfig.getInstance().getBlueColor(), cancelButton);
    }

    /**
     * Typing clears a pending selection on the last recipient, so the next add-contact tap selects
     * it again rather than removing it.
     */
    @Override
    public void onSearchTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Prefixing the separator makes lastIndexOf find at least index 0. With a comma separator,
        // "ann,bo" becomes ",ann,bo", the last comma is at 4, and the filter gets "bo".
        String searchText = separator + charSequence.toString();
        if (charSequence.toString().isEmpty()) {
            updateEmptyState();
        } else {
            getMessageList().setVisibility(View.GONE);
            if (selectedContacts != null && selectedContacts.size() > 0) {
                int lastIndex = selectedContacts.size() - 1;
                if (((Contact) selectedContacts.get(lastIndex)).isSelected()) {
                    ((Contact) selectedContacts.get(lastIndex)).setSelected(false);
                    refreshSelected(selectedContacts);
                }
            }
        }
        if (searchText.lastIndexOf(separator) < searchText.length() && contactAdapter != null) {
            contactList.setVisibility(View.VISIBLE);
            contactAdapter.filter(searchText.substring(searchText.lastIndexOf(separator) + 1));
        } else {
            getMessageList().setVisibility(View.GONE);
        }
    }

    public static NewMessageFragment newInstance() {
        return new NewMessageFragment();
    }

    @Override
    public void onCreateViews() {
        // Requires onCreateController and onSetupData to have run, because it uses presenter and
        // activity.
        presenter.loadContacts(activity);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_new_message;
    }

    @Override
    public void sendCurrentMessage() {
        sendMessage(true);
    }

    @Override
    public void onSendTo(String imageUri, String imageType) {
        sendAttachment(imageUri, imageType, true);
    }

    @Override
    public void onItemClick(Message message, int position, View view) {
        onItemAction(message, position, view);
    }

    /**
     * Views are bound before super is called, so anything the superclass does in onViewCreated can
     * use these fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        contactList = view.findViewById(ViewIdRes.listViewContact);
        mainImage = view.findViewById(ViewIdRes.image_main);
        cancelButton = view.findViewById(ViewIdRes.tvTabNewCancel);
        titleView = view.findViewById(ViewIdRes.tv_new_title);
        addContactRecycler = view.findViewById(ViewIdRes.recycler_view_add_contact);
        toView = view.findViewById(ViewIdRes.tv_new_to);
        addContactButton = view.findViewById(ViewIdRes.img_add_contact);
        toolBar = view.findViewById(ViewIdRes.relative_tool_bar);
        super.onViewCreated(view, savedInstanceState);
    }
}
