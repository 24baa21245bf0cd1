package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MessageStore;
import app.resources.DrawableResources;
import app.resources.ViewIdRes;

import contact.Conversation;
import contact.SelectableItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageListAdapterTest {
    private RecyclerView list;
    private MessageListAdapter adapter;
    private final List<String> events = new ArrayList<>();

    static Conversation thread(long id, String number, String name, String body, long date, int read) {
        Conversation c = new Conversation();
        c.setThreadId(id);
        c.setNumberPhone(number);
        c.setName(name);
        c.setBody(body);
        c.setDate(date);
        c.setRead(read);
        return c;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void showList() {
        long march15 = 1584273600000L;
        MessageStore.saveThread(thread(1, "+15550100", "Anna", "See you", march15, 1));
        MessageStore.saveThread(thread(2, "+15550200", null, "Lunch?", march15 + 2000, 0));
        MessageStore.saveThread(thread(3, "+15550300", "Bob", "ok", march15 + 1000, 1));
        MessageStore.toggleNotification(3);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MessageListAdapter(MessageStore.getThreadsSorted(), true);
        adapter.setListener((c, number, position) -> events.add("card " + number + " " + position));
        adapter.setActionCallback(new MessageListAdapter.MessageActionCallback() {
            public void onItemClick(Conversation c, int position) {
                events.add("open " + c.getThreadId() + " " + position);
            }

            public void onLongPress() {
                events.add("long");
            }

            public void onReply(Conversation c, int position) {
                events.add("delete " + c.getThreadId());
            }

            public void onThreadAction(long threadId) {
                events.add("alerts " + threadId);
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int tick(int position) {
        ImageView tick = row(position).findViewById(ViewIdRes.image_tick);
        return tick.getVisibility() == View.VISIBLE ? shadowOf(tick.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void rowsShowNewestFirstWithNameOrNumberSnippetDateAndMarks() {
        assertEquals(3, list.getChildCount());
        assertEquals("+15550200", text(0, ViewIdRes.tvHomeName));
        assertEquals("Lunch?", text(0, ViewIdRes.tvHomeContent));
        assertEquals("15/03/2020", text(0, ViewIdRes.tvHomeDate));
        assertEquals(View.VISIBLE, row(0).findViewById(ViewIdRes.imHomeNewMessage).getVisibility());
        assertEquals("Bob", text(1, ViewIdRes.tvHomeName));
        assertEquals(View.VISIBLE, row(1).findViewById(ViewIdRes.image_notification).getVisibility());
        assertEquals("Anna", text(2, ViewIdRes.tvHomeName));
        assertEquals(View.INVISIBLE, row(2).findViewById(ViewIdRes.imHomeNewMessage).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(ViewIdRes.image_notification).getVisibility());
    }

    @Test
    public void rowTapsLongPressActionsAndAvatarReachTheScreen() {
        row(1).findViewById(ViewIdRes.relative_content).performClick();
        row(1).findViewById(ViewIdRes.relative_content).performLongClick();
        row(0).findViewById(ViewIdRes.relative_delete).performClick();
        row(2).findViewById(ViewIdRes.relative_hide_thread).performClick();
        row(2).findViewById(ViewIdRes.relative_avatar).performClick();
        assertEquals(List.of("open 3 1", "long", "delete 2", "alerts 1", "card +15550100 2"), events);
    }

    @Test
    public void selectionSlidesRowsThenTapsToggleTicksAndSelectAllTicksEveryRow() {
        adapter.setSelectionMode(true);
        adapter.stopAnimations();
        assertEquals(0, tick(1));
        // The rows redraw, with their ticks, only when their slide ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(DrawableResources.ic_tick, tick(1));

        row(1).findViewById(ViewIdRes.relative_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DrawableResources.ic_ticked, tick(1));
        assertEquals(3, ((SelectableItem) adapter.selections.get(1)).getId());
        row(1).findViewById(ViewIdRes.relative_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DrawableResources.ic_tick, tick(1));

        adapter.setExpanded(true, true);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            assertEquals(DrawableResources.ic_ticked, tick(i));
        }

        adapter.setSelectionMode(false);
        adapter.startAnimations();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, tick(0));
    }

    @Test
    public void searchMatchesNameNumberOrTextIgnoringCaseAndABlankQueryShowsAll() throws InterruptedException {
        adapter.getFilter().filter("ann");
        await(() -> adapter.getItemCount() == 1);
        assertEquals("Anna", ((Conversation) adapter.getItem(0)).getName());
        adapter.getFilter().filter("0300");
        await(() -> adapter.getItemCount() == 1 && ((Conversation) adapter.getItem(0)).getThreadId() == 3);
        adapter.getFilter().filter("LUNCH");
        await(() -> adapter.getItemCount() == 1 && ((Conversation) adapter.getItem(0)).getThreadId() == 2);
        // Spaces alone are no query: the whole list comes back, newest first.
        adapter.getFilter().filter("   ");
        await(() -> adapter.getItemCount() == 3);
        assertEquals(2, ((Conversation) adapter.getItem(0)).getThreadId());
    }
}
