/*
 * Registers itself with Robolectric's ShadowContentResolver under MediaStore.AUTHORITY, so
 * MediaStore queries in tests are answered here. query ignores the URI, selection, arguments and
 * sort order. It builds a MatrixCursor with exactly the caller's projection and one row per given
 * pair, filling DATA with the path and MIME_TYPE with the type. Every other operation does nothing
 * and returns null, 0 or true.
 */
package com.ypx.imagepicker.activity.crop;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

// The "media" provider for tests: every query answers with the given {path, mime type} rows.
public class FakeMediaProvider extends ContentProvider {
    /**
     * Each entry is {path, mime type}; rows come back in the order given.
     */
    private final String[][] rows;

    private FakeMediaProvider(String[][] rows) {
        this.rows = rows;
    }

    /**
     * Calling install with no rows makes every query return an empty cursor.
     */
    public static void install(String[]... rows) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FakeMediaProvider(rows));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection must not be null, since its length sizes every row.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Columns other than DATA and MIME_TYPE stay null in each row.
                if (projection[i].equals(MediaStore.MediaColumns.DATA)) values[i] = row[0];
                if (projection[i].equals(MediaStore.MediaColumns.MIME_TYPE)) values[i] = row[1];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
