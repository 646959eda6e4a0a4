/*
 * Holds one device's identity, network, storage and vendor details as a plain mutable bean with
 * get/set pairs and no checks. The local login reads SN, IP and port from it, and remote binding
 * reads only the UUID. toString prints nearly all fields for logging.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

/**
 * 设备  信息
 */
public class DeviceInfoBean {
    // 手机插入设备的存储类型
    public static int STORAGE_TYPE_AOA = 0;
    /**
     * These storage-type constants are not final, so any code can reassign them; the defined
     * values are 0, 1 and 3, with no constant for 2.
     */
    public static int STORAGE_TYPE_OTG = 1;
    public static int STORAGE_TYPE_VIRTUAL = 3;

    // 设备的类型
    private int mDeviceType;
    // 设备的SN
    private String mDeviceSN;
    // 设备的名称
    private String mDeviceName;
    // 设备的厂商
    private String mDeviceVendor;
    // 设备的IP信息
    private String mDeviceIP;
    // 设备的 port 信息
    private int mDevicePort;
    // 设备的id信息
    private int mDevID = 0;
    // 设备的SSID信息
    private String mDeviceSSID;
    // 设备的版本信息
    private String mDeviceVersion;
    // 设备的MAC地址0
    private String mDeviceMac0;
    // 设备的MAC地址1
    private String mDeviceMac1;
    // 设备模块
    private String mDeviceModules;
    // 设备XL序列号
    private String mDeviceXLSN;
    // 设备型号
    private String mDeviceTypeLine;
    // 设备兼容性
    private String mDeviceCompatibility;
    // 设备IMEI
    private String mDeviceIMEI;
    // 设备的PIN信息
    private String mDevicePin;
    // 设备的UUID信息
    private String mUuid;
    // 手机插入设备是否在线
    private boolean mIsOnline;
    // 手机插入设备的存储类型，取值见 STORAGE_TYPE_*
    private int mStorageType;

    /**
     * mVendorId, mModel and mVersion have no comment in this class; they are separate from
     * mDeviceVendor and mDeviceVersion and are stored and printed only.
     */
    private String mVendorId;
    private String mModel;
    private String mVersion;
    /**
     * Untyped slot for any attached object; this class only stores it and prints it through its
     * own toString.
     */
    private Object object;

    /**
     * A separate int from mDevID; both start at 0, and toString prints mDevID but not this one.
     */
    private int mDeviceId;

    public int getmDeviceType() {
        return mDeviceType;
    }

    public void setmDeviceType(int mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    /**
     * Becomes the device ID in both the login and the unregister RegisterInfo.
     */
    public String getmDeviceSN() {
        return mDeviceSN;
    }

    public void setmDeviceSN(String mDeviceSN) {
        this.mDeviceSN = mDeviceSN;
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    public void setmDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getmDeviceVendor() {
        return mDeviceVendor;
    }

    public void setmDeviceVendor(String mDeviceVendor) {
        this.mDeviceVendor = mDeviceVendor;
    }

    public int getmDevID() {
        return mDevID;
    }

    public void setmDevID(int mDevID) {
        this.mDevID = mDevID;
    }

    /**
     * Sent as the device address in both the login and the unregister commands.
     */
    public String getmDeviceIP() {
        return mDeviceIP;
    }

    public void setmDeviceIP(String mDeviceIP) {
        this.mDeviceIP = mDeviceIP;
    }

    public String getmDeviceSSID() {
        return mDeviceSSID;
    }

    public void setmDeviceSSID(String mDeviceSSID) {
        this.mDeviceSSID = mDeviceSSID;
    }

    public String getmDeviceVersion() {
        return mDeviceVersion;
    }

    public void setmDeviceVersion(String mDeviceVersion) {
        this.mDeviceVersion = mDeviceVersion;
    }

    public String getmDeviceMac0() {
        return mDeviceMac0;
    }

    public void setmDeviceMac0(String mDeviceMac0) {
        this.mDeviceMac0 = mDeviceMac0;
    }

    public String getmDeviceMac1() {
        return mDeviceMac1;
    }

    public void setmDeviceMac1(String mDeviceMac1) {
        this.mDeviceMac1 = mDeviceMac1;
    }

    public String getmDeviceModules() {
        return mDeviceModules;
    }

    public void setmDeviceModules(String mDeviceModules) {
        this.mDeviceModules = mDeviceModules;
    }

    public String getmDeviceTypeLine() {
        return mDeviceTypeLine;
    }

    public void setmDeviceTypeLine(String mDeviceTypeLine) {
        this.mDeviceTypeLine = mDeviceTypeLine;
    }

    public String getmDeviceCompatibility() {
        return mDeviceCompatibility;
    }

    public void setmDeviceCompatibility(String mDeviceCompatibility) {
        this.mDeviceCompatibility = mDeviceCompatibility;
    }

    public String getmDeviceIMEI() {
        return mDeviceIMEI;
    }

    public void setmDeviceIMEI(String mDeviceIMEI) {
        this.mDeviceIMEI = mDeviceIMEI;
    }

    public String getmDevicePin() {
        return mDevicePin;
    }

    public void setmDevicePin(String mDevicePin) {
        this.mDevicePin = mDevicePin;
    }

    public String getmVendorId() {
        return mVendorId;
    }

    public void setmVendorId(String mVendorId) {
        this.mVendorId = mVendorId;
    }

    public String getmModel() {
        return mModel;
    }

    public void setmModel(String mModel) {
        this.mModel = mModel;
    }

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * The only field the remote binding reads, passed to bindingDevice to open the tunnel.
     */
    public String getmUuid() {
        return mUuid;
    }

    public void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }

    /**
     * Stored as a boolean; the login handler's online-status callback passes an int status to the
     * delegate and does not update this field.
     */
    public boolean ismIsOnline() {
        return mIsOnline;
    }

    public void setmIsOnline(boolean mIsOnline) {
        this.mIsOnline = mIsOnline;
    }

    public int getmStorageType() {
        return mStorageType;
    }

    public void setmStorageType(int mStorageType) {
        this.mStorageType = mStorageType;
    }

    /**
     * Used only by the login command, since unregistering builds its RegisterInfo without a port.
     */
    public int getmDevicePort() {
        return mDevicePort;
    }

    public void setmDevicePort(int mDevicePort) {
        this.mDevicePort = mDevicePort;
    }

    public String getmDeviceXLSN() {
        return mDeviceXLSN;
    }

    public void setmDeviceXLSN(String mDeviceXLSN) {
        this.mDeviceXLSN = mDeviceXLSN;
    }

    public int getmDeviceId() {
        return mDeviceId;
    }

    public void setmDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    @Override
    public String toString() {
        // Written to the log before each login together with the user info, so it includes the
        // PIN, IMEI and MAC values; string fields that were never set print as null.
        return "DeviceInfoBean{" +
                "mDeviceType=" + mDeviceType +
                ", mDeviceSN='" + mDeviceSN + '\'' +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mDeviceVendor='" + mDeviceVendor + '\'' +
                ", mDeviceIP='" + mDeviceIP + '\'' +
                ", mDevicePort=" + mDevicePort +
                ", mDevID=" + mDevID +
                ", mDeviceSSID='" + mDeviceSSID + '\'' +
                ", mDeviceVersion='" + mDeviceVersion + '\'' +
                ", mDeviceMac0='" + mDeviceMac0 + '\'' +
                ", mDeviceMac1='" + mDeviceMac1 + '\'' +
                ", mDeviceModules='" + mDeviceModules + '\'' +
                ", mDeviceXLSN='" + mDeviceXLSN + '\'' +
                ", mDeviceTypeLine='" + mDeviceTypeLine + '\'' +
                ", mDeviceCompatibility='" + mDeviceCompatibility + '\'' +
                ", mDeviceIMEI='" + mDeviceIMEI + '\'' +
                ", mDevicePin='" + mDevicePin + '\'' +
                ", mUuid='" + mUuid + '\'' +
                ", mIsOnline=" + mIsOnline +
                ", mStorageType=" + mStorageType +
                ", mVendorId='" + mVendorId + '\'' +
                ", mModel='" + mModel + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", object=" + object +
                '}';
    }



}
