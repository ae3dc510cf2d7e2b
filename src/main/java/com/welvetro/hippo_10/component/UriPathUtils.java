/*
 * Returns a file-system path for a Uri, or null when none can be found. A file Uri gives its own
 * path, and a content Uri is looked up in its provider's MediaStore DATA column.
 */
package com.welvetro.hippo_10.component;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked file's Uri (file:// or content://), for the imports.
 */
public class UriPathUtils {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources closes the cursor on every path out, including the return inside.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception e) {
                // Any failure of the query, such as a provider without a DATA column, gives null
                // instead of an exception.
                return null;
            }
        }
        // Other schemes, and content Uris whose query finds no row, also give null.
        return null;
    }
}
