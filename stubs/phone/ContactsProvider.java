package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the phone's contacts store (Android's contacts provider, which Robolectric does not
 * have), authority "com.android.contacts": one SQLite row per phone number, with
 * {@code display_name}, {@code data1} (the number) and {@code photo_uri}.
 * <ul>
 * <li>{@code data/phones} (Phone.CONTENT_URI) and {@code data/phones/<id>}: query (by name when no
 * sort order is given), insert, update, delete. An insert may carry the photo's bytes in
 * {@code data15}; they are kept in a file served at {@code contacts/<id>/photo}, which becomes the
 * row's {@code photo_uri}.</li>
 * <li>{@code phone_lookup/<number>} (PhoneLookup.CONTENT_FILTER_URI): the rows whose number matches
 * as phone numbers do; {@code number} is the stored number.</li>
 * </ul>
 * Every write notifies Contacts.CONTENT_URI, as the phone does.
 */
public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;
    private File photoDir;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, data1 TEXT, photo_uri TEXT)");
        photoDir = new File(getContext().getFilesDir(), "contact_photos");
        return true;
    }

    /** Closes the database (the end of the phone's life, for a test host that starts a new one). */
    @Override
    public void shutdown() {
        db.close();
    }

    private static boolean isPhones(List<String> seg) {
        return seg.size() >= 2 && seg.get(0).equals("data") && seg.get(1).equals("phones");
    }

    /** The row a {@code data/phones/<id>} Uri names, ANDed with the selection. */
    private static String where(List<String> seg, String selection, List<String> args) {
        List<String> all = new ArrayList<>();
        if (seg.size() == 3) {
            all.add("_id = ?");
            args.add(0, seg.get(2));
        }
        if (!TextUtils.isEmpty(selection)) {
            all.add("(" + selection + ")");
        }
        return all.isEmpty() ? null : TextUtils.join(" AND ", all);
    }

    private static List<String> args(String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (selectionArgs != null) {
            Collections.addAll(args, selectionArgs);
        }
        return args;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() == 2 && seg.get(0).equals("phone_lookup")) {
            List<String> ids = new ArrayList<>();
            try (Cursor c = db.query("phones", new String[]{"_id", "data1"}, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    if (PhoneNumberUtils.compare(seg.get(1), c.getString(1))) {
                        ids.add(c.getString(0));
                    }
                }
            }
            // Here _id is the phone row's id, while the phone's PhoneLookup gives the contact's
            // id.
            String[] columns = projection == null ? new String[]{"_id", "display_name", "photo_uri", "number"} : projection.clone();
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].equals("number")) {
                    columns[i] = "data1 AS number";
                }
            }
            String in = TextUtils.join(", ", Collections.nCopies(ids.size(), "?"));
            return db.query("phones", columns, "_id IN (" + in + ")", ids.toArray(new String[0]), null, null, sortOrder);
        }
        if (!isPhones(seg)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        List<String> args = args(selectionArgs);
        String where = where(seg, selection, args);
        return db.query("phones", projection, where, args.toArray(new String[0]), null, null,
                sortOrder == null ? "display_name ASC" : sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues given) {
        if (!isPhones(uri.getPathSegments())) {
            throw new IllegalArgumentException("No insert into " + uri);
        }
        ContentValues values = new ContentValues(given);
        byte[] photo = values.getAsByteArray("data15");
        values.remove("data15");
        long id = db.insert("phones", null, values);
        if (id < 0) {
            return null;
        }
        if (photo != null) {
            photoDir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(photoDir, String.valueOf(id)))) {
                out.write(photo);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ContentValues photoUri = new ContentValues();
            photoUri.put("photo_uri", "content://" + ContactsContract.AUTHORITY + "/contacts/" + id + "/photo");
            db.update("phones", photoUri, "_id = ?", new String[]{String.valueOf(id)});
        }
        changed();
        return Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, String.valueOf(id));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> seg = uri.getPathSegments();
        if (!isPhones(seg)) {
            throw new IllegalArgumentException("No update of " + uri);
        }
        List<String> args = args(selectionArgs);
        int count = db.update("phones", values, where(seg, selection, args), args.toArray(new String[0]));
        changed();
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> seg = uri.getPathSegments();
        if (!isPhones(seg)) {
            throw new IllegalArgumentException("No delete from " + uri);
        }
        List<String> args = args(selectionArgs);
        int count = db.delete("phones", where(seg, selection, args), args.toArray(new String[0]));
        changed();
        return count;
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type here, while the phone's provider returns the phone-number types of
        // ContactsContract for these Uris.
        return null;
    }

    /** A contact's photo, {@code contacts/<id>/photo}. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> seg = uri.getPathSegments();
        if (seg.size() != 3 || !seg.get(0).equals("contacts") || !TextUtils.isDigitsOnly(seg.get(1)) || !seg.get(2).equals("photo")) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(photoDir, seg.get(1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
