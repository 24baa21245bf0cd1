package com.google.android.gms.fonts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' downloadable-font provider (authority
 * com.google.android.gms.fonts), which only a phone with Play services has. It serves the fonts
 * this machine has: a family is the .ttf under /usr/share/fonts named after it without spaces
 * ("DejaVu Sans" is DejaVuSans.ttf); any other family is answered "not found" (result code 1).
 * Rows and files follow the FontsContract columns and its file/<id> uris.
 */
public class DownloadableFontsProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "file_id", "font_ttc_index", "font_variation_settings",
            "font_weight", "font_italic", "result_code"};
    private final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every row has weight 400 and is upright, whatever the query asked for.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        File file = find(new File("/usr/share/fonts"), selectionArgs[0].replace(" ", "") + ".ttf");
        if (file == null) {
            cursor.addRow(new Object[]{0, 0, 0, null, 400, 0, 1});
        } else {
            files.add(file);
            int id = files.size() - 1;
            cursor.addRow(new Object[]{id, id, 0, null, 400, 0, 0});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The last uri segment is the file_id, an index into files.
        return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static File find(File dir, String name) {
        File[] children = dir.listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            File found = child.isDirectory() ? find(child, name) : child.getName().equals(name) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
