/*
 * Carries a failure as two ints: MODE_TYPE says which step failed and ERRCODE holds the code from
 * that step. The handlers fill both through setters and pass the object to the delegate. It
 * implements Serializable, so instances can go through Java serialization.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

import java.io.Serializable;

/**
 * 错误信息
 */
public class ErrorInfo implements Serializable {
    /**
     * 错误类型
     * 1 存储初始化错误
     * 2 远程绑定失败
     * 3 设备登录错误
     * 4 本地局域网名称设备IP与PIN号不匹配
     */
    // 存储初始化错误
    public final static int STORAGE_INIT = 1;
    // 远程绑定失败
    public static final int REMOTE_BINDING = 2;
    // 方法未找到
    public static long METHOD_NOT_FOUND = 404;
    // 设备登录错误
    public final static int HTTP_COMMAND = 3;
    // 存储 访问权限拒绝了
    public final static int STORAGE_REQUEST_PERRMISSION_ERROR = 10;


    // 设备通讯库初始化错误
    public final static int DEVICE_COMMUNICATE_INIT_ERROR = 30;
    // 本地局域网名称设备IP与PIN号不匹配
    public static final int DEVICE_COMPARE = 4;
    // 错误类型
    private int MODE_TYPE;
    // 错误码
    private int ERRCODE;

    // 错误码
    // 获取设备信息匹配 支持
    public static final int DEVINFO_SUPPORT_SUCCESS = 40;
    // 获取设备信息不匹配 不支持
    public static final int DEVINFO_SUPPORT_ID_ERROR = 41;
    // 获取设备信息不匹配 不支持
    public static final int DEVINFO_SUPPORT_VENDOR_ERROR = 42;
    // 获取设备信息不匹配 不支持
    public static final int DEVINFO_SUPPORT_VERSION_ERROR = 43;

    public int getMODE_TYPE() {
        return MODE_TYPE;
    }

    public void setMODE_TYPE(int MODE_TYPE) {
        this.MODE_TYPE = MODE_TYPE;
    }

    public int getERRCODE() {
        return ERRCODE;
    }

    public void setERRCODE(int ERRCODE) {
        this.ERRCODE = ERRCODE;
    }

    /**
     * Prints only the two ints, which is what the handlers log when they report a failure.
     */
    @Override
    public String toString() {
        return "ErrorInfo{" +
                "MODE_TYPE=" + MODE_TYPE +
                ", ERRCODE=" + ERRCODE +
                '}';
    }
}
