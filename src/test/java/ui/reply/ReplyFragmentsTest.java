package ui.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIdRes;
import app.sms.MessagingHost;

import host.ChatHost;
import host.ScreenHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyFragmentsTest {

    @Test
    public void quickReplyShowsTheThreadSendsAsSmsAndCancelCloses() throws Exception {
        MessagingHost.reset();
        ScreenHost host = ChatHost.show(ReplyFragments.create(ChatHost.thread("+15550100", 1, "Are you coming?")));
        assertEquals("+15550100", ((TextView) host.findViewById(ViewIdRes.tvTabContent)).getText().toString());
        assertEquals(1, ((RecyclerView) host.findViewById(ViewIdRes.recycler_view_message)).getAdapter().getItemCount());

        ((EditText) host.findViewById(ViewIdRes.edtTabText)).setText("Yes");
        host.findViewById(ViewIdRes.im_sent).performClick();
        MessagingHost.await(() -> {
            try (Cursor c = host.getContentResolver().query(Uri.parse("content://sms"), null, "address = '+15550100' AND body = 'Yes'", null, null)) {
                return c.getCount() == 1;
            }
        });

        host.findViewById(ViewIdRes.tvTabCancel).performClick();
        assertTrue(host.isFinishing());
    }
}
