/*
 * Stores and reads rows of the current-play table, where each row ties a song id and a group id to
 * a uuid. Every method locks on the storage helper returned by WDApplication, opens a writable
 * database, runs one insert, delete or query, and closes the database in a finally block before
 * the lock is released. Because each call is self-contained, the methods need no particular call
 * order. Queries turn rows into CurrentPlayMusicInfo objects or plain song-id lists, and writes
 * report success as a boolean.
 */
package com.valsadex.logicrelated.database.audioplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.CurrentPlayMusicInfo;

import java.util.ArrayList;
import java.util.List;

public class CurrentPlayMusicOpt {

    /**
     * Column names used in every selection and projection below; the same "songid" and "groupid"
     * strings also appear as constants in MusicGroupWithSongsOpt.
     */
    public static final String CURRENT_PLAY_TABLENAME = "currentPlayMusic";
    public static final String CURRENT_PLAY_ID = "_id";
    public static final String CURRENT_PLAY_SONGID = "songid";
    public static final String CURRENT_PLAY_GROUPID = "groupid";
    public static final String CURRENT_PLAY_UUID = "uuid";

    /**
     * Adds one row and returns true when the insert yields a row id, or false when SQLite reports
     * -1. Nothing here checks for an existing row with the same uuid and song id, so repeated
     * calls can add duplicates.
     */
    public boolean addCurrentPlaySong(String uuid, int songId, int groupID) {
        boolean result = false;
        // The database is opened and closed inside the lock. This keeps another method of these
        // classes from closing a handle mid-operation, provided the helper returns the same object
        // each time.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                // These are MusicGroupWithSongsOpt's constants, but they hold the same strings as
                // CURRENT_PLAY_SONGID and CURRENT_PLAY_GROUPID, so the values land in this table's
                // columns. Renaming one set without the other would break this insert.
                values.put(MusicGroupWithSongsOpt.MUSICGROUP_WITH_SONGS_SONGID, songId);
                values.put(MusicGroupWithSongsOpt.MUSICGROUP_WITH_SONGS_GROUPID, groupID);
                values.put(CURRENT_PLAY_UUID, uuid);
                long id = db.insert(CURRENT_PLAY_TABLENAME, null, values);
                result = id != -1;
            } finally {
                if (db != null)
                    db.close();
            }
            return result;
        }
    }

    /**
     * Looks up the row for this uuid and song id and returns null when none matches. The song id
     * is passed as text, so 7 becomes "7" in the selection arguments.
     */
    public CurrentPlayMusicInfo getSongInfo(String uuid, int mSongId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            CurrentPlayMusicInfo info = null;
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                c = db.query(
                        CURRENT_PLAY_TABLENAME,
                        new String[]{CURRENT_PLAY_UUID, CURRENT_PLAY_SONGID,
                                CURRENT_PLAY_GROUPID},
                        CURRENT_PLAY_UUID + "=? and " + CURRENT_PLAY_SONGID + "=?",
                        new String[]{uuid, mSongId + ""}, null, null, null);
                if (c != null) {
                    // The loop overwrites info on each row, so with duplicate rows the last row
                    // the cursor yields wins.
                    while (c.moveToNext()) {
                        int groupID = c.getInt(c.getColumnIndex(CURRENT_PLAY_GROUPID));
                        info = new CurrentPlayMusicInfo(mSongId, groupID, uuid);
                    }
                }
            } finally {
                if (c != null)
                    c.close();
                if (db != null)
                    db.close();
            }
            return info;
        }
    }

    /**
     * Deletes every row matching both uuid and song id. It returns true when at least one row
     * went, so two duplicates removed gives true and no match gives false.
     */
    public boolean deleteCurSong(String uuid, int songid) {
        int delete = 0;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                delete = db.delete(CurrentPlayMusicOpt.CURRENT_PLAY_TABLENAME, CURRENT_PLAY_UUID + "=? and " + CURRENT_PLAY_SONGID + "=?", new String[]{uuid, songid + ""});
            } finally {
                if (db != null)
                    db.close();
            }
            return delete != 0;
        }
    }

    /**
     * Returns the most recently stored current-play entry, or null if there is none.
     */
    public CurrentPlayMusicInfo getCurSong() {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            CurrentPlayMusicInfo info = null;
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // With no selection or ordering this reads the whole table. moveToLast then picks
                // whichever row the cursor yields last.
                c = db.query(
                        CURRENT_PLAY_TABLENAME,
                        new String[]{CURRENT_PLAY_ID, CURRENT_PLAY_SONGID,
                                CURRENT_PLAY_GROUPID, CURRENT_PLAY_UUID},
                        null,
                        null, null, null, null);
                // On an empty table moveToLast returns false and info stays null.
                if (c != null && c.moveToLast()) {
                    int id = c.getInt(c.getColumnIndex(CURRENT_PLAY_ID));
                    int mSongId = c.getInt(c.getColumnIndex(CURRENT_PLAY_SONGID));
                    int groupID = c.getInt(c.getColumnIndex(CURRENT_PLAY_GROUPID));
                    String uuid = c.getString(c.getColumnIndex(CURRENT_PLAY_UUID));
                    info = new CurrentPlayMusicInfo(mSongId, groupID, uuid);
                }
            } finally {
                if (c != null)
                    c.close();
                if (db != null)
                    db.close();
            }
            return info;
        }
    }

    /**
     * Collects the song ids stored for one group under one uuid. It returns an empty list, never
     * null, when nothing matches.
     */
    public List<Integer> getCurrentAllSongList(String uuid, int groupid) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            List<Integer> songidList = new ArrayList<Integer>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                c = db.query(
                        CURRENT_PLAY_TABLENAME,
                        new String[]{CURRENT_PLAY_SONGID},
                        CURRENT_PLAY_GROUPID + "=? and " + CURRENT_PLAY_UUID + "=?",
                        new String[]{groupid + "", uuid}, null, null, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        int mSongId = c.getInt(c.getColumnIndex(CURRENT_PLAY_SONGID));
                        songidList.add(mSongId);
                    }
                }
            } finally {
                if (c != null)
                    c.close();
                if (db != null)
                    db.close();
            }
            return songidList;
        }
    }

}
