/*
 * Stores per-device transfer task records in the "transferinfo" SQLite table and reads them back
 * as CopyTaskInfoBean objects. saveCopyTaskInfoBeanInfo runs an insert-or-update keyed on nine
 * columns, then reads the row back to copy its database id onto the caller's bean. Every method
 * locks on the shared storage helper returned by WDApplication, so checks, writes and reads here
 * do not interleave with one another. Each method opens its own database handle and closes it
 * before returning. The folder flag is stored inverted: true is written as 0 and false as 1.
 */
package com.valsadex.logicrelated.database.transfer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存从设备上下开始上传下载的任务信息
 */
public class TransferTaskInfoDataOpt {

    /**
     * Table and column names shared by every query here; keep them in step with the table's
     * schema, since each method builds its SQL from these constants.
     */
    public static final String TRANSFERINFO_TABLENAME = "transferinfo";
    /**
     * Row id column; insert and update never write it, so a bean's id only ever comes from reading
     * a stored row back through the cursor mapper.
     */
    public static final String TRANSFERINFO_TASKID = "transferID";
    public static final String TRANSFERINFO_DEVSN = "devSn";
    public static final String TRANSFERINFO_TASKTYPE = "taskType";
    public static final String TRANSFERINFO_OPERATETYPE = "operateType";
    public static final String TRANSFERINFO_FILEFOLDER = "fileFolder";
    public static final String TRANSFERINFO_FILENAME = "fileName";
    public static final String TRANSFERINFO_SAVEFOLDER= "saveFolder";
    public static final String TRANSFERINFO_SAVENAME = "saveName";
    public static final String TRANSFERINFO_FILESIZE = "fileSize";
    public static final String TRANSFERINFO_FILETIME = "fileTime";
    public static final String TRANSFERINFO_FILETYPEMARKED = "fileTypeMarked";
    /**
     * Stored as an integer where 0 means the task is a folder and 1 means it is not; every write
     * and every where clause below applies this same mapping.
     */
    public static final String TRANSFERINFO_ISFOLDER = "isFolder";
    public static final String TRANSFERINFO_ERRORCODE = "errorCode";

    /**
     * Returns true when the insert or update succeeded; on success the bean's id is set from the
     * stored row if that row can be read back.
     */
    public boolean saveCopyTaskInfoBeanInfo(CopyTaskInfoBean copyTaskInfoBean) {
        LogWD.writeMsg(this, 32, "saveCopyTaskInfoBeanInfo");
        // The same monitor guards the whole check-then-write-then-read sequence, so a concurrent
        // caller in this class cannot insert a duplicate between the existence check and the
        // insert; the nested methods lock it again, which Java allows because monitors are
        // reentrant.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSuccess;
            // A row counts as existing only if all nine key fields match (device, task type,
            // operate type, source folder and name, save folder and name, size, folder flag); a
            // change to any one of them inserts a new row rather than updating.
            if (!isExistRecord(copyTaskInfoBean.getDevSn(), copyTaskInfoBean.getTaskType(), copyTaskInfoBean.getOperateType(), copyTaskInfoBean.getFileFolder(), copyTaskInfoBean.getFileName(), copyTaskInfoBean.getSaveFolder(), copyTaskInfoBean.getSaveName(), copyTaskInfoBean.getFileSize(), copyTaskInfoBean.isFolder())) {
                isSuccess = insertCopyTaskInfoBeanInfoRecord(copyTaskInfoBean);
            } else {
                isSuccess = updateCopyTaskInfoBeanInfoRecord(copyTaskInfoBean);
            }
            if (isSuccess == true) {
                // Re-queries with the same nine keys because insert's returned row id is
                // discarded; if several rows match, the id of the first row the cursor returns is
                // used.
                CopyTaskInfoBean bean = acceptCopyTaskInfoBeanInfo(copyTaskInfoBean.getDevSn(), copyTaskInfoBean.getTaskType(), copyTaskInfoBean.getOperateType(), copyTaskInfoBean.getFileFolder(), copyTaskInfoBean.getFileName(), copyTaskInfoBean.getSaveFolder(), copyTaskInfoBean.getSaveName(), copyTaskInfoBean.getFileSize(), copyTaskInfoBean.isFolder());
                if (bean != null) {
                    copyTaskInfoBean.setId(bean.getId());
                }
            }
            LogWD.writeMsg(this, 32, "saveUserInfo() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * Wraps the nine-key lookup and reports only whether it found a row.
     */
    private boolean isExistRecord(String devSn, int taskType, int operateType, String fileFolder, String fileName, String saveFolder, String saveName, String fileSize, boolean isFolder) {
        LogWD.writeMsg(this, 32, "isExistRecord() taskType = " + taskType + " operateType = " + operateType + " fileFolder = " + fileFolder + " fileName = " + fileName + " saveFolder = " + saveFolder + " saveName = " + saveName + " fileSize = " + fileSize + " folder = " + isFolder);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isExistRecord = false;
            CopyTaskInfoBean bean = acceptCopyTaskInfoBeanInfo(devSn, taskType, operateType, fileFolder, fileName, saveFolder, saveName, fileSize, isFolder);
            if (bean != null) {
                isExistRecord = true;
            }
            LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
            return isExistRecord;
        }
    }

    /**
     * Returns the first row matching all nine keys, or null when none match or the query gives no
     * cursor.
     */
    private CopyTaskInfoBean acceptCopyTaskInfoBeanInfo(String devSn, int taskType, int operateType, String fileFolder, String fileName, String saveFolder, String saveName, String fileSize, boolean isFolder) {
        LogWD.writeMsg(this, 32, "acceptCopyTaskInfoBeanInfo() taskType = " + taskType + " operateType = " + operateType + " fileFolder = " + fileFolder + " fileName = " + fileName + " saveFolder = " + saveFolder + " saveName = " + saveName + " fileSize = " + fileSize + " folder = " + isFolder);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            CopyTaskInfoBean copyTaskInfoBean = null;
            try {
                database = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // All columns are selected, and the where clause binds nine values in the same
                // order as the column names; numbers are bound as text, and isFolder is turned
                // into "0" for true or "1" for false so it matches how the row was written.
                cursor = database.query(
                        TRANSFERINFO_TABLENAME,
                        null,
                        TRANSFERINFO_DEVSN + "=? and " + TRANSFERINFO_TASKTYPE + "=? and " + TRANSFERINFO_OPERATETYPE + "=? and " + TRANSFERINFO_FILEFOLDER + "=? and " + TRANSFERINFO_FILENAME + "=? and " + TRANSFERINFO_SAVEFOLDER + "=? and " + TRANSFERINFO_SAVENAME + "=? and " + TRANSFERINFO_FILESIZE + "=? and " + TRANSFERINFO_ISFOLDER + "=?",
                        new String[]{devSn, "" + taskType, "" + operateType, fileFolder, fileName, saveFolder, saveName, fileSize, (isFolder == true ? 0 : 1) + ""},
                        null,
                        null,
                        null);
                if(cursor != null){
                    // On an empty result moveToFirst leaves the cursor past the end, so the
                    // isAfterLast check is what yields null for no match.
                    cursor.moveToFirst();
                    if(!cursor.isAfterLast()){
                        copyTaskInfoBean = getCopyTaskInfoBeanInfoFromCursor(cursor);
                    }
                }
                return copyTaskInfoBean;
            } finally {
                if (database != null) {
                    database.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Builds a bean from whatever row the cursor is positioned on; the caller must move the cursor
     * onto a valid row first. A null cursor gives null.
     */
    public CopyTaskInfoBean getCopyTaskInfoBeanInfoFromCursor(Cursor cursor) {
        LogWD.writeMsg(this, 32, "getPhoneBackupInfoFromCursor()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            if(cursor == null){
                return null;
            }
            CopyTaskInfoBean copyTaskInfoBean = new CopyTaskInfoBean();
            // Columns are looked up by name, so this works with the full-column query shape used
            // in this class.
            copyTaskInfoBean.setId(cursor.getInt(cursor.getColumnIndex(TRANSFERINFO_TASKID)));
            copyTaskInfoBean.setDevSn(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_DEVSN)));
            copyTaskInfoBean.setTaskType(cursor.getInt(cursor.getColumnIndex(TRANSFERINFO_TASKTYPE)));
            copyTaskInfoBean.setOperateType(cursor.getInt(cursor.getColumnIndex(TRANSFERINFO_OPERATETYPE)));

            copyTaskInfoBean.setFileFolder(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_FILEFOLDER)));
            copyTaskInfoBean.setFileName(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_FILENAME)));
            copyTaskInfoBean.setSaveFolder(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_SAVEFOLDER)));
            copyTaskInfoBean.setSaveName(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_SAVENAME)));
            copyTaskInfoBean.setFileSize(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_FILESIZE)));
            // The fileTime column fills the bean's create time, the same field that insert and
            // update write into it.
            copyTaskInfoBean.setCreateTime(cursor.getString(cursor.getColumnIndex(TRANSFERINFO_FILETIME)));
            copyTaskInfoBean.setFileTypeMarked(cursor.getInt(cursor.getColumnIndex(TRANSFERINFO_FILETYPEMARKED)));
            // Reverses the stored encoding: 0 becomes true (a folder) and any other value becomes
            // false.
            copyTaskInfoBean.setFolder(cursor.getInt(cursor.getColumnIndex(TRANSFERINFO_ISFOLDER)) == 0 ? true : false);
            return copyTaskInfoBean;
        }
    }

    /*
    * 向数据库中插入一条新的传输任务信息的记录
    * */
    public boolean insertCopyTaskInfoBeanInfoRecord(CopyTaskInfoBean copyTaskInfoBean) {
        // Writes every column except the id; the folder flag uses the same 0-for-true mapping as
        // the lookups so a later nine-key search finds this row.
        LogWD.writeMsg(this, 32, "insertPhoneBackupInfoRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase database = null;
            boolean isSuccess = false;
            try {
                database = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(TRANSFERINFO_DEVSN, copyTaskInfoBean.getDevSn());
                values.put(TRANSFERINFO_TASKTYPE, copyTaskInfoBean.getTaskType());
                values.put(TRANSFERINFO_OPERATETYPE, copyTaskInfoBean.getOperateType());
                values.put(TRANSFERINFO_FILEFOLDER, copyTaskInfoBean.getFileFolder());
                values.put(TRANSFERINFO_FILENAME, copyTaskInfoBean.getFileName());
                values.put(TRANSFERINFO_SAVEFOLDER, copyTaskInfoBean.getSaveFolder());
                values.put(TRANSFERINFO_SAVENAME, copyTaskInfoBean.getSaveName());
                values.put(TRANSFERINFO_FILESIZE, copyTaskInfoBean.getFileSize());
                values.put(TRANSFERINFO_FILETIME, copyTaskInfoBean.getCreateTime());
                values.put(TRANSFERINFO_FILETYPEMARKED, copyTaskInfoBean.getFileTypeMarked());
                values.put(TRANSFERINFO_ISFOLDER, copyTaskInfoBean.isFolder() == true ? 0 : 1);

                // SQLiteDatabase.insert returns -1 when the row could not be inserted, so any
                // other value means success; the returned row id itself is not kept.
                long id = database.insert(TRANSFERINFO_TABLENAME, null, values);
                isSuccess = id == -1 ? false : true;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            LogWD.writeMsg(this, 32, "insertPhoneBackupInfoRecord() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /*
    * 更新传输任务信息到数据库
    * */
    public boolean updateCopyTaskInfoBeanInfoRecord(CopyTaskInfoBean copyTaskInfoBean) {
        // Updates rows whose nine key columns equal the bean's own values, so those columns are
        // rewritten unchanged and only fileTime and fileTypeMarked take new values.
        LogWD.writeMsg(this, 32, "updatePhoneBackupInfoRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase database = null;
            boolean isSuccess = false;
            try {
                database = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(TRANSFERINFO_DEVSN, copyTaskInfoBean.getDevSn());
                values.put(TRANSFERINFO_TASKTYPE, copyTaskInfoBean.getTaskType());
                values.put(TRANSFERINFO_OPERATETYPE, copyTaskInfoBean.getOperateType());
                values.put(TRANSFERINFO_FILEFOLDER, copyTaskInfoBean.getFileFolder());
                values.put(TRANSFERINFO_FILENAME, copyTaskInfoBean.getFileName());
                values.put(TRANSFERINFO_SAVEFOLDER, copyTaskInfoBean.getSaveFolder());
                values.put(TRANSFERINFO_SAVENAME, copyTaskInfoBean.getSaveName());
                values.put(TRANSFERINFO_FILESIZE, copyTaskInfoBean.getFileSize());
                values.put(TRANSFERINFO_FILETIME, copyTaskInfoBean.getCreateTime());
                values.put(TRANSFERINFO_FILETYPEMARKED, copyTaskInfoBean.getFileTypeMarked());
                // Same inverted folder encoding as insert, so the key values written match the
                // where clause that selected the row.
                values.put(TRANSFERINFO_ISFOLDER, copyTaskInfoBean.isFolder() == true ? 0 : 1);
                //Update(表名, 修改的ContentValues, 修改条件)
                int updataCount = database.update(
                        TRANSFERINFO_TABLENAME,
                        values,
                        TRANSFERINFO_DEVSN + "=? and " + TRANSFERINFO_TASKTYPE + "=? and " + TRANSFERINFO_OPERATETYPE + "=? and " + TRANSFERINFO_FILEFOLDER + "=? and " + TRANSFERINFO_FILENAME + "=? and " + TRANSFERINFO_SAVEFOLDER + "=? and " + TRANSFERINFO_SAVENAME + "=? and " + TRANSFERINFO_FILESIZE + "=? and " + TRANSFERINFO_ISFOLDER + "=?",
                        new String[]{copyTaskInfoBean.getDevSn(), copyTaskInfoBean.getTaskType() + "", copyTaskInfoBean.getOperateType() + "", copyTaskInfoBean.getFileFolder(), copyTaskInfoBean.getFileName(), copyTaskInfoBean.getSaveFolder(), copyTaskInfoBean.getSaveName(), copyTaskInfoBean.getFileSize(), (copyTaskInfoBean.isFolder() == true ? 0 : 1) + ""}
                );

                // Succeeds when at least one row was changed; if several rows share the same nine
                // keys, all of them are updated.
                isSuccess = updataCount > 0 ? true : false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            LogWD.writeMsg(this, 32, "updatePhoneBackupInfoRecord() isUpdataSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * 通过任务类型与设备序列号,获取数据库中的任务列表
     */
    public List<CopyTaskInfoBean> acceptDownloadOrUploadCopyTaskInfoBean(String devSn, int taskType) {
        // Returns every row for the device and task type, newest-positioned first, as an empty
        // list when none match or null when the query gives no cursor.
        LogWD.writeMsg(this, 32, "acceptCopyTaskInfoBeanInfo() taskType = " + taskType + " devSn = " + devSn);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            List<CopyTaskInfoBean> copyTaskInfoBeanList = new ArrayList<>();
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // No order-by is given, so the base order is whatever SQLite returns; the loop
                // below reverses that order.
                cursor = database.query(
                        TRANSFERINFO_TABLENAME,
                        null,
                        TRANSFERINFO_DEVSN + "=? and " + TRANSFERINFO_TASKTYPE + "=?",
                        new String[]{devSn, "" + taskType},
                        null,
                        null,
                        null);
                if(cursor != null){
                    // Starting at the last row and stepping back reverses the cursor order, e.g.
                    // rows A, B, C become the list C, B, A. On an empty result moveToLast fails
                    // and moveToPrevious from the start position also fails, leaving the list
                    // empty.
                    if (cursor.moveToLast()) {
                        CopyTaskInfoBean copyTaskInfoBean = getCopyTaskInfoBeanInfoFromCursor(cursor);
                        if(copyTaskInfoBean != null){
                            copyTaskInfoBeanList.add(copyTaskInfoBean);
                        }
                    }

                    while (cursor.moveToPrevious()) {
                        CopyTaskInfoBean copyTaskInfoBean = getCopyTaskInfoBeanInfoFromCursor(cursor);
                        if(copyTaskInfoBean != null){
                            copyTaskInfoBeanList.add(copyTaskInfoBean);
                        }
                    }
                } else {
                    // Returning here still runs the finally block, which closes the database.
                    return null;
                }
            } finally {
                if (database != null) {
                    database.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Rows that map to null are skipped, so the list can be shorter than the cursor's row
            // count.
            return copyTaskInfoBeanList;
        }
    }

    /**
     * 根据设备序列号与任务类型清除任务记录; false when nothing matched.
     */
    public boolean clearCopyTaskInfoBeanForDevSn(String devSn, int taskType) {
        // Removes every row for the given device serial and task type in one delete, whatever
        // their other key values are.
        LogWD.writeMsg(this, 32, "clearCopyTaskInfoBeanForDevSn() taskType = " + taskType + " devSn = " + devSn);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase database = null;
            try {
                database = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // delete returns the number of rows removed, so true means at least one row was
                // deleted and false means nothing matched.
                return database.delete(TRANSFERINFO_TABLENAME, TRANSFERINFO_DEVSN + "=? and " + TRANSFERINFO_TASKTYPE + "=?",
                        new String[]{devSn, "" + taskType}) > 0;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

}
