/*
 * Opens one BottomDeleteDialog twice, closing it once with the cancel text and once with the
 * backdrop view. It checks that the dialog closes each time and that the confirm callback never
 * runs.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
    public void cancelOrBackdropOnlyClose() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicInteger confirmed = new AtomicInteger();
        // The method reference increments the counter each time the confirm callback runs, so a
        // count of 0 proves neither path confirmed.
        BottomDeleteDialog sheet = new BottomDeleteDialog(activity, confirmed::incrementAndGet, "Gone for good.", "Delete");
        // The same dialog is shown again at the start of each pass, so each id is clicked from a
        // showing state.
        for (int id : new int[]{ViewIdRes.txt_cancel_dialog, ViewIdRes.relative_touch}) {
            sheet.show();
            assertTrue(sheet.isShowing());
            sheet.findViewById(id).performClick();
            assertFalse(sheet.isShowing());
        }
        assertEquals(0, confirmed.get());
    }
}
