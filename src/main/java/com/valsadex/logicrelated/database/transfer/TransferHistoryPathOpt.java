/*
 * Stores and reads transfer history rows in one SQLite table, reached through the application's
 * shared SQLite helper, and matches rows by device SN, task type and, for single rows, path. Every
 * method locks on that helper object, so the existence check and the following insert or update in
 * saveTransferHistoryInfoBean run as one step relative to other code holding the same lock.
 * Because Java locks are reentrant, the nested calls made by the same thread still proceed. Each
 * method opens a readable or writable database and closes it in a finally block, so no handle is
 * kept between calls. Cursor rows are turned into TransferHistoryInfoBean objects by
 * getTransferHistoryInfoBeanFromCursor.
 */
package com.valsadex.logicrelated.database.transfer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/*****
 * 传输历史记录数据表格存取表格内容，利用deviceID和taskType作为索引
 */
public class TransferHistoryPathOpt {

    //缓存数据表格名称
    public static final String TRANSFER_HISTORY_TABLENAME                                      = "historyPathInfo";

    //缓存数据ID
    public static final String TRANSFER_HISTORY_ID                                             = "historyPathId";

    //交互的设备SN
    public static final String TRANSFER_HISTORY_DEVSN                                          = "historyPathDevSN";

    //交互的任务类型（下载/ 上传）
    public static final String TRANSFER_HISTORY_TASKTYPE                                       = "historyPathTaskType";

    //下载/上传路径信息
    public static final String TRANSFER_HISTORY_PATH                                           = "historyPath";

    //历史记录时间
    public static final String TRANSFER_HISTORY_TIME                                           = "historyPathTime";

    /**
     * Inserts a new row when no row has the bean's SN, task type and path; otherwise it updates
     * the existing row. It then copies the stored row id back into the caller's bean and returns
     * true only when the insert or update reported success.
     */
    public boolean saveTransferHistoryInfoBean(TransferHistoryInfoBean historyBean){
        LogWD.writeMsg(this, 32, "saveTransferHistoryInfoBeanInfo()");
        boolean flag;
        // The check and the write share one lock, so another thread taking the same lock cannot
        // add the same SN, type and path between them.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            // Existence is decided by a full lookup through acceptTransferHistoryPathInfo on all
            // three key fields.
            if (!isExistRecord(historyBean.getHistoryPathDevSN(), historyBean.getHistoryPathTaskType(), historyBean.getHistoryPath())) {
                flag = insertTransferHistoryInfoBeanRecord(historyBean);
            }else {
                flag = updateTransferHistoryInfoBeanRecord(historyBean);
            }
            // On success the row is read back, because the insert leaves the id column for the
            // table to assign and never sets it on the bean. For example, a new row for SN A, type
            // 1, path /x that receives id 7 leaves the bean's history path id at 7.
            if(flag){
                TransferHistoryInfoBean transferHistoryInfoBean = acceptTransferHistoryPathInfo(historyBean.getHistoryPathDevSN(), historyBean.getHistoryPathTaskType(), historyBean.getHistoryPath());
                if(historyBean!=null){
                    historyBean.setHistoryPathId(transferHistoryInfoBean.getHistoryPathId());
                }
            }

            LogWD.writeMsg(this, 32, "saveUserInfo() isSuccess = "+flag);
            return flag;
        }
    }

    /*******
     * 查询当前是否在数据库存在
     */
    public boolean isExistRecord(String deviceID, int taskType, String path){
        LogWD.writeMsg(this, 32, "isExistRecord() devID = "+deviceID + " taskType = "+taskType+" path = "+path);
        boolean res = false;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            // Any matching row counts, including when several rows share the same SN, type and
            // path.
            if(acceptTransferHistoryPathInfo(deviceID, taskType, path) != null){
                res = true;
            }
            LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = "+res);
            return res;
        }
    }

    /*****
     *
     * 根据sn调取当前数据表格中对应记录的详细介绍
     */
    public TransferHistoryInfoBean acceptTransferHistoryPathInfo(String deviceID, int taskType, String path){
        LogWD.writeMsg(this, 32, "acceptTransferHistoryPathInfo() devID = "+deviceID + " taskType = "+taskType+" path = "+path);
        TransferHistoryInfoBean usingUserInfoBean = null;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqLiteDatabase = null;
            Cursor cursor = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // Passing null as the column list selects every column, which
                // getTransferHistoryInfoBeanFromCursor needs. taskType is appended to an empty
                // string because selection arguments must be strings.
                cursor = sqLiteDatabase.query(TRANSFER_HISTORY_TABLENAME, null, TRANSFER_HISTORY_DEVSN + "=? and " + TRANSFER_HISTORY_TASKTYPE + "=? and " + TRANSFER_HISTORY_PATH + "=?", new String[]{deviceID, taskType+"", path}, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // On an empty result the cursor is past the end after moveToFirst, so null is
                    // returned. With several matches only the first row is read.
                    if (!cursor.isAfterLast()) {
                        usingUserInfoBean = getTransferHistoryInfoBeanFromCursor(cursor);
                    }
                } else {
                    sqLiteDatabase.close();
                    return null;
                }
            } finally {
                // Both the database and the cursor are released on every exit, including
                // exceptions.
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // A null result means no row matched the SN, task type and path.
        return usingUserInfoBean;
    }

    /********
     *
     * 根据数据表格反馈内容转换成TransferHistoryInfoBean
     */
    public TransferHistoryInfoBean getTransferHistoryInfoBeanFromCursor(Cursor cursor){
        LogWD.writeMsg(this, 32, "getTransferHistoryInfoBeanFromCursor()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            // The method reads only the cursor's current row and never moves its position, so
            // callers must place the cursor first.
            if (cursor == null) {
                return null;
            }
            TransferHistoryInfoBean transferHistoryInfoBean = new TransferHistoryInfoBean();
            // getColumnIndex finds each column by name, which works only when the query selected
            // that column.
            transferHistoryInfoBean.setHistoryPathId(cursor.getInt(cursor.getColumnIndex(TRANSFER_HISTORY_ID)));
            transferHistoryInfoBean.setHistoryPathDevSN(cursor.getString(cursor.getColumnIndex(TRANSFER_HISTORY_DEVSN)));
            transferHistoryInfoBean.setHistoryPathTaskType(cursor.getInt(cursor.getColumnIndex(TRANSFER_HISTORY_TASKTYPE)));
            transferHistoryInfoBean.setHistoryPath(cursor.getString(cursor.getColumnIndex(TRANSFER_HISTORY_PATH)));
            transferHistoryInfoBean.setHistoryPathTime(cursor.getLong(cursor.getColumnIndex(TRANSFER_HISTORY_TIME)));

            return transferHistoryInfoBean;
        }

    }

    /******
     *  向数据库添加记录
     */
    public boolean insertTransferHistoryInfoBeanRecord(TransferHistoryInfoBean transferHistoryInfoBean){
        LogWD.writeMsg(this, 32, "insertTransferHistoryInfoBeanRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqLiteDatabase = null;
            boolean isSuccess = false;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // The id column is left out, so the table supplies it.
                ContentValues values = new ContentValues();
                values.put(TRANSFER_HISTORY_DEVSN, transferHistoryInfoBean.getHistoryPathDevSN());
                values.put(TRANSFER_HISTORY_TASKTYPE, transferHistoryInfoBean.getHistoryPathTaskType());
                values.put(TRANSFER_HISTORY_PATH, transferHistoryInfoBean.getHistoryPath());
                values.put(TRANSFER_HISTORY_TIME, transferHistoryInfoBean.getHistoryPathTime());
                long rowID = sqLiteDatabase.insert(TRANSFER_HISTORY_TABLENAME, null, values);
                // SQLiteDatabase.insert returns -1 when the row could not be written.
                if (rowID != -1) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
            LogWD.writeMsg(this, 32, "insertTransferHistoryInfoBeanRecord() isSuccess = "+isSuccess);
            return isSuccess;
        }
    }


    //根据设备SN、任务类型和路径更新数据表格中的字段
    public boolean updateTransferHistoryInfoBeanRecord(TransferHistoryInfoBean transferHistoryInfoBean){
        LogWD.writeMsg(this, 32, "updateTransferHistoryInfoBeanRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqLiteDatabase = null;
            boolean isUpdataSuccess = false;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                // The key fields are written with the same values the where clause matches on, so
                // in effect only the time changes. For example, row (A, 1, /x, 100) updated from a
                // bean with time 250 becomes (A, 1, /x, 250).
                values.put(TRANSFER_HISTORY_DEVSN, transferHistoryInfoBean.getHistoryPathDevSN());
                values.put(TRANSFER_HISTORY_TASKTYPE, transferHistoryInfoBean.getHistoryPathTaskType());
                values.put(TRANSFER_HISTORY_PATH, transferHistoryInfoBean.getHistoryPath());
                values.put(TRANSFER_HISTORY_TIME, transferHistoryInfoBean.getHistoryPathTime());
                int reslut = sqLiteDatabase.update(TRANSFER_HISTORY_TABLENAME, values, TRANSFER_HISTORY_DEVSN + "=? and "+ TRANSFER_HISTORY_TASKTYPE +"=? and "+ TRANSFER_HISTORY_PATH +"=?", new String[]{transferHistoryInfoBean.getHistoryPathDevSN(), transferHistoryInfoBean.getHistoryPathTaskType()+"", transferHistoryInfoBean.getHistoryPath()});
                // update returns the number of rows changed, so a zero count, as when no row
                // matches, reports false.
                if (reslut > 0) {
                    isUpdataSuccess = true;
                } else {
                    isUpdataSuccess = false;
                }
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
            LogWD.writeMsg(this, 32, "updateTransferHistoryInfoBeanRecord() isUpdataSuccess = "+isUpdataSuccess);
            return isUpdataSuccess;
        }
    }

    /*******
     * 根据设备SN以及任务ID返回数据表格中的路径信息
     *
     */
    public List<TransferHistoryInfoBean> acceptTransferHistoryPathInfoFromTaskType(String deviceID, int taskType){
        LogWD.writeMsg(this, 32, "acceptTransferHistoryPathInfo() devID = "+deviceID + " taskType = "+taskType);
        List<TransferHistoryInfoBean> transferHistoryInfoBeanList = null;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            // The list is created before the query, so an empty result gives an empty list rather
            // than null.
            transferHistoryInfoBeanList = new ArrayList<>();
            SQLiteDatabase sqLiteDatabase = null;
            Cursor cursor = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // No orderBy is passed, so the reading below simply reverses whatever row order
                // the query returns.
                cursor = sqLiteDatabase.query(TRANSFER_HISTORY_TABLENAME, null, TRANSFER_HISTORY_DEVSN + "=? and " + TRANSFER_HISTORY_TASKTYPE + "=?", new String[]{deviceID, taskType+""}, null, null, null);
                if (cursor != null) {
                    // 从最后一条记录开始倒序读取
                    if(cursor.moveToLast()){
                        TransferHistoryInfoBean transferHistoryInfoBean = getTransferHistoryInfoBeanFromCursor(cursor);
                        if(transferHistoryInfoBean != null) {
                            transferHistoryInfoBeanList.add(transferHistoryInfoBean);
                        }
                    }

                    // Steps backward from the last row until moveToPrevious returns false before
                    // the first row. On an empty cursor it returns false at once. For example,
                    // rows r1, r2, r3 come out as r3, r2, r1.
                    while(cursor.moveToPrevious()){
                        TransferHistoryInfoBean transferHistoryInfoBean = getTransferHistoryInfoBeanFromCursor(cursor);
                        if(transferHistoryInfoBean != null) {
                            transferHistoryInfoBeanList.add(transferHistoryInfoBean);
                        }
                    }
                } else {
                    sqLiteDatabase.close();
                    // The method returns null only when the query yields no cursor at all.
                    return null;
                }
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return transferHistoryInfoBeanList;
    }

    //根据sn调取当前数据表格中对应记录的详细介绍
    public TransferHistoryInfoBean acceptLastTransferHistoryPathInfoFromTaskType(String deviceID, int taskType){
        LogWD.writeMsg(this, 32, "acceptTransferHistoryPathInfo() devID = "+deviceID + " taskType = "+taskType);
        TransferHistoryInfoBean transferHistoryInfoBeanList = null;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqLiteDatabase = null;
            Cursor cursor = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // Rows are sorted by time ascending, so the last row holds the largest time. For
                // example, times 100, 250, 180 sort to 100, 180, 250, and the row with 250 is
                // returned.
                cursor = sqLiteDatabase.query(TRANSFER_HISTORY_TABLENAME, null, TRANSFER_HISTORY_DEVSN + "=? and " + TRANSFER_HISTORY_TASKTYPE + "=?", new String[]{deviceID, taskType+""}, null, null, TRANSFER_HISTORY_TIME+" ASC");
                if (cursor != null) {

                    // moveToLast is false on an empty result, which leaves the returned bean null.
                    if(cursor.moveToLast()){
                        transferHistoryInfoBeanList = getTransferHistoryInfoBeanFromCursor(cursor);
                    }
                } else {
                    sqLiteDatabase.close();
                    return null;
                }
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return transferHistoryInfoBeanList;
    }

    /**********
     * 根据设备SN清除设备信息
     */
    public boolean clearTableDataForDevSn(String sn, int taskType){
        LogWD.writeMsg(this, 32, "clearTableDataForDevSn() sn = "+sn);
        boolean flag = false;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Deletes only rows matching both the SN and the task type; other task types for
                // the same device stay.
                int res = sqLiteDatabase.delete(TRANSFER_HISTORY_TABLENAME, TRANSFER_HISTORY_DEVSN + " = ?"+" and "+TRANSFER_HISTORY_TASKTYPE + "=?", new String[]{sn, taskType+""});
                // When nothing matched, the result is false, the same as when the delete removes
                // no rows for any other reason.
                if(res !=0){
                    flag = true;
                }else{
                    flag = false;
                }
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }
        return flag;
    }

    /*****
     *
     * 清除数据表格
     */
    public void clearTableData(){
        LogWD.writeMsg(this, 32, "clearTableData()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // Removes every row in the table regardless of device or type. execSQL returns no
                // count, so nothing is reported to the caller.
                sqLiteDatabase.execSQL("DELETE FROM " + TRANSFER_HISTORY_TABLENAME);
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        }
    }
}
