package com.valsadex.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * The phone's media provider (authority "media"), which Robolectric does not have: one table of
 * files with the MediaStore columns the app reads; the images, video and audio tables are views of
 * it by media type, as on a phone. scan enters a file of the phone's storage as the phone's media
 * scanner would; addImage puts a real picture file there and scans it.
 */
public class PhoneMediaStore extends ContentProvider {

    private static SQLiteDatabase db;

    /** Puts the provider on the phone, once (a test may install it before the start does). */
    public static void install() {
        if (!(ShadowContentResolver.getProvider(MediaStore.Files.getContentUri("external")) instanceof PhoneMediaStore)) {
            Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
        }
    }

    /** Writes a small JPEG at external storage/relPath and adds its row; returns the file. */
    public static File addImage(String relPath, int color) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), relPath);
        f.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color == 0 ? Color.BLUE : color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        scan(f);
        return f;
    }

    /**
     * Enters a file of the phone's storage as the media scanner does: a row of the files table with
     * the MIME type of its extension, and its media type (image, audio, video, else none).
     */
    public static void scan(File f) {
        String name = f.getName();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        int type = mime == null ? MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                : mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : mime.startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                : mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getPath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put(MediaStore.MediaColumns.SIZE, f.length());
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
        v.put("bucket_display_name", f.getParentFile().getName());
        v.put("media_type", type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
    }

    @Override
    public boolean onCreate() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " title TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
                    + " datetaken INTEGER, duration INTEGER, artist TEXT, album TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, width INTEGER, height INTEGER, orientation INTEGER,"
                    + " media_type INTEGER)");
        }
        return true;
    }

    /** MediaStore's media type of a content uri: 1 images, 2 audio, 3 video, -1 all files. */
    private static int type(Uri uri) {
        String p = uri.getPath();
        if (p.contains("/images/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        if (p.contains("/audio/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        if (p.contains("/video/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        return -1;
    }

    private static String where(Uri uri, String selection) {
        int t = type(uri);
        String w = t < 0 ? null : "media_type=" + t;
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            w = (w == null ? "" : w + " AND ") + "_id=" + last;
        }
        if (selection != null && !selection.isEmpty()) {
            w = w == null ? selection : w + " AND (" + selection + ")";
        }
        return w;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("files", projection, where(uri, selection), args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        if (!v.containsKey("media_type") && type(uri) >= 0) v.put("media_type", type(uri));
        return ContentUris.withAppendedId(uri, db.insert("files", null, v));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
