/*
 * Stores and reads registered-device records in the "deviceinfo" SQLite table, mapping each
 * DeviceInfoBean field to one column through the name constants below. Every method locks on the
 * application's shared storage helper, opens a database from it, runs its statement and closes the
 * database again in finally, so no handle is kept between calls. saveDeviceInfo is the upsert
 * path: it asks isExistRecord, which runs the SN query, whether the serial number is already
 * stored, then calls insertDeviceInfoRecord or updateDeviceInfoRecord, and finally queries by SN
 * again to copy the stored devID back into the caller's bean. Both lookups build their beans
 * through getDeviceInfoFromCursor. Database errors inside the try blocks are logged and come back
 * as false or null instead of propagating.
 */
package com.valsadex.logicrelated.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

//用户注册成功后设备的信息
public class DeviceInfoDataOpt {
    /**
     * Table name shared by every statement here; the column constants below must match that
     * table's schema exactly, because inserts, updates and cursor reads all address columns by
     * these strings.
     */
    public static final String DEVICEINFO_TABLENAME = "deviceinfo";//表名

    public static final String DEVICEINFO_COMPATIBILITY = "deviceCompatibility";//设备的兼容标志
    public static final String DEVICEINFO_DEVICE_TYPE = "deviceType";//设备类型
    /**
     * Row identifier: insert and update never write it, so its value is whatever the table stores
     * for the row, which saveDeviceInfo reads back; delete and acceptDeviceInfoFromDevID select on
     * it.
     */
    public static final String DEVICEINFO_DEVID = "devID";//ID
    public static final String DEVICEINFO_IMEI = "deviceIMEI";//IMEI
    public static final String DEVICEINFO_IP = "deviceIP";//网络地址
    public static final String DEVICEINFO_MAC0 = "deviceMac0";//MAC地址0
    public static final String DEVICEINFO_MAC1 = "deviceMac1";//MAC地址1
    public static final String DEVICEINFO_MODULES = "deviceModules";//模块
    public static final String DEVICEINFO_NAME = "deviceName";//设备名称
    public static final String DEVICEINFO_PIN = "devicePin";//PIN 码
    public static final String DEVICEINFO_PORT = "devicePort";//端口号
    /**
     * Serial number acts as the key for saving: saveDeviceInfo picks insert or update by it, and
     * both updateDeviceInfoRecord and acceptDeviceInfoFromDeviseSN match rows on it.
     */
    public static final String DEVICEINFO_SN = "deviceSN";//设备SN
    public static final String DEVICEINFO_SSID = "deviceSSID";//wifi设备的SSID
    public static final String DEVICEINFO_STORAGE_TYPE = "storageType";//storage的类型
    public static final String DEVICEINFO_TYPELINE = "deviceTypeLine";//设备类型线路
    public static final String DEVICEINFO_UUID = "deviceUuid";//UUID
    public static final String DEVICEINFO_VENDOR = "deviceVendor";//设备供应商
    public static final String DEVICEINFO_VERSION = "deviceVersion";//设备版本号
    public static final String DEVICEINFO_VENDORID = "vendorId";//VendorId
    public static final String DEVICEINFO_XLSN = "deviceXLSN";//XLSN码

    /*************************************************************
     * 保存注册的设备信息（不存在则插入，存在则更新）
     * @param deviceInfoBean
     * @return true、保存成功；false、保存失败
     * ***********************************************************/
    public boolean saveDeviceInfo(DeviceInfoBean deviceInfoBean){
    	// Every method here locks the same helper object, and Java monitors are reentrant, so the
    	// nested calls below re-enter it without deadlock and the check-then-write sequence runs
    	// as one unit against any other caller that locks this object.
    	synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
    	      LogWD.writeMsg(this,32,"saveDeviceInfo()");//write fileLog
    	      
      	      boolean isSaveSuccess = false;
      	      
      	      //判断记录是否存在
      	      boolean  isExist = isExistRecord(deviceInfoBean.getmDeviceSN());
      	      
      	      // Example: a bean whose SN has no row is inserted; if the SN already has a row,
      	      // every written column of that row, SN included, is overwritten from the bean.
      	      if(!isExist){//如果记录不存在，就写入记录
      		      isSaveSuccess = insertDeviceInfoRecord(deviceInfoBean);
      	      }else {
      		      isSaveSuccess = updateDeviceInfoRecord(deviceInfoBean);
      	      }
      	      
      	      // The bean gets its row id only from the stored row, so the row is read back by SN
      	      // to learn it; when the save fails the bean's devID is left as it was.
      	      if(isSaveSuccess){//写入或更新成功后，获取该条记录的id，然后给对象赋值
      		      DeviceInfoBean deviceInfoBean2Save = acceptDeviceInfoFromDeviseSN(deviceInfoBean.getmDeviceSN());
      		
      		      // Null here means the read-back found nothing or failed; the save is still
      		      // reported as successful and devID stays unchanged.
      		      if(deviceInfoBean2Save != null){
      			      deviceInfoBean.setmDevID(deviceInfoBean2Save.getmDevID());
      		      }
      	      }
      		
      		LogWD.writeMsg(this,32,"saveDeviceInfo() isSuccess = " + isSaveSuccess);//write fileLog
      		
    		return isSaveSuccess;
    	}
    }
    
    /********************************************************************
     * 根据设备SN判断该设备信息在不在数据库中存在
     * @param deviceSN设备SN
     * @return true、存在；false、不存在
     * ******************************************************************/
    public boolean isExistRecord(String deviceSN){
    	// Existence is tested by loading the whole record through the SN query rather than by
    	// counting rows, so cost and failure handling are those of acceptDeviceInfoFromDeviseSN.
    	synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
    		LogWD.writeMsg(this,32,"isExistRecord() deviceSN = " + deviceSN);//write fileLog
    		
    	    DeviceInfoBean deviceInfoBean = acceptDeviceInfoFromDeviseSN(deviceSN);//根据SN获取设备信息
    		
    		boolean isExistRecord = false;
    		
    		if(deviceInfoBean != null){
    			isExistRecord = true;
    		}
    		
    		LogWD.writeMsg(this,32,"isExistRecord() isExistRecord = " + isExistRecord);//write fileLog
    		
    	    return isExistRecord;
    	}
    }
    
    /*****************************************************
     * 插入记录
     * @param deviceInfoBean
     * @return true、插入成功；false、插入失败
     ******************************************************/
    public boolean insertDeviceInfoRecord(DeviceInfoBean deviceInfoBean){
    	synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
    		LogWD.writeMsg(this,32,"insertDeviceInfoRecord()");//write fileLog
    		
       		boolean isInsert = false;
    		SQLiteDatabase db = null;
    		
    		try{
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();//获取数据库对象
                
                // Every column except devID is filled from the bean, the same set as in
                // updateDeviceInfoRecord; a new column has to be added here, in the update and in
                // getDeviceInfoFromCursor for a value to round-trip.
                ContentValues values = new ContentValues();
                values.put(DEVICEINFO_DEVICE_TYPE, deviceInfoBean.getmDeviceType());
                values.put(DEVICEINFO_SN, deviceInfoBean.getmDeviceSN());
                values.put(DEVICEINFO_NAME, deviceInfoBean.getmDeviceName());
                values.put(DEVICEINFO_VENDOR, deviceInfoBean.getmDeviceVendor());
                values.put(DEVICEINFO_IP, deviceInfoBean.getmDeviceIP());
                values.put(DEVICEINFO_PORT, deviceInfoBean.getmDevicePort());
                values.put(DEVICEINFO_SSID, deviceInfoBean.getmDeviceSSID());
                values.put(DEVICEINFO_VERSION, deviceInfoBean.getmDeviceVersion());
                values.put(DEVICEINFO_MAC0, deviceInfoBean.getmDeviceMac0());
                values.put(DEVICEINFO_MAC1, deviceInfoBean.getmDeviceMac1());
                values.put(DEVICEINFO_MODULES, deviceInfoBean.getmDeviceModules());
                values.put(DEVICEINFO_XLSN, deviceInfoBean.getmDeviceXLSN());
                values.put(DEVICEINFO_TYPELINE, deviceInfoBean.getmDeviceTypeLine());
                values.put(DEVICEINFO_COMPATIBILITY, deviceInfoBean.getmDeviceCompatibility());
                values.put(DEVICEINFO_IMEI, deviceInfoBean.getmDeviceIMEI());
                values.put(DEVICEINFO_PIN, deviceInfoBean.getmDevicePin());
                values.put(DEVICEINFO_UUID, deviceInfoBean.getmUuid());
                values.put(DEVICEINFO_STORAGE_TYPE, deviceInfoBean.getmStorageType());
        		values.put(DEVICEINFO_VENDORID, deviceInfoBean.getmVendorId());
                
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so
                // only a positive id counts as success.
                long insertRowId = db.insert(DEVICEINFO_TABLENAME, null, values);   //向该表插入一条新记录
                
        		if(insertRowId > 0){
        			isInsert = true;
        		}
      		}catch (Exception e){
      			// The exception is only logged, so callers see a plain false whether the insert
      			// was rejected or threw.
      			LogWD.writeMsg(e);
      		}
    		
    		finally {
    			if(db != null){
    			  // Closing in finally releases the handle even after an exception; the next call
    			  // opens a fresh one from the helper.
    			  db.close();
    			}
    		}
    		
    		LogWD.writeMsg(this,32,"insertDeviceInfoRecord() isSuccess = " + isInsert);//write fileLog
    	     
       		return isInsert;
    	}
    }
    
    /**************************************************************
     * 更新表中一条指定记录
     * @param deviceInfoBean
     * @return true、更新成功；false、更新失败
     **************************************************************/
    public boolean updateDeviceInfoRecord(DeviceInfoBean deviceInfoBean){
    	synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
    		LogWD.writeMsg(this,32,"updateDeviceInfoRecord()");//write fileLog
    		
            boolean isUpdataSuccess = false;
     		SQLiteDatabase db = null;
     		
     		try{
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();//获取数据库对象
                
                ContentValues values = new ContentValues();//需要修改的内容
 
                values.put(DEVICEINFO_DEVICE_TYPE, deviceInfoBean.getmDeviceType());
                values.put(DEVICEINFO_SN, deviceInfoBean.getmDeviceSN());
                values.put(DEVICEINFO_NAME, deviceInfoBean.getmDeviceName());
                values.put(DEVICEINFO_VENDOR, deviceInfoBean.getmDeviceVendor());
                values.put(DEVICEINFO_IP, deviceInfoBean.getmDeviceIP());
                values.put(DEVICEINFO_PORT, deviceInfoBean.getmDevicePort());
                values.put(DEVICEINFO_SSID, deviceInfoBean.getmDeviceSSID());
                values.put(DEVICEINFO_VERSION, deviceInfoBean.getmDeviceVersion());
                values.put(DEVICEINFO_MAC0, deviceInfoBean.getmDeviceMac0());
                values.put(DEVICEINFO_MAC1, deviceInfoBean.getmDeviceMac1());
                values.put(DEVICEINFO_MODULES, deviceInfoBean.getmDeviceModules());
                values.put(DEVICEINFO_XLSN, deviceInfoBean.getmDeviceXLSN());
                values.put(DEVICEINFO_TYPELINE, deviceInfoBean.getmDeviceTypeLine());
                values.put(DEVICEINFO_COMPATIBILITY, deviceInfoBean.getmDeviceCompatibility());
                values.put(DEVICEINFO_IMEI, deviceInfoBean.getmDeviceIMEI());
                values.put(DEVICEINFO_PIN, deviceInfoBean.getmDevicePin());
                values.put(DEVICEINFO_UUID, deviceInfoBean.getmUuid());
                values.put(DEVICEINFO_STORAGE_TYPE, deviceInfoBean.getmStorageType());
        		values.put(DEVICEINFO_VENDORID, deviceInfoBean.getmVendorId());
                
                //where 子句    
      	        String whereClause = DEVICEINFO_SN + " = ?";//the where clause，设备SN
               
      	        //参数值
      	        String[] whereArgs = new String[]{deviceInfoBean.getmDeviceSN()};//设备SN
      	        
                // update returns how many rows changed; zero, for example when no row has this SN,
                // is reported as failure.
                int updateRows = db.update(DEVICEINFO_TABLENAME,values,whereClause,whereArgs);//更新表中一条指定记录
                
        		if(updateRows > 0){
        			isUpdataSuccess = true;
        		}
      		}catch (Exception e){
      			LogWD.writeMsg(e);
      		}
    		
    		finally {
    			if(db != null){
    			  db.close();
    			}
    		}
    		
    		LogWD.writeMsg(this,32,"updateDeviceInfoRecord() isUpdataSuccess = " + isUpdataSuccess);//write fileLog
    		
    	    return isUpdataSuccess;
    	}
    }
    
    /**********************************************************************************************
     * 根据设备ID来删除一条记录
     * @param devId设备ID
     * @return true、删除成功；false、删除失败
     **********************************************************************************************/
    public boolean deleteDeviceInfoRecordFromdevId(int devId){
    	synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
    		LogWD.writeMsg(this,32,"deleteDeviceInfoRecordFromdevId() devId = " + devId);//write fileLog
    		
            boolean isDeleteSuccess = false;
      		SQLiteDatabase db = null;
      		
      		try{
                 db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();//获取数据库对象
                 
                 // Removes every row whose devID equals the argument, bound as its string form;
                 // success means at least one row was deleted, so an unknown id gives false.
                 int deleteRows = db.delete(DEVICEINFO_TABLENAME, DEVICEINFO_DEVID + " = ?",new String[]{String.valueOf(devId)});//删除表中一行记录
                
         		if(deleteRows != 0){
         			isDeleteSuccess = true;
         		}
       		}catch (Exception e){
       			LogWD.writeMsg(e);
       		}
     		
     		finally {
     			if(db != null){
     			  db.close();
     			}
     		}
     		
     		LogWD.writeMsg(this,32,"deleteDeviceInfoRecordFromdevId() isSuccess = " + isDeleteSuccess);//write fileLog
     		
     	    return isDeleteSuccess;
    	}
    }
    
    
    /*****************************************************************
     * 从本地数据库获取信息
     * 根据设备SN来查询一条设备信息
     * @param deviseSN设备SN
     * @return 设备信息，不存在时为null
     *****************************************************************/
    public DeviceInfoBean acceptDeviceInfoFromDeviseSN(String deviseSN){
    	synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
    		LogWD.writeMsg(this,32,"acceptDeviceInfoFromDeviseSN() deviceSN = " + deviseSN);//write fileLog
    		  
    		SQLiteDatabase db = null;
    		Cursor cursor = null;
    		DeviceInfoBean deviceInfoBean = null;
    		
    		try{
                // A readable handle is enough because the method only queries.
                db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();//获取数据库对象
                
                String querySelection = DEVICEINFO_SN + " = ?";
                String[] querySelectionArgs = new String[]{deviseSN};
                
                // Passing null for the columns selects all of them, which getDeviceInfoFromCursor
                // needs since it looks every column up by name.
                cursor = db.query(DEVICEINFO_TABLENAME,null,querySelection,querySelectionArgs,null,null,null);
                
                // For an empty result isAfterLast is true after moveToFirst, so the method returns
                // null; when several rows share the SN only the first becomes a bean.
                cursor.moveToFirst();
                
                if(!cursor.isAfterLast()){
                	deviceInfoBean = getDeviceInfoFromCursor(cursor);
                }
      		}catch (Exception e) {
      			LogWD.writeMsg(e);
      		}
    		
    		finally{
    			if(db != null){
    				db.close();
    			}
    			
    			if(cursor != null){
    				cursor.close();
    			}
    		}
    		
    		// Null means either no row with this SN or a failed query; the two cases are not told
    		// apart.
    		return deviceInfoBean;
    	}
    }
    
    /*****************************************************************
     * 从本地数据库获取信息
     * 根据设备ID号来查询设备信息
     * @param devID设备ID号
     * @return 设备信息，不存在时为null
     *****************************************************************/
    public DeviceInfoBean acceptDeviceInfoFromDevID(int devID){
    	synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
    		LogWD.writeMsg(this,32,"acceptDeviceInfoFromDevID() devID = " + devID);//write fileLog
    		  
    		SQLiteDatabase db = null;
    		Cursor cursor = null;
    		DeviceInfoBean deviceInfoBean = null;
    		
    		try{
                db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();//获取数据库对象
                
                String querySelection = DEVICEINFO_DEVID + " = ?";
                String[] querySelectionArgs = new String[]{String.valueOf(devID)};
                
                // Same lookup as the SN version but keyed on devID; only the first matching row is
                // converted.
                cursor = db.query(DEVICEINFO_TABLENAME,null,querySelection,querySelectionArgs,null,null,null);
                
                if(cursor != null){
                	  cursor.moveToFirst();
                	  
                	  if(!cursor.isAfterLast()){
                		  deviceInfoBean = getDeviceInfoFromCursor(cursor);
                	  }
                }
      		}catch (Exception e) {
      			LogWD.writeMsg(e);
      		}
    		
    		finally{
    			if(db != null){
    				db.close();
    			}
    			
    			if(cursor != null){
    				cursor.close();
    			}
    		}
    		
    		// Null means no row with this id or a failed query, logged inside the catch.
    		return deviceInfoBean;
    	}
    }
    
    /**********************************************************************************
     * 从数据库中获取信息，并包装成设备对象
     * @param cursor
     * @return 设备对象，cursor为null时返回null
     *********************************************************************************/
    public DeviceInfoBean getDeviceInfoFromCursor(Cursor cursor){
    	// Reads only the row the cursor currently points at, so the caller must position it first,
    	// as both lookup methods do; the cursor is neither moved nor closed here.
    	synchronized(WDApplication.getInstance().getUniversalStorageSQLite()){
     	    LogWD.writeMsg(this,32,"getDeviceInfoFromCursor()");//write fileLog
     	    
     	    DeviceInfoBean deviceInfoBean = null;
     	    
     	    // A null cursor yields null rather than an empty bean.
     	    if(cursor == null){
     	    	return deviceInfoBean;
     	    }
     	    
     	    deviceInfoBean = new DeviceInfoBean();
 
            // getColumnIndex returns -1 for a column the result lacks, and reading index -1
            // throws; both lookup methods catch that and return null, so a schema mismatch looks
            // like a missing record.
            int devID = cursor.getInt(cursor.getColumnIndex(DEVICEINFO_DEVID));
            // Type, port and storage type are read as ints and the rest as strings, mirroring the
            // getters used when the row was written.
            int deviceType = cursor.getInt(cursor.getColumnIndex(DEVICEINFO_DEVICE_TYPE));
            String deviceSN = cursor.getString(cursor.getColumnIndex(DEVICEINFO_SN));
            String deviceName = cursor.getString(cursor.getColumnIndex(DEVICEINFO_NAME));
            String deviceVendor = cursor.getString(cursor.getColumnIndex(DEVICEINFO_VENDOR));
            String deviceIP = cursor.getString(cursor.getColumnIndex(DEVICEINFO_IP));
            int devicePort = cursor.getInt(cursor.getColumnIndex(DEVICEINFO_PORT));
            String deviceSSID = cursor.getString(cursor.getColumnIndex(DEVICEINFO_SSID));
            String deviceVersion = cursor.getString(cursor.getColumnIndex(DEVICEINFO_VERSION));
            String deviceMac0 = cursor.getString(cursor.getColumnIndex(DEVICEINFO_MAC0));
            String deviceMac1 = cursor.getString(cursor.getColumnIndex(DEVICEINFO_MAC1));
            String deviceModules = cursor.getString(cursor.getColumnIndex(DEVICEINFO_MODULES));
            String deviceXLSN = cursor.getString(cursor.getColumnIndex(DEVICEINFO_XLSN));
            String deviceTypeLine = cursor.getString(cursor.getColumnIndex(DEVICEINFO_TYPELINE));
            String deviceCompatibility = cursor.getString(cursor.getColumnIndex(DEVICEINFO_COMPATIBILITY));
            String deviceIMEI = cursor.getString(cursor.getColumnIndex(DEVICEINFO_IMEI));
            String deviceDevicePin = cursor.getString(cursor.getColumnIndex(DEVICEINFO_PIN));
            String deviceUuid = cursor.getString(cursor.getColumnIndex(DEVICEINFO_UUID));
            int deviceStorage = cursor.getInt(cursor.getColumnIndex(DEVICEINFO_STORAGE_TYPE));
    		String deviceVendorId = cursor.getString(cursor.getColumnIndex(DEVICEINFO_VENDORID));
            
            deviceInfoBean.setmDevID(devID);//当前设备ID
            
            deviceInfoBean.setmDeviceType(deviceType);
            deviceInfoBean.setmDeviceSN(deviceSN);
            deviceInfoBean.setmDeviceName(deviceName);
            deviceInfoBean.setmDeviceVendor(deviceVendor);
            deviceInfoBean.setmDeviceIP(deviceIP);
            deviceInfoBean.setmDevicePort(devicePort);
            deviceInfoBean.setmDeviceSSID(deviceSSID);
            deviceInfoBean.setmDeviceVersion(deviceVersion);
            deviceInfoBean.setmDeviceMac0(deviceMac0);
            deviceInfoBean.setmDeviceMac1(deviceMac1);
            deviceInfoBean.setmDeviceModules(deviceModules);
            deviceInfoBean.setmDeviceXLSN(deviceXLSN);
            deviceInfoBean.setmDeviceTypeLine(deviceTypeLine);
            deviceInfoBean.setmDeviceCompatibility(deviceCompatibility);
            deviceInfoBean.setmDeviceIMEI(deviceIMEI);
            deviceInfoBean.setmDevicePin(deviceDevicePin);
            deviceInfoBean.setmUuid(deviceUuid);
            deviceInfoBean.setmStorageType(deviceStorage);
            deviceInfoBean.setmVendorId(deviceVendorId);
            
            return deviceInfoBean;
    	}
    }
}
