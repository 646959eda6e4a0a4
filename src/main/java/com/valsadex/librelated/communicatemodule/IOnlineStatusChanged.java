/*
 * Callback that reports a change in the device's online status.
 */
package com.valsadex.librelated.communicatemodule;

/**
 * 登录设备后在线状态变化回调
 */
public interface IOnlineStatusChanged {

    void onlineStatusChanged(int isOnline);
}
