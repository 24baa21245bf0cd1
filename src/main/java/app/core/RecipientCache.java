/*
 * Keeps two in-memory lookups: MMS recipient id to address, filled from the canonical-addresses
 * provider, and phone number to Contact, filled from the contacts phone table. init must run
 * first, since every static method reaches the maps through the static instance and would throw
 * NullPointerException before it exists. init then starts one background thread per map, and
 * getRecipients and lookupContact read the maps under the instance monitor, reloading from the
 * provider when an id is missing or the contact map is empty.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.mms.util_alt.SqliteWrapper;

import contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches the canonical MMS recipient addresses by recipient id and the
 * phone contacts by number.
 */
public class RecipientCache {
    private static RecipientCache instance;

    private final Map<Long, String> numberById = new HashMap<Long, String>();
    /**
     * Keyed by the number string exactly as stored in contacts, so two rows with the same string
     * leave only the later Contact here.
     */
    private final Map<String, Contact> contactsByNumber = new HashMap<String, Contact>();
    private final Context context;
    private static Uri canonicalAddressesUri = Uri.parse("content://mms-sms/canonical-addresses");
    private static Uri canonicalAddressUri = Uri.parse("content://mms-sms/canonical-address");


    public static class RecipientEntry {
        public long recipientId;
        public String number;

        public RecipientEntry(long id, String num) {
            recipientId = id;
            number = num;
        }
    }

    RecipientCache(Context ctx) {
        context = ctx;
    }

    /**
     * The query runs outside the lock and only the clear-and-refill is locked, so readers, who
     * also lock, wait for a complete map instead of seeing it half filled. Column 0 is taken as
     * the id and column 1 as the address. A null cursor returns early and keeps the old entries.
     */
    public static void loadCanonicalAddresses() {
        Cursor cursor = SqliteWrapper.query(instance.context, instance.context.getContentResolver(),
                canonicalAddressesUri, null, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            synchronized (instance) {
                instance.numberById.clear();
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String number = cursor.getString(1);
                    instance.numberById.put(id, number);
                }
            }
        } finally {
            cursor.close();
        }
    }


    /**
     * recipientIds is split on single spaces; for "3 x 7" the token x is skipped, and 3 and 7 are
     * returned in input order if they resolve. An empty string yields an empty list.
     */
    public static List<RecipientEntry> getRecipients(String recipientIds) {
        synchronized (instance) {
            List<RecipientEntry> list = new ArrayList<RecipientEntry>();

            for (String idStr : recipientIds.split(" ")) {
                long id;

                try {
                    id = Long.parseLong(idStr);
                } catch (NumberFormatException exception) {
                    continue;
                }

                String number = instance.numberById.get(id);
                if (number == null) {
                    Log.w("Mms/cache", "RecipientId " + id + " not in cache!");

                    // Runs while this thread already holds the monitor, which works because Java
                    // monitors are reentrant; each missing id costs a full provider query.
                    loadCanonicalAddresses();

                    number = instance.numberById.get(id);
                }

                if (TextUtils.isEmpty(number)) {
                    Log.w("Mms/cache", "RecipientId " + id + " has empty number!");
                    continue;
                }

                list.add(new RecipientEntry(id, number));
            }

            return list;
        }
    }

    /**
     * Returns every row in display-name order, repeated numbers included, while the map keeps one
     * Contact per number string. A null cursor gives an empty list and leaves the map as it was.
     */
    public static ArrayList loadContacts() {
        ArrayList contacts = new ArrayList();
        Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC";
        Cursor cursor = instance.context.getContentResolver().query(contactUri, projection,
                selection, selectionArgs, sortOrder);
        if (cursor == null) {
            return contacts;
        }
        try {
            synchronized (instance) {
                instance.contactsByNumber.clear();
                while (cursor.moveToNext()) {
                    String contactNumber = cursor.getString(2);
                    // Projection columns are name, photo URI, number, but Contact takes name,
                    // number, photo URI, so indexes 0, 2, 1 feed its arguments in that order.
                    Contact contact = new Contact(cursor.getString(0),
                            contactNumber,
                            cursor.getString(1),
                            false);
                    contacts.add(contact);
                    instance.contactsByNumber.put(contactNumber, contact);
                }
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * Returns {name, photo URI}, both empty strings when nothing matches or the contacts load
     * finds nothing. The loop does not stop at a match, so when several stored numbers compare
     * equal to num the last one in HashMap iteration order wins.
     */
    public static String[] lookupContact(String num) {
        String[] result = new String[2];
        result[0] = "";
        result[1] = "";
        synchronized (instance) {
            Contact contact;
            if (instance.contactsByNumber.size() != 0) {
                for (String number : instance.contactsByNumber.keySet()) {
                    if (PhoneNumberUtils.compare(num, number)) {
                        contact = instance.contactsByNumber.get(number);
                        result[0] = contact.getName();
                        result[1] = contact.getPhotoUri();
                    }
                }
            } else {
                loadContacts();
                for (String number : instance.contactsByNumber.keySet()) {
                    if (PhoneNumberUtils.compare(num, number)) {
                        contact = instance.contactsByNumber.get(number);
                        result[0] = contact.getName();
                        result[1] = contact.getPhotoUri();
                    }
                }
            }
            return result;
        }
    }

    /**
     * The two loader threads start with no ordering between them or with later callers; until they
     * finish, getRecipients falls back to reloading addresses and lookupContact loads contacts
     * itself.
     */
    public static void init(Context context) {
        instance = new RecipientCache(context);
        new Thread(RecipientCache::loadCanonicalAddresses, "RecipientIdCacheOS13.init").start();
        new Thread(RecipientCache::loadContacts, "RecipientIdCacheOS13.contact").start();
    }

}
