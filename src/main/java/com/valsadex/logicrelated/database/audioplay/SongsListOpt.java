/*
 * Reads and writes rows of the songs table, each holding an id, name, path, uuid and a FileNode
 * stored as a string through SerializableUtil. Every method locks the application's shared SQLite
 * helper, opens a writable database, does one insert, update, delete or query, and closes the
 * cursor and database in a finally block. This lock means none of these methods can close the
 * database while another of them is still using it. Songs can be found by numeric id or by name;
 * the name is the key that updataSong matches on.
 */
package com.valsadex.logicrelated.database.audioplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.SerializableUtil;

import java.util.ArrayList;
import java.util.List;

public class SongsListOpt {

    /**
     * Table and column names, shared by the insert, update, delete and query calls below.
     */
    public static final String SONGS_TABLENAME = "songs";
    public static final String SONGS_ID = "songId";
    public static final String SONGS_NAME = "songname";
    public static final String SONGS_PATH = "path";
    public static final String SONGS_UUID = "uuid";
    public static final String SONGS_FILENODE = "filenode";


    public boolean addSong(String songName, String path, String uuid, FileNode fileNode) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            long rowId;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(SONGS_NAME, songName);
                values.put(SONGS_PATH, path);
                values.put(SONGS_UUID, uuid);
                // The FileNode is stored in serialized form and turned back into an object by
                // SerializableUtil.deSerialization when the row is read.
                values.put(SONGS_FILENODE, SerializableUtil.serialize(fileNode));
                // No songId is put, so the column gets the value its table definition gives it;
                // SQLiteDatabase.insert returns -1 on failure, which becomes false.
                rowId = db.insert(SONGS_TABLENAME, null, values);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return rowId != -1;
        }
    }

    public boolean updataSong(String songName, String path, String uuid, FileNode fileNode) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            boolean result = false;
            int rowId; // 影响行数
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(SONGS_PATH, path);
                values.put(SONGS_UUID, uuid);
                values.put(SONGS_FILENODE, SerializableUtil.serialize(fileNode));
                // Matches on name only, so every row with this name gets the new path, uuid and
                // node; true means at least one row changed, and a name with no rows returns
                // false.
                rowId = db.update(SONGS_TABLENAME, values, SONGS_NAME + "=?", new String[]{
                        songName});
                if (rowId > 0) {
                    result = true;
                }

            } finally {
                if (db != null) {
                    db.close();
                }
            }

            return result;
        }
    }

    public boolean deleteSong(int songId, String uuid) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            boolean result = false;
            int rows;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Both id and uuid must match; a song id stored under another uuid is left
                // untouched and gives false.
                rows = db.delete(SONGS_TABLENAME, SONGS_ID + "=? and " + SONGS_UUID + "=?", new String[]{
                        "" + songId, uuid});
                if (rows != 0) {
                    result = true;
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }

            return result;
        }
    }

    public SongsInfo getSongInfo(int songId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            SongsInfo song = null;
            try {
                // A writable handle is opened even though the method only reads; it is closed
                // again in the finally block.
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                String selection = SONGS_ID + "=?"; // songId
                cursor = db.query(SONGS_TABLENAME, new String[]{SONGS_ID, SONGS_NAME, SONGS_PATH, SONGS_UUID, SONGS_FILENODE},
                        selection, new String[]{songId + ""}, null, null, null);
                // If several rows matched, each pass overwrites song, so the last one wins; with
                // no match the method returns null.
                while (cursor.moveToNext()) {
                    String songName = cursor.getString(cursor.getColumnIndex(SONGS_NAME));
                    String path = cursor.getString(cursor.getColumnIndex(SONGS_PATH));
                    String uuid = cursor.getString(cursor.getColumnIndex(SONGS_UUID));
                    String fileNodeStr = cursor.getString(cursor.getColumnIndex(SONGS_FILENODE));
                    FileNode fileNode = SerializableUtil.deSerialization(fileNodeStr);
                    // The songId argument is reused rather than read from the cursor, because the
                    // query filters on that exact value.
                    song = new SongsInfo(songId, songName, path, uuid, fileNode);
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }

            return song;
        }
    }

    public SongsInfo getSongInfo(String songName) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            SongsInfo song = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                String selection = SONGS_NAME + "=?"; // songName
                cursor = db.query(SONGS_TABLENAME, new String[]{SONGS_ID, SONGS_NAME, SONGS_PATH, SONGS_UUID, SONGS_FILENODE},
                        selection, new String[]{songName}, null, null, null);
                // Names need not be unique in the shown code, so when several rows share the name
                // the last row read is returned.
                while (cursor.moveToNext()) {
                    int songId = cursor.getInt(cursor.getColumnIndex(SONGS_ID));
                    String name = cursor.getString(cursor.getColumnIndex(SONGS_NAME));
                    String path = cursor.getString(cursor.getColumnIndex(SONGS_PATH));
                    String uuid = cursor.getString(cursor.getColumnIndex(SONGS_UUID));
                    String fileNodeStr = cursor.getString(cursor.getColumnIndex(SONGS_FILENODE));
                    FileNode fileNode = SerializableUtil.deSerialization(fileNodeStr);
                    song = new SongsInfo(songId, name, path, uuid, fileNode);
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }

            return song;
        }
    }

    public List<SongsInfo> getAllSongsList() {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            List<SongsInfo> songsList = new ArrayList<>();

            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                cursor = db.query(SONGS_TABLENAME, new String[]{SONGS_ID, SONGS_NAME, SONGS_PATH, SONGS_UUID, SONGS_FILENODE}, null, null, null, null, null);
                // With no rows the result is an empty list, never null, which lets callers call
                // size() on it directly.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int songId = cursor.getInt(cursor.getColumnIndex(SONGS_ID));
                        String songName = cursor.getString(cursor.getColumnIndex(SONGS_NAME));
                        String path = cursor.getString(cursor.getColumnIndex(SONGS_PATH));
                        String uuid = cursor.getString(cursor.getColumnIndex(SONGS_UUID));
                        String fileNodeStr = cursor.getString(cursor.getColumnIndex(SONGS_FILENODE));
                        FileNode fileNode = SerializableUtil.deSerialization(fileNodeStr);
                        // Each row becomes a new SongsInfo object, and the list keeps the order in
                        // which the query returned the rows.
                        SongsInfo song = new SongsInfo(songId, songName, path, uuid, fileNode);
                        songsList.add(song);
                    }
                }

            } finally {
                // The cursor is closed before the database so it never reads from a closed handle;
                // both are also released when a query or deserialization throws.
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }

            return songsList;
        }
    }
}
