/*
 * Drives quick reply end to end. A CustomLayoutReply bubble for one incoming message is tapped,
 * and the activity it starts is launched. The test then checks the thread's address and its single
 * message, sends a reply and waits for it in the SMS provider, then cancels. MessagingHost.reset
 * and StartApp.readyPhone run first, before any view is built.
 */
package ui.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvovio.text.smsiphoneios14.StartApp;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;
import com.solvovio.text.smsiphoneios14.widget.layout.CustomLayoutReply;

import app.resources.ViewIdRes;
import app.sms.MessagingHost;

import host.ChatHost;
import host.ScreenHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyFragmentsTest {

    @Test
    public void quickReplyShowsTheThreadSendsAsSmsAndCancelCloses() throws Exception {
        MessagingHost.reset();
        Application app = RuntimeEnvironment.getApplication();
        StartApp.readyPhone();
        // A tap on the reply bubble starts the app on the thread's quick reply.
        CustomLayoutReply bubble = new CustomLayoutReply(app, ChatHost.thread("+15550100", 1, "Are you coming?"),
                new CustomLayoutReply.Callback() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onClose() {
                    }
                });
        bubble.findViewById(ViewIdRes.rlLayoutNewSms).performClick();
        // The bubble does not show the thread itself; the intent it started is taken from the
        // application's shadow and launched as a MainActivity.
        MainActivity host = StartApp.launch(shadowOf(app).getNextStartedActivity()).get();
        ScreenHost.settle();
        assertEquals("+15550100", ((TextView) host.findViewById(ViewIdRes.tvTabContent)).getText().toString());
        assertEquals(1, ((RecyclerView) host.findViewById(ViewIdRes.recycler_view_message)).getAdapter().getItemCount());

        ((EditText) host.findViewById(ViewIdRes.edtTabText)).setText("Yes");
        host.findViewById(ViewIdRes.im_sent).performClick();
        // Sending completes later, so the provider is polled until exactly one row matches both
        // address and body, and the cursor is closed after each poll.
        StartApp.settle(() -> {
            try (Cursor c = host.getContentResolver().query(Uri.parse("content://sms"), null, "address = '+15550100' AND body = 'Yes'", null, null)) {
                return c.getCount() == 1;
            }
        });

        host.findViewById(ViewIdRes.tvTabCancel).performClick();
        assertTrue(host.isFinishing());
    }
}
