/*
 * Stores phone backup records in one SQLite table reached through the helper returned by
 * WDApplication.getInstance().getUniversalStorageSQLite(). Every public method locks that same
 * helper object, opens a readable or writable database for a single query, insert, update or
 * delete, and closes it in a finally block, so no connection is kept between calls. A record is
 * identified by five values: sn, file name, time, size and default path. savePhoneBackupInfo uses
 * isExistRecord to choose between insert and update, then reads the row back through
 * acceptPhoneBackupInfo to copy its id into the caller's object. Rows become PhoneBackupInfo
 * objects through getPhoneBackupInfoFromCursor.
 */
package com.valsadex.logicrelated.database.backup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**  数据库表*/
public class PhoneBackupOpt {

    /**
     * Table and column names shared by every query here; the sn, name, time, size and default path
     * columns together act as the record key for lookups and updates.
     */
    public final static String PHONE_BACKUP_TABLENAME = "phonebackup";
    public final static String PHONE_BACKUP_ID = "phonebackupID";
    public final static String PHONE_BACKUP_SN = "devSn";
    public final static String PHONE_BACKUP_NAME = "fileName";
    public final static String PHONE_BACKUP_TIME = "backupTime";
    public final static String PHONE_BACKUP_SIZE = "phoneSize";
    public final static String PHONE_BACKUP_DEFAULTPATH = "defaultpath";
    public final static String PHONE_BACKUP_CAMERALIST = "cameralist";
    public final static String PHONE_BACKUP_PHOTO_ID = "photoTd";
    public final static String PHONE_BACKUP_SORCEPATH = "sourcePath";



    /**
     * 保存一条 PhoneBackupInfo 信息
     */
    public boolean savePhoneBackupInfo(PhoneBackupInfo backupInfo) {
        LogWD.writeMsg(this, 32, "savePhoneBackupInfo");
        boolean isSuccess = false;
        // The nested helpers lock this same object; Java monitors are reentrant, so the existence
        // check, the insert or update and the re-read below run as one unit without another
        // locking thread changing the table in between.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {

            // Upsert by the five-value key: no match inserts a new row, a match updates it. The
            // update's where clause uses the same five values it writes back, so on update only
            // the camera list and source path can actually change.
            if (!isExistRecord(backupInfo.getSn(), backupInfo.getName(), backupInfo.getSize(), backupInfo.getTime(), backupInfo.getDefaultpath())) {
                isSuccess = insertPhoneBackupInfoRecord(backupInfo);
            } else {
                isSuccess = updatePhoneBackupInfoRecord(backupInfo);
            }

            // The insert supplies no id, so the row is read back by the same key to learn the id
            // stored for it; on update the stored id is copied as well. If the re-read finds
            // nothing, the caller's id is left as it was.
            if (isSuccess) {
                PhoneBackupInfo saveGatewayBean = acceptPhoneBackupInfo(backupInfo.getSn(), backupInfo.getName(), backupInfo.getSize(), backupInfo.getTime(), backupInfo.getDefaultpath());
                if (saveGatewayBean != null) {
                    backupInfo.setId(saveGatewayBean.getId());
                }
            }

            LogWD.writeMsg(this, 32, "saveUserInfo() isSuccess = " + isSuccess);
        }
        return isSuccess;
    }

    /**
     * Delegates the lookup to acceptPhoneBackupInfo and reports only whether a row came back, so
     * all five values must equal the stored columns for a true result.
     */
    public boolean isExistRecord(String devID, String userName,String size,String time, String defaultPath) {
        boolean isExistRecord = false;
        LogWD.writeMsg(this, 32, "isExistRecord() devID = " + devID + " userName = " + userName);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            PhoneBackupInfo phoneBackupInfo = acceptPhoneBackupInfo(devID, userName, size, time,defaultPath);
            if (phoneBackupInfo != null) {
                isExistRecord = true;
            }
            LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
        }
        return isExistRecord;
    }

    private PhoneBackupInfo acceptPhoneBackupInfo(String devSn, String fileName,String size,String time, String defaultpath) {
        LogWD.writeMsg(this, 32, "acceptPhoneBackupInfo() devID = " + devSn + ", name = " + fileName  +", size = " +size +", time = " + time + ", defaultpath = " + defaultpath);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            PhoneBackupInfo phoneBackupInfo = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // Every argument is bound as text; time and size are first concatenated with an
                // empty string, which turns a null value into the text "null" rather than a null
                // binding.
                cursor = db.query(PHONE_BACKUP_TABLENAME, null, PHONE_BACKUP_SN + "=? and " + PHONE_BACKUP_NAME + "=? and "+ PHONE_BACKUP_TIME+"=? and " + PHONE_BACKUP_SIZE+"=? and " + PHONE_BACKUP_DEFAULTPATH + "=?",
                        new String[]{devSn, fileName,""+time,""+size, defaultpath}, null, null,
                        null);
                if (cursor != null) {
                    // Only the first matching row is read: the break makes the loop body run at
                    // most once. On an empty cursor, isAfterLast is already true after
                    // moveToFirst, so the loop is skipped and null is returned.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        phoneBackupInfo = getPhoneBackupInfoFromCursor(cursor);
                        break;
                    }
                } else {
                    db.close();
                    return null;
                }

            } finally {
                if (db != null) {
                    db.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return phoneBackupInfo;
        }
    }

    /**
     * Maps the row the cursor currently points at, so the caller must have positioned it on a
     * valid row. Column positions are looked up by name on each call, which requires the query to
     * select every column read here, as the null projections in this class do.
     */
    public PhoneBackupInfo getPhoneBackupInfoFromCursor(Cursor cursor) {
        LogWD.writeMsg(this, 32, "getPhoneBackupInfoFromCursor()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            if (cursor == null) {
                return null;
            }

            PhoneBackupInfo phoneBackupInfo = new PhoneBackupInfo();
            phoneBackupInfo.setId(cursor.getInt(cursor.getColumnIndex(PHONE_BACKUP_ID)));
            phoneBackupInfo.setSn(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_SN)));
            phoneBackupInfo.setName(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_NAME)));
            phoneBackupInfo.setTime(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_TIME)));
            phoneBackupInfo.setSize(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_SIZE)));
            phoneBackupInfo.setDefaultpath(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_DEFAULTPATH)));
            phoneBackupInfo.setCameraList(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_CAMERALIST)));
            phoneBackupInfo.setSourcePath(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_SORCEPATH)));

            return phoneBackupInfo;
        }
    }

    /**
     * 向数据库表 PHONE_BACKUP_TABLENAME 插入一条记录
     */
    public boolean insertPhoneBackupInfoRecord(PhoneBackupInfo backupInfo) {
        LogWD.writeMsg(this, 32, "insertPhoneBackupInfoRecord()");
        boolean isSuccess = false;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(PHONE_BACKUP_SN, backupInfo.getSn());
                values.put(PHONE_BACKUP_NAME, backupInfo.getName());
                values.put(PHONE_BACKUP_TIME, backupInfo.getTime());
                values.put(PHONE_BACKUP_SIZE, backupInfo.getSize());
                values.put(PHONE_BACKUP_DEFAULTPATH, backupInfo.getDefaultpath());
                values.put(PHONE_BACKUP_CAMERALIST,backupInfo.getCameraList());
                values.put(PHONE_BACKUP_SORCEPATH,backupInfo.getSourcePath());
                // Android's insert returns -1 on failure and the new row id otherwise; that id is
                // not kept here, and savePhoneBackupInfo fetches it afterwards.
                long index = db.insert(PHONE_BACKUP_TABLENAME, null, values);
                if (index != -1) {
                    isSuccess = true;
                }

            } finally {
                if (db != null) {
                    db.close();
                }
            }

            LogWD.writeMsg(this, 32, "insertPhoneBackupInfoRecord() isSuccess = " + isSuccess);
        }

        return isSuccess;
    }


    /**
     * 更新数据库表 PHONE_BACKUP_TABLENAME 记录
     */
    public boolean updatePhoneBackupInfoRecord(
            PhoneBackupInfo backupInfo) {
        LogWD.writeMsg(this, 32, "updatePhoneBackupInfoRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSuccess = false;
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(PHONE_BACKUP_SN, backupInfo.getSn());
                values.put(PHONE_BACKUP_NAME, backupInfo.getName());
                values.put(PHONE_BACKUP_TIME, backupInfo.getTime());
                values.put(PHONE_BACKUP_SIZE, backupInfo.getSize());
                values.put(PHONE_BACKUP_DEFAULTPATH, backupInfo.getDefaultpath());
                values.put(PHONE_BACKUP_CAMERALIST,backupInfo.getCameraList());
                values.put(PHONE_BACKUP_SORCEPATH,backupInfo.getSourcePath());
                // Rows are located by their current five key values, taken from the same object
                // that supplies the new values. If several rows share that key, all of them are
                // updated, and any count above zero counts as success.
                int updateIndex = db.update(PHONE_BACKUP_TABLENAME, values, PHONE_BACKUP_SN + "=? and " + PHONE_BACKUP_NAME + "=? and "+ PHONE_BACKUP_TIME+"=? and " + PHONE_BACKUP_SIZE + "=? and " + PHONE_BACKUP_DEFAULTPATH + "=?",
                        new String[]{backupInfo.getSn(), backupInfo.getName(), backupInfo.getTime()+"", backupInfo.getSize()+"", backupInfo.getDefaultpath()});
                if (updateIndex > 0) {
                    isSuccess = true;
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }

            LogWD.writeMsg(this, 32, "updatePhoneBackupInfoRecord() isUpdataSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * The argument is compared with the default path column; every matching row is removed, and
     * true means at least one was deleted.
     */
    public boolean deletePhoneBackupInfoRecordFromPath(String userId){
        LogWD.writeMsg(this, 32, "deletePhoneBackupInfoRecordFromPath() userId = " + userId);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            boolean isSuccess = false;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                int index = db.delete(PHONE_BACKUP_TABLENAME, PHONE_BACKUP_DEFAULTPATH + "=?", new String[]{String.valueOf(userId)});
                if (index != 0) {
                    isSuccess = true;
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }

            LogWD.writeMsg(this, 32, "deletePhoneBackupInfoRecordFromPath() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }


    /**
     * Removes rows whose sn equals userId and whose source path equals path, so rows for the same
     * source path under another sn remain.
     */
    public boolean deleteBackupDataDevsnAndPath(String userId , String path){
        LogWD.writeMsg(this, 32, "deleteRecentFromDevsnAndPath() userId = " + userId + "  path: " + path);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            boolean isSuccess = false;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                int index = db.delete(PHONE_BACKUP_TABLENAME, PHONE_BACKUP_SN+ " = ? and "+ PHONE_BACKUP_SORCEPATH + "=?", new String[]{userId,path});
                if (index != 0) {
                    isSuccess = true;
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }

            LogWD.writeMsg(this, 32, "deleteRecentFromDevsnAndPath() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * Collects every row for one sn; the query has no ORDER BY, so the result is the query's own
     * row order walked backwards from the last row to the first.
     */
    public List<PhoneBackupInfo> acceptBackupDataFromSn(String devID) {
        LogWD.writeMsg(this, 32, "acceptSearchKeyInfoBeanFromTaskType() devID = " + devID);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            List<PhoneBackupInfo> phonBackupList = new ArrayList<>();
            PhoneBackupInfo phoneBackupInfo;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                cursor = db.query(PHONE_BACKUP_TABLENAME, null, PHONE_BACKUP_SN + "=?", new String[] {devID}, null, null, null);
                if (cursor != null) {
                    // newest records first
                    if (cursor.moveToLast()) {
                        // moveToLast is tried first because moveToPrevious starting before the
                        // first row would not reach the end. For three rows A, B, C the list
                        // becomes C, B, A, and on an empty cursor both moves fail, leaving the
                        // list empty.
                        phoneBackupInfo = getPhoneBackupInfoFromCursor(cursor);
                        phonBackupList.add(phoneBackupInfo);
                    }
                    while (cursor.moveToPrevious()) {
                        phoneBackupInfo = getPhoneBackupInfoFromCursor(cursor);
                        phonBackupList.add(phoneBackupInfo);
                    }
                } else {
                    // An empty result still yields a cursor, so a sn with no rows gets an empty
                    // list; null is returned only from this branch.
                    db.close();
                    return null;
                }
            } finally {
                if (db != null) {
                    db.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            return phonBackupList;
        }
    }
}
