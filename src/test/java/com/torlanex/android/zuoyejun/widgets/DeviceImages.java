/*
 * Serves the MediaStore image rows in tests. install() registers the provider, and add() and
 * addPhoto() insert rows through the app's ContentResolver. The app's queries on MediaStore.Images
 * then reach query() on the same table. Each install builds a new in-memory table, so every test
 * starts with no images; delete and update change nothing and return 0.
 */
package com.torlanex.android.zuoyejun.widgets;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.torlanex.android.zuoyejun.AppHost;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The device's image store as MediaStore serves it to the app: a provider for the "media"
 * authority over one in-memory table, filled the way the camera or gallery would fill it.
 */
public class DeviceImages extends ContentProvider {
    private SQLiteDatabase db;

    public static void install() {
        // MediaStore URIs use the "media" authority, so the resolver routes both test inserts and
        // app queries to this provider.
        Robolectric.buildContentProvider(DeviceImages.class).create("media");
    }

    /** Lists a file as an image added at dateAdded (seconds). */
    public static File add(File file, long dateAdded) {
        ContentValues values = new ContentValues();
        // These constants are MediaStore's "_data" and "date_added" column names, the two columns
        // the table defines.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        AppHost.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Writes a JPEG photo of the given size and lists it. */
    public static File addPhoto(String name, int width, int height, long dateAdded) throws Exception {
        File file = new File(AppHost.app().getExternalFilesDir("DCIM"), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return add(file, dateAdded);
    }

    @Override
    public boolean onCreate() {
        // A null path makes SQLite keep the database in memory only.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored: every query reads the one table, and the caller's projection, filter
        // and sort order are passed through unchanged.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given uri; SQLite gives -1 if the insert fails.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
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
