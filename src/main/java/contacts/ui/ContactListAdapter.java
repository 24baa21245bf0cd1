/*
 * Feeds a RecyclerView from a mixed item list, where each Contact renders as an add-contact row
 * and each Integer renders as a search row. The element's runtime class picks the view type, and
 * onCreateViewHolder and onBindViewHolder both switch on that type. The search holder is kept when
 * it is created or bound, so getSearchEditText can return its field. The listener given to the
 * constructor is passed on to that holder.
 */
package contacts.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;

import viewholders.AddContactViewHolder;
import viewholders.SearchViewHolder;

import contact.Contact;

import java.util.ArrayList;

public class ContactListAdapter extends RecyclerView.Adapter {
	public ArrayList items = new ArrayList();
	private ContactListAdapter.SearchListener listener;
	private SearchViewHolder searchHolder;

	public ContactListAdapter(ContactListAdapter.SearchListener listener) {
		this.listener = listener;
	}

	public EditText getSearchEditText() {
		if (searchHolder != null) {
			return searchHolder.getEditText();
		}

		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 means Contact and 1 means Integer. Any other element class yields -1, for which
		// no holder is created and binding does nothing.
		if (items.get(position) instanceof Contact)
			return 0;
		else if (items.get(position) instanceof Integer)
			return 1;

		return -1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);

		switch (type) {
			case 0:
				Contact contact = (Contact) items.get(position);
				((AddContactViewHolder) holder).bind(contact);
				break;
			case 1:
				// Rebinding replaces the stored holder, so getSearchEditText follows whichever
				// search row was bound last.
				searchHolder = (SearchViewHolder) holder;
				searchHolder.bind();
				break;
			default: // do nothing
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		switch (type) {
			case 0:
				View addContactView = inflater.inflate(LayoutRes.item_add_contact, parent, false);
				return new AddContactViewHolder(addContactView);
			case 1:
				View searchView = inflater.inflate(LayoutRes.item_search_edittext, parent, false);
				searchHolder = new SearchViewHolder(searchView, listener);
				return searchHolder;
			default: // do nothing
		}

		return null;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public interface SearchListener {
		void onSearchTextChanged(CharSequence s, int start, int before, int count);
		void onAddContactClicked();
	}
}
