/*
 * A plain bean for one login account: numeric id, name, password, the serial of the device it
 * belongs to, and a flag for keeping the password. Setters store values as given, with no checks
 * or defaults.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

/**
 * 登录用户信息: the account used on a device (its serial), and whether its password is kept.
 */
public class UserInfo {

    private int userId;
    private String userName;
    private String userPwd;
    private String deviceSn;
    private boolean isRemberPwd;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public boolean isRemberPwd() {
        return isRemberPwd;
    }

    /**
     * The setter drops the is prefix, following the bean convention for a boolean field.
     */
    public void setRemberPwd(boolean isRemberPwd) {
        this.isRemberPwd = isRemberPwd;
    }
}
