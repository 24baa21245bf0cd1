package viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIdRes;

import contact.Contact;

/**
 * A row of the compose screen's contact list: name and number.
 */
public class ContactViewHolder extends RecyclerView.ViewHolder {
    private final TextView name;
    private final TextView number;

    public ContactViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(ViewIdRes.tvItemContact);
        number = itemView.findViewById(ViewIdRes.tvItemNumber);
    }

    /**
     * Unlike the "To:" line, a null or empty name is shown as it is, with no fallback to the
     * number.
     */
    public void bind(Contact contact) {
        name.setText(contact.getName());
        number.setText(contact.getNumber());
    }
}
