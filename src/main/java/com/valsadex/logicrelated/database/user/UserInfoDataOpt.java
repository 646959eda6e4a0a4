/*
 * Stores and reads user account rows (name, password, device serial, remember-password flag) in
 * the "userinfo" SQLite table, which is reached through the application's shared database helper.
 * Every method synchronizes on that same helper object, and Java monitors are reentrant, so
 * saveUserInfo can keep the lock while it checks whether the row exists, inserts or updates it,
 * and then rereads it to copy the stored id back to the caller. Rows are looked up either by
 * device serial plus user name or by numeric id. Each operation opens a database handle and closes
 * it in its finally block, and exceptions are logged and reported as false or null instead of
 * being thrown.
 */
package com.valsadex.logicrelated.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 用户信息数据库操作.
 *
 */
public class UserInfoDataOpt {
    // 表名称--用户信息
    public static final String USERINFO_TABLENAME = "userinfo";
    // 各个字段
    public static final String USERINFO_ID = "userId";// 用户编号
    public static final String USERINFO_NAME = "userName";// 用户名
    public static final String USERINFO_PWD = "userPWD";// 用户密码
    public static final String USERINFO_DEVSN = "userDevSN";// 用户对应的设备ID
    /**
     * Written from a boolean and read back as an integer, where any nonzero value means true.
     */
    public static final String USERINFO_REMPWD = "userRemPWD";// 记住密码

    public UserInfoDataOpt(){}

    /**
     * 保存或更新用户.
     *
     * @param _userInfo
     * 			用户信息
     */
    public boolean saveUserInfo(UserInfo _userInfo){
        LogWD.writeMsg(this, 32, "saveUserInfo()");
        boolean isSuccess;

        // Holding the helper lock across the existence check and the write keeps other callers
        // that lock the same object from inserting the same device and user between the two steps.
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
            // 如果用户不存在数据库中
            if(!isExistRecord(_userInfo.getDeviceSn(), _userInfo.getUserName())){
                isSuccess = insertUserInfoRecord(_userInfo);
            }
            else {
                // 记录已经存在
                isSuccess = updateUserInfoRecord(_userInfo);
            }

            // 取出新插入数据的用户ID,方便绑定直接生成UserInfo
            if(isSuccess){
                // The insert result is reduced to a boolean, so the row is read again to get its
                // id; this also fills in the id when an existing row was updated.
                UserInfo userInfo = acceptUserInfoFromDevIDAndUserName(_userInfo.getDeviceSn(), _userInfo.getUserName());
                // If the reread fails, the exception is only logged and null comes back, so the
                // caller's id stays as it was even though the method returns true.
                if(userInfo != null){
                    _userInfo.setUserId(userInfo.getUserId());
                }
            }
        }

        LogWD.writeMsg(this, 32, "saveUserInfo() isSuccess = " + isSuccess);
        return isSuccess;
    }

    /**
     * 判断本地数据库中是否存在此设备和用户的记录.
     *
     * @param devID
     * 		设备ID
     * @param userName
     * 		用户名称
     */
    public boolean isExistRecord(String devID, String userName){
        boolean isExistRecord = false;
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
            LogWD.writeMsg(this, 32, "isExistRecord() devID = " + devID + " userName = " + userName);
            // Existence is decided by loading the whole matching row and checking it for null.
            UserInfo userInfo = acceptUserInfoFromDevIDAndUserName(devID, userName);
            if(userInfo != null){
                isExistRecord = true;
            }
            else{
                isExistRecord = false;
            }
            LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
        }

        return isExistRecord;
    }

    /**
     * 根据设备ID和用户名GET用户信息.
     *
     * @param devID
     * 		设备ID
     * @param userName
     * 		用户名称
     * @return
     * 		用户信息
     */
    public UserInfo acceptUserInfoFromDevIDAndUserName(String devID, String userName){
        UserInfo userInfo = null;

        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
            LogWD.writeMsg(this, 32, "acceptUserInfoFromDevIDAndUserName() devID = " + devID + ", UserName = " + userName);
            SQLiteDatabase sldb = null;
            Cursor c = null;

            try{
                sldb = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // 数据库中找到此用户.
                c = sldb.query(USERINFO_TABLENAME, null, USERINFO_DEVSN + "=? and " + USERINFO_NAME + "=?", new String[]{devID, userName}, null, null, null);
                if(c == null){
                    // Returning here still runs the finally block, so the database handle is
                    // closed.
                    return null;
                }
                // Only the first row is used if several rows match.
                c.moveToFirst();
                if(!c.isAfterLast()){
                    userInfo = getUserInfoFromCursor(c);
                }
            }catch(Exception e){
                LogWD.writeMsg(e);
            } finally{
                if(sldb != null){
                    // The database is closed before the cursor, but by now the row's values have
                    // already been copied into userInfo.
                    sldb.close();
                }

                if(c != null){
                    c.close();
                }
            }
        }

        return userInfo;
    }

    /**
     * 根据UserID获取用户信息.
     *
     * @param userID
     * 		用户ID
     * @return
     * 		用户信息
     */
    public UserInfo acceptUserInfoFromUserID(int userID){
        UserInfo userInfo = null;
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
            LogWD.writeMsg(this, 32, "acceptUserInfoFromUserID() userID = " + userID);

            SQLiteDatabase sldb = null;
            Cursor c = null;

            try{
                sldb = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // The int id is turned into a string because the selection arguments are bound as
                // strings.
                c = sldb.query(USERINFO_TABLENAME, null, USERINFO_ID + "=?", new String[]{userID + ""}, null, null, null);
                if(c == null){
                    return null;
                }
                c.moveToFirst();
                if(!c.isAfterLast()){
                    userInfo = getUserInfoFromCursor(c);
                }
            }catch(Exception e){
                LogWD.writeMsg(e);
            } finally{
                if(sldb != null){
                    sldb.close();
                }
                if(c != null){
                    c.close();
                }
            }
        }

        return userInfo;
    }

    /**
     * 从数据库指定的游标获取用户信息.
     * @param c
     * 		游标
     * @return
     * 		用户信息
     */
    public UserInfo getUserInfoFromCursor(Cursor c){
        // Locks the same helper object as its callers; because the lock is reentrant, calling it
        // from inside their synchronized blocks does not block.
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
            LogWD.writeMsg(this, 32, "getUserInfoFromCursor()");

            if(c == null){
                return null;
            }

            UserInfo userInfo = new UserInfo();
            // Each column index is looked up by name, so a cursor that lacks one of these columns
            // makes the read fail, and the calling method catches and logs that failure.
            userInfo.setUserId(c.getInt(c.getColumnIndex(USERINFO_ID)));
            userInfo.setUserName(c.getString(c.getColumnIndex(USERINFO_NAME)));
            userInfo.setUserPwd(c.getString(c.getColumnIndex(USERINFO_PWD)));
            userInfo.setDeviceSn(c.getString(c.getColumnIndex(USERINFO_DEVSN)));
            // For example, a stored 1 gives true and a stored 0 gives false.
            userInfo.setRemberPwd((c.getInt(c.getColumnIndex(USERINFO_REMPWD)))!=0?true:false);

            return userInfo;
        }
    }

    /**
     * 插入一条用户信息.
     * @param _userInfo
     * 		用户信息
     * @return
     * 		是否执行成功
     */
    public boolean insertUserInfoRecord(UserInfo _userInfo){
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
            LogWD.writeMsg(this, 32, "insertUserInfoRecord()");

            boolean isSuccess = false;
            SQLiteDatabase sldb = null;
            try{
                sldb = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(USERINFO_NAME, _userInfo.getUserName());
                cv.put(USERINFO_PWD, _userInfo.getUserPwd());
                cv.put(USERINFO_DEVSN, _userInfo.getDeviceSn());
                // The boolean goes into the row as 1 or 0.
                cv.put(USERINFO_REMPWD, _userInfo.isRemberPwd());
                // No userId is supplied, so the table itself sets that column;
                // SQLiteDatabase.insert returns -1 on error instead of throwing, which is why the
                // result is compared with -1.
                long value = sldb.insert(USERINFO_TABLENAME, null, cv);
                isSuccess = (value != -1)?true:false;
            }catch(Exception e){
                LogWD.writeMsg(e);
            } finally{
                if(sldb != null){
                    sldb.close();
                }
            }

            LogWD.writeMsg(this, 32, "insertUserInfoRecord() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * 更新用户信息记录.
     * @param _userInfo
     * 		用户信息
     * @return
     * 		是否执行成功
     */
    public boolean updateUserInfoRecord(UserInfo _userInfo){
        boolean isUpdataSuccess = false;
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
            LogWD.writeMsg(this, 32, "updateUserInfoRecord()");
            SQLiteDatabase sldb = null;

            try{
                sldb = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(USERINFO_NAME, _userInfo.getUserName());
                cv.put(USERINFO_PWD, _userInfo.getUserPwd());
                cv.put(USERINFO_REMPWD, _userInfo.isRemberPwd());
                // The row is matched on device serial and name; the serial is not in the values,
                // and the name is written back with the value it was matched on, so only the
                // password and flag really change. Zero matching rows gives false.
                int iCol = sldb.update(USERINFO_TABLENAME, cv, USERINFO_DEVSN + "=? and " + USERINFO_NAME + "=?", new String[]{_userInfo.getDeviceSn(), _userInfo.getUserName()});
                isUpdataSuccess = iCol>0?true:false;
            }catch(Exception e){
                LogWD.writeMsg(e);
            } finally{
                if(sldb != null){
                    sldb.close();
                }
            }

            LogWD.writeMsg(this, 32, "updateUserInfoRecord() isUpdataSuccess = " + isUpdataSuccess);
        }
        // Returned after the lock is released; the value was fixed inside the synchronized block.
        return isUpdataSuccess;
    }

    /**
     * 删除对应用户信息根据userId.
     * @param userId
     * 		用户Id
     * @return
     * 		是否执行成功
     */
    public boolean deleteUserInfoRecordFromUserId(int userId){
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
            LogWD.writeMsg(this, 32, "deleteUserInfoRecordFromUserId() userId = " + userId);

            boolean isSuccess = false;
            SQLiteDatabase sldb = null;
            try{
                sldb = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // The id goes into the where clause as a quoted literal, so userId 7 gives
                // userId='7'; delete returns the number of rows removed.
                int iCol = sldb.delete(USERINFO_TABLENAME, USERINFO_ID + "=" + "'" + userId + "'" , null);
                // Zero rows deleted, for example for an unknown id, is reported as failure.
                isSuccess = (iCol != 0)?true:false;
            }catch(Exception e){
                LogWD.writeMsg(e);
            } finally{
                if(sldb != null){
                    sldb.close();
                }
            }

            LogWD.writeMsg(this, 32, "deleteUserInfoRecordFromUserId() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }
}
