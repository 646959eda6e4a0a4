package com.valsadex.logicrelated.system.fwupdata;

import android.content.Context;
import android.os.SystemClock;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * Runs the device upgrade as three command steps while a separate thread reports progress.
 */
public class UpgradeFirmware{

    private Context mContext;
    private volatile boolean isRun = true;

    private ProgressCallBackInterface mCallBackInterface;
    private Thread mUpgradeThread;

    public UpgradeFirmware(Context context) {
        mContext = context;
    }

    public UpgradeFirmware(Context context, ProgressCallBackInterface callBackInterface) {
        mContext = context;
        mCallBackInterface = callBackInterface;
    }

    public void upgradeFirmware() {
        // run() executes once per start. Until cancelled, it reports progress once a second, up to
        // 30 times. The end event is reported by upgrade() alone.
        isRun = true;
        mUpgradeThread=new Thread(new Runnable() {
            int max=0;
            @Override
            public void run() {
                if (!isRun) {
                    LogWD.writeMsg(this, 512,"升级中断");
                    return;
                }

                while (isRun && max<30) {
                    max++;
                    if (mCallBackInterface != null) {
                        mCallBackInterface.inTransmission(max);
                    }

                    SystemClock.sleep(1000);
                }
            }
        });
        mUpgradeThread.start();
        // upgrade() runs on the caller's thread at the same time as the progress thread and
        // reports the single end event.
        upgrade();
    }

    /**
     * The steps must run in order: start, send file, end. The first non-zero return code stops the
     * sequence, interrupts the progress thread and reports failure.
     */
    private void upgrade() {
        int begainUpgrade = begainUpgrade();
        if (begainUpgrade != 0) {
            cancel();
            LogWD.writeMsg(this, 512, "准备升级错误 begainUpgrade() 错误码: " + begainUpgrade);
            endCallback(false);
            return;
        }

        // "DeviceRootDir" is stored by UploadFirmware once the device root is known. If no upload
        // has stored it, the path is empty and the upgrade fails here. The image handed to the
        // device is the firmware downloaded to the phone (the device's root is no phone path).
        String path = new SpUtils(mContext).getString("DeviceRootDir", "");
        if (TextUtils.isEmpty(path)) {
            cancel();
            LogWD.writeMsg(this, 512, "升级错误  固件地址为空");
            endCallback(false);
            return;
        }

        int startUpgrade = startUpgrade(AppPathInfo.getTempTransferDownloadPath() + FirmwareUtils.THE_FIRMWARE_FILE_NAME);
        if (startUpgrade != 0){
            cancel();
            LogWD.writeMsg(this, 512, "升级错误  startUpgrade()" + startUpgrade);
            endCallback(false);
            return;
        }

        int endUpgrade = endUpgrade();
        if (endUpgrade != 0){
            cancel();
            LogWD.writeMsg(this, 512, "升级结束错误  endUpgrade" + endUpgrade);
            endCallback(false);
            return;
        }

        cancel();
        LogWD.writeMsg(this, 512,"升级成功");
        endCallback(true);
    }
 
    private int begainUpgrade() {
        return UStorageDeviceCommandAPI.getInstance().upgradeFirmwareStart();
    }

    private int startUpgrade(String deviceUpgradePath) {
        // The whole file is read into memory before it is handed to the device.
        byte[] byteForFile = FileUtil.getByteForFile(deviceUpgradePath);
        return UStorageDeviceCommandAPI.getInstance().updateDeviceFirmware(byteForFile, 0);
    }

    private int endUpgrade() {
        return UStorageDeviceCommandAPI.getInstance().upgradeFirmwareEnd();
    }

    private void endCallback(boolean isSuccess){
        if (mCallBackInterface!=null){
            mCallBackInterface.transmissionEnd(isSuccess);
        }
    }

    /**
     * Relies on mUpgradeThread being set. This holds only because upgrade() is called after
     * upgradeFirmware() has started the thread.
     */
    private void cancel(){
        isRun=false;
        mUpgradeThread.interrupt();
    }

}
