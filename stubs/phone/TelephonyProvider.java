package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the phone's SMS/MMS store (Android's telephony providers, which Robolectric does not
 * have): one SQLite database behind the authorities "sms", "mms" and "mms-sms", for the Uris the
 * app and android-smsmms use.
 * <ul>
 * <li>sms: {@code sms}, {@code sms/<folder>}, {@code sms/<id>}; folders inbox 1, sent 2, draft 3,
 * outbox 4, failed 5, queued 6 (column {@code type}).</li>
 * <li>mms: {@code mms}, {@code mms/<folder>} (inbox 1, sent 2, drafts 3, outbox 4; column
 * {@code msg_box}), {@code mms/<id>}, {@code mms/<id>/part}, {@code mms/<id>/addr}, {@code mms/part},
 * {@code mms/part/<id>} (whose file, {@code _data}, is opened with openFile); date in seconds.</li>
 * <li>mms-sms: {@code conversations} (the threads, with or without {@code ?simple=true}),
 * {@code conversations/<id>}, {@code canonical-addresses}, {@code threadID?recipient=..}.</li>
 * </ul>
 * A folder limits a query and sets the folder of an insert; an update or delete through a folder
 * Uri is not limited to it. Without a sort order rows come newest first. An insert or update may
 * name any column. Thread rows follow every write: message count, latest date (ms) and snippet,
 * read while no message is unread, attachment when an MMS has a part other than text or SMIL; a
 * thread whose last message goes, goes too.
 */
public class TelephonyProvider extends ContentProvider {
    public static final String AUTHORITIES = "sms;mms;mms-sms";
    private static final List<String> SMS_FOLDERS = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private static final List<String> MMS_FOLDERS = Arrays.asList("", "inbox", "sent", "drafts", "outbox");
    /** Every message but drafts, as thread t, date d in ms, snippet s and read flag r. */
    private static final String MESSAGES = "(SELECT thread_id AS t, date AS d, body AS s, read AS r FROM sms WHERE type <> 3"
            + " UNION ALL SELECT thread_id, date * 1000, sub, read FROM pdu WHERE msg_box <> 3)";
    private static final String COUNT = "(SELECT COUNT(*) FROM " + MESSAGES + " WHERE t = threads._id)";

    private final Map<String, Set<String>> columns = new HashMap<>();
    private SQLiteDatabase db;
    private File partDir;

    @Override
    public boolean onCreate() {
        // An in-memory database, so every start begins with no messages or threads, unlike the
        // phone's store, which keeps them across restarts.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, date INTEGER,"
                + " read INTEGER DEFAULT 0, type INTEGER, body TEXT, sub_id INTEGER DEFAULT -1)");
        db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER, msg_box INTEGER,"
                + " read INTEGER DEFAULT 0, st INTEGER, sub_id INTEGER DEFAULT -1, sub TEXT, m_id TEXT, m_type INTEGER,"
                + " ct_l TEXT, tr_id TEXT)");
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, ct TEXT, text TEXT, _data TEXT)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient_ids TEXT, snippet TEXT,"
                + " date INTEGER, read INTEGER DEFAULT 1, has_attachment INTEGER DEFAULT 0, message_count INTEGER DEFAULT 0)");
        partDir = new File(getContext().getFilesDir(), "mms_parts");
        return true;
    }

    /** Closes the database (the end of the phone's life, for a test host that starts a new one). */
    @Override
    public void shutdown() {
        db.close();
    }

    /** The table a Uri names, the rows it names and what it sets on an insert. */
    private static final class Target {
        final String table;
        final List<String> where = new ArrayList<>();
        final List<String> args = new ArrayList<>();
        final ContentValues fixed = new ContentValues();
        String id;
        String folderWhere;
        String folder;

        Target(String table) {
            this.table = table;
        }

        Target limit(String column, String value) {
            if (value != null) {
                where.add(column + " = ?");
                args.add(value);
                if ("_id".equals(column)) {
                    id = value;
                } else {
                    fixed.put(column, value);
                }
            }
            return this;
        }

        Target folder(String column, List<String> folders, String name) {
            int box = folders.indexOf(name);
            if (box < 0) {
                throw new IllegalArgumentException("Unknown folder " + name);
            }
            if (box > 0) {
                folderWhere = column + " = ?";
                folder = String.valueOf(box);
                fixed.put(column, box);
            }
            return this;
        }
    }

    private static boolean isId(String segment) {
        return !segment.isEmpty() && TextUtils.isDigitsOnly(segment);
    }

    private Target target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        String id = isId(last) ? last : null;
        switch (String.valueOf(uri.getAuthority())) {
            case "sms":
                return new Target("sms").limit("_id", id).folder("type", SMS_FOLDERS, isId(first) ? "" : first);
            case "mms":
                if (seg.size() == 2 && isId(first) && last.equals("part")) {
                    return new Target("part").limit("mid", first);
                }
                if (seg.size() == 2 && isId(first) && last.equals("addr")) {
                    return new Target("addr").limit("msg_id", first);
                }
                if (first.equals("part")) {
                    return new Target("part").limit("_id", id);
                }
                return new Target("pdu").limit("_id", id).folder("msg_box", MMS_FOLDERS, isId(first) ? "" : first);
            case "mms-sms":
                if (first.equals("conversations")) {
                    return new Target("threads").limit("_id", id);
                }
                if (first.equals("canonical-addresses")) {
                    return new Target("canonical_addresses");
                }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static String where(List<String> own, String selection) {
        List<String> all = new ArrayList<>(own);
        if (!TextUtils.isEmpty(selection)) {
            all.add("(" + selection + ")");
        }
        return all.isEmpty() ? null : TextUtils.join(" AND ", all);
    }

    private static String[] args(List<String> own, String[] selectionArgs) {
        List<String> all = new ArrayList<>(own);
        if (selectionArgs != null) {
            all.addAll(Arrays.asList(selectionArgs));
        }
        return all.toArray(new String[0]);
    }

    /** Tables take any column they are given (android-smsmms sends many). */
    private void addColumns(String table, Iterable<String> names) {
        Set<String> known = columns.get(table);
        if (known == null) {
            known = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) {
                    known.add(c.getString(1).toLowerCase(Locale.ROOT));
                }
            }
            columns.put(table, known);
        }
        for (String name : names) {
            if (name.matches("[A-Za-z_][A-Za-z0-9_]*") && known.add(name.toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + name + "\"");
            }
        }
    }

    /**
     * No permission is checked on any call here, unlike the phone's providers, which guard reading
     * and writing messages with the SMS permissions.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("mms-sms".equals(uri.getAuthority()) && "threadID".equals(uri.getLastPathSegment())) {
            long thread = threadId(uri.getQueryParameters("recipient"));
            return db.query("threads", projection, "_id = ?", new String[]{String.valueOf(thread)}, null, null, null);
        }
        Target t = target(uri);
        if (t.folderWhere != null) {
            t.where.add(t.folderWhere);
            t.args.add(t.folder);
        }
        if (projection != null) {
            addColumns(t.table, Arrays.asList(projection));
        }
        boolean dated = t.table.equals("sms") || t.table.equals("pdu") || t.table.equals("threads");
        return db.query(t.table, projection, where(t.where, selection), args(t.args, selectionArgs), null, null,
                sortOrder == null && dated ? "date DESC" : sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues given) {
        Target t = target(uri);
        ContentValues values = new ContentValues(given);
        values.putAll(t.fixed);
        if (t.table.equals("sms")) {
            if (!values.containsKey("date")) {
                values.put("date", System.currentTimeMillis());
            }
            Long thread = values.getAsLong("thread_id");
            String address = values.getAsString("address");
            if ((thread == null || thread <= 0) && address != null) {
                values.put("thread_id", threadId(Collections.singletonList(address)));
            }
        } else if (t.table.equals("pdu")) {
            if (!values.containsKey("date")) {
                values.put("date", System.currentTimeMillis() / 1000);
            }
            // A message the user sends or drafts is read; only the inbox starts unread.
            Integer box = values.getAsInteger("msg_box");
            if (!values.containsKey("read") && box != null && box != 1) {
                values.put("read", 1);
            }
        } else if (!t.table.equals("part") && !t.table.equals("addr")) {
            throw new IllegalArgumentException("No insert into " + uri);
        }
        // Here an unknown column is added to the table; the phone's providers fail such a write
        // instead.
        addColumns(t.table, values.keySet());
        long id = db.insert(t.table, null, values);
        if (id < 0) {
            return null;
        }
        updateThreads();
        switch (t.table) {
            case "sms":
                return Uri.parse("content://sms/" + id);
            case "pdu":
                return Uri.parse("content://mms/" + id);
            case "part":
                return Uri.parse("content://mms/part/" + id);
            default:
                return Uri.parse("content://mms/" + values.getAsString("msg_id") + "/addr/" + id);
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Ignored here, where the phone's MMS provider resets the permissions of the part files.
        if ("mms".equals(uri.getAuthority()) && uri.getPathSegments().contains("resetFilePerm")) {
            return 0;
        }
        Target t = target(uri);
        addColumns(t.table, values.keySet());
        int count = db.update(t.table, values, where(t.where, selection), args(t.args, selectionArgs));
        updateThreads();
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        String where = where(t.where, selection);
        String[] args = args(t.args, selectionArgs);
        int count = 0;
        if (t.table.equals("threads")) {
            // A conversation goes with all its messages.
            for (String thread : ids("threads", where, args)) {
                String[] one = {thread};
                count += deletePdus("thread_id = ?", one) + db.delete("sms", "thread_id = ?", one);
                db.delete("threads", "_id = ?", one);
            }
        } else if (t.table.equals("pdu")) {
            count = deletePdus(where, args);
        } else {
            if (t.table.equals("part")) {
                deletePartFiles(where, args);
            }
            count = db.delete(t.table, where, args);
        }
        updateThreads();
        return count;
    }

    private List<String> ids(String table, String where, String[] args) {
        List<String> ids = new ArrayList<>();
        try (Cursor c = db.query(table, new String[]{"_id"}, where, args, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    /** An MMS goes with its parts (and the files the parts were given here) and its addresses. */
    private int deletePdus(String where, String[] args) {
        int count = 0;
        for (String pdu : ids("pdu", where, args)) {
            String[] one = {pdu};
            deletePartFiles("mid = ?", one);
            db.delete("part", "mid = ?", one);
            db.delete("addr", "msg_id = ?", one);
            count += db.delete("pdu", "_id = ?", one);
        }
        return count;
    }

    private void deletePartFiles(String where, String[] args) {
        try (Cursor c = db.query("part", new String[]{"_data"}, where, args, null, null, null)) {
            while (c.moveToNext()) {
                if (c.getString(0) != null && partDir.equals(new File(c.getString(0)).getParentFile())) {
                    new File(c.getString(0)).delete();
                }
            }
        }
    }

    /** Thread rows follow their messages; one that had messages and has none left goes. */
    private void updateThreads() {
        db.execSQL("DELETE FROM threads WHERE message_count > 0 AND " + COUNT + " = 0");
        db.execSQL("UPDATE threads SET message_count = " + COUNT
                + ", date = COALESCE((SELECT MAX(d) FROM " + MESSAGES + " WHERE t = threads._id), date)"
                + ", snippet = (SELECT s FROM " + MESSAGES + " WHERE t = threads._id ORDER BY d DESC LIMIT 1)"
                + ", read = NOT EXISTS (SELECT 1 FROM " + MESSAGES + " WHERE t = threads._id AND r = 0)"
                + ", has_attachment = EXISTS (SELECT 1 FROM part JOIN pdu ON part.mid = pdu._id"
                + " WHERE pdu.thread_id = threads._id AND part.ct NOT IN ('text/plain', 'application/smil'))");
    }

    /**
     * The thread of exactly these recipients, made (with their canonical addresses) when missing.
     * Addresses match as phone numbers do, e-mail addresses ignoring case. -1 for no recipient.
     */
    private long threadId(List<String> addresses) {
        if (addresses.isEmpty()) {
            return -1;
        }
        Set<Long> ids = new TreeSet<>();
        for (String address : addresses) {
            ids.add(canonicalId(address));
        }
        String recipients = TextUtils.join(" ", ids);
        try (Cursor c = db.query("threads", new String[]{"_id"}, "recipient_ids = ?", new String[]{recipients}, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues thread = new ContentValues();
        thread.put("recipient_ids", recipients);
        thread.put("date", System.currentTimeMillis());
        return db.insert("threads", null, thread);
    }

    private long canonicalId(String address) {
        try (Cursor c = db.query("canonical_addresses", new String[]{"_id", "address"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                String known = c.getString(1);
                boolean email = address.contains("@") || known.contains("@");
                if (email ? address.equalsIgnoreCase(known) : PhoneNumberUtils.compare(address, known)) {
                    return c.getLong(0);
                }
            }
        }
        ContentValues canonical = new ContentValues();
        canonical.put("address", address);
        return db.insert("canonical_addresses", null, canonical);
    }

    @Override
    public synchronized String getType(Uri uri) {
        Target t = target(uri);
        // Null for every Uri but one part, unlike the phone's providers, which also give sms and
        // mms Uris a cursor type.
        if (!t.table.equals("part") || t.id == null) {
            return null;
        }
        try (Cursor c = db.query("part", new String[]{"ct"}, where(t.where, null), args(t.args, null), null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** A part's file: the one in {@code _data}, or for writing a new one here when it has none. */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = target(uri);
        if (!t.table.equals("part") || t.id == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        String path;
        try (Cursor c = db.query("part", new String[]{"_data"}, where(t.where, null), args(t.args, null), null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException("No part " + uri);
            }
            path = c.getString(0);
        }
        if (path == null) {
            if (!mode.contains("w")) {
                throw new FileNotFoundException("No data in " + uri);
            }
            partDir.mkdirs();
            path = new File(partDir, "PART_" + t.id).getPath();
            ContentValues values = new ContentValues();
            values.put("_data", path);
            db.update("part", values, where(t.where, null), args(t.args, null));
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
