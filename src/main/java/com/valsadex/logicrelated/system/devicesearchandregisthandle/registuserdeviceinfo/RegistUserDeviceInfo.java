/*
 * Holds one login record: three int ids (the record's own, the device's and the user's), the login
 * time as text, and the linked DeviceInfoBean and UserInfo. Getters and setters store values as
 * given; ids and bean references are set separately, so nothing keeps deviceInfoId equal to the
 * bean's own id.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

/**
 * 注册(登录)信息: the device and the user of a login; the database record keeps their ids and the
 * login time.
 */
public class RegistUserDeviceInfo {

    private int registInfoId;
    private int deviceInfoId;
    private int userInfoId;
    private String loginTime;
    private DeviceInfoBean deviceInfoBean;
    private UserInfo userInfo;

    public int getRegistInfoId() {
        return registInfoId;
    }

    public void setRegistInfoId(int registInfoId) {
        this.registInfoId = registInfoId;
    }

    public int getDeviceInfoId() {
        return deviceInfoId;
    }

    public void setDeviceInfoId(int deviceInfoId) {
        this.deviceInfoId = deviceInfoId;
    }

    public int getUserInfoId() {
        return userInfoId;
    }

    public void setUserInfoId(int userInfoId) {
        this.userInfoId = userInfoId;
    }

    /**
     * loginTime has a setter but no getter, so it can be written here but not read back through
     * this class.
     */
    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public DeviceInfoBean getDeviceInfoBean() {
        return deviceInfoBean;
    }

    public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean) {
        this.deviceInfoBean = deviceInfoBean;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
