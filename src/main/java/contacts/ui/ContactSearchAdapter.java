/*
 * Keeps a full contact list and a filtered copy, and the RecyclerView shows only the copy.
 * setContacts loads both lists and must run before filter can find anything. filter then rebuilds
 * the copy from contacts whose name or number contains the query, and refreshes the view. Clicks
 * on bound rows go to the listener from setOnContactClickListener, together with the row's
 * position.
 */
package contacts.ui;

import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;

import viewholders.ContactViewHolder;

import contact.Contact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ContactSearchAdapter extends RecyclerView.Adapter {
	public interface OnContactClickListener {
		void onContactClicked(Contact contact, int position);
	}

	private OnContactClickListener listener;
	private ArrayList filteredContacts;
	private ArrayList allContacts;

	public ContactSearchAdapter() {
		filteredContacts = new ArrayList();
		allContacts = new ArrayList();

	}

	public void filter(String query) {
		filteredContacts.clear();

		// An empty query leaves the filtered list empty, so no rows show until text is entered.
		if (!query.isEmpty()) {
			for (Iterator it = allContacts.iterator(); it.hasNext(); ) {
				Contact c = (Contact) it.next();

				// a contact that fails to match (e.g. a null name or number) is skipped
				try {
					// Both sides are lowercased before the substring test. For example, the query
					// "Ann" matches the name "Joanne" because "joanne" contains "ann". A contact
					// is kept if either its name or its number matches.
					if (!c.getName().toLowerCase(Locale.getDefault()).contains(query.toLowerCase()) &&
							!c.getNumber().toLowerCase(Locale.getDefault()).contains(query.toLowerCase()))
						continue;

					filteredContacts.add(c);
				} catch (Exception e) {
					continue;
				}
			}

			// When nothing matched but the whole query looks like a phone number, a Contact built
			// from the query becomes the single result. Typing an unknown number therefore still
			// yields one row.
			if (filteredContacts.size() == 0 && Patterns.PHONE.matcher(query).matches()) {
				Contact c = new Contact(query, query, "", false);
				filteredContacts.add(c);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * A null list is ignored. Otherwise both lists take the new contents, but no notify happens
	 * here, so the view changes only after the next filter or notify call.
	 */
	public void setContacts(ArrayList contacts) {
		if (contacts != null) {
			allContacts.clear();
			filteredContacts.clear();
			filteredContacts.addAll(contacts);
			allContacts.addAll(contacts);
		}
	}

	@Override
	public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View rootView = inflater.inflate(LayoutRes.item_contact, parent, false);
		return new ContactViewHolder(rootView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindContact((ContactViewHolder) viewHolder, position);
	}

	public void bindContact(ContactViewHolder holder, int position) {
		Contact contact = (Contact) filteredContacts.get(position);
		holder.bind(contact);

		holder.itemView.setOnClickListener(view ->
				notifyContactClicked(contact, position, view)
		);
	}

	private void notifyContactClicked(Contact person, int layoutPos, View view) {
		listener.onContactClicked(person, layoutPos);
	}

	@Override
	public int getItemCount() {
		return filteredContacts.size();
	}

	public void setOnContactClickListener(OnContactClickListener listener) {
		this.listener = listener;
	}
}
