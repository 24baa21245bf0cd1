/*
 * Stores one message of a thread, tied to its Conversation by threadId. The chat bubble reads from
 * it. Text and sticker paths are kept in body, and MMS content is kept either as a link or as raw
 * bytes. When a link is present, the bubble uses the link and ignores the bytes. A reaction is
 * kept by its drawable name in isLike, and the bubble looks that name up at bind time.
 */
package contact;

import io.realm.RealmObject;

/**
 * One SMS or MMS stored in Realm. No primary key: SMS and MMS ids may collide.
 * type: 1 inbox, 2 sent, 3 draft, 4 outbox, 5 failed, 6 confirmed; typeMMS: 0 SMS, 1/2 image/audio MMS,
 * 4/5/6 online text/image/audio, 8 sticker; sender holds the MIME type of an MMS part.
 */
public class Message extends RealmObject {
    private long id;
    private long threadId;
    private String body;
    private long date;
    private int type;
    private int subId;
    private int typeMMS;
    /**
     * The bubble loads this content link only when it is neither null nor empty. Otherwise it
     * falls back to dataMMS.
     */
    private String linkMMS;
    /**
     * Raw image bytes. They are decoded only when linkMMS is null or empty and these bytes are not
     * null.
     */
    private byte[] dataMMS;
    private String sender;
    /**
     * Name of a drawable resource. Null or empty means the bubble hides the reaction view.
     */
    private String isLike;
    /**
     * Has a setter but no getter here, so this class never reads the value back.
     */
    private boolean image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public int getTypeMMS() {
        return typeMMS;
    }

    public void setTypeMMS(int typeMMS) {
        this.typeMMS = typeMMS;
    }

    public String getLinkMMS() {
        return linkMMS;
    }

    public void setLinkMMS(String linkMMS) {
        this.linkMMS = linkMMS;
    }

    public byte[] getDataMMS() {
        return dataMMS;
    }

    public void setDataMMS(byte[] dataMMS) {
        this.dataMMS = dataMMS;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setImage(boolean image) {
        this.image = image;
    }
}
