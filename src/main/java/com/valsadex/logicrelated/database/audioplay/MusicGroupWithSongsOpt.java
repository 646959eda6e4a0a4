/*
 * Keeps the link rows that record which song ids belong to which group ids for each uuid, with one
 * row per membership. Links can be added, removed by group and song, removed for one song across
 * all its groups, or removed for a whole group. Lookups give the group of a song or the songs of a
 * group. Every method locks the shared storage helper, opens a writable database, runs one
 * statement and closes it in finally before the lock is released.
 */
package com.valsadex.logicrelated.database.audioplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;

import java.util.ArrayList;
import java.util.List;

public class MusicGroupWithSongsOpt {
    public static final String MUSICGROUP_WITH_SONGS_TABLENAME = "musicGroupWithSongs";
    public static final String MUSICGROUP_WITH_SONGS_ID = "_id";
    public static final String MUSICGROUP_WITH_SONGS_SONGID = "songid";
    public static final String MUSICGROUP_WITH_SONGS_GROUPID = "groupid";
    public static final String MUSICGROUP_WITH_SONGS_UUID = "uuid";

    /**
     * Inserts one link and returns true unless SQLite reports -1. Nothing checks for an existing
     * identical link, so duplicates are possible.
     */
    public boolean addMusicGroup(int songId, int groupID, String uuid) {
        boolean result = false;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite()
                        .getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(MUSICGROUP_WITH_SONGS_SONGID, songId);
                values.put(MUSICGROUP_WITH_SONGS_GROUPID, groupID);
                values.put(MUSICGROUP_WITH_SONGS_UUID, uuid);
                long id = db
                        .insert(MUSICGROUP_WITH_SONGS_TABLENAME, null, values);
                result = id != -1 ? true : false;
            } finally {
                if (db != null)
                    db.close();
            }
            return result;
        }
    }

    /**
     * Removes the link matching group, song and uuid together. The argument array must stay in the
     * same order as the three placeholders.
     */
    public boolean deleteSongWithMusicGroup(int groupId, int musicid,
                                            String uuid) {
        int delete = 0;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite()
                        .getWritableDatabase();
                delete = db.delete(
                        MUSICGROUP_WITH_SONGS_TABLENAME,
                        MUSICGROUP_WITH_SONGS_GROUPID + "=? and "
                                + MUSICGROUP_WITH_SONGS_SONGID + "=? and "
                                + MUSICGROUP_WITH_SONGS_UUID + "=?",
                        new String[]{groupId + "", musicid + "", uuid});
            } finally {
                if (db != null)
                    db.close();
            }
            return delete != 0;
        }
    }

    /**
     * Removes the song from every group under this uuid. For example, a song linked to groups 2
     * and 5 loses both rows and the call returns true.
     */
    public boolean deleteSongId(String uuid, int songid) {
        int delete = 0;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite()
                        .getWritableDatabase();
                delete = db.delete(
                        MUSICGROUP_WITH_SONGS_TABLENAME,
                        MUSICGROUP_WITH_SONGS_UUID + "=? and "
                                + MUSICGROUP_WITH_SONGS_SONGID + "=?",
                        new String[]{uuid, songid + ""});
            } finally {
                if (db != null)
                    db.close();
            }
            return delete != 0;
        }
    }

    /**
     * Removes every link of one group. It returns false when the group had no songs, even though
     * the group row itself may exist in MusicGroupOpt's table.
     */
    public boolean deleteMusicGroupWithSongs(String uuid, int groupid) {
        int delete = 0;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite()
                        .getWritableDatabase();
                delete = db.delete(
                        MUSICGROUP_WITH_SONGS_TABLENAME,
                        MUSICGROUP_WITH_SONGS_UUID + "=? and "
                                + MUSICGROUP_WITH_SONGS_GROUPID + "=?",
                        new String[]{uuid, groupid + ""});
            } finally {
                if (db != null)
                    db.close();
            }
            return delete != 0;
        }
    }

    /**
     * Returns the group id of the last matching row, or -1 if none matches.
     */
    public int getGroupId2Songid(String uuid, int songid) {
        // Finds a group that holds the song under this uuid, or -1 when there is none.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite()
                        .getWritableDatabase();
                c = db.query(
                        MUSICGROUP_WITH_SONGS_TABLENAME,
                        new String[]{MUSICGROUP_WITH_SONGS_GROUPID},
                        MUSICGROUP_WITH_SONGS_UUID + "=? and "
                                + MUSICGROUP_WITH_SONGS_SONGID + "=?",
                        new String[]{uuid, songid + ""}, null, null, null);
                int groupId = -1;
                if (c != null) {
                    // Each row overwrites groupId, so a song linked to several groups yields the
                    // group id of the last row the cursor returns.
                    while (c.moveToNext()) {
                        groupId = c.getInt(c
                                .getColumnIndex(MUSICGROUP_WITH_SONGS_GROUPID));
                    }
                }
                // The return sits inside try. The finally block closes the cursor and database
                // first, and the lock is held until the method exits.
                return groupId;
            } finally {
                if (c != null)
                    c.close();
                if (db != null)
                    db.close();
            }
        }
    }

    /**
     * Collects the song ids linked to one group under one uuid, in cursor order. It returns an
     * empty list, never null, when the group has no links.
     */
    public List<Integer> getSongsIdList(String uuid, int groupId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            List<Integer> values = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite()
                        .getWritableDatabase();
                c = db.query(
                        MUSICGROUP_WITH_SONGS_TABLENAME,
                        new String[]{MUSICGROUP_WITH_SONGS_SONGID},
                        MUSICGROUP_WITH_SONGS_UUID + "=? and "
                                + MUSICGROUP_WITH_SONGS_GROUPID + "=?",
                        new String[]{uuid, groupId + ""}, null, null, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        int songid = c.getInt(c
                                .getColumnIndex(MUSICGROUP_WITH_SONGS_SONGID));
                        values.add(songid);
                    }
                }
            } finally {
                if (c != null)
                    c.close();
                if (db != null)
                    db.close();
            }
            return values;
        }
    }

}
