/*
 * Stores and reads records linking a device id, a user id and a login time in the SQLite table
 * registinfo. Every method locks the shared application SQLite helper, opens its own database
 * handle and closes it before returning. saveDeviceUserInfo drives the write path: isExistRecord
 * decides between insertDeviceUserInfoRecord and updateDeviceUserInfoRecord, then the record is
 * read back so the caller's object receives its row id. Both write paths set the login time to the
 * current time, and the reads that pick the newest login sort on that text column.
 */
package com.valsadex.logicrelated.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 类描述：Registinfo-注册信息表，注册信息类操作
 */
public class RegistUserDeviceInfoDataOpt{
	
	/**
	 * Column names used by every query here. The registId column is never written by this class,
	 * so its values come from the table itself.
	 */
	public static final String REGISTINFO_TABLENAME = "registinfo";//注册信息表
	public static final String REGISTINFO_ID = "registId";//注册信息的id
	public static final String REGISTINFO_DEVID = "registDeviceId";//注册信息所指的设备id
	public static final String REGISTINFO_USERID = "registUserId";//注册信息所指的注册用户id
	public static final String REGISTINFO_REGWAY = "registRegway";//注册信息注册方式
	/**
	 * Holds text in the form yyyy-MM-dd HH:mm:ss. The fields are zero-padded and fixed width, so
	 * sorting the text matches sorting by time: "09:05:00" sorts before "10:00:00".
	 */
	public static final String REGISTINFO_LOGINTIME = "registTime";//注册信息注册时间
	
	public RegistUserDeviceInfoDataOpt() {
	}
	/**
	 * 接收特定设备信息（由设备id指定）相对应的最近登陆的一条注册用户信息数据
	 */
	public RegistUserDeviceInfo acceptRegisterUserInfoForLastRegisterWithDevID(int devInfoId){
		// Only records of devInfoId are read, newest login time first; null when none exist.
		LogWD.writeMsg(this, 32, "acceptRegisterUserInfoForLastRegisterWithDevID() devID = " + devInfoId);
		// Java monitors are reentrant, so methods here that call one another while holding this
		// lock do not block themselves.
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			RegistUserDeviceInfo registUserDeviceInfo = null;
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				// The limit "1" with descending time returns at most the single newest row for the
				// device.
				cursor = db.query(REGISTINFO_TABLENAME, null, REGISTINFO_DEVID + " = ?", new String[]{String.valueOf(devInfoId)}, null, null, REGISTINFO_LOGINTIME + " desc", "1");
				if (cursor.moveToFirst()) {
					registUserDeviceInfo = getDeviceUserInfoFromCursor(cursor);
				}
			} catch (Exception e) {
				// Any query failure is logged and swallowed, so the method then returns null just
				// as when no row matches.
				LogWD.writeMsg(e);
			}finally{
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			return registUserDeviceInfo;
		}
	}
	
	/**
	 * 接收所有注册用户信息数据中最近登陆的一条
	 */
	public RegistUserDeviceInfo acceptRegisterUserInfoForLastRegister(){
		LogWD.writeMsg(this, 32, "acceptRegisterUserInfoForLastRegister()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			RegistUserDeviceInfo registUserDeviceInfo = null;
			// The list holds at most one record, the newest by login time, so index 0 is the
			// answer whenever the list is not empty.
			ArrayList<RegistUserDeviceInfo> registUserDeviceInfoList = getDeviceUserInfoListForOrder();
			if (registUserDeviceInfoList.size() != 0) {
				registUserDeviceInfo = registUserDeviceInfoList.get(0);
			}
			return registUserDeviceInfo;
		}
	}
	
	/**
	 * 从数据库中按照登陆时间排序，获得最近登陆的一条注册用户信息（放入列表返回）
	 */
	public ArrayList<RegistUserDeviceInfo> getDeviceUserInfoListForOrder(){
		LogWD.writeMsg(this, 32, "getDeviceUserInfoListForOrder()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {	
			// The list is empty when the table has no rows or the query failed; otherwise it has
			// exactly one entry.
			ArrayList<RegistUserDeviceInfo> RegistUserDeviceInfoList = new ArrayList<RegistUserDeviceInfo>();
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				//按登陆时间升序排序，最后一条即最近登陆的记录
				String orderBy = REGISTINFO_LOGINTIME + " asc";
				
				// Every row is read in ascending time order and only the last one is kept, so the
				// result matches a descending query limited to one row.
				cursor = db.query(REGISTINFO_TABLENAME, null, null, null, null, null, orderBy);
				if (cursor.moveToLast()) {
					RegistUserDeviceInfo registUserDeviceInfo = getDeviceUserInfoFromCursor(cursor);
					if (registUserDeviceInfo != null) {
						RegistUserDeviceInfoList.add(registUserDeviceInfo);
					}
				}
			} catch (Exception e) {
				LogWD.writeMsg(e);
			}finally{
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			return RegistUserDeviceInfoList;
		}
	}	
	
	/**
	 * 保存相对应的注册用户登陆设备信息数据到数据库
	 * @param registUserDeviceInfo
	 * @return 成功或失败
	 */
	public boolean saveDeviceUserInfo(RegistUserDeviceInfo registUserDeviceInfo){
		LogWD.writeMsg(this, 32, "saveDeviceUserInfo()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSaveSuccess = false;
			
			// A device and user pair is treated as one logical record: the same pair updates the
			// existing row instead of adding another.
			boolean isExistRecord = isExistRecord(registUserDeviceInfo.getDeviceInfoId(), registUserDeviceInfo.getUserInfoId());
			LogWD.writeMsg(this, 32, "saveDeviceUserInfo() isExistRecord = " + isExistRecord);
			if (!isExistRecord) {//不存在记录则插入
				isSaveSuccess = insertDeviceUserInfoRecord(registUserDeviceInfo);
			}else {
				isSaveSuccess = updateDeviceUserInfoRecord(registUserDeviceInfo);
			}
			
			if (isSaveSuccess) {
				// Neither insert nor update writes registId, so the row is read back by device and
				// user to learn its id.
				RegistUserDeviceInfo registUserDeviceInfoResult = acceptRegisterUserInfoForDevIDAndUserID(registUserDeviceInfo.getDeviceInfoId(), registUserDeviceInfo.getUserInfoId());
				if (registUserDeviceInfoResult != null) {
					// The caller's object is changed in place; its id is left as it was when the
					// read-back finds nothing.
					registUserDeviceInfo.setRegistInfoId(registUserDeviceInfoResult.getRegistInfoId());
				}
			}
			return isSaveSuccess;
		}
	}
	
	/**
	 * 存在注册设备和使用者信息
	 */
	public boolean  isExistRecord(int devId,int userID){
		LogWD.writeMsg(this, 32, "isExistRecord() devID = " + devId + " userID = " + userID);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			// True when at least one row matches both ids, false on no match or a failed query.
			RegistUserDeviceInfo registUserDeviceInfo = acceptRegisterUserInfoForDevIDAndUserID(devId, userID);
			boolean isExist = false;
			if (registUserDeviceInfo != null) {
				isExist = true;
			}
			return isExist;
		}
	}
	/**
	 * 从数据库获取相对应的注册用户登陆设备信息数据，根据注册ID
	 * @return RegistUserDeviceInfo
	 */
	public RegistUserDeviceInfo acceptRegisterDeviceUserInfoBeanByRegID(int regID){
		LogWD.writeMsg(this, 32, "acceptRegisterDeviceUserInfoBeanByRegID() regID = " + regID);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			RegistUserDeviceInfo resultRegistUserDeviceInfo = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();

				String whereStrReg = REGISTINFO_ID + " = ?";
				
				// Looks up a single record by its row id; if several rows matched, only the first
				// would be returned.
				cursor = db.query(REGISTINFO_TABLENAME, null, whereStrReg, new String[]{String.valueOf(regID)}, null, null, null);

				// moveToFirst on an empty cursor leaves it after the last row, so isAfterLast is
				// how an empty result is detected here.
				if (cursor != null) {
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {//用户注册登陆信息存在
						//从cursor中获得给相对应的RegistUserDeviceInfo
						resultRegistUserDeviceInfo = getDeviceUserInfoFromCursor(cursor);
					}
				}else {
					// On a null cursor the method returns null straight away; the finally block
					// still runs and closes the handle again.
					db.close();
					return null;
				}
				
			} catch (Exception e) {
				LogWD.writeMsg(e);
			}finally{
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			
			return resultRegistUserDeviceInfo;
		}
	}
	
	/**
	 * 从数据库获取相对应的注册用户登陆设备信息数据，根据注册设备ID和注册用户ID
	 * @return RegistUserDeviceInfo
	 */
	public RegistUserDeviceInfo acceptRegisterUserInfoForDevIDAndUserID(int devID, int userID){
		LogWD.writeMsg(this, 32, "acceptRegisterUserInfoForDevIDAndUserID() devID = " + devID + " userID = " + userID);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			RegistUserDeviceInfo resultRegistUserDeviceInfo = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();

				String whereStrDev = REGISTINFO_DEVID + " = ?";
				String whereStrUser = REGISTINFO_USERID + " = ?";
				
				// Both ids are bound as string arguments, so no value is concatenated into the SQL
				// text.
				cursor = db.query(REGISTINFO_TABLENAME, null, whereStrDev + " and " + whereStrUser, new String[]{String.valueOf(devID), String.valueOf(userID)}, null, null, null);

				if (cursor != null) {
					cursor.moveToFirst();
					// With duplicate pairs only the first returned row is used, and SQLite gives
					// no set order because no order is requested.
					if (!cursor.isAfterLast()) {//用户注册登陆信息存在
						//从cursor中获得给相对应的RegistUserDeviceInfo
						resultRegistUserDeviceInfo = getDeviceUserInfoFromCursor(cursor);
					}
				}else {
					db.close();
					return null;
				}
				
			} catch (Exception e) {
				LogWD.writeMsg(e);
			}finally{
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			
			return resultRegistUserDeviceInfo;
		}
	}
	
	/**
	 * 从数据库的cursor接收相对应的注册用户登陆设备信息数据
	 * @param cursor
	 * @return RegistUserDeviceInfo
	 */
	public RegistUserDeviceInfo getDeviceUserInfoFromCursor(Cursor cursor){
		LogWD.writeMsg(this, 32, "getDeviceUserInfoFromCursor()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			// Reads only the row the cursor is currently on, so callers must move it to a row
			// first. Callers query with a null projection, so every column named below is present.
			if (cursor == null) {
				return null;
			}
			RegistUserDeviceInfo response = new RegistUserDeviceInfo();
			
			// registRegway is not read, so the returned object never carries a value for it.
			response.setRegistInfoId(cursor.getInt(cursor.getColumnIndex(REGISTINFO_ID)));
			response.setDeviceInfoId(cursor.getInt(cursor.getColumnIndex(REGISTINFO_DEVID)));
			response.setUserInfoId(cursor.getInt(cursor.getColumnIndex(REGISTINFO_USERID)));		
			// The time is kept as the stored text and is not parsed back into a date.
			response.setLoginTime(cursor.getString(cursor.getColumnIndex(REGISTINFO_LOGINTIME)));
			
			return response;
		}
	}	
	
	
	/**
	 * 保存相对应的注册用户登陆设备信息数据到数据库，插入新的记录
	 * @param registUserDeviceInfo
	 * @return 成功或失败
	 */
	public boolean insertDeviceUserInfoRecord(RegistUserDeviceInfo registUserDeviceInfo){
		LogWD.writeMsg(this, 32, "insertDeviceUserInfoRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			Date curDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A new formatter per call keeps each write independent of any shared formatter state.
			// The time comes from the device clock in its default time zone.
			String curTime = sdf.format(curDate);
			
			boolean isSuccess = false;
			
			SQLiteDatabase db = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues values = new ContentValues();
				
				values.put(REGISTINFO_DEVID, registUserDeviceInfo.getDeviceInfoId());
				values.put(REGISTINFO_USERID, registUserDeviceInfo.getUserInfoId());
				// The stored login time is always the moment of the insert; any time already held
				// by the argument object is ignored.
				values.put(REGISTINFO_LOGINTIME, curTime);	
				
				//插入记录
				long insertID = db.insert(REGISTINFO_TABLENAME, null, values);
				// SQLiteDatabase.insert returns -1 on failure instead of throwing, so that value
				// alone marks a failed insert.
				if (insertID != -1) {
					isSuccess = true;
				}
			
				
			} catch (Exception e) {
				LogWD.writeMsg(e);
			}finally{
				if (db != null) {
					db.close();
				}
			}
			return isSuccess;
		}
	}	
	
	/**
	 * 更新相对应的注册用户登陆设备信息数据到数据库
	 * @param registUserDeviceInfo
	 * @return 成功或失败
	 */
	public boolean updateDeviceUserInfoRecord(RegistUserDeviceInfo registUserDeviceInfo){
		LogWD.writeMsg(this, 32, "updateDeviceUserInfoRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			Date curDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String curTime = sdf.format(curDate);
			
			boolean isSuccess = false;
			SQLiteDatabase db = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues values = new ContentValues();
				
				values.put(REGISTINFO_DEVID, registUserDeviceInfo.getDeviceInfoId());
				values.put(REGISTINFO_USERID, registUserDeviceInfo.getUserInfoId());
				values.put(REGISTINFO_LOGINTIME, curTime);	
				
				//更新记录
				String whereSqlStr = REGISTINFO_DEVID + " = ? and " + REGISTINFO_USERID + " = ?";
				// Device and user ids are also written back into the matched row, but they equal
				// the where arguments, so in effect only the login time changes.
				db.update(REGISTINFO_TABLENAME, values, whereSqlStr, new String[]{String.valueOf(registUserDeviceInfo.getDeviceInfoId()), String.valueOf(registUserDeviceInfo.getUserInfoId())});						
				// Success here means only that update threw nothing; the count of changed rows is
				// not checked, so zero matched rows also returns true.
				isSuccess = true;
				
			} catch (Exception e) {
				LogWD.writeMsg(e);
			}finally{
				if (db != null) {
					db.close();
				}
			}
			return isSuccess;
		}
	}		
	
	
	/**
	 * 根据用户id删除用户登陆设备的信息
	 * @param userId
	 * @return 删除成功与否
	 */
	public boolean deleteDevUserInfoFromUserId(int userId){
		LogWD.writeMsg(this, 32, "deleteDevUserInfoFromUserId() userID = " + userId);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SQLiteDatabase db = null;
			boolean isSuccess = false;
			try {
				//根据用户id删除对应的注册信息
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				
				// Removes the user's rows for every device at once, not just one device.
				String whereClause = REGISTINFO_USERID + " = ?";
				String[] whereArgs = new String[]{String.valueOf(userId)};
				int count = db.delete(REGISTINFO_TABLENAME, whereClause, whereArgs);
				// Returns false both when nothing matched the user id and when the delete threw an
				// exception.
				if (count != 0) {
					isSuccess = true;
				}
			} catch (Exception e) {
				LogWD.writeMsg(e);
			}finally{
				if (db != null) {
					db.close();
				}
			}
			return isSuccess;
		}
	}
	
	

}
