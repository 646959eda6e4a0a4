/*
 * Manages the music-group table, which holds an id, a type, a name and a uuid for each group. Each
 * method uses the same pattern of locking the shared storage helper, opening a writable database,
 * running one statement and closing it in finally. addMusicGroup returns only a boolean, so a new
 * group's id has to be read back with getGroupId using the same type, uuid and name. getGroupName
 * maps an id back to its name, and getAllMusicGroup lists every row as a MusicGroupInfo.
 */
package com.valsadex.logicrelated.database.audioplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicGroupOpt {

    public static final String MUSIC_GROUP_TABLENAME = "musicGroup";
    public static final String MUSIC_GROUP_ID = "musicGroupId";
    public static final String MUSIC_GROUP_TYPE = "grouptype";
    public static final String MUSIC_GROUP_NAME = "groupname";
    public static final String MUSIC_GROUP_UUID = "uuid";

    /**
     * Inserts one group row and returns true unless SQLite reports -1. No duplicate check is made,
     * so the same type, name and uuid can be stored twice; getGroupId then returns only the first
     * of them.
     */
    public boolean addMusicGroup(int grouptype, String groupName, String uuid) {
        boolean result = false;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(MUSIC_GROUP_TYPE, grouptype);
                values.put(MUSIC_GROUP_NAME, groupName);
                values.put(MUSIC_GROUP_UUID, uuid);
                long id = db.insert(MUSIC_GROUP_TABLENAME, null, values);
                result = id != -1 ? true : false;
            } finally {
                if (db != null)
                    db.close();
            }
            return result;
        }
    }

    /**
     * Removes only the group row. The group's song links live in a separate table and are removed
     * by MusicGroupWithSongsOpt.deleteMusicGroupWithSongs.
     */
    public boolean deleteMusicGroup(String uuid, int musicGroupId) {
        int delete = 0;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                delete = db.delete(MUSIC_GROUP_TABLENAME, MUSIC_GROUP_UUID + "=? and " + MUSIC_GROUP_ID + "=?", new String[]{uuid, musicGroupId + ""});
            } finally {
                if (db != null)
                    db.close();
            }
            return delete != 0;
        }
    }

    /**
     * Renames a group by id alone, with no uuid condition. The id is already a String, so
     * appending "" leaves it unchanged.
     */
    public boolean updateMusicGroup(String name, String musicGroupId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            int update = 0;
            boolean result = true;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues value = new ContentValues();
                value.put(MUSIC_GROUP_NAME, name);
                update = db.update(MUSIC_GROUP_TABLENAME, value, MUSIC_GROUP_ID + "=?", new String[]{musicGroupId + ""});
            } finally {
                // The result becomes false only when the count equals -1. A count of 0, meaning no
                // row had that id, still returns true.
                if (update == -1)
                    result = false;
                if (db != null)
                    db.close();
            }
            return result;
        }
    }

    /**
     * Returns every group in the table whatever its uuid, or an empty list when the table is
     * empty.
     */
    public List<MusicGroupInfo> getAllMusicGroup() {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            List<MusicGroupInfo> musicGroupInfoList = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                c = db.query(
                        MUSIC_GROUP_TABLENAME,
                        new String[]{MUSIC_GROUP_ID, MUSIC_GROUP_TYPE,
                                MUSIC_GROUP_NAME, MUSIC_GROUP_UUID},
                        null, null, null, null, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        // Column indexes come from the projection above, so each lookup finds its
                        // column.
                        int musicGroupId = c
                                .getInt(c.getColumnIndex(MUSIC_GROUP_ID));
                        int grouptype = c.getInt(c
                                .getColumnIndex(MUSIC_GROUP_TYPE));
                        String groupname = c.getString(c
                                .getColumnIndex(MUSIC_GROUP_NAME));
                        String uuid = c.getString(c
                                .getColumnIndex(MUSIC_GROUP_UUID));
                        MusicGroupInfo info = new MusicGroupInfo(musicGroupId,
                                grouptype, groupname, uuid);

                        musicGroupInfoList.add(info);
                    }
                }
            } finally {
                if (c != null)
                    c.close();
                if (db != null)
                    db.close();
            }
            return musicGroupInfoList;
        }
    }

    /**
     * Returns the id of the first matching group, or -1 if none matches.
     */
    public int getGroupId(int grouptype, String uuid, String groupName) {
        // Matches on type, uuid and name together, all passed as text. For example, type 1 becomes
        // "1".
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                c = db.query(
                        MUSIC_GROUP_TABLENAME,
                        new String[]{MUSIC_GROUP_ID}, MUSIC_GROUP_TYPE + "=? and " + MUSIC_GROUP_UUID + "=? and " + MUSIC_GROUP_NAME + "=?",
                        new String[]{grouptype + "", uuid, groupName}, null, null, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        int musicGroupId = c.getInt(c.getColumnIndex(MUSIC_GROUP_ID));
                        // Returning from inside the loop takes the first matching row. The finally
                        // block still closes the cursor and database before the value reaches the
                        // caller.
                        return musicGroupId;
                    }
                }
            } finally {
                if (c != null)
                    c.close();
                if (db != null)
                    db.close();
            }
            return -1;
        }
    }

    /**
     * Returns the name for an id under a uuid, or an empty string when none matches. If several
     * rows matched, the last one read would win.
     */
    public String getGroupName(String uuid, int groupid) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            String value = "";
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                c = db.query(
                        MUSIC_GROUP_TABLENAME,
                        new String[]{MUSIC_GROUP_NAME},
                        MUSIC_GROUP_UUID + "=? and " + MUSIC_GROUP_ID + "=?",
                        new String[]{uuid, groupid + ""}, null, null, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        value = c.getString(c.getColumnIndex(MUSIC_GROUP_NAME));
                    }
                }
            } finally {
                if (c != null)
                    c.close();
                if (db != null)
                    db.close();
            }
            return value;
        }
    }

}
