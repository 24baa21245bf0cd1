/*
 * Robolectric tests for the Realm-backed MessageStore, fed with rows built by the thread and
 * message helpers instead of the phone providers. They check lookups by id, by number and by read
 * state, and the update rules that keep some stored fields. They also cover the asynchronous
 * deletes and upserts, awaited with StartApp.settle, and how a message row is found by its id,
 * thread and MMS type.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvovio.text.smsiphoneios14.StartApp;

import contact.Conversation;
import contact.Message;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    /**
     * Builds an unsaved conversation with only the fields these tests compare; name, attachment
     * and notification flag are left unset.
     */
    static Conversation thread(long threadId, String number, String body, long date, int read) {
        Conversation c = new Conversation();
        c.setThreadId(threadId);
        c.setNumberPhone(number);
        c.setBody(body);
        c.setDate(date);
        c.setRead(read);
        return c;
    }

    /**
     * Builds a row that is a text message when typeMMS is 0; type is always 1 and the body is left
     * unset, which the MMS update check relies on.
     */
    static Message message(long id, long threadId, int typeMMS, long date) {
        Message m = new Message();
        m.setId(id);
        m.setThreadId(threadId);
        m.setTypeMMS(typeMMS);
        m.setDate(date);
        m.setType(1);
        return m;
    }

    @Test
    public void threadWritesAndReadsByIdNumberAndReadState() {
        // updateThread returns false for an unknown id yet still stores the thread, as the reads
        // of thread 1 below show.
        assertFalse(MessageStore.updateThread(thread(1, "+1 555-0100", "hi", 100, 0)));
        MessageStore.saveThread(thread(2, "5550200", "yo", 200, 1));

        // -1 marks an unknown thread. Number lookups ignore formatting, so "15550100" finds "+1
        // 555-0100", and 0 means no match.
        assertEquals(-1, MessageStore.getReadState(3));
        assertEquals(0, MessageStore.getReadState(1));
        assertEquals(1, MessageStore.getThreadIdByNumber("15550100"));
        assertEquals("5550200", MessageStore.getThreadByNumber("555-0200").getNumberPhone());
        assertEquals(0, MessageStore.getThreadIdByNumber("999"));

        MessageStore.toggleNotification(1);
        // An existing thread gets body, date, read and attachment; its name and flag stay.
        Conversation update = thread(1, "ignored", "new body", 300, 0);
        update.setHasAttach(1);
        assertTrue(MessageStore.updateThread(update));
        Conversation stored = MessageStore.getThreadById(1);
        assertEquals("new body", stored.getBody());
        // The stored number is kept even though the update carries "ignored".
        assertEquals("+1 555-0100", stored.getNumberPhone());
        assertEquals(1, stored.getHasAttach());

        assertFalse(MessageStore.isThreadRead(1));
        MessageStore.markThreadRead(1);
        assertTrue(MessageStore.isThreadRead(1));
        assertTrue(MessageStore.updateThreadBody(1, "snippet", 400, 0));
        // No row is created for thread 9: the unread count of 1 below counts only thread 1, which
        // is unread again after the body update.
        assertFalse(MessageStore.updateThreadBody(9, "none", 400, 0));

        // Newest first: thread 1 at 400 comes before thread 2 at 200.
        RealmResults sorted = MessageStore.getThreadsSorted();
        assertEquals(1, ((Conversation) sorted.get(0)).getThreadId());
        assertEquals(1, MessageStore.getUnreadCount());
    }

    @Test
    public void messageWritesMatchByIdThreadAndMmsType() {
        // The two rows share id 10 but differ in thread and typeMMS; both are kept, as the
        // per-thread counts add up to 2.
        MessageStore.saveMessage(message(10, 1, 0, 100));
        Message mms = message(10, 2, 1, 200);
        mms.setLinkMMS("content://mms/part/3");
        MessageStore.saveMessage(mms);

        assertEquals(2, MessageStore.getMessage(10, 2).getThreadId());
        assertEquals(2, MessageStore.getMessagesByThread(1).size() + MessageStore.getMessagesByThread(2).size());

        // Only the id is given here, and the check is that the row found by id 10 carries the new
        // type.
        MessageStore.setMessageType(10, 5);
        assertEquals(5, MessageStore.getMessageById(10).getType());

        // The MMS row is found by id and typeMMS together: a text type leaves it unchanged.
        Message received = message(10, 2, 0, 200);
        received.setBody("text");
        MessageStore.updateMmsMessage(received);
        assertNull(MessageStore.getMessage(10, 2).getBody());
        received.setTypeMMS(1);
        received.setDataMMS(new byte[]{1, 2});
        // Only the MMS data is written: the link set when the row was saved stays.
        MessageStore.updateMmsMessage(received);
        assertArrayEquals(new byte[]{1, 2}, MessageStore.getMessage(10, 2).getDataMMS());
        assertEquals("content://mms/part/3", MessageStore.getMessage(10, 2).getLinkMMS());
    }

    @Test
    public void asyncDeletesRemoveAThreadWithItsMessagesAndOneMessage() throws Exception {
        MessageStore.saveThread(thread(1, "1", "a", 1, 1));
        MessageStore.saveThread(thread(2, "2", "b", 2, 1));
        MessageStore.insertMessages(new ArrayList<>(Arrays.asList(
                message(1, 1, 0, 1), message(2, 1, 0, 2), message(3, 2, 0, 3), message(4, 2, 0, 4))));

        // Both deletes are asynchronous, so settle waits until thread 1 and message 4 are gone;
        // deleting the thread also removes its messages 1 and 2.
        MessageStore.deleteThreadAsync(1);
        MessageStore.deleteMessageAsync(4);
        StartApp.settle(() -> MessageStore.getThreadById(1) == null && MessageStore.getMessageById(4) == null);
        assertEquals(0, MessageStore.getMessagesByThread(1).size());
        assertEquals(3, MessageStore.getMessagesByThread(2).get(0).getId());
        assertEquals(1, MessageStore.getAllThreads().size());

        // These deletes are synchronous, so the assertions follow with no wait.
        MessageStore.deleteAllMessages();
        MessageStore.deleteAllThreads();
        assertEquals(0, MessageStore.getAllThreads().size());
        assertNull(MessageStore.getMessageById(3));
    }

    @Test
    public void syncUpsertsKeepStoredNamesAndMutesAndAddNewRows() throws Exception {
        Conversation named = thread(1, "1", "old", 1, 0);
        named.setName("Ann");
        MessageStore.saveThread(named);
        MessageStore.toggleNotification(1);
        MessageStore.saveMessage(message(5, 1, 0, 1));

        // Thread 1 already exists, so its name and notification flag stay while body, date and
        // read come from the new row; thread 2 is added.
        MessageStore.upsertThreadsAsync(new ArrayList<>(Arrays.asList(thread(1, "1", "new", 9, 1), thread(2, "2", "b", 8, 0))));
        // The same id in another thread is a second message; in the same thread it is skipped.
        MessageStore.upsertMessagesAsync(new ArrayList<>(Arrays.asList(message(5, 1, 0, 1), message(5, 2, 0, 2), message(6, 2, 0, 3))));
        StartApp.settle(() -> MessageStore.getAllThreads().size() == 2 && MessageStore.getMessageById(6) != null);

        Conversation first = MessageStore.getThreadById(1);
        assertEquals("Ann", first.getName());
        assertTrue(first.isNotification());
        assertEquals("new", first.getBody());
        assertEquals(1, MessageStore.getMessagesByThread(1).size());
        assertEquals(2, MessageStore.getMessagesByThread(2).size());

        // With the true flag, the save replaces the stored messages, so message 5 is gone and
        // thread 3 holds only message 7.
        MessageStore.saveMessagesAsync(new ArrayList<>(Arrays.asList(message(7, 3, 0, 4))), true);
        StartApp.settle(() -> MessageStore.getMessageById(5) == null);
        assertEquals(7, MessageStore.getMessagesByThread(3).get(0).getId());
    }
}
