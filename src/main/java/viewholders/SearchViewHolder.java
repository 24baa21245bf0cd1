package viewholders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIdRes;

import contacts.ui.ContactListAdapter;

/**
 * The search field at the end of the "To:" line. Typing filters the contacts; Backspace in the
 * empty field works on the last recipient.
 */
public class SearchViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
    private final EditText editText;
    private final ContactListAdapter.SearchListener listener;

    public SearchViewHolder(View itemView, ContactListAdapter.SearchListener listener) {
        super(itemView);
        this.listener = listener;
        editText = itemView.findViewById(ViewIdRes.edtTabNewContact);
        editText.addTextChangedListener(this);
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Only key-down counts, so one press fires once. It fires only when the field is
            // empty, where Backspace has nothing of its own to delete.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && editText.getText().length() == 0) {
                listener.onAddContactClicked();
            }
            // Returns false so the EditText still handles the key itself.
            return false;
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public void bind() {
        // Every bind focuses the field, so typing stays in the search box.
        editText.requestFocus();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only this callback is forwarded; the other two do nothing.
        listener.onSearchTextChanged(s, start, before, count);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
