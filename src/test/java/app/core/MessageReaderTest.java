/*
 * Robolectric tests that fill the emulated SMS, MMS, contact and media providers through StartApp
 * helpers, then check what MessageReader, RecipientCache, the repository observables and
 * MessageStore read back from them. setUp runs before every test: it registers the providers, adds
 * two contacts and creates Ann's thread id. Observable results are taken with
 * ThemeRepositoryTest.await, and the first emitted value is cast to a list. Asynchronous store
 * writes are awaited with StartApp.settle. firstImport replays the first-start load, so the stored
 * threads are in place before any message is saved.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.StartApp;

import contact.Contact;
import contact.Conversation;
import contact.Message;
import contact.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.PhoneProviders;

@RunWith(RobolectricTestRunner.class)
public class MessageReaderTest {
    private AppController app;
    private ContentResolver resolver;
    private ThemeRepository repository;
    /**
     * Thread id for Ann's normalized number, created before any message exists so tests can attach
     * MMS rows to it and find the thread in the store.
     */
    private long ann;

    @Before
    public void setUp() {
        // Registered before the contacts and thread id below are created.
        PhoneProviders.register();
        app = AppController.getInstance();
        resolver = app.getContentResolver();
        repository = new ThemeRepository(app.getRepository());
        // Ann's number is formatted and has a photo, while Bob's is local with no photo; later
        // lookups must match these across formats and give Bob an empty photo.
        StartApp.addContact("Ann", "+1 555-0100", "content://photos/ann");
        StartApp.addContact("Bob", "555-0200", null);
        ann = Telephony.Threads.getOrCreateThreadId(app, "+15550100");
    }

    /** What MainPresenter.loadData does with the two reads on first start. */
    private void firstImport() throws Exception {
        // The conversation list is read first and stored only after the store is emptied; the
        // messages are read and saved only after that.
        ArrayList threads = (ArrayList) ThemeRepositoryTest.await(repository.observeConversations(app)).values().get(0);
        MessageStore.deleteAllThreads();
        MessageStore.insertMessages(threads);
        ArrayList messages = (ArrayList) ThemeRepositoryTest.await(repository.observeMessages(app)).values().get(0);
        // The save is asynchronous, so the helper waits until the count of Ann's stored messages
        // equals the size of the list just read.
        MessageStore.saveMessagesAsync(messages, true);
        StartApp.settle(() -> MessageStore.getMessagesByThread(ann).size() == messages.size());
    }

    @Test
    public void firstImportStoresEveryThreadAndMessageButDrafts() throws Exception {
        StartApp.addSms("+15550100", "hi", 1000, 1, 0);
        StartApp.addSms("+15550100", "yo", 2000, 2, 1);
        // Type 3 is the provider's draft type, and this draft goes to a number with no other rows,
        // so dropping it leaves exactly one stored thread.
        StartApp.addSms("555-0300", "unsent", 2500, 3, 1);
        // MMS dates are given in seconds: the text MMS at 4 becomes 4000 ms, the newest row, which
        // is why the thread date is expected to be 4000.
        long image = StartApp.addMms("inbox", ann, 3, "image/png", null);
        long text = StartApp.addMms("sent", ann, 4, "text/plain", "caption");

        firstImport();
        assertEquals(1, MessageStore.getAllThreads().size());
        Conversation thread = MessageStore.getThreadById(ann);
        assertEquals("Ann", thread.getName());
        assertEquals("content://photos/ann", thread.getUriPhoto());
        assertEquals("+15550100", thread.getNumberPhone());
        assertEquals(4000, thread.getDate());
        assertEquals(0, thread.getRead());

        assertEquals(4, MessageStore.getMessagesByThread(ann).size());
        // SMS and MMS ids overlap: the MMS rows are told apart by their kind.
        Message picture = null;
        Message caption = null;
        for (Message m : MessageStore.getMessagesByThread(ann)) {
            // The image MMS is the only row expected with typeMMS 1; the caption row is found by
            // its body instead.
            picture = m.getTypeMMS() == 1 ? m : picture;
            caption = "caption".equals(m.getBody()) ? m : caption;
        }
        assertEquals(image, picture.getId());
        // For an image part the MIME type is stored in the sender field, and the link points at
        // the part's content URI.
        assertEquals("image/png", picture.getSender());
        assertTrue(picture.getLinkMMS().startsWith("content://mms/part/"));
        assertEquals(text, caption.getId());
        assertEquals(4000, caption.getDate());
        // The sent box maps to type 2, the provider's sent type.
        assertEquals(2, caption.getType());
    }

    @Test
    public void aThreadsMessagesAreItsSmsAndMmsOnly() {
        // Bob's thread is created from the same unformatted number his SMS uses, so his SMS and
        // MMS share one thread id.
        long bob = Telephony.Threads.getOrCreateThreadId(app, "5550200");
        StartApp.addSms("+15550100", "hi", 1000, 1, 0);
        StartApp.addSms("5550200", "other", 2000, 1, 0);
        StartApp.addMms("inbox", ann, 3, "text/plain", "mine");
        StartApp.addMms("inbox", bob, 4, "text/plain", "theirs");

        // Only Ann's SMS and MMS come back, with the MMS second: its date of 3 seconds becomes
        // 3000 ms, later than the SMS at 1000.
        List<Message> messages = app.getRepository().getMessages(app, ann);
        assertEquals(2, messages.size());
        assertEquals("mine", messages.get(1).getBody());
        assertEquals(ann, messages.get(1).getThreadId());
    }

    @Test
    public void receiversReadTheNewestRowOfAFolder() {
        // With empty message providers both readers return null, while the latest-conversation
        // read still finds Ann's thread created in setUp.
        assertNull(MessageReader.getSmsInFolder(app, "inbox"));
        assertNull(MessageReader.getLatestMms(app));
        // Ann's thread has no message yet: no snippet.
        assertEquals("", MessageReader.getLatestConversation(app).getBody());

        StartApp.addSms("+15550100", "old", 1000, 1, 0);
        StartApp.addSms("+15550100", "new", 2000, 1, 0);
        // Type 4 is the provider's outbox type, so this row is read back through the outbox folder
        // by its id.
        long queued = StartApp.addSms("5550200", "sending", 3000, 4, 1);
        StartApp.addMms("inbox", ann, 1, "audio/amr", null);
        long latest = StartApp.addMms("inbox", ann, 2, "text/plain", "words");

        // Of the two inbox SMS, the one dated 2000 is the newest.
        assertEquals("new", MessageReader.getSmsInFolder(app, "inbox").getBody());
        Message outgoing = MessageReader.getSmsInFolderWithId(app, "outbox", queued);
        assertEquals("sending", outgoing.getBody());
        assertEquals(4, outgoing.getType());
        assertEquals(latest, MessageReader.getMmsInFolder(app, "inbox").getId());
        assertEquals("words", MessageReader.getLatestMms(app).getBody());

        // Bob's conversation is newest because the outbox SMS at 3000 ms is later than Ann's
        // latest MMS at 2 s, which is 2000 ms; its name comes from the contact lookup.
        Conversation newest = MessageReader.getLatestConversation(app);
        assertEquals("5550200", newest.getNumberPhone());
        assertEquals("Bob", newest.getName());
        assertEquals("sending", newest.getBody());
    }

    @Test
    public void contactLookupMatchesNumbersAsPhoneNumbers() {
        // A differently formatted number still finds Ann; a contact with no photo gives an empty
        // string, and unknown or empty numbers give two empty strings, not null.
        assertArrayEquals(new String[]{"Ann", "content://photos/ann"}, MessageReader.lookupContact(app, "(555) 0100"));
        assertArrayEquals(new String[]{"Bob", ""}, MessageReader.lookupContact(app, "5550200"));
        assertArrayEquals(new String[]{"", ""}, MessageReader.lookupContact(app, "999"));
        assertArrayEquals(new String[]{"", ""}, MessageReader.lookupContact(app, ""));

        // The cache is initialized before its lookups, which must give the same contact data as
        // the direct lookup.
        RecipientCache.init(app);
        assertArrayEquals(new String[]{"Ann", "content://photos/ann"}, RecipientCache.lookupContact("+15550100"));
        assertEquals("+15550100", RecipientCache.getRecipients("x 1").get(0).number);
    }

    @Test
    public void newMessageContactsAreSortedWithPlainNumbers() throws Exception {
        // Contacts come back sorted by name, with spaces and dashes stripped from the numbers and
        // a leading plus kept.
        List<Contact> contacts = (List<Contact>) ThemeRepositoryTest.await(repository.observeContacts(app)).values().get(0);
        assertEquals(2, contacts.size());
        assertEquals("Ann", contacts.get(0).getName());
        assertEquals("+15550100", contacts.get(0).getNumber());
        assertEquals("5550200", contacts.get(1).getNumber());
    }

    @Test
    public void galleryPairsPhotosNewestFirstAfterAHeader() throws Exception {
        for (int i = 1; i <= 3; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".jpg");
            // Modified times 1, 2 and 3 make the newest-first order p3, p2, p1.
            values.put(MediaStore.Images.Media.DATE_MODIFIED, i);
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        List<Photo> photos = (List<Photo>) ThemeRepositoryTest.await(repository.observePhotos(app)).values().get(0);
        assertEquals(3, photos.size());
        // A null header comes first, then the photos in pairs: p3 with p2, then p1 alone with a
        // null second path, so three photos make three items.
        assertNull(photos.get(0));
        assertTrue(photos.get(1).path.contains("/p3"));
        assertTrue(photos.get(1).secondPath.contains("/p2"));
        assertTrue(photos.get(2).path.contains("/p1"));
        assertNull(photos.get(2).secondPath);
    }

    private int count(String uri) {
        // The cursor is closed by the try-with-resources block after counting.
        try (Cursor c = resolver.query(Uri.parse(uri), null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void deleteRemovesTheSmsOrElseTheMmsOfThatId() {
        long text = StartApp.addSms("+15550100", "bye", 1000, 1, 0);
        long picture = StartApp.addMms("inbox", ann, 2, "image/jpeg", null);
        // Both providers number their rows from the same start, so the SMS and the MMS share an
        // id; this assertion makes that precondition explicit.
        assertEquals(text, picture);
        // While an SMS with the id exists, only the SMS is removed; the second call finds no SMS
        // and removes the MMS.
        MessageReader.deleteMessage(text, app);
        assertEquals(0, count("content://sms"));
        assertEquals(1, count("content://mms"));
        MessageReader.deleteMessage(picture, app);
        assertEquals(0, count("content://mms"));
    }

    @Test
    public void markThreadReadMarksItsUnreadInboxAfterASecond() throws Exception {
        StartApp.addSms("+15550100", "a", 1000, 1, 0);
        StartApp.addSms("+15550100", "b", 2000, 1, 0);
        StartApp.addMms("inbox", ann, 3, "text/plain", "c");
        StartApp.addSms("5550200", "other", 3000, 1, 0);
        long bob = Telephony.Threads.getOrCreateThreadId(app, "5550200");

        MessageReader.markThreadReadDelayed(app, ann);
        // The mark runs after a one-second delay, so right after the call both of Ann's inbox SMS
        // are still unread.
        assertEquals(2, StartApp.unread("content://sms/inbox", ann));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // After the main looper moves on one second, settle waits until Ann has no unread SMS or
        // MMS left.
        StartApp.settle(() -> StartApp.unread("content://sms/inbox", ann) + StartApp.unread("content://mms/inbox", ann) == 0);
        // Bob's unread SMS is untouched because only Ann's thread was marked.
        assertEquals(1, StartApp.unread("content://sms/inbox", bob));
    }

    @Test
    public void contactNamesAreLookedUpAgainForStoredThreads() throws Exception {
        MessageStore.saveThread(MessageStoreTest.thread(ann, "+15550100", "hi", 1, 1));
        // Thread 9 has an empty number, so no name is found and its name stays null, while Ann's
        // stored thread gets her contact name.
        MessageStore.saveThread(MessageStoreTest.thread(9, "", "no number", 1, 1));
        MessageStore.updateContactNamesAsync(app);
        StartApp.settle(() -> "Ann".equals(MessageStore.getThreadById(ann).getName()));
        assertNull(MessageStore.getThreadById(9).getName());
    }
}
