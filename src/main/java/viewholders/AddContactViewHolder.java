package viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeConfig;
import app.resources.ViewIdRes;

import contact.Contact;

/**
 * A chosen recipient in the "To:" line, followed by a comma. A recipient marked for removal shows
 * in the blue of the theme.
 */
public class AddContactViewHolder extends RecyclerView.ViewHolder {
    private final TextView name;

    public AddContactViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(ViewIdRes.txt_name_contact);
    }

    /**
     * Colours are read from ThemeConfig on every bind, so a theme change shows on the next bind.
     */
    public void bind(Contact contact) {
        // A null or empty name falls back to the number.
        name.setText(contact.getName() == null || contact.getName().isEmpty() ? contact.getNumber() : contact.getName());
        name.setTextColor(contact.isSelected() ? ThemeConfig.getInstance().getBlueColor() : ThemeConfig.getInstance().getTitleColor());
    }
}
