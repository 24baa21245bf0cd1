/*
 * Copies files and turns Android content and file Uris into filesystem paths. getFilePath first
 * rewrites storage-access document Uris. External storage ids map straight to a path, download ids
 * to the public downloads provider, and media ids to the matching MediaStore collection with an
 * _id selection. The resulting content Uri is then queried for its _data column, a file Uri yields
 * its own path, and every other case returns null. The three authority checks feed that document
 * branch.
 */
package support;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.solvovio.text.smsiphoneios14.AppController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public abstract class FileUtils {

    public static void copyFile(String sourceFile, String destFile) throws IOException {
        // Paths that are equal ignoring case are skipped, so copying a file onto itself does
        // nothing instead of first truncating it through the output stream.
        if (!sourceFile.equalsIgnoreCase(destFile)) {
            FileChannel sourceChannel = null;
            FileChannel destChannel = null;
            try {
                sourceChannel = new FileInputStream(new File(sourceFile)).getChannel();
                destChannel = new FileOutputStream(new File(destFile)).getChannel();
                // transferTo copies from position 0 for the source's full size in one call. The
                // finally block closes both channels even when opening the destination or the
                // transfer throws.
                sourceChannel.transferTo(0, sourceChannel.size(), destChannel);
                sourceChannel.close();
            } finally {
                if (sourceChannel != null) {
                    sourceChannel.close();
                }
                if (destChannel != null) {
                    destChannel.close();
                }
            }
        }
    }

    public static String getFilePath(Uri uri) {
        // selection and selectionArgs stay null except for media documents, so other content Uris
        // are queried without a filter.
        String[] selectionArgs = null;
        String selection = null;
        if (DocumentsContract.isDocumentUri(AppController.getAppContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                // External storage ids have the form "volume:path". The path after ':' lies under
                // the primary external storage directory, or under /storage/<volume> for another
                // volume.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String root = "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + split[0];
                return root + "/" + split[1];
            }
            Uri contentUri = uri;
            if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // A download id has to be numeric. Long.valueOf throws NumberFormatException
                // outside the try below, so the exception leaves this method.
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
            } else if (isMediaDocument(uri)) {
                // Media ids have the form "type:id"; for example "image:42" selects row 42 of the
                // images collection through _id=?. An unknown type keeps the original document Uri
                // but still adds the selection.
                String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                String type = split2[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selectionArgs = new String[]{split2[1]};
                uri = contentUri;
                selection = "_id=?";
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = new String[]{"_data"};
            // Returns the _data value of the first row. A null cursor, no rows, or any query
            // exception gives null, and try-with-resources closes the cursor.
            try (Cursor cursor = AppController.getAppContext().getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow("_data");
                    if (cursor.moveToFirst()) {
                        return cursor.getString(column_index);
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Each check compares the authority exactly, so a Uri with no authority gives false.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
