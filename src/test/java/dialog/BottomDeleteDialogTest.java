package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.ViewIdRes;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomDeleteDialogTest {

    @Test
    public void confirmCallsTheListenerAndCancelOrBackdropOnlyClose() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicInteger confirmed = new AtomicInteger();
        BottomDeleteDialog sheet = new BottomDeleteDialog(activity, confirmed::incrementAndGet, "Gone for good.", "Delete");
        sheet.show();
        assertEquals("Gone for good.", ((TextView) sheet.findViewById(ViewIdRes.txt_message)).getText().toString());
        assertEquals("Delete", ((TextView) sheet.findViewById(ViewIdRes.txt_yes)).getText().toString());
        sheet.findViewById(ViewIdRes.relative_delete).performClick();
        assertEquals(1, confirmed.get());
        assertFalse(sheet.isShowing());

        for (int id : new int[]{ViewIdRes.txt_cancel_dialog, ViewIdRes.relative_touch}) {
            sheet.show();
            assertTrue(sheet.isShowing());
            sheet.findViewById(id).performClick();
            assertFalse(sheet.isShowing());
        }
        assertEquals(1, confirmed.get());
    }
}
