/*
 * Stores and reads per-device search history rows in one SQLite table, each row keyed by the pair
 * of device serial and search key and also holding a path and a time. Every public method locks on
 * the shared storage helper object and opens its own readable or writable database handle, closing
 * it in a finally block. Saving works as an upsert: it looks the pair up, then inserts or updates,
 * then reads the row back to copy its id into the caller's bean. Other methods list a device's
 * rows in reverse cursor order, delete one pair, or delete all rows of a device.
 */
package com.valsadex.logicrelated.database.searchhistory;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.filemanager.searchfile.bean.SearchKeyInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryOpt {
	
	public SearchHistoryOpt() {
	}

	/**
	 * Table and column names used in every query here; changing one changes the SQL text of all
	 * methods.
	 */
	public static final String SEARCH_HISTORY_TABLENAME = "searchHistoryInfo";
	/**
	 * No method here puts this column into ContentValues, so beans only get an id when read back
	 * from a stored row.
	 */
	public static final String SEARCH_HISTORY_ID = "searchHistoryId";
	public static final String SEARCH_HISTORY_DEVSN = "searchHistoryDevSN";
	public static final String SEARCH_HISTORY_KET = "searchHistoryKEY";
	public static final String SEARCH_HISTORY_PATH = "searchHistoryPATH";
	public static final String SEARCH_HISTORY_TIME = "searchHistoryTIME";
	
	
	/**
	 * save SearchKeyInfoBean record (insert or update)
	 * 
	 * @param mSearchKeyInfoBean
	 */
	public boolean saveSearchKeyInfoBean(SearchKeyInfoBean mSearchKeyInfoBean) {
		LogWD.writeMsg(this, 32, "saveTransferHistoryInfoBean()");
		// Every method locks this same helper object, and Java monitors are reentrant, so the
		// nested calls below take the lock again without blocking while other threads wait until
		// the whole upsert ends.
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSuccess = false;
			// The existence check and the write run under one lock, so no other call from this
			// class can add or remove the same device and key pair in between.
			if (!isExistRecord(mSearchKeyInfoBean.getmSearchHistoryDevSN(),
					mSearchKeyInfoBean.getmSearchHistoryKey())) {
				isSuccess = insertSearchKeyInfoBeanRecord(mSearchKeyInfoBean);
			} else {
				isSuccess = updateSearchKeyInfoBeanRecord(mSearchKeyInfoBean);
			}
			if (isSuccess) {
				// The id comes from a second lookup rather than from insert's return value, so the
				// same step serves both the insert and the update branch; if the lookup finds
				// nothing the bean keeps its old id.
				SearchKeyInfoBean mSearchKeyInfoBeanTemp = acceptTransferHistoryPathInfo(
						mSearchKeyInfoBean.getmSearchHistoryDevSN(),
						mSearchKeyInfoBean.getmSearchHistoryKey());
				if(mSearchKeyInfoBeanTemp!=null)
					mSearchKeyInfoBean.setmSearchHistoryId(mSearchKeyInfoBeanTemp.getmSearchHistoryId());
			}
			LogWD.writeMsg(this, 32, "SearchKeyInfoBean() isSuccess = "
					+ isSuccess);
			return isSuccess;
		}
	}

	/**
	 * 判断搜索记录是否存在
	 * 
	 * @param devID
	 * @param path
	 */
	public boolean isExistRecord(String devID, String path) {
		LogWD.writeMsg(this, 32, "isExistRecord() devID = " + devID
				+ " path = " + path);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isExistRecord = false;
			// The path argument is matched against the key column, not the path column, as the
			// query in the lookup method shows.
			SearchKeyInfoBean mSearchKeyInfoBean = acceptTransferHistoryPathInfo(
					devID, path);
			if (mSearchKeyInfoBean != null)
				isExistRecord = true;
			LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = "
					+ isExistRecord);
			return isExistRecord;
		}
	}
	/**
	 * 获得一条搜索历史记录
	 * 
	 * @param devID
	 * @param path
	 */
	public SearchKeyInfoBean acceptTransferHistoryPathInfo(String devID,
			String path) {
		LogWD.writeMsg(this, 32,
				"acceptTransferHistoryPathInfo() devID = " + devID + " path = "
						+ path);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SQLiteDatabase mSQLiteDatabase = null;
			Cursor mCursor = null;
			try {
				mSQLiteDatabase = WDApplication.getInstance()
						.getUniversalStorageSQLite().getReadableDatabase();

				// Only device serial and key are matched; two rows holding the same pair would
				// both match, and only the first is returned.
				mCursor = mSQLiteDatabase.query(SEARCH_HISTORY_TABLENAME, null,
						SEARCH_HISTORY_DEVSN + "=? and " + SEARCH_HISTORY_KET
								+ "=?", new String[] { devID, path }, null,
						null, null);
				if (mCursor != null) {
					SearchKeyInfoBean bean = null;
					// On an empty result moveToFirst leaves the cursor after the last row, so
					// isAfterLast is true and null is returned.
					mCursor.moveToFirst();
					if (!mCursor.isAfterLast()) {
						bean = getSearchKeyInfoBeanFromCursor(mCursor);
					}
					return bean;
				} else {
					mSQLiteDatabase.close();
					return null;
				}
			} finally {
				// This finally block runs on every return and on exceptions, closing the database
				// handle and then the cursor.
				if (mSQLiteDatabase != null)
					mSQLiteDatabase.close();
				if (mCursor != null)
					mCursor.close();
			}
		}
	}
	
	/**
	 * 从游标当前行获得一条SearchKeyInfoBean记录
	 * 
	 * @param mCursor
	 */
	public SearchKeyInfoBean getSearchKeyInfoBeanFromCursor(Cursor mCursor) {
		LogWD.writeMsg(this, 32, "getSearchKeyInfoBeanFromCursor()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			if (mCursor == null)
				return null;
			SearchKeyInfoBean mSearchKeyInfoBean = new SearchKeyInfoBean();
			mSearchKeyInfoBean.setmSearchHistoryId(mCursor.getInt(mCursor
					.getColumnIndex(SEARCH_HISTORY_ID)));
			mSearchKeyInfoBean.setmSearchHistoryDevSN(mCursor.getString(mCursor
					.getColumnIndex(SEARCH_HISTORY_DEVSN)));
			mSearchKeyInfoBean.setmSearchHistoryKey(mCursor.getString(mCursor
					.getColumnIndex(SEARCH_HISTORY_KET)));
			mSearchKeyInfoBean.setmSearchPath(mCursor.getString(mCursor
					.getColumnIndex(SEARCH_HISTORY_PATH)));
			mSearchKeyInfoBean.setmSearchTime(mCursor.getString(mCursor
					.getColumnIndex(SEARCH_HISTORY_TIME)));
			return mSearchKeyInfoBean;
		}

	}
	
	/**
	 * 插入SearchKeyInfoBean记录
	 * 
	 * @param mSearchKeyInfoBean
	 */
	public boolean insertSearchKeyInfoBeanRecord(
			SearchKeyInfoBean mSearchKeyInfoBean) {
		LogWD.writeMsg(this, 32, "insertSearchKeyInfoBeanRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SQLiteDatabase mSQLiteDatabase = null;
			try {
				mSQLiteDatabase = WDApplication.getInstance()
						.getUniversalStorageSQLite().getWritableDatabase();
				ContentValues mContentValues = new ContentValues();
				mContentValues.put(SEARCH_HISTORY_DEVSN,
						mSearchKeyInfoBean.getmSearchHistoryDevSN());
				mContentValues.put(SEARCH_HISTORY_KET,
						mSearchKeyInfoBean.getmSearchHistoryKey());
				mContentValues.put(SEARCH_HISTORY_PATH,
						mSearchKeyInfoBean.getmSearchPath());
				mContentValues.put(SEARCH_HISTORY_TIME,
						mSearchKeyInfoBean.getmSearchTime());
				// Android's insert returns the new row id, or -1 when the insert fails, which is
				// what the next line tests.
				long id = mSQLiteDatabase.insert(SEARCH_HISTORY_TABLENAME, null,
						mContentValues);
				boolean isSuccess = id != -1 ? true : false;
				LogWD.writeMsg(this, 32,
						"insertSearchKeyInfoBeanRecord() isSuccess = "
								+ isSuccess);
				return isSuccess;
			} finally {
				if (mSQLiteDatabase != null)
					mSQLiteDatabase.close();
			}
		}
	}
	
	/**
	 * 更新SearchKeyInfoBean记录
	 * 
	 * @param mSearchKeyInfoBean
	 */
	public boolean updateSearchKeyInfoBeanRecord(
			SearchKeyInfoBean mSearchKeyInfoBean) {
		LogWD.writeMsg(this, 32, "updateSearchKeyInfoBeanRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SQLiteDatabase mSQLiteDatabase = null;
			try {
				mSQLiteDatabase = WDApplication.getInstance()
						.getUniversalStorageSQLite().getWritableDatabase();
				ContentValues mContentValues = new ContentValues();
				mContentValues.put(SEARCH_HISTORY_DEVSN,
						mSearchKeyInfoBean.getmSearchHistoryDevSN());
				mContentValues.put(SEARCH_HISTORY_KET,
						mSearchKeyInfoBean.getmSearchHistoryKey());
				mContentValues.put(SEARCH_HISTORY_PATH,
						mSearchKeyInfoBean.getmSearchPath());
				mContentValues.put(SEARCH_HISTORY_TIME,
						mSearchKeyInfoBean.getmSearchTime());

				// The where clause uses the bean's own serial and key, so only path and time
				// really change; serial and key are written back with the values they already had.
				int result = mSQLiteDatabase.update(
						SEARCH_HISTORY_TABLENAME,
						mContentValues,
						SEARCH_HISTORY_DEVSN
								+ "=? and " + SEARCH_HISTORY_KET + "=?",
						new String[] { mSearchKeyInfoBean.getmSearchHistoryDevSN(),
								mSearchKeyInfoBean.getmSearchHistoryKey() });
				// The result is the number of rows changed, so any count above zero counts as
				// success, for example 2 if two rows share the pair.
				boolean isUpdataSuccess = result > 0 ? true : false;
				LogWD.writeMsg(this, 32,
						"updateSearchKeyInfoBeanRecord() isUpdataSuccess = "
								+ isUpdataSuccess);
				return isUpdataSuccess;
			} finally {
				if (mSQLiteDatabase != null)
					mSQLiteDatabase.close();
			}
		}
	}
	
	/**
	 * 获得某设备的全部搜索记录，按插入顺序倒序排列
	 * 
	 * @param devID
	 */
	public List<SearchKeyInfoBean> acceptSearchKeyInfoBeanFromTaskType(
			String devID) {
		LogWD.writeMsg(this, 32, "acceptSearchKeyInfoBeanFromTaskType() devID = "
				+ devID);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			List<SearchKeyInfoBean> mSearchKeyLists = new ArrayList<SearchKeyInfoBean>();
			SQLiteDatabase mSQLiteDatabase = null;
			Cursor mCursor = null;
			try {
				mSQLiteDatabase = WDApplication.getInstance()
						.getUniversalStorageSQLite().getReadableDatabase();

				// The query has no ORDER BY, so the reversal below applies to whatever row order
				// SQLite yields.
				mCursor = mSQLiteDatabase
						.query(SEARCH_HISTORY_TABLENAME, null,
								SEARCH_HISTORY_DEVSN + "=?",
								new String[] { devID }, null, null, null);
				if (mCursor != null) {
					// Reading starts at the last row and walks back: cursor rows r1, r2, r3 give
					// the list r3, r2, r1. On an empty cursor both moveToLast and moveToPrevious
					// return false, so an empty list is returned.
					if (mCursor.moveToLast()) {
						SearchKeyInfoBean mSearchKeyInfoBeanFirst = getSearchKeyInfoBeanFromCursor(mCursor);
						mSearchKeyLists.add(mSearchKeyInfoBeanFirst);
					}
					while (mCursor.moveToPrevious()) {
						SearchKeyInfoBean mSearchKeyInfoBean = getSearchKeyInfoBeanFromCursor(mCursor);
						mSearchKeyLists.add(mSearchKeyInfoBean);
					}
					return mSearchKeyLists;
				} else {
					mSQLiteDatabase.close();
					return null;
				}
			} finally {
				if (mSQLiteDatabase != null)
					mSQLiteDatabase.close();
				if (mCursor != null)
					mCursor.close();
			}
		}
	}
	
	/**
	 * 根据设备序列号清空数据
	 * 
	 * @param sn
	 */
	public boolean clearTableDataForDevSn(String sn) {
		LogWD.writeMsg(this, 32, "clearTableDataForDevSn() sn = " + sn);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			// The initial true is always replaced by the delete count test below.
			boolean isSuccess = true;
			SQLiteDatabase mSQLiteDatabase = null;
			try {
				mSQLiteDatabase = WDApplication.getInstance()
						.getUniversalStorageSQLite().getWritableDatabase();
				int count = mSQLiteDatabase.delete(SEARCH_HISTORY_TABLENAME, SEARCH_HISTORY_DEVSN
						+ " = ?", new String[] { sn });
				// A device with no stored rows gives count 0 and so returns false, even though the
				// delete itself did not fail.
				isSuccess = (count == 0) ? false : true;
				return isSuccess;
			} finally {
				if (mSQLiteDatabase != null)
					mSQLiteDatabase.close();
			}
		}
	}
	
	/**
	 * 根据DevNO删除该设备搜索记录表中某一条数据
	 * 
	 * @param userId
	 * @param key
	 */
	public boolean deleteSearchRecordFromDevsnAndKey(String userId, String key) {
		// The userId argument is matched against the device serial column.
		LogWD.writeMsg(this, 32, "deleteSearchRecordFromDevsnAndKey() userId = "
				+ userId + "  key: " + key);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSuccess = false;
			SQLiteDatabase mSQLiteDatabase = null;
			try {
				mSQLiteDatabase = WDApplication.getInstance()
						.getUniversalStorageSQLite().getWritableDatabase();
				int count = mSQLiteDatabase.delete(SEARCH_HISTORY_TABLENAME,
						SEARCH_HISTORY_DEVSN + " = ? and " + SEARCH_HISTORY_KET
								+ "=?",
						new String[] { userId, key });
				// Only rows matching both the serial and the key are removed; any count above zero
				// returns true.
				isSuccess = (count != 0) ? true : false;
				LogWD.writeMsg(this, 32,
						"deleteSearchRecordFromDevsnAndKey() isSuccess = "
								+ isSuccess);
				return isSuccess;
			} finally {
				if (mSQLiteDatabase != null)
					mSQLiteDatabase.close();
			}
		}
	}

	
}
