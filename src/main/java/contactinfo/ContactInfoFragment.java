/*
 * Fills the contact screen from one Conversation: the photo, the name (or the number when the name
 * is null or empty), and the number. It then wires call and info buttons that both use that
 * number. The Conversation comes from newInstance and is kept only in a field. When it is null,
 * only the back button is set up and the other views keep their layout defaults.
 */
package contactinfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.resources.DrawableResources;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import contact.Conversation;

import support.AppUtils;

/**
 * Contact-info screen of one conversation: photo, name and number, a call button and an info
 * button that opens the phone's contact editor for the number.
 */
public class ContactInfoFragment extends Fragment {
    /**
     * Set only by newInstance. It is not put in the fragment's arguments bundle.
     */
    private Conversation contact;

    public static Fragment newInstance(Conversation contact) {
        ContactInfoFragment fragment = new ContactInfoFragment();
        fragment.contact = contact;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_detail_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back button is wired before the null check, so it still works when there is no
        // contact to show.
        view.findViewById(ViewIdRes.llTabContentBack).setOnClickListener(v -> requireActivity().onBackPressed());
        if (contact == null) {
            return;
        }
        String number = contact.getNumberPhone();
        String name = contact.getName();
        ImageView photo = view.findViewById(ViewIdRes.imFragmentContact);
        // A null or empty uri falls back to the dark placeholder drawable, so an empty string is
        // never parsed as a Uri.
        if (contact.getUriPhoto() != null && !contact.getUriPhoto().isEmpty()) {
            photo.setImageURI(Uri.parse(contact.getUriPhoto()));
        } else {
            photo.setImageResource(DrawableResources.ic_contact_dark);
        }
        ((TextView) view.findViewById(ViewIdRes.tvFragmentContactName)).setText(name == null || name.isEmpty() ? number : name);
        ((TextView) view.findViewById(ViewIdRes.tvFragmentContactNumber)).setText(number);
        // number is a local copy captured by both lambdas. If the Conversation changes later, the
        // call and the editor still use the value read here.
        view.findViewById(ViewIdRes.imFragmentContentCall).setOnClickListener(v -> AppUtils.callPhoneNumber(number, requireContext()));
        view.findViewById(ViewIdRes.imFragmentContentInfo).setOnClickListener(v -> {
            // ACTION_INSERT_OR_EDIT with the contact item type lets the user pick an existing
            // contact or create a new one, with the phone field prefilled from number.
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT)
                    .setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)
                    .putExtra(ContactsContract.Intents.Insert.PHONE, number);
            // When no app handles the intent, the exception is printed and the tap does nothing
            // else.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
    }
}
