/*
 * Serves a fake MediaStore to the app under test and drives the app's photo picker. photos()
 * writes small PNG files, keeps their paths in a static list and registers this provider under the
 * MediaStore authority, so the app's image queries land in query(), which returns one row per
 * stored path. pick() and add() work on the picker screen and on the photo grid that opens it.
 * photos() must run before the picker is opened, or query() returns whatever the list last held.
 */
package com.torlemex.mr.jlt.activity.order;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.fragment.OrderFragmentTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The device's gallery (MediaStore) with a few photos, and picking in the app's picker. */
public final class Gallery extends ContentProvider {
    /**
     * Shared by every instance and every test in the process; photos() clears it, and query()
     * reads it at call time.
     */
    private static final List<String> PHOTOS = new ArrayList<>();

    /**
     * Creates n files named photo0.png to photo(n-1).png in the app cache; n = 0 gives an empty
     * gallery. Each call replaces the previous list.
     */
    public static void photos(int n) throws Exception {
        PHOTOS.clear();
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            PHOTOS.add(f.getPath());
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Binding to MediaStore.AUTHORITY makes resolver queries on MediaStore URIs reach this
        // class instead of the platform provider.
        Robolectric.buildContentProvider(Gallery.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Ticks the first n photos in the picker the screen opened and hands them back. */
    public static void pick(Activity from, int n) {
        // follow() returns the screen that `from` started. The loop ticks rows 0 to n-1, button1
        // confirms the choice, and back() returns to `from` with the result.
        Activity picker = AppDriver.follow(from);
        RecyclerView grid = picker.findViewById(android.R.id.list);
        for (int i = 0; i < n; i++) OrderFragmentTest.row(grid, i).performClick();
        picker.findViewById(android.R.id.button1).performClick();
        AppDriver.back(picker, from);
    }

    public static void add(RecyclerView grid) {
        // Taps the fiv view in the grid's last cell; getItemCount() - 1 is the last position, so
        // an empty adapter would ask for position -1.
        View cell = OrderFragmentTest.row(grid, grid.getAdapter().getItemCount() - 1);
        cell.findViewById(com.torlemex.mr.jlt.R.id.fiv).performClick();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Each row fills the first two requested columns with the path and "image/png" in that
        // order, so the projection must have exactly those two columns. Selection, arguments and
        // sort order are ignored.
        MatrixCursor rows = new MatrixCursor(projection);
        for (String p : PHOTOS) rows.addRow(new Object[]{p, "image/png"});
        return rows;
    }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
