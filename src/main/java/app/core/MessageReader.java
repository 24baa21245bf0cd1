/*
 * Reads SMS, MMS, conversation, contact, photo and ringtone data from Android content providers
 * and turns provider rows into the app's Message, Conversation, Contact, Photo and Ringtone
 * objects. The static readers query one provider URI, move the cursor to a row and pass it to
 * buildSms or buildMms. Those two map the row's sub_id to a SIM slot number using
 * SubscriptionCache's list; buildSms closes the cursor itself, while buildMms leaves closing to
 * its caller. Conversation readers call RecipientCache.init before resolving recipient ids into
 * numbers. Instance methods keep contacts, photos and ringtones in fields after the first load,
 * and read-marking runs on a new thread after a delay.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SubscriptionInfo;

import app.resources.RawRes;

import contact.Contact;
import contact.Conversation;
import contact.Message;
import contact.MmsPart;
import contact.Photo;
import contact.Ringtone;

import app.sms.SubscriptionCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageReader {
    /**
     * Filled by getContacts; an empty list counts as not loaded, so the next call queries the
     * provider again.
     */
    private ArrayList contacts;
    private List subscriptions;
    /**
     * Filled by getPhotos; once loaded it starts with a null entry at index 0.
     */
    private ArrayList photos;
    /**
     * Built once by getRingtones and returned as the same list on every later call.
     */
    private ArrayList ringtones;
    private String[] smsProjection = new String[]{"body", "_id", "date", "type", "thread_id", "sub_id"};
    private String[] mmsProjection = new String[]{"msg_box", "_id", "date", "st", "thread_id", "sub_id"};
    private String[] mmsProjectionNoSub = new String[]{"msg_box", "_id", "date", "st", "thread_id"};


    //  Deletes the SMS with this id, or the MMS with this id if no SMS was deleted.

    public static void deleteMessage(long messageId, Context context) {
        // Any exception from either delete is printed and swallowed, so the caller gets neither a
        // result nor an error.
        try {
            String smsUri = "content://sms/" + messageId;
            // delete returns the number of rows removed; zero means no SMS had this id, so the
            // same id is tried against the MMS table.
            if (context.getContentResolver().delete(Uri.parse(smsUri), null, null) == 0) {
                String mmsUri = "content://mms/" + messageId;
                context.getContentResolver().delete(Uri.parse(mmsUri), null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Construit un message MMS à partir d’un curseur

    private static Message buildMms(Cursor cursor, Context context, List subscriptions) {
        // -1 stands for no matching SIM; the increment below turns it into 0, and a match at index
        // j into j+1.
        int subIdPosition = -1;
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
        int type = cursor.getInt(cursor.getColumnIndex("msg_box"));
        // MMS dates are stored in seconds, so they are scaled to milliseconds to match SMS dates,
        // which buildSms uses as read.
        long date = cursor.getLong(cursor.getColumnIndex("date")) * (long) 1000;
        // verify sub_id, if exists calculate sim number
        int columnIndex;
        // getColumnIndex returns -1 when the projection has no sub_id, which is the case for the
        // shorter projections callers build below API 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && (columnIndex = cursor.getColumnIndex("sub_id")) != -1) {
            long subId = cursor.getLong(columnIndex);
            // With zero or one subscription the search is skipped and the slot stays 0 after the
            // increment.
            if (subscriptions != null && subscriptions.size() > 1) {
                for (int j = 0; j < subscriptions.size(); j++) {
                    if (subId == ((SubscriptionInfo) subscriptions.get(j)).getSubscriptionId()) {
                        subIdPosition = j;
                        break;
                    }
                }
            }
        }
        // Example: two SIMs and a row whose sub_id equals the id at index 1 gives j = 1 and a
        // stored slot of 2; an unknown id gives 0.
        subIdPosition++;
        Message message = new Message();
        message.setSubId(subIdPosition);
        message.setDate(date);
        message.setId(id);
        message.setThreadId(threadId);
        message.setType(type);
        // Only the part returned by getMmsPart decides the message kind, so an MMS with several
        // parts is classified by whichever part that query yields last.
        MmsPart part = getMmsPart(context, id);
        if (part != null) {
            String ct = part.getContentType();
            // Image content types map to typeMMS 1 with the part's content URI as link; text/plain
            // maps to 0 and loads the body through a second query; any type containing "audio"
            // maps to 2. Other types leave typeMMS and body unset.
            if ("image/jpeg".equals(ct) || "image/bmp".equals(ct) || "image/gif".equals(ct) || "image/jpg".equals(ct) || "image/png".equals(ct)) {
                // IMAGE FILE
                message.setTypeMMS(1);
                message.setLinkMMS(part.getLink());
            } else if ("text/plain".equals(ct)) {
                // Text
                message.setTypeMMS(0);
                message.setBody(getMmsText(context, id));
            }else if(ct.contains("audio")){
                // Audio
                message.setTypeMMS(2);
                message.setLinkMMS(part.getLink());
            }
            // The sender field receives the part's content type here, not an address.
            message.setSender(part.getContentType());
        }
        // The message is returned even when no part was found, carrying only id, thread, box type,
        // date and SIM slot.
        return message;
    }

    //Construit un message SMS à partir d’un curseur

    private static Message buildSms(Cursor cursor, List subscriptions) {
        // Any exception while reading the row makes the method return null instead of a message.
        try {
            int subId = -1;
            long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String body = cursor.getString(cursor.getColumnIndex("body"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            // verify sub_id, if exists calculate sim number
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // This inner try resets the slot to -1 (stored as 0) on a failure in the sub_id
                // lookup, so that failure alone does not discard the message.
                try {
                    int columnIndex = cursor.getColumnIndex("sub_id");
                    if (columnIndex != -1) {
                        long subIdLong = cursor.getLong(columnIndex);
                        if (subscriptions != null && subscriptions.size() > 1) {
                            for (int j = 0; j < subscriptions.size(); j++) {
                                if (subIdLong == ((SubscriptionInfo) subscriptions.get(j)).getSubscriptionId()) {
                                    subId = j;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    subId = -1;
                }
            }
            // The cursor is closed here, after the current row is read, so getSmsInFolder and
            // getSmsInFolderWithId return without closing it; the cursor cannot be used after this
            // call.
            cursor.close();
            subId++;
            Message message = new Message();
            // SMS always get typeMMS 0, the same value buildMms uses for text MMS.
            message.setTypeMMS(0);
            message.setType(type);
            message.setBody(body);
            message.setDate(date);
            message.setSubId(subId);
            message.setId(id);
            message.setThreadId(threadId);

            return message;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    //Récupère la conversation la plus récente

    public static Conversation getLatestConversation(Context context) {
        RecipientCache.init(context);
        Conversation conversation = new Conversation();

        // The simple=true conversations list is sorted newest first and only its first row is
        // read.
        Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
        String[] projection = new String[]{"_id", "recipient_ids", "snippet", "date", "read", "has_attachment"};
        Cursor cursor = context.getApplicationContext().getContentResolver().query(uri, projection, null, null, "date DESC");
        if (cursor != null && cursor.moveToFirst()) {
            // A null snippet becomes "" so the conversation body is never null.
            String sn = cursor.getString(2);
            if (sn == null) {
                sn = "";
            }

            // The conversation id comes from column 1 (recipient_ids), while the thread id below
            // comes from column 0 (_id).
            conversation.setId(cursor.getLong(1));

            StringBuilder numberBuilder = new StringBuilder();
            List<RecipientCache.RecipientEntry> entries = RecipientCache.getRecipients(cursor.getString(1));
            // Recipient numbers are joined with ", ": entries "111" and "222" give "111, 222"; no
            // entries leave an empty string.
            for (int j = 0; j < entries.size(); j++) {
                if (numberBuilder.length() == 0) {
                    numberBuilder = new StringBuilder(entries.get(j).number);
                } else {
                    numberBuilder.append(", ");
                    numberBuilder.append(entries.get(j).number);
                }
            }
            conversation.setNumberPhone(numberBuilder.toString());

            conversation.setThreadId(cursor.getLong(0));
            conversation.setDate(cursor.getLong(3));
            conversation.setBody(sn);
            conversation.setRead(cursor.getInt(4));
            conversation.setHasAttach(cursor.getInt(5));

            // The joined string is looked up as one number; when it is empty, lookupContact skips
            // its query and returns two empty strings.
            String[] conInfo = lookupContact(context, numberBuilder.toString());
            conversation.setName(conInfo[0]);
            conversation.setUriPhoto(conInfo[1]);
        }
        if (cursor != null) {
            cursor.close();
        }
        // With a null cursor or no rows, an empty Conversation is returned rather than null.
        return conversation;
    }

    //Récupère la dernière partie d’un message MMS

    private static MmsPart getMmsPart(Context context, long mmsId) {
        Uri uri = Uri.parse("content://mms/part/");
        String selection = "mid=" + mmsId;

        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        MmsPart part = null;
        if (cursor != null) {
            // part is replaced on every row, so the result is the last part in provider order; it
            // is null when there are no parts or the query returns null.
            while (cursor.moveToNext()) {

                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String contentType = cursor.getString(cursor.getColumnIndex("ct"));

                // The link is the part's own content URI, built from its _id, so the part data can
                // later be opened through the content resolver.
                String pathMMS = "content://mms/part/" + id;

                part = new MmsPart(id, pathMMS, contentType);
            }
            cursor.close();
        }
        return part;
    }

    //Récupère le contenu d’un message MMS texte

    private static String getMmsText(Context context, long mmsId) {
        // Restricts the query to the text/plain parts of this one MMS.
        String selectionPart = "mid=" + mmsId + " AND " + "ct='text/plain'";
        Uri uri = Uri.parse("content://mms/part");
        Cursor cursor = context.getContentResolver().query(uri, null, selectionPart, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String body = cursor.getString(cursor.getColumnIndex("text"));

                    // The first non-null text wins; the finally block closes the cursor on that
                    // early return too, and "" is returned when no text is found.
                    if (body != null) {
                        return body;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return "";
    }

    //Recherche un contact à partir d’un numéro de téléphone

    public static String[] lookupContact(Context context, String mobileNumber) {
        // Index 0 holds the display name and index 1 the photo URI; every return path leaves both
        // as non-null strings.
        String[] contactInfo = new String[2];
        try {
            // An empty number skips the query and the null checks below turn both entries into "".
            // A null number throws in isEmpty, and the catch returns two empty strings.
            if (!mobileNumber.isEmpty()) {
                // Uri.encode turns the number into a single escaped path segment appended to the
                // PhoneLookup filter URI.
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mobileNumber));
                String[] projection = new String[]{"display_name", "photo_uri"};
                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    // Only the first matching contact is used; no match gives two empty strings.
                    if (cursor.moveToFirst()) {
                        contactInfo[0] = cursor.getString(0);
                        contactInfo[1] = cursor.getString(1);
                    } else {
                        contactInfo[0] = "";
                        contactInfo[1] = "";
                    }
                    cursor.close();
                } else {
                    contactInfo[0] = "";
                    contactInfo[1] = "";
                }
            }
        } catch (Exception ex) {
            contactInfo[0] = "";
            contactInfo[1] = "";
            return contactInfo;
        }
        if (contactInfo[0] == null) {
            contactInfo[0] = "";
        }
        if (contactInfo[1] == null) {
            contactInfo[1] = "";
        }
        return contactInfo;
    }

    //Récupère un message MMS dans un répertoire

    public static Message getMmsInFolder(Context context, String directory) {
        String[] projection;
        // sub_id is only requested on API 22 and later; buildMms checks for the column, so either
        // projection works there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            projection = new String[] {"msg_box", "_id", "date", "st", "thread_id", "sub_id"};
        }
        else{
            projection = new String[] {"msg_box", "_id", "date", "st", "thread_id"};

        }
        List list = SubscriptionCache.getInstance().getSubscriptions();
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://mms/" + directory), projection, null, null, "date DESC");
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            // null means the folder has no MMS or the query returned no cursor.
            return null;
        }
        // buildMms does not close the cursor, so it is closed here; the same holds in getLatestMms.
        Message message = MessageReader.buildMms(cursor, context, list);
        cursor.close();
        return message;
    }

    //Récupère le dernier MMS

    public static Message getLatestMms(Context context) {
        String[] projection;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            projection = new String[] {"msg_box", "_id", "date", "st", "thread_id", "sub_id"};
        }
        else{
            projection = new String[] {"msg_box", "_id", "date", "st", "thread_id"};

        }
        Uri uri = Uri.parse("content://mms");
        List list = SubscriptionCache.getInstance().getSubscriptions();
        // "limit 1" is appended to the sort order so the provider returns at most one row, the
        // newest.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, "date desc limit 1");
        if (cursor != null && cursor.moveToFirst()) {
            Message message = MessageReader.buildMms(cursor, context, list);
            cursor.close();
            return message;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    //Récupère un message SMS dans un répertoire

    public static Message getSmsInFolder(Context context, String directory) {
        String[] projection;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            projection = new String[] {"body", "_id", "date", "type", "thread_id", "sub_id"};
        }
        else{
            projection = new String[] {"body", "_id", "date", "type", "thread_id"};

        }
        List list = SubscriptionCache.getInstance().getSubscriptions();
        // No sort order is given, so the first row follows the provider's default ordering for
        // that folder.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/" + directory), projection, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        // buildSms closes the cursor, so nothing is closed here; the result may still be null if
        // reading the row fails.
        return MessageReader.buildSms(cursor, list);
    }

    //Récupère un SMS via son id

    public static Message getSmsInFolderWithId(Context context, String directory, long messageId) {
        List list = SubscriptionCache.getInstance().getSubscriptions();
        // The selection is built from the numeric id, so at most the row with that _id in the
        // folder matches.
        String selection = "_id=" + messageId;
        String[] projection;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            projection = new String[] {"body", "_id", "date", "type", "thread_id", "sub_id"};
        }
        else{
            projection = new String[] {"body", "_id", "date", "type", "thread_id"};

        }
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/" + directory), projection, selection, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        // As in getSmsInFolder, closing the cursor is left to buildSms.
        return MessageReader.buildSms(cursor, list);
    }

    ///////////////////////////////////////////Marquer comme lu////////////////////////////////////////////////

    private static void markThreadRead(Context context, long threadId) {
        // Unread inbox rows of the thread are found first and then updated one by one by their
        // _id, SMS before MMS; the work blocks, which is why callers reach it through
        // markThreadReadAsync.
        String id;

        // SMS Update
        Uri uri = Uri.parse("content://sms/inbox");
        Cursor c = context.getContentResolver().query(uri, null, "thread_id=" + threadId + " AND read=0", null, null);
        if (c != null) {
            while (c.moveToNext()) {
                id = c.getString(c.getColumnIndex("_id"));
                ContentValues values = new ContentValues();
                values.put("read", 1);
                // One provider update per unread row, each setting read to 1.
                context.getContentResolver().update(Uri.parse("content://sms/inbox"), values, "_id=" + id, null);
            }
            c.close();
        }

        // MMS Update
        uri = Uri.parse("content://mms/inbox");
        // Same pass for MMS inbox rows of the thread.
        c = context.getContentResolver().query(uri, null, "thread_id=" + threadId + " AND read=0", null, null);
        if (c != null) {
            while (c.moveToNext()) {
                id = c.getString(c.getColumnIndex("_id"));
                ContentValues values = new ContentValues();
                values.put("read", 1);
                context.getContentResolver().update(Uri.parse("content://mms/inbox"), values, "_id=" + id, null);
            }
            c.close();
        }
    }

    /////////////////////////////////////////////Threading/////////////////////////////////////////////

    private static void markThreadReadAsync(final Context context, final long threadId) {
        // Each call starts its own thread and gives no completion signal or result back.
        new Thread(() -> markThreadRead(context, threadId)).start();
    }

    /**
     * Read SMS and MMS messages in different folders
     */
    ArrayList getMessages(Context context, long threadFilter) {
        // The list holds SMS first and then MMS, each group newest first; the two groups are not
        // merged by date.
        ArrayList messages = new ArrayList<>();

        // The same subscription list serves the SMS loop below and every buildMms call.
        List subscriptions = SubscriptionCache.getInstance().getSubscriptions();

        // Get SMS messages
        Uri uri = Uri.parse("content://sms");
        String[] projection;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            projection = new String[] {"body", "_id", "date", "type", "thread_id", "sub_id"};
        }
        else{
            projection = new String[] {"body", "_id", "date", "type", "thread_id"};

        }
        Cursor cursor;
        // A non-zero value restricts SMS and MMS to that thread; 0 loads every thread.
        if (threadFilter != 0) {
            String selection = "thread_id=" + threadFilter;
            cursor = context.getContentResolver().query(uri, projection, selection, null, "date DESC");
        } else {
            cursor = context.getContentResolver().query(uri, projection, null, null, "date DESC");
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The slot mapping of buildSms is repeated inline because this cursor must stay
                // open across rows, and buildSms would close it.
                int subId = -1;
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                // verify sub_id, if exists calculate sim number
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int columnIndex = cursor.getColumnIndex("sub_id");
                    if (columnIndex != -1) {
                        long subIdLong = cursor.getLong(columnIndex);
                        if (subscriptions != null && subscriptions.size() > 1) {
                            for (int j = 0; j < subscriptions.size(); j++) {
                                if (subIdLong == ((SubscriptionInfo) subscriptions.get(j)).getSubscriptionId()) {
                                    subId = j;
                                    break;
                                }
                            }
                        }
                    }
                }
                subId++;
                Message message = new Message();
                message.setBody(body);
                message.setSubId(subId);
                message.setTypeMMS(0);
                message.setDate(date);
                message.setId(id);
                message.setThreadId(threadId);
                message.setType(type);
                // Type 3 is the draft SMS type, so drafts are left out; MMS rows are not filtered
                // this way.
                if (type != 3) {
                    messages.add(message);
                }
            }
            cursor.close();
        }

        // Get MMS messages
        String[] projectionMms;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            projectionMms = new String[] {"msg_box", "_id", "date", "st", "thread_id", "sub_id"};
        }
        else{
            projectionMms = new String[] {"msg_box", "_id", "date", "st", "thread_id"};

        }
        // The MMS query applies the same thread filter as the SMS query.
        cursor = context.getContentResolver().query(Uri.parse("content://mms"), projectionMms, threadFilter != 0 ? "thread_id=" + threadFilter : null, null, "date DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each MMS row costs one or two more queries inside buildMms (parts, then text),
                // so the load time grows with the number of MMS.
                Message message = buildMms(cursor, context, subscriptions);
                if (message != null) {
                    messages.add(message);
                }
            }
            cursor.close();
        }

        return messages;
    }

    //Récupère tous les contacts

    public ArrayList getContacts(Context context) {
        // Contacts are reloaded whenever the cached list is null or empty.
        if (contacts == null || contacts.size() == 0) {
            contacts = new ArrayList();
            String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.NUMBER };
            // The phone data table yields one row per number, so a contact with two numbers
            // appears twice; rows are ordered by display name.
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, "display_name ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String numberPhone = cursor.getString(2);
                    // Only dashes and spaces are removed: "555-12 34" becomes "5551234", while
                    // other characters such as '+' or parentheses stay.
                    numberPhone = numberPhone.replace("-", "").replace(" ", "");
                    contacts.add(new Contact(cursor.getString(0), numberPhone, cursor.getString(1), false));
                }
                cursor.close();
            }
        }
        return contacts;
    }



    // Lit les conversations

    ArrayList getConversations(Context context) {

        ArrayList list = new ArrayList();

        // RecipientCache is set up before getRecipients and RecipientCache.lookupContact are used
        // in the loop.
        RecipientCache.init(context);

        Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");

        String[] projection = new String[] { "_id", "recipient_ids", "snippet", "date", "read", "has_attachment", "message_count" };

        Cursor cursor = context.getApplicationContext().getContentResolver().query(uri, projection, null, null, "date DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String sn = cursor.getString(2);
                if (sn == null){
                    sn = "";
                }

                // Conversations whose message_count is zero are skipped.
                if (cursor.getInt(6) > 0) {

                    Conversation conversation = new Conversation();

                    conversation.setId(cursor.getLong(1));

                    StringBuilder numberBuilder = new StringBuilder();
                    List<RecipientCache.RecipientEntry> entries = RecipientCache.getRecipients(cursor.getString(1));
                    for (int j = 0; j < entries.size(); j++) {
                        if (numberBuilder.length() == 0) {
                            numberBuilder = new StringBuilder(entries.get(j).number);
                        } else {
                            numberBuilder.append(", ");
                            numberBuilder.append(entries.get(j).number);
                        }
                    }
                    conversation.setNumberPhone(numberBuilder.toString());

                    conversation.setThreadId(cursor.getLong(0));
                    conversation.setDate(cursor.getLong(3));
                    conversation.setBody(sn);
                    conversation.setRead(cursor.getInt(4));
                    conversation.setHasAttach(cursor.getInt(5));

                    // Names and photos come from RecipientCache here, not from this class's
                    // lookupContact query.
                    String[] conInfo = RecipientCache.lookupContact(numberBuilder.toString());
                    conversation.setName(conInfo[0]);
                    conversation.setUriPhoto(conInfo[1]);

                    list.add(conversation);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Images are loaded newest first and paired two per Photo: paths A, B, C give [null, Photo(A,
     * B), Photo(C)]. Because the null is added after loading, the list is never empty afterwards,
     * so later calls return the cached list even when no images were found.
     */
    public ArrayList getPhotos(Context context) {
        if (photos == null || photos.size() == 0) {
            photos = new ArrayList();
            String[] projection = new String[] { "_data", "date_modified" };
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_modified DESC");
            if (cursor != null) {
                Photo photo;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // A new Photo starts when the list is empty or the last Photo already has a
                    // second path; otherwise the path fills that second slot.
                    if (photos.size() <= 0 || ((Photo) photos.get(photos.size() - 1)).secondPath != null) {
                        photo = new Photo();
                        photo.path = path;
                        photos.add(photo);
                    } else {
                        ((Photo) photos.get(photos.size() - 1)).secondPath = path;
                    }
                }
                cursor.close();
            }

            // Inserting null at index 0 shifts every Photo up by one position.
            photos.add(0, null);
        }
        return photos;
    }

    /**
     * Builds 17 entries once: "Default" with resource id 0 at index 0, then raw sound resources.
     * Their positions stay fixed as long as this order is unchanged.
     */
    ArrayList getRingtones() {
        if (ringtones == null) {
            ringtones = new ArrayList();
            ringtones.add(new Ringtone("Default", 0));
            ringtones.add(new Ringtone("Ringtone iPhone", RawRes.ringtone_iphone));
            ringtones.add(new Ringtone("Plucky", RawRes.plucky));
            ringtones.add(new Ringtone("Not Bad", RawRes.not_bad));
            ringtones.add(new Ringtone("Confident", RawRes.confident));
            ringtones.add(new Ringtone("Filling Your Inbox", RawRes.filling_your_inbox));
            ringtones.add(new Ringtone("Are You Kidding", RawRes.are_you_kidding));
            ringtones.add(new Ringtone("Martian Gun", RawRes.martian_gun));
            ringtones.add(new Ringtone("Bullfrog", RawRes.bullfrog));
            ringtones.add(new Ringtone("Horse Whinnies", RawRes.horse_whinnies));
            ringtones.add(new Ringtone("Relentless", RawRes.relentless));
            ringtones.add(new Ringtone("Quite Impressed", RawRes.quite_impressed));
            ringtones.add(new Ringtone("Stairs", RawRes.stairs));
            ringtones.add(new Ringtone("Chin Up", RawRes.chin_up));
            ringtones.add(new Ringtone("Hide And Seek", RawRes.hide_and_seek));
            ringtones.add(new Ringtone("Appointed", RawRes.appointed));
            ringtones.add(new Ringtone("Capisci", RawRes.capisci));
        }
        return ringtones;
    }

    /**
     * Returns absolute paths of the directory's direct children, without descending. For a missing
     * path or a non-directory, File.listFiles returns null, the loop throws, and the catch leaves
     * an empty list.
     */
    public ArrayList listFiles(String dir){

        ArrayList files = new ArrayList();

        try {
            File f = new File(dir);
            File[] children = f.listFiles();

            for(File subFile : children){
                files.add(subFile.getAbsolutePath());
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return files;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread; after 1000 ms the marking starts on a new thread.
     */
    public static void markThreadReadDelayed(final Context context, final long threadId) {
        new Handler().postDelayed(() -> markThreadReadAsync(context, threadId), 1000L);
    }

    /**
     * Returns this instance's field; the static readers in this class get their subscriptions from
     * SubscriptionCache instead.
     */
    public List getSubscriptions() {
        return this.subscriptions;
    }

}
