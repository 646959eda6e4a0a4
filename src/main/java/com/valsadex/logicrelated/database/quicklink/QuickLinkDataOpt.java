/*
 * Stores quick-link entries as rows keyed by a device serial and a file path, with the whole
 * FileNode kept in serialized form beside those two key columns. Saving checks for an existing row
 * through the single-row lookup, deletes it if found, and then inserts a fresh row. Reads turn the
 * serialized column back into FileNode objects through the cursor helper. Every method
 * synchronizes on the object returned by the application's getUniversalStorageSQLite() and opens
 * and closes its own database handle, so no connection is held between calls.
 */
package com.valsadex.logicrelated.database.quicklink;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.SerializableUtil;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class QuickLinkDataOpt {
	
	/**
	 * Table and column names used by every insert, update, query and delete below; they must match
	 * the columns of the quickLinkInfo table schema.
	 */
	public static final String QUICK_LINK_TABLENAME = "quickLinkInfo"; //表名
	public static final String QUICK_LINK_ID = "quickLinkId"; //主键
	public static final String QUICK_LINK_DEVSN = "quickLinkDevSN";
	public static final String QUICK_LINK_PATH = "quickLinkFilePath";
	/**
	 * Holds the string from SerializableUtil.serialize; the device serial and path columns
	 * duplicate parts of it so queries can filter without deserializing.
	 */
	public static final String QUICK_LINK_FILENODE = "filenode";

	/**
	 * 方法说明 ：保存快速链接数据到数据库中
	 */
	public boolean saveQuickLinkInfoBean(String devSn, FileNode quickLinkInfoBean) {
		LogWD.writeMsg(this, 32, "saveQuickLinkInfoBean()");
		// Java monitors are reentrant, so the nested calls below take the same lock again without
		// blocking when the same object is returned.
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSuccess = false;

			// Returns only the insert result; the delete result in the other branch is ignored.
			if (isExistRecord(devSn, quickLinkInfoBean.getmFileDevPath()) == false) {
				isSuccess = insertQuickLinkInfoBeanRecord(devSn, quickLinkInfoBean);
			} else {
				// Deletes every row matching the serial and path, then inserts a new row, so
				// repeated saves leave one row per pair rather than updating the old row in place.
				deleteQuickLinkFromDevsnAndPath(devSn, quickLinkInfoBean.getmFileDevPath());
				isSuccess = insertQuickLinkInfoBeanRecord(devSn, quickLinkInfoBean);
			}

			LogWD.writeMsg(this, 32, "QuickLinkInfoBean() isSuccess = " + isSuccess);
			return isSuccess;
		}
	}
	
	/**
	 * 
	 * 方法说明 ：  检验是否存在此条记录（通过 devID 和 path）
	 */
	public boolean isExistRecord(String devID, String path) {
		LogWD.writeMsg(this, 32, "isExistRecord() devID = " + devID + " path = " + path);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isExistRecord = false;
			// Reads and deserializes the whole stored entry just to test for presence, so a row
			// whose node deserializes to null counts as absent.
			FileNode lQuickLinkInfoBean = acceptQuickLinkPathInfo(devID, path);
			if (lQuickLinkInfoBean != null) {
				isExistRecord = true;
			}
			LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
			return isExistRecord;
		}
	}
	
	/**
	 * 
	 * 方法说明   ： 获取指定文件的信息信息
	 */
	public FileNode acceptQuickLinkPathInfo(String devID, String path) {
		LogWD.writeMsg(this, 32, "acceptQuickLinkPathInfo() devID = " + devID + " path = " + path);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			FileNode lQuickLinkInfoBean = null;
			SQLiteDatabase lSQLiteDatabase = null;
			Cursor lCursor = null;
			try {
				lSQLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();// 获取可读的数据库对象

				//查询指定的数据值 start（如果仅仅是查询我们指定的字段名可以直接第一个参数和第二个参数填null 如果想要指定任意的字段名 那就在第一个参数中给出指定的所有字段名，筛选条件填在第三个参数中即可）
				lCursor = lSQLiteDatabase.query(QUICK_LINK_TABLENAME, null, QUICK_LINK_DEVSN + "=? and " + QUICK_LINK_PATH + "=?", new String[] {devID,path}, null, null, null);
				//查询指定的数据值 end

				if (lCursor != null) {//查询游标是否存在，按照正常查询来说总是存在
					// On an empty result moveToFirst fails and isAfterLast is true, so the method
					// returns null; with several matching rows only the first is used.
					lCursor.moveToFirst();//移动至首行
					//如果存在数据 则抽取
					if (!lCursor.isAfterLast()) {
						lQuickLinkInfoBean = getQuickLinkInfoBeanFromCursor(lCursor); //抽取封装好searchKeyInfoBean
					}
				}
				return lQuickLinkInfoBean;
			} finally {
				// Runs on both normal return and exception; the return value is already computed,
				// so closing here does not affect it.
				if (lSQLiteDatabase != null) {
					lSQLiteDatabase.close();
				}
				if (lCursor != null) {
					lCursor.close();
				}
			}
		}
	}

	/**
	 * 
	 * 方法说明   ： 从  Cursor 中 抽取 封装  QuickLinkInfoBean  
	 */
	public FileNode getQuickLinkInfoBeanFromCursor(Cursor lCursor) {
		LogWD.writeMsg(this, 32, "getSearchKeyInfoBeanFromCursor()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			FileNode lFileNode = null;
			// Expects the cursor to be positioned on a row already; it reads only the current row
			// and does not move the cursor.
			if (lCursor == null) {
				return null;
			}
			String jsonStr = lCursor.getString(lCursor.getColumnIndex(QUICK_LINK_FILENODE));
			// The cast assumes the column holds a serialized FileNode; any other serialized type
			// would throw ClassCastException.
			lFileNode = (FileNode) SerializableUtil.deSerialization(jsonStr);
			return lFileNode;
		}
	}
	
	/**
	 * 
	 * 方法说明 ：  数据库插入记录
	 */
	public boolean insertQuickLinkInfoBeanRecord(String devID, FileNode quickLinkInfoBean) {
		LogWD.writeMsg(this, 32, "insertQuickLinkInfoBeanRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSuccess = false;
			SQLiteDatabase lSQLiteDatabase = null;
			try {
				lSQLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues lContentValues = new ContentValues();//创建数据值
				lContentValues.put(QUICK_LINK_DEVSN, devID);//插入  devID
				lContentValues.put(QUICK_LINK_PATH, quickLinkInfoBean.getmFileDevPath());// 插入  路径
				// The path is stored twice, as a plain column for lookups and inside the
				// serialized node.
				lContentValues.put(QUICK_LINK_FILENODE, SerializableUtil.serialize(quickLinkInfoBean));// 插入  实体
				long rowId = lSQLiteDatabase.insert(QUICK_LINK_TABLENAME, null, lContentValues);//向指定的表中插入我们的数据值，（为了保证插入数据值的完整性，我们通过键值对来同一保存数据值，防止部分字段值出现不完整现象）
				// SQLiteDatabase.insert returns -1 on failure instead of throwing, so this
				// comparison is the only failure signal.
				if (rowId != -1) {//当在 insert 中第二个参数不为null的时候，在插入的不完整字段值的情况下自动补充完整，如果插入数据库不成功 返回是为  -1
					isSuccess = true;//插入成功，为  true
				} else {
					isSuccess = false;//插入失败，为  false
				}
			} finally {
				if (lSQLiteDatabase != null) {
					lSQLiteDatabase.close();
				}
			}
			LogWD.writeMsg(this, 32, "insertQuickLinkInfoBeanRecord() isSuccess = " + isSuccess);
			return isSuccess;
		}
	}
	
	/**
	 * 
	 * 方法说明 ：  更新数据库记录
	 */
	public boolean updateQuickLinkInfoBeanRecord(String devID, FileNode quickLinkInfoBean) {
		LogWD.writeMsg(this, 32, "updateQuickLinkInfoBeanRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isUpdataSuccess = false;
			SQLiteDatabase lSQLiteDatabase = null;
			try {
				lSQLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues lContentValues = new ContentValues();//创建更新数据值
				lContentValues.put(QUICK_LINK_DEVSN, devID);//插入  devID
				lContentValues.put(QUICK_LINK_PATH, quickLinkInfoBean.getmFileDevPath());// 插入  路径
				lContentValues.put(QUICK_LINK_FILENODE, SerializableUtil.serialize(quickLinkInfoBean));// 插入  实体

				//更新指定范围的数据值，结果是得到了影响的行数  来判断是否更新成功
				int updateCount = lSQLiteDatabase.update(QUICK_LINK_TABLENAME, lContentValues, 
						QUICK_LINK_DEVSN + "=? and " + QUICK_LINK_PATH + "=?", new String[] {devID,quickLinkInfoBean.getmFileDevPath()});

				// Zero affected rows means no row matched the serial and path; update does not
				// insert in that case.
				if (updateCount > 0) {//更新行数大于0行 则是更新成功，否则失败
					isUpdataSuccess = true;
				}
			} finally {
				if (lSQLiteDatabase != null) {
					lSQLiteDatabase.close();
				}
			} 
			LogWD.writeMsg(this, 32, "updateQuickLinkInfoBeanRecord() isUpdataSuccess = " + isUpdataSuccess);
			return isUpdataSuccess;
		}
	}
	
	/**
	 * 
	 * 方法说明   ： 获取所有数据（按倒序）
	 */
	public List<FileNode> acceptQuickLinkBeanFromSn(String devID) {
		LogWD.writeMsg(this, 32, "acceptSearchKeyInfoBeanFromTaskType() devID = " + devID);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			List<FileNode> lList = new ArrayList<FileNode>();
			SQLiteDatabase lSQLiteDatabase = null;
			Cursor lCursor = null;
			try {
				lSQLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();// 获取可读的数据库对象

				//查询指定的数据值 start（如果仅仅是查询我们指定的字段名可以直接第一个参数和第二个参数填null 如果想要指定任意的字段名 那就在第一个参数中给出指定的所有字段名，筛选条件填在第三个参数中即可）
				lCursor = lSQLiteDatabase.query(QUICK_LINK_TABLENAME, null, QUICK_LINK_DEVSN + "=?", new String[] {devID}, null, null, null);
				//查询指定的数据值 end

				if (lCursor != null) {//查询游标是否存在，按照正常查询来说总是存在
					// Walks the cursor from last row to first, so the list is the reverse of the
					// query's row order, for example rows A, B, C give C, B, A; with no ORDER BY,
					// that order is whatever SQLite returns.
					if (lCursor.moveToLast()) {//查询游标是否存在数据值，存在则移动至末行
						FileNode quickLinkInfoBean0 = getQuickLinkInfoBeanFromCursor(lCursor);
						// Every returned entry has its selection flag cleared, whatever was stored
						// when it was saved.
						quickLinkInfoBean0.setmFileIsSelected(false);//设置默认选择状态为未选择
						lList.add(quickLinkInfoBean0); //抽取封装好searchKeyInfoBean
					}
					// After moveToLast this steps back one row per pass; on an empty cursor both
					// calls fail and an empty list is returned.
					while (lCursor.moveToPrevious()) {
						FileNode quickLinkInfoBean0 = getQuickLinkInfoBeanFromCursor(lCursor);
						quickLinkInfoBean0.setmFileIsSelected(false);//设置默认选择状态为未选择
						lList.add(quickLinkInfoBean0); //抽取封装好searchKeyInfoBean
					}

				} else {
					// A null cursor gives null rather than an empty list, so callers must handle
					// both.
					return null;
				}
				return lList;
			} finally {
				if (lSQLiteDatabase != null) {
					lSQLiteDatabase.close();
				}
				if (lCursor != null) {
					lCursor.close();
				}
			}
		}
	}
	
	/**
	 * 
	 * 方法说明   ：  通过 关键字删除对应数据库中的记录
	 */
	public boolean deleteQuickLinkFromDevsnAndPath(String devID, String path) {
		LogWD.writeMsg(this, 32, "deleteQuickLinkFromDevsnAndPath() userId = " + devID + "  path: " + path);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSuccess = false;
			SQLiteDatabase lSQLiteDatabase = null;
			try {
				lSQLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				int detelctCount = lSQLiteDatabase.delete(QUICK_LINK_TABLENAME, QUICK_LINK_DEVSN + " = ? and " + QUICK_LINK_PATH + "=?", new String[] {devID,path});
				// True when at least one row was removed, false when nothing matched.
				if (detelctCount != 0) {
					isSuccess = true;
				}
			} finally {
				if (lSQLiteDatabase != null) {
					lSQLiteDatabase.close();
				}
			}
			LogWD.writeMsg(this, 32, "deleteQuickLinkFromDevsnAndPath() isSuccess = " + isSuccess);
			return isSuccess;
		}
	}

}
