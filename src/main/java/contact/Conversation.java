/*
 * Holds the summary row that the conversation list shows for one thread: who it is with (number,
 * name and photo uri), the latest body and its date, and flags for read state, attachment and
 * notification. Realm stores each private field as a column. On a managed object, each setter call
 * has to happen inside a Realm write transaction, or Realm throws.
 */
package contact;

import io.realm.RealmObject;

/**
 * One thread of the conversation list, stored in Realm. No primary key: rows are found by threadId.
 */
public class Conversation extends RealmObject {
    /**
     * Written only through setId. This class has no getter for it, so nothing here reads it back.
     */
    private long id;
    private long threadId;
    private String numberPhone;
    private String name;
    private String uriPhoto;
    private String body;
    private long date;
    /**
     * read and hasAttach are ints rather than booleans, and this class puts no range on either
     * one.
     */
    private int read;
    private int hasAttach;
    private boolean notification;

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Gives the thread id that links this summary to the Message rows of the same thread.
     */
    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getNumberPhone() {
        return numberPhone;
    }

    public void setNumberPhone(String numberPhone) {
        this.numberPhone = numberPhone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUriPhoto() {
        return uriPhoto;
    }

    public void setUriPhoto(String uriPhoto) {
        this.uriPhoto = uriPhoto;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getHasAttach() {
        return hasAttach;
    }

    public void setHasAttach(int hasAttach) {
        this.hasAttach = hasAttach;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }
}
