package newmessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.MessageStore;
import app.core.ThemeConfig;
import app.resources.ViewIdRes;
import app.sms.MessagingHost;

import contact.Message;

import host.ChatHost;
import com.solvovio.text.smsiphoneios14.StartApp;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewMessageFragmentTest {
    ContentResolver resolver;
    MainActivity host;

    @Before
    public void contacts() throws Exception {
        // The messaging state is reset before any contact is added or the screen is shown, so each
        // test starts from the same point.
        MessagingHost.reset();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        StartApp.addContact("Bob Stone", "5559876543", null);
        // Ann's number is stored with a dash and a space. The tests still find her by "1234567"
        // and expect her SMS row under the digits 5551234567.
        StartApp.addContact("Ann Lee", "555-123 4567", null);
        host = ChatHost.show(NewMessageFragment.newInstance());
        // The setup only goes on once the contact list's adapter reports both contacts.
        StartApp.settle(() -> contactList().getAdapter().getItemCount() == 2);
    }

    RecyclerView contactList() {
        return host.findViewById(ViewIdRes.listViewContact);
    }

    String contact(int position) {
        ChatHost.idle(20);
        // findViewHolderForAdapterPosition returns null for a row that is not bound, which is why
        // each helper idles first.
        return ((TextView) contactList().findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIdRes.tvItemContact)).getText().toString();
    }

    EditText search(String text) {
        ChatHost.idle(20);
        EditText search = host.findViewById(ViewIdRes.edtTabNewContact);
        search.setText(text);
        return search;
    }

    TextView chip(int position) {
        ChatHost.idle(20);
        RecyclerView chips = host.findViewById(ViewIdRes.recycler_view_add_contact);
        return chips.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIdRes.txt_name_contact);
    }

    void pick(String query) {
        search(query);
        ChatHost.idle(20);
        // Tapping row 0 of the filtered list picks whichever entry the query put first.
        contactList().findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    void send(String text) {
        ((EditText) host.findViewById(ViewIdRes.edtTabText)).setText(text);
        host.findViewById(ViewIdRes.im_sent).performClick();
    }

    int sent(String number, String body) {
        // Counts rows in the SMS store with this exact address and body. try-with-resources closes
        // the cursor.
        try (Cursor c = resolver.query(Uri.parse("content://sms"), null, "address = ? AND body = ?", new String[]{number, body}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void contactsAreListedAndFilteredByNameOrNumber() {
        // Unfiltered, Ann Lee is listed before Bob Stone.
        assertEquals("Ann Lee", contact(0));
        assertEquals("Bob Stone", contact(1));
        search("bo");
        assertEquals(1, contactList().getAdapter().getItemCount());
        assertEquals("Bob Stone", contact(0));
        search("1234567");
        assertEquals("Ann Lee", contact(0));
        // A number that belongs to no contact is offered as a row of its own.
        search("5550142");
        assertEquals("5550142", contact(0));
        // Text that is neither a name nor a number offers nothing.
        search("zz");
        assertEquals(0, contactList().getAdapter().getItemCount());
    }

    @Test
    public void recipientsArePickedOnceAndTheLastGoesWithTwoBackspaces() {
        pick("bo");
        // Picking Bob a second time must not add a second chip: the number lands at chip 1, not 2.
        pick("bo");
        pick("5550142");
        assertEquals("Bob Stone", chip(0).getText().toString());
        assertEquals("5550142", chip(1).getText().toString());
        // The chip list's adapter reports three items while the assertions above show two
        // recipients.
        assertEquals(3, ((RecyclerView) host.findViewById(ViewIdRes.recycler_view_add_contact)).getAdapter().getItemCount());

        EditText search = search("");
        // On an empty search field, the first delete key only recolours the last chip with the
        // theme's blue. The second removes it, so the count drops from 3 to 2.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(ThemeConfig.getInstance().getBlueColor(), chip(1).getCurrentTextColor());
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(2, ((RecyclerView) host.findViewById(ViewIdRes.recycler_view_add_contact)).getAdapter().getItemCount());

        // With no active network, sending writes rows to the SMS store; the online test, which
        // leaves the network alone, expects no such row.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send("Only Bob");
        assertEquals(1, sent("5559876543", "Only Bob"));
        assertEquals(0, sent("5550142", "Only Bob"));
    }

    @Test
    public void offlineTextGoesAsSmsToEachRecipientAndANewNumberGetsItsThread() throws Exception {
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pick("5550142");
        send("Hello");
        // Waits until the SMS row for the new number exists before its thread id is looked up.
        StartApp.settle(() -> sent("5550142", "Hello") == 1);
        // Keeps the new number's thread id, so the later group send can be checked to reuse it
        // rather than create a second thread.
        long thread = MessageStore.getThreadIdByNumber("5550142");
        ChatHost.idle(20);
        assertEquals(View.VISIBLE, host.findViewById(ViewIdRes.recycler_view_message).getVisibility());
        assertEquals(1, ((RecyclerView) host.findViewById(ViewIdRes.recycler_view_message)).getAdapter().getItemCount());

        pick("ann");
        send("Hello both");
        // Each recipient gets its own SMS row, and Ann's is stored under the digits-only form of
        // "555-123 4567".
        StartApp.settle(() -> sent("5550142", "Hello both") == 1 && sent("5551234567", "Hello both") == 1);
        assertEquals(thread, MessageStore.getThreadIdByNumber("5550142"));
    }

    @Test
    public void onlineTheComposedTextStaysInTheAppWithANewThreadRow() {
        pick("ann");
        send("Hi Ann");
        // Online, the message is found in Realm by typeMMS 4. Its thread's body becomes the text,
        // and no row reaches the SMS store.
        Message stored = Realm.getDefaultInstance().where(Message.class).equalTo("typeMMS", 4).findFirst();
        assertEquals("Hi Ann", stored.getBody());
        assertEquals("Hi Ann", MessageStore.getThreadById(stored.getThreadId()).getBody());
        assertEquals(0, sent("5551234567", "Hi Ann"));
    }

    @Test
    public void contactSuggestionsAskForStorageUnderTheirOwnCode() throws Exception {
        search("bo");
        // Storage is denied only after the screen is up, so the refusal is hit on the suggestions
        // tap.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.findViewById(ViewIdRes.im_tab_camera).performClick();
        // Waits 300 ms after the camera tab click before the suggestions header is looked up and
        // clicked.
        ChatHost.idle(300);
        View suggestions = host.findViewById(ViewIdRes.rl_header_contact);
        suggestions.performClick();
        // The refused suggestions tap must request permission with code 125.
        assertEquals(125, shadowOf(host).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        suggestions.performClick();
        // Once storage is granted, the same tap loads the suggestions, and the list again holds
        // both contacts.
        StartApp.settle(() -> contactList().getAdapter().getItemCount() == 2);
    }
}
