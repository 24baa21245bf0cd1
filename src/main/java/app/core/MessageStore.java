/*
 * Stores and queries Message and Conversation rows in the default Realm through static methods.
 * Bulk and background work goes through executeTransactionAsync: a private helper receives the
 * worker-thread Realm and does all its work inside that single transaction. Single-field edits
 * instead take the default instance on the calling thread, query, then begin and commit a
 * transaction around the change. Messages are looked up by id and conversations by threadId with
 * equalTo queries, so every lookup acts on the first match. Query methods hand back live managed
 * objects or results tied to the instance they were read from.
 */
package app.core;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import contact.Conversation;
import contact.Message;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Objects;

// ─── MessageStore ────────────────────────────────────────────────────────────
// Centralised Realm operations.

public abstract class MessageStore {

    // ═══════════════════════════════════════════════════════
    // ASYNC MESSAGES REPLACE
    // ═══════════════════════════════════════════════════════

    public static void saveMessagesAsync(ArrayList messages, boolean deleteAll) {

        // Only failures raised while scheduling the transaction reach this catch; errors thrown
        // inside the async transaction happen on Realm's worker thread and are not caught here.
        try {

            // The async transaction needs a Looper on the calling thread, and the lambda runs on a
            // worker thread with its own Realm. That is why replaceMessages must write through its
            // realm argument and not through the default instance.
            Realm.getDefaultInstance()
                    .executeTransactionAsync(realm ->
                            replaceMessages(deleteAll,messages,realm)
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs inside one transaction, so with deleteAll the wipe and the insert commit together and a
     * reader sees either the old set or the complete new one. With deleteAll false the list is
     * appended, so a message already stored becomes a second row.
     */
    private static void replaceMessages(
            boolean deleteAll,
            ArrayList<Message> messages,
            Realm realm) {

        // borra todo
        if (deleteAll) {

            // Clears every Message from all threads, not only those whose ids appear in the
            // incoming list.
            realm
                    .where(Message.class)
                    .findAll()
                    .deleteAllFromRealm();
        }

        // insert masivo
        realm.insert(messages);
    }


    // ═══════════════════════════════════════════════════════
    // INSERT
    // ═══════════════════════════════════════════════════════

    public static void insertMessages(ArrayList<Message> messages) {

        // Synchronous append on the caller's thread; insert writes the objects without returning
        // managed copies.
        try {

            Realm realm =
                    Realm.getDefaultInstance();

            realm.beginTransaction();

            realm.insert(messages);

            realm.commitTransaction();
            realm.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ═══════════════════════════════════════════════════════
    // ASYNC DELETE THREAD FULL
    // ═══════════════════════════════════════════════════════

    public static void deleteThreadAsync(long threadId) {

        // No completion callback is given, so UI reading this thread right after the call may
        // still see its rows until the background commit lands.
        Realm.getDefaultInstance()
                .executeTransactionAsync(realm ->
                        deleteThreadData(threadId,realm)
                );
    }


    /**
     * Deletes the conversation and all its messages in the same transaction, so no Message is left
     * behind for a removed threadId. When nothing matches, the results are empty and the deletes
     * change nothing.
     */
    private static void deleteThreadData(long threadId,Realm realm) {

        RealmResults<Conversation> threads =
                realm.where(Conversation.class)
                        .equalTo("threadId",threadId)
                        .findAll();

        RealmResults<Message> messages =
                realm.where(Message.class)
                        .equalTo("threadId",threadId)
                        .findAll();

        if (threads != null) {
            threads.deleteAllFromRealm();
        }

        if (messages != null) {
            messages.deleteAllFromRealm();
        }
    }


    // ═══════════════════════════════════════════════════════
    // ASYNC UPSERT THREADS
    // ═══════════════════════════════════════════════════════

    public static void upsertThreadsAsync(
            ArrayList<Conversation> threads) {

        Realm.getDefaultInstance()
                .executeTransactionAsync(realm ->
                        upsertThreads(threads,realm)
                );
    }


    /**
     * Merges by threadId. For an existing conversation only body, date, read and hasAttach are
     * overwritten, while fields set elsewhere, such as name, photo and the notification flag, are
     * kept. Unknown threads are inserted whole.
     */
    private static void upsertThreads(
            ArrayList<Conversation> threads,
            Realm realm) {

        for (Conversation thread : threads) {

            // The query runs per item inside the open transaction, so it sees rows inserted
            // earlier in this loop. Two list entries sharing a threadId give one insert and then
            // an update.
            Conversation existing =
                    realm.where(Conversation.class)
                            .equalTo("threadId",
                                    thread.getThreadId())
                            .findFirst();

            if (existing != null) {

                existing.setBody(
                        thread.getBody());

                existing.setDate(
                        thread.getDate());

                existing.setRead(
                        thread.getRead());

                existing.setHasAttach(
                        thread.getHasAttach());

            } else {

                realm.insert(thread);
            }
        }
    }


    // ═══════════════════════════════════════════════════════
    // ASYNC UPSERT MESSAGES
    // ═══════════════════════════════════════════════════════

    public static void upsertMessagesAsync(
            ArrayList<Message> messages) {

        Realm.getDefaultInstance()
                .executeTransactionAsync(realm ->
                        upsertMessages(messages,realm)
                );
    }


    /**
     * Adds only messages not already stored in the same thread. The check uses the first stored
     * row with the incoming id; when that row's threadId differs, the incoming message is inserted
     * as another row, so an id is unique only together with its threadId.
     */
    private static void upsertMessages(
            ArrayList<Message> messages,
            Realm realm) {

        for (Message message : messages) {

            Message existing =
                    realm.where(Message.class)
                            .equalTo("id",
                                    message.getId())
                            .findFirst();

            if (existing == null) {

                realm.insert(message);
                continue;
            }

            // Example: stored id 5 in thread 2. An incoming id 5 in thread 2 is skipped, while an
            // incoming id 5 in thread 3 is inserted.
            if (existing.getThreadId() !=
                    message.getThreadId()) {

                realm.insert(message);
            }
        }
    }


    // ═══════════════════════════════════════════════════════
    // CONTACT UPDATE ASYNC
    // ═══════════════════════════════════════════════════════

    public static void updateContactNamesAsync(Context context) {

        // The Context is captured into the background lambda because lookupContact is called
        // there, off the calling thread.
        Realm.getDefaultInstance()
                .executeTransactionAsync(realm ->
                        updateContactNames(context,realm)
                );
    }


    /**
     * Refreshes every conversation's name and photo URI from the contact lookup. The setters act
     * on managed objects, so the changes commit with the surrounding transaction.
     */
    private static void updateContactNames(
            Context context,
            Realm realm) {

        RealmResults<Conversation> threads =
                realm.where(Conversation.class)
                        .findAll();

        for (Conversation thread : threads) {

            String number =
                    thread.getNumberPhone();

            // Threads without a number keep their current name and photo.
            if (number == null || number.isEmpty())
                continue;

            // lookupContact must return at least two entries: index 0 becomes the name and index 1
            // the photo URI.
            String[] data =
                    MessageReader.lookupContact(context,number);

            thread.setName(data[0]);
            thread.setUriPhoto(data[1]);
        }
    }


    // ═══════════════════════════════════════════════════════
    // DELETE ALL
    // ═══════════════════════════════════════════════════════

    public static void deleteAllMessages() {

        // executeTransaction blocks the caller until the delete commits, unlike the async methods
        // above.
        Realm.getDefaultInstance()
                .executeTransaction(realm ->
                        deleteAllMessagesInRealm(realm)
                );
    }


    private static void deleteAllMessagesInRealm(Realm realm) {

        realm.where(Message.class)
                .findAll()
                .deleteAllFromRealm();
    }


    /**
     * Removes conversations only; their Message rows remain unless deleteAllMessages is also
     * called.
     */
    public static void deleteAllThreads() {

        Realm.getDefaultInstance()
                .executeTransaction(realm ->
                        deleteAllThreadsInRealm(realm)
                );
    }


    private static void deleteAllThreadsInRealm(Realm realm) {

        realm.where(Conversation.class)
                .findAll()
                .deleteAllFromRealm();
    }


    // ═══════════════════════════════════════════════════════
    // DELETE ASYNC SINGLE MESSAGE
    // ═══════════════════════════════════════════════════════

    public static void deleteMessageAsync(long id) {

        Realm.getDefaultInstance()
                .executeTransactionAsync(realm ->
                        deleteMessageById(id,realm)
                );
    }


    /**
     * Deletes the first Message with this id in any thread, so an id stored under several threads
     * loses one row per call.
     */
    private static void deleteMessageById(
            long id,
            Realm realm) {

        Message message =
                realm.where(Message.class)
                        .equalTo("id",id)
                        .findFirst();

        if (message != null) {
            message.deleteFromRealm();
        }
    }


    // ═══════════════════════════════════════════════════════
    // GET QUERIES
    // ═══════════════════════════════════════════════════════

    public static RealmResults<Message>
    getMessagesByThread(long threadId) {

        // Live results sorted oldest first; they update as commits land and stay usable only while
        // this thread's instance is open.
        return Realm.getDefaultInstance()
                .where(Message.class)
                .equalTo("threadId",threadId)
                .sort("date",Sort.ASCENDING)
                .findAll();
    }


    public static Message getMessage(long id,long threadId) {

        // Throws NullPointerException when this thread has no message with this id, whereas
        // getMessageById returns null.
        return Objects.requireNonNull(
                Realm.getDefaultInstance()
                        .where(Message.class)
                        .equalTo("id",id)
                        .equalTo("threadId",threadId)
                        .findFirst()
        );
    }


    /**
     * Returns null when the id is missing. If the id exists in several threads, the first match is
     * returned whatever its thread.
     */
    public static Message getMessageById(long id) {

        return Realm.getDefaultInstance()
                .where(Message.class)
                .equalTo("id",id)
                .findFirst();
    }


    // ═══════════════════════════════════════════════════════
    // SINGLE WRITES
    // ═══════════════════════════════════════════════════════

    public static void saveMessage(Message message) {

        // copyToRealm inserts a new managed copy; Message has no primary key, so a message whose
        // id is already stored becomes another row.
        try {

            Realm realm =
                    Realm.getDefaultInstance();

            realm.beginTransaction();
            realm.copyToRealm(message);
            realm.commitTransaction();
            realm.close();

        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The transaction opens only when the thread exists, so an unknown threadId writes nothing.
     */
    public static void toggleNotification(long threadId) {

        Realm realm =
                Realm.getDefaultInstance();

        Conversation thread =
                realm.where(Conversation.class)
                        .equalTo("threadId",threadId)
                        .findFirst();

        if (thread != null) {

            realm.beginTransaction();

            thread.setNotification(
                    !thread.isNotification());

            realm.commitTransaction();
        }

        realm.close();
    }


    /**
     * Sets read to 1, the value isThreadRead treats as read; getUnreadCount counts only 0. A
     * missing thread still gets an empty committed transaction.
     */
    public static void markThreadRead(long threadId) {

        Realm realm =
                Realm.getDefaultInstance();

        Conversation thread =
                realm.where(Conversation.class)
                        .equalTo("threadId",threadId)
                        .findFirst();

        realm.beginTransaction();

        if (thread != null) {
            thread.setRead(1);
        }

        realm.commitTransaction();
        realm.close();
    }


    /**
     * The status string is stored as given; like setMessageType, the match is by id only and so
     * changes the first matching row.
     */
    public static void setMessageLike(
            String status,
            long id) {

        Realm realm =
                Realm.getDefaultInstance();

        Message message =
                realm.where(Message.class)
                        .equalTo("id",id)
                        .findFirst();

        realm.beginTransaction();

        if (message != null) {
            message.setIsLike(status);
        }

        realm.commitTransaction();
        realm.close();
    }


    public static void setMessageType(
            long id,
            int type) {

        Realm realm =
                Realm.getDefaultInstance();

        Message message =
                realm.where(Message.class)
                        .equalTo("id",id)
                        .findFirst();

        realm.beginTransaction();

        if (message != null) {
            message.setType(type);
        }

        realm.commitTransaction();
        realm.close();
    }


    /**
     * The row must match both id and typeMMS, so it is updated only when its stored typeMMS
     * already equals the source's. A missing row closes the instance and returns before any
     * transaction opens.
     */
    public static void updateMmsMessage(
            Message source) {

        Realm realm =
                Realm.getDefaultInstance();

        Message message =
                realm.where(Message.class)
                        .equalTo("id",source.getId())
                        .equalTo("typeMMS",source.getTypeMMS())
                        .findFirst();

        if (message == null) {
            realm.close();
            return;
        }

        realm.beginTransaction();

        message.setDataMMS(source.getDataMMS());
        message.setBody(source.getBody());
        message.setType(source.getType());
        message.setTypeMMS(source.getTypeMMS());

        realm.commitTransaction();
        realm.close();
    }


    // ═══════════════════════════════════════════════════════
    // THREAD QUERIES
    // ═══════════════════════════════════════════════════════

    public static void saveThread(Conversation thread) {

        // Writes the conversation as a new managed copy; unlike updateThread, it does not check
        // whether the threadId is already stored.
        Realm realm =
                Realm.getDefaultInstance();

        realm.beginTransaction();
        realm.copyToRealm(thread);
        realm.commitTransaction();
        realm.close();
    }


    /**
     * Same write as saveThread, reached from updateThread only when no row has the threadId.
     */
    private static void saveThreadInternal(Conversation thread) {

        Realm realm =
                Realm.getDefaultInstance();

        realm.beginTransaction();
        realm.copyToRealm(thread);
        realm.commitTransaction();
        realm.close();
    }


    public static Conversation getThreadById(long threadId) {

        return Realm.getDefaultInstance()
                .where(Conversation.class)
                .equalTo("threadId",threadId)
                .findFirst();
    }


    /**
     * Scans every conversation and matches with PhoneNumberUtils.compare, so numbers written in
     * different formats can still match. Returns the first match in result order, or null.
     */
    public static Conversation getThreadByNumber(String number) {

        for (Conversation thread : (RealmResults<Conversation>) getAllThreads()) {

            if (thread.getNumberPhone() != null &&
                    PhoneNumberUtils.compare(
                            thread.getNumberPhone(),
                            number)) {

                return thread;
            }
        }

        return null;
    }


    /**
     * Same scan as getThreadByNumber, but returns 0 on a miss, so a miss looks the same as a
     * thread stored with id 0.
     */
    public static long getThreadIdByNumber(String number) {

        for (Conversation thread : (RealmResults<Conversation>) getAllThreads()) {

            if (thread.getNumberPhone() != null &&
                    PhoneNumberUtils.compare(
                            thread.getNumberPhone(),
                            number)) {

                return thread.getThreadId();
            }
        }

        return 0;
    }


    public static String getNumberByThread(long id) {

        Conversation thread =
                Realm.getDefaultInstance()
                        .where(Conversation.class)
                        .equalTo("threadId",id)
                        .findFirst();

        return thread != null
                ? thread.getNumberPhone()
                : null;
    }


    /**
     * Returns -1 for a missing thread, distinct from stored read values such as 0 and 1.
     */
    public static int getReadState(long id) {

        Conversation thread =
                Realm.getDefaultInstance()
                        .where(Conversation.class)
                        .equalTo("threadId",id)
                        .findFirst();

        return thread != null
                ? thread.getRead()
                : -1;
    }


    /**
     * Only read == 1 counts as read; a missing thread is reported unread.
     */
    public static boolean isThreadRead(long id) {

        Conversation thread =
                Realm.getDefaultInstance()
                        .where(Conversation.class)
                        .equalTo("threadId",id)
                        .findFirst();

        return thread != null &&
                thread.getRead() == 1;
    }


    /**
     * Upserts one conversation and returns whether that thread wants notifications. A new thread
     * is saved through saveThreadInternal and false is returned. An existing one gets body, date,
     * read and hasAttach overwritten and returns its stored flag.
     */
    public static boolean updateThread(Conversation source) {

        Realm realm =
                Realm.getDefaultInstance();

        Conversation thread =
                realm.where(Conversation.class)
                        .equalTo("threadId",
                                source.getThreadId())
                        .findFirst();

        if (thread == null) {

            saveThreadInternal(source);
            return false;
        }

        realm.beginTransaction();

        thread.setBody(source.getBody());
        thread.setDate(source.getDate());
        thread.setRead(source.getRead());
        thread.setHasAttach(source.getHasAttach());

        realm.commitTransaction();

        // Read from the managed object after commit, so this is the stored flag, not the one in
        // source.
        return thread.isNotification();
    }


    /**
     * Like the update branch of updateThread, but hasAttach is left unchanged, and an unknown
     * threadId is neither created nor changed and returns false.
     */
    public static boolean updateThreadBody(
            long threadId,
            String body,
            long date,
            int read) {

        Realm realm =
                Realm.getDefaultInstance();

        Conversation thread =
                realm.where(Conversation.class)
                        .equalTo("threadId",threadId)
                        .findFirst();

        if (thread != null) {

            realm.beginTransaction();

            thread.setBody(body);
            thread.setDate(date);
            thread.setRead(read);

            realm.commitTransaction();

            return thread.isNotification();
        }

        return false;
    }


    /**
     * Counts conversations whose read is 0; the sort does not change the count.
     */
    public static int getUnreadCount() {

        return Realm.getDefaultInstance()
                .where(Conversation.class)
                .equalTo("read",0)
                .sort("date",Sort.DESCENDING)
                .findAll()
                .size();
    }


    /**
     * Raw RealmResults; getThreadByNumber and getThreadIdByNumber cast it back to
     * RealmResults<Conversation>.
     */
    public static RealmResults getAllThreads() {

        return Realm.getDefaultInstance()
                .where(Conversation.class)
                .findAll();
    }


    /**
     * Newest conversation first.
     */
    public static RealmResults getThreadsSorted() {

        return Realm.getDefaultInstance()
                .where(Conversation.class)
                .sort("date",Sort.DESCENDING)
                .findAll();
    }
}
