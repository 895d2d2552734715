/*
 * Resolves picture files for a context: a fixed cache file for camera output, and a path for a
 * picture Uri tried by scheme, then by media store query, then from the Uri itself.
 */
package utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * File helpers bound to a context: the temporary file a camera picture is written to and the file
 * path behind a picture Uri.
 */
public class ContextHelper {

    private static final String TEMP_FILE_NAME = "temp_picture.jpg";
    private final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }

    /**
     * The camera output file in the app's cache folder. The same file is reused for every picture.
     */
    public File getTempFile() {
        // Every call names the same file, so a new picture overwrites the previous one.
        return new File(context.getCacheDir(), TEMP_FILE_NAME);
    }

    /**
     * A file Uri gives its path directly. A content Uri is looked up in the media store, and when
     * the store has no path for it the Uri's own path is returned.
     */
    public String getRealPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the DATA column is asked for, the one that holds a file path for media store
        // entries.
        String[] projection = {MediaStore.Images.Media.DATA};
        // The resolver may return a null cursor, in which case the Uri's own path is used.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The index is -1 when the provider has no DATA column, and moveToFirst fails on
                // an empty cursor; both fall through to the Uri path.
                if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            } finally {
                // Closed in finally, so the cursor is released on every path, including the early
                // return.
                cursor.close();
            }
        }
        return uri.getPath();
    }
}
