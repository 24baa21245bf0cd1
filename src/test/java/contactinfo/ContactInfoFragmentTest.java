/*
 * Hosts ContactInfoFragment in a bare AppCompatActivity whose content is a FrameLayout with the
 * container id the transaction targets. The fragment is added under a tag and a back-stack name
 * that are the same string. The test then checks the title, the dial intent, the add-or-edit
 * intent, and that the back control removes the fragment.
 */
package contactinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.ViewIdRes;

import contact.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoFragmentTest {

    @Test
    public void showsTheContactCallsOrEditsItsNumberAndBackCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The transaction adds into ViewIdRes.view_list, so the container must carry that id or
        // the fragment has nowhere to go.
        container.setId(ViewIdRes.view_list);
        activity.setContentView(container);
        Conversation thread = new Conversation();
        thread.setNumberPhone("+15550100");
        activity.getSupportFragmentManager().beginTransaction()
                .add(ViewIdRes.view_list, ContactInfoFragment.newInstance(thread), "TAG_FRAGMENT_DETAIL_CONTACT")
                .addToBackStack("TAG_FRAGMENT_DETAIL_CONTACT").commit();
        // Commits run asynchronously on the main looper, so idling is what actually attaches the
        // fragment and creates its views.
        shadowOf(Looper.getMainLooper()).idle();

        // Without a name the number is the title.
        assertEquals("+15550100", ((TextView) activity.findViewById(ViewIdRes.tvFragmentContactName)).getText().toString());
        activity.findViewById(ViewIdRes.imFragmentContentCall).performClick();
        // The activity shadow records started intents instead of launching them, and this takes
        // the most recent one.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial URI is "tel:" followed by the number exactly as it was stored, plus sign
        // included.
        assertEquals("tel:+15550100", call.getDataString());
        activity.findViewById(ViewIdRes.imFragmentContentInfo).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
        assertEquals("+15550100", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        activity.findViewById(ViewIdRes.llTabContentBack).performClick();
        // Idles so the removal runs before the fragment manager is asked for the tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_CONTACT"));
    }
}
