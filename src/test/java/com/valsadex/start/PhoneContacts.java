/*
 * Keeps all contacts in one in-memory SQLite database held in a static field, so every provider
 * instance and every install share the same rows for the whole run. The static helpers go through
 * the app's content resolver, so add, remove and count take the same insert, update and query
 * paths the app uses. Data reads run against the VIEW subquery, which drops raw contacts marked
 * deleted while their rows stay in the tables.
 */
package com.valsadex.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's contacts provider (authority "com.android.contacts"), which Robolectric does not
 * have: raw contacts and their data rows, each raw contact its own contact. The data view joins
 * in contact_id, display_name (from the name row) and photo_id as on a phone; contacts/N/photo
 * gives the photo. add puts a contact on the phone as its contacts app would.
 */
public class PhoneContacts extends ContentProvider {

    /**
     * Wrapped in parentheses so db.query and rawQuery can use it as a table name; photo_id is the
     * highest _id among the raw contact's photo rows, or null when it has none.
     */
    private static final String VIEW = "(SELECT d.*, r.contact_id AS contact_id,"
            + " (SELECT n.data1 FROM data n WHERE n.raw_contact_id = d.raw_contact_id"
            + " AND n.mimetype = 'vnd.android.cursor.item/name') AS display_name,"
            + " (SELECT MAX(p._id) FROM data p WHERE p.raw_contact_id = d.raw_contact_id"
            + " AND p.mimetype = 'vnd.android.cursor.item/photo') AS photo_id"
            + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE r.deleted = 0)";

    private static SQLiteDatabase db;

    /** Puts the provider on the phone, once (a test may install it before the start does). */
    public static void install() {
        // Checking the registered provider's type means a second call keeps the existing provider
        // and its rows.
        if (!(ShadowContentResolver.getProvider(ContactsContract.AUTHORITY_URI) instanceof PhoneContacts)) {
            Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        }
    }

    /** Adds a contact with a name and rows of (mimetype, data1, data2) triples. */
    public static long add(String name, String... rows) {
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Empty values are enough to create the raw contact; insert then sets its contact_id to
        // its own _id.
        long raw = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", raw);
        v.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        v.put("data1", name);
        cr.insert(ContactsContract.Data.CONTENT_URI, v);
        // Rows are taken in threes and a trailing incomplete group is skipped, e.g. ("Ann",
        // phoneType, "555", "2") gives the name row plus one phone row whose data2 is "2".
        for (int i = 0; i + 2 < rows.length; i += 3) {
            v = new ContentValues();
            v.put("raw_contact_id", raw);
            v.put("mimetype", rows[i]);
            v.put("data1", rows[i + 1]);
            v.put("data2", rows[i + 2]);
            cr.insert(ContactsContract.Data.CONTENT_URI, v);
        }
        return raw;
    }

    /** Deletes a contact as the phone's contacts app would (the raw contact is marked deleted). */
    public static void remove(long rawContactId) {
        ContentValues v = new ContentValues();
        v.put("deleted", 1);
        RuntimeEnvironment.getApplication().getContentResolver().update(
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId), v, null, null);
    }

    /** The number of contacts on the phone whose name is name. */
    public static int count(String name) {
        // Counts name rows through the view, so contacts marked deleted by remove are left out,
        // while two live contacts of the same name count 2.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, "mimetype = ? AND data1 = ?",
                new String[] {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name}, null)) {
            return c.getCount();
        }
    }

    @Override
    public boolean onCreate() {
        // The null check keeps tables and rows from an earlier provider instance instead of
        // recreating them.
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " deleted INTEGER DEFAULT 0, account_name TEXT, account_type TEXT)");
            StringBuilder cols = new StringBuilder();
            // Adds data1 to data14 as TEXT; data15 follows as a BLOB for photo bytes.
            for (int i = 1; i < 15; i++) cols.append(", data").append(i).append(" TEXT");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                    + " mimetype TEXT, is_primary INTEGER DEFAULT 0" + cols + ", data15 BLOB)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String path = uri.getPath();
        // For contacts/7/photo, path segment 1 is "7", matched against contact_id to return the
        // data15 of that contact's photo rows.
        if (path.startsWith("/contacts/") && path.endsWith("/photo")) {
            return db.rawQuery("SELECT data15 AS data15 FROM " + VIEW + " WHERE contact_id = ? AND mimetype = ?",
                    new String[] {uri.getPathSegments().get(1), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE});
        }
        // Both /raw_contacts and /raw_contacts/N land here; only the given selection filters, not
        // the id in the uri.
        if (path.startsWith("/raw_contacts")) {
            return db.query("raw_contacts", projection, selection, args, null, null, sort);
        }
        return db.query(VIEW, projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.getPath().startsWith("/raw_contacts")) {
            // Naming contact_id as the null column lets empty values still insert a row; the
            // update below makes contact_id equal the new _id.
            long id = db.insert("raw_contacts", "contact_id", values);
            ContentValues c = new ContentValues();
            c.put("contact_id", id);
            db.update("raw_contacts", c, "_id = " + id, null);
            return ContentUris.withAppendedId(uri, id);
        }
        return ContentUris.withAppendedId(uri, db.insert("data", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Removes rows outright, unlike remove, which only marks the raw contact deleted.
        return db.delete(uri.getPath().startsWith("/raw_contacts") ? "raw_contacts" : "data", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // With an id in the uri, that id replaces the given selection and args.
        if (uri.getPath().startsWith("/raw_contacts/")) {
            return db.update("raw_contacts", values, "_id = " + ContentUris.parseId(uri), null);
        }
        return db.update(uri.getPath().startsWith("/raw_contacts") ? "raw_contacts" : "data", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
