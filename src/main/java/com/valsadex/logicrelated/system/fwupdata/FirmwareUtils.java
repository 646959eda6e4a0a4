/*
 * Holds the firmware file name and target version that the update classes share, and decides
 * whether the connected device needs an update. It does this by comparing the target version with
 * the version the device reports. On device type 2 it asks the storage command API for firmware
 * info. On other device types it reads the registered device's info. One instance is created
 * lazily under a lock.
 */
package com.valsadex.logicrelated.system.fwupdata;

import android.text.TextUtils;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FirmwareUtils {

    /**
     * DownloadFirmware uses this both as the asset name and as the file name under the temporary
     * download path.
     */
    public static final String THE_FIRMWARE_FILE_NAME="fw-2.0.136.rom";
    private final static String THE_FIRMWARE_VERSION="2.0.136";

    private static FirmwareUtils mFirmwareUtils;
    private static Lock reentantLock = new ReentrantLock();

    private FirmwareUtils() {
    }

    public static FirmwareUtils getInstance() {
        // The lock is taken only while the field is still null. The second check inside it keeps
        // two threads that both saw null from creating two instances.
        if (mFirmwareUtils == null) {
            try {
                reentantLock.lock();
                if (mFirmwareUtils == null) {
                    mFirmwareUtils = new FirmwareUtils();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return mFirmwareUtils;
    }

    /**
     * True only when the device version and THE_FIRMWARE_VERSION are both non-empty and differ.
     */
    public boolean detectionFirmware(){
        String version = getFirmwareVersion();

        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(THE_FIRMWARE_VERSION)
                && !THE_FIRMWARE_VERSION.equals(version)){
            return true;
        }else {
            return false;
        }

    }

    private String getFirmwareVersion(){
        String version="";
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
            // A result other than 0 leaves version empty, so detectionFirmware() returns false and
            // no update is offered.
            if (UStorageDeviceCommandAPI.getInstance().getFirmwareInfo(aoaDeviceFirmInfo)==0){
                LogWD.writeMsg(this,8,"aoaDeviceFirmInfo.getFwVersion(): "+aoaDeviceFirmInfo.getFwVersion());
                version=aoaDeviceFirmInfo.getFwVersion();
            }
        } else {
            version = SearchAndRegistHandlerInstance.getInstance().
                    getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceVersion();
        }

        return version;
    }

}
