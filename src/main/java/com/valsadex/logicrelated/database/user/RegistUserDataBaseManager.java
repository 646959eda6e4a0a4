/*
 * Gives callers one entry point to three table helpers: one for user-to-device registration links,
 * one for users and one for registered devices, each created once in the constructor. Most methods
 * pass straight through to a single helper and return its result, or null or false when that
 * helper field is unset. acceptRegisterInfo2LastTime is the one that joins tables: it fetches the
 * latest link record, then loads its device by device id and its user by user id and attaches both
 * to that record.
 */
package com.valsadex.logicrelated.database.user;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class RegistUserDataBaseManager {
	private RegistUserDeviceInfoDataOpt mRegistUserDeviceInfoDataOpt;//注册用户与设备关系表操作类
	private UserInfoDataOpt mUserInfoDataOpt;//注册用户表操作类
	private DeviceInfoDataOpt mDeviceInfoDataOpt;//注册设备表操作类
	
    /**
     * Building the helpers once is enough for reuse: DeviceInfoDataOpt keeps no open database
     * handle between calls.
     */
    public RegistUserDataBaseManager(){
    	mRegistUserDeviceInfoDataOpt = new RegistUserDeviceInfoDataOpt();//操作注册用户与设备关系的表
    	mUserInfoDataOpt = new UserInfoDataOpt();//操作用户表
    	mDeviceInfoDataOpt = new DeviceInfoDataOpt();//操作设备表
    }
	
	/*****************************
	 * 本地数据库操作
	 * 保存用户登录设备信息
	 *****************************/
	public void saveRegistInfo2DataBase(RegistUserDeviceInfo registUserDeviceInfo) {
		if(mRegistUserDeviceInfoDataOpt != null){
			mRegistUserDeviceInfoDataOpt.saveDeviceUserInfo(registUserDeviceInfo);//保存用户登录设备信息
		}
	}
	
	/*****************************
	 * 本地数据库操作
	 * 获取最后一次登录的用户设备信息
	 ****************************/
	public RegistUserDeviceInfo acceptRegisterInfo2LastTime(){
		LogWD.writeMsg(this,32,"获取最后一次登录设备信息");//write fileLog
		
		RegistUserDeviceInfo registUserDeviceInfo = null;
		
		if(mRegistUserDeviceInfoDataOpt != null){
			registUserDeviceInfo = mRegistUserDeviceInfoDataOpt.acceptRegisterUserInfoForLastRegister();//查找注册用户与设备关系表中最后一次注册的记录
			
			// The device lookup returns null when no row has that id or the query fails, and that
			// null is stored on the record as is, so callers must check both attached objects.
			if(registUserDeviceInfo != null){//给注册用户与设备关系对象中的信息对象，赋值
				DeviceInfoBean deviceInfoBean = mDeviceInfoDataOpt.acceptDeviceInfoFromDevID(registUserDeviceInfo.getDeviceInfoId());//获得设备对象
				UserInfo userInfo = mUserInfoDataOpt.acceptUserInfoFromUserID(registUserDeviceInfo.getUserInfoId());//获得用户对象
				
				registUserDeviceInfo.setDeviceInfoBean(deviceInfoBean);//赋值注册用户中的设备对象
				registUserDeviceInfo.setUserInfo(userInfo);//赋值注册用户中的用户对象
			}
		}
		
		return registUserDeviceInfo;
	}
	
	/******************************************************************************
	 * 根据设备ID获取注册过的用户设备信息
	 * @param devID注册设备ID
	 * @return
	 ******************************************************************************/
	public RegistUserDeviceInfo acceptRegisterInfo2LastTimeForSn(int devID){
		LogWD.writeMsg(this,32,"获取最后一次登录设备信息");//write fileLog
		
		RegistUserDeviceInfo registUserDeviceInfo = null;
		
		if(mRegistUserDeviceInfoDataOpt != null){
			// This method does not call setDeviceInfoBean or setUserInfo on the result, so any
			// attached objects are only what the link helper itself filled in.
			registUserDeviceInfo = mRegistUserDeviceInfoDataOpt.acceptRegisterUserInfoForLastRegisterWithDevID(devID);//查找该设备最后一次注册的记录
		}
		
		return registUserDeviceInfo;
	}
	
	/******************************************************************************
	 * 根据用户ID，删除该用户设备关系表信息
	 * @param userId
	 ******************************************************************************/
	public void deleteDevUserInfoFromUserId(int userId){
		if(mRegistUserDeviceInfoDataOpt != null){
			mRegistUserDeviceInfoDataOpt.deleteDevUserInfoFromUserId(userId);
		}
	}
	
	/*****************************
	 * 本地数据库操作
	 * 保存用户登录信息
	 ****************************/
	public void saveUserInfo2DataBase(UserInfo userInfo) {
		if(mUserInfoDataOpt != null){
			mUserInfoDataOpt.saveUserInfo(userInfo);//保存用户登录信息
		}
	}
	
	
	/******************************************************************************
	 * 根据设备ID和用户名获取用户表对象
	 * @param deviceIPCSN
	 * @param userName
	 * @return
	 ******************************************************************************/
	public UserInfo acceptUserInfoFromDevIDAndUserName(String deviceIPCSN, String userName){
		UserInfo userInfo = null;
		if(mUserInfoDataOpt != null){
			userInfo = mUserInfoDataOpt.acceptUserInfoFromDevIDAndUserName(deviceIPCSN, userName);
		}
		
		return userInfo;
	}
	
	/******************************************************************************
	 * 根据用户ID，删除该用户在用户表的信息
	 * @param userId
	 * @return true、删除成功；false、删除失败
	 ******************************************************************************/
	public boolean deleteUserInfoRecordFromUserId(int userId){
		boolean isDeleteSuccess = false;
		
		if(mUserInfoDataOpt != null){
			// Stays false when the user helper is unset or its delete reports failure.
			isDeleteSuccess = mUserInfoDataOpt.deleteUserInfoRecordFromUserId(userId);
		}
		
		return isDeleteSuccess;
	}
	
	/*****************************
	 * 本地数据库操作
	 * 保存设备登录信息
	 ****************************/
	public void saveDeviceInfo2DataBase(DeviceInfoBean deviceInfoBean) {
		if(mDeviceInfoDataOpt != null){
			// The boolean from saveDeviceInfo is not passed on, so a failed save shows only in the
			// log; on success the bean's devID is updated in place.
			mDeviceInfoDataOpt.saveDeviceInfo(deviceInfoBean);//保存设备登录信息
		}
	}
	
	/*****************************
	 * 本地数据库操作
	 * 根据设备SN获取设备信息
	 ****************************/
	public DeviceInfoBean acceptDeviceInfoFromDeviseSN(String deviseIPCSN){
		LogWD.writeMsg(this,32,"获取最后一次登录设备信息");//write fileLog
		
		DeviceInfoBean deviceInfoBean = null;
		
		if(mDeviceInfoDataOpt != null){
			// Null means no device row with this SN, a failed query, or an unset helper.
			deviceInfoBean = mDeviceInfoDataOpt.acceptDeviceInfoFromDeviseSN(deviseIPCSN);//根据SN获取设备信息
		}
		
		return deviceInfoBean;
	}
}
