/*
 * Checks whether a connected device needs newer firmware and, on request, writes the bundled
 * firmware image to it, reporting through an IFiramwareUpgradeDelegate. checkFwUpBegin runs
 * checkFwVersion on a new thread. That method reads the device model and version, stores the
 * matching bundled version and file name in the static UPLOAD_FIREWARE_VERSION_STR and
 * firewareName, and tells the delegate whether an upgrade is offered. fwUpgradeBegin runs on
 * another thread: it copies the file named by firewareName to a temp path, loads it as bytes and
 * sends start, data and end commands in that order. The upload uses whatever file name the last
 * check chose, so the check should run first; otherwise the initial default is used.
 */
package com.valsadex.logicrelated.system.fwup;

import android.content.Context;

import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.UStorageDeviceModule;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FiramwareUpgradeInstance {
    /**
     * volatile so a thread that skips the lock in getInstance sees a fully built instance.
     */
    private static volatile FiramwareUpgradeInstance instance;
    private static Lock mLock = new ReentrantLock();
    /**
     * Set by both begin methods. The upload path reads this field, while the check path calls the
     * parameter it was handed.
     */
    private IFiramwareUpgradeDelegate iFiramwareUpgradeDelegate;
    // 上传固件版本
    public static String UPLOAD_FIREWARE_VERSION_STR = "4.000.050";
    // 上传M9 固件版本
    public static final String UPLOAD_FIREWARE_VERSION_STR_M9 = "1.13";

    // 上传M6 固件版本
    public static final String UPLOAD_FIREWARE_VERSION_STR_M6 = "1.08";
    // M6 新固件
    public static final String UPLOAD_FIREWARE_VERSION_STR_M6_NEW = "2.02";
    public static final String UPLOAD_FIREWARE_VERSION_STR_M6_NEW3 = "3.01";

    // 上传PSU-175 固件版本
    public static final String UPLOAD_FIREWARE_VERSION_STR_PSU175 = "1.22";
    // 上传M9 Pro 固件版本
    public static final String UPLOAD_FIREWARE_VERSION_STR_M9_PRO = "1.13";
    // 上传PSU-204 固件版本
    public static final String UPLOAD_FIREWARE_VERSION_STR_PSU204 = "4.000.040";
    // 上传PSU-205 固件版本
    public static final String UPLOAD_FIREWARE_VERSION_STR_PSU205 = "4.000.040";
    // 上传PI-907 固件版本
    public static final String UPLOAD_FIREWARE_VERSION_STR_PI907 = "4.000.050";

    // 固件名字
    public static String firewareName = "fw-Power7-PI-907-4.000.050.rom";

    public static final String firewareName_M9 = "fw-meishi-M9-1.13.rom";

    public static final String firewareName_M9_PRO = "fw-meishi-M9-1.13.rom";
    // 上传M6 固件版本名字
    public static final String firewareName_M6 = "fw-Power7-uStorage-meishi-M6-1.08.rom";
    // M6 新固件
    public static final String firewareName_M6_NEW = "fw-Power7-uStorage-meishi-M6-2.02.rom";

    public static final String firewareName_M6_NEW3 = "fw-Power7-uStorage-meishi-M6-3.01.rom";

    // 上传PSU-175 固件版本名字
    public static final String firewareName_PSU175 = "fw-Power7-uStorage-fangcun-PSU175-1.22.rom";
    // 固件名字 PSU-204
    public static final String firewareName_PSU204 = "fw-Power7-PI-907-4.000.48.rom";

    // 固件名字 PSU-205
    public static final String firewareName_PSU205 = "fw-Power7-PI-907-4.000.48.rom";
    // 固件名字 PI-907
    public static final String firewareName_PI907 = "fw-Power7-PI-907-4.000.050.rom";

    // 设备固件 原固件
    private static String DEVICW_CURRENT_FW_VERSION;
    /**
     * Records the last check's outcome: true when an upgrade was offered.
     */
    private boolean FW_IS_UPGRADE = false;

    /**
     * Double-checked locking: the second test under the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static FiramwareUpgradeInstance getInstance() {
        if (instance == null) {
            mLock.lock();
            if (instance == null) {
                instance = new FiramwareUpgradeInstance();
            }
            mLock.unlock();
        }
        return instance;
    }

    /**
     * 开始检测升级
     */
    public void checkFwUpBegin(final IFiramwareUpgradeDelegate iFiramwareUpgradeDelegate) {
        // Returns at once; the result reaches the delegate later on the worker thread.
        this.iFiramwareUpgradeDelegate = iFiramwareUpgradeDelegate;
        new Thread() {
            @Override
            public void run() {
                checkFwVersion(iFiramwareUpgradeDelegate);
            }
        }.start();
    }

    /**
     * 开始下载升级
     */
    public void fwUpgradeBegin(final IFiramwareUpgradeDelegate iFiramwareUpgradeDelegate, final Context ct) {
        this.iFiramwareUpgradeDelegate = iFiramwareUpgradeDelegate;
        new Thread() {
            @Override
            public void run() {
                conversionFile2Byte(ct);
            }
        }.start();
    }

    /**
     * 检测固件版本
     */
    private void checkFwVersion(IFiramwareUpgradeDelegate iFiramwareUpgradeDelegate) {
        int err = 0;
        AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
        // aoaGetFirmInfo fills aoaDeviceFirmInfo. Only err 0 goes on; any other code is logged and
        // the delegate gets no callback.
        err = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaGetFirmInfo(aoaDeviceFirmInfo);
        if (0 == err) {
            // Model strings must match exactly, case included. Each branch sets the bundled
            // version and file name as a pair so they always describe the same image.
            if ("uStorage-GP-PI907".equals(aoaDeviceFirmInfo.getModelName()) ||
                    "PI-907".equals(aoaDeviceFirmInfo.getModelName())) {
                // PI-907 固件
                UPLOAD_FIREWARE_VERSION_STR = UPLOAD_FIREWARE_VERSION_STR_PI907;
                firewareName = firewareName_PI907;
            } else if ("PSU-204".equals(aoaDeviceFirmInfo.getModelName())) {
                // PSU-204 固件
                UPLOAD_FIREWARE_VERSION_STR = UPLOAD_FIREWARE_VERSION_STR_PSU204;
                firewareName = firewareName_PSU204;
            } else if ("PSU-205".equals(aoaDeviceFirmInfo.getModelName())) {
                // PSU-205 固件
                UPLOAD_FIREWARE_VERSION_STR = UPLOAD_FIREWARE_VERSION_STR_PSU205;
                firewareName = firewareName_PSU205;
            } else if ("PSU-175".equals(aoaDeviceFirmInfo.getModelName())) {
                // PSU-175 固件
                UPLOAD_FIREWARE_VERSION_STR = UPLOAD_FIREWARE_VERSION_STR_PSU175;
                firewareName = firewareName_PSU175;
            } else if ("M9".equals(aoaDeviceFirmInfo.getModelName())) {
                // M9 固件
                UPLOAD_FIREWARE_VERSION_STR = UPLOAD_FIREWARE_VERSION_STR_M9;
                firewareName = firewareName_M9;
            } else if ("M9 Pro".equals(aoaDeviceFirmInfo.getModelName())) {
                // M9 Pro 固件
                UPLOAD_FIREWARE_VERSION_STR = UPLOAD_FIREWARE_VERSION_STR_M9_PRO;
                firewareName = firewareName_M9_PRO;
            } else if ("M6".equals(aoaDeviceFirmInfo.getModelName())) {
                // M6 按设备固件主版本号选择对应固件
                String fwVersion = aoaDeviceFirmInfo.getFwVersion();
                // Chooses by the first character of the device's current version. For example, a
                // device reporting "2.01" gets the second image, and any leading character other
                // than 1 or 2 gets the third.
                if (fwVersion.startsWith("1")) {
                    UPLOAD_FIREWARE_VERSION_STR = UPLOAD_FIREWARE_VERSION_STR_M6;
                    firewareName = firewareName_M6;
                } else if (fwVersion.startsWith("2")) {
                    UPLOAD_FIREWARE_VERSION_STR = UPLOAD_FIREWARE_VERSION_STR_M6_NEW;
                    firewareName = firewareName_M6_NEW;
                } else {
                    UPLOAD_FIREWARE_VERSION_STR = UPLOAD_FIREWARE_VERSION_STR_M6_NEW3;
                    firewareName = firewareName_M6_NEW3;
                }
            } else if (TextUtils.isEmpty(aoaDeviceFirmInfo.getModelName())) {
                // 读取不到设备型号时不处理
                return;
            } else {
                // Unrecognised models, like empty ones, end the check with no delegate callback,
                // so the caller hears nothing.
                LogWD.writeMsg(this, 8, "不支持升级设备型号 " + aoaDeviceFirmInfo.getModelName());
                return;
            }
            // 设备固件版本
            DEVICW_CURRENT_FW_VERSION = aoaDeviceFirmInfo.getFwVersion();
            LogWD.writeMsg(this, 8, "设备固件版本： " + DEVICW_CURRENT_FW_VERSION + " UPLOAD_FIREWARE_VERSION_STR: " + UPLOAD_FIREWARE_VERSION_STR);
            if (TextUtils.isEmpty(aoaDeviceFirmInfo.getModelName())) {
                LogWD.writeMsg(this, 8, "固件信息不一致 提示用户");
                FW_IS_UPGRADE = true;
                iFiramwareUpgradeDelegate.checkFwVersion(true, "1.00", UPLOAD_FIREWARE_VERSION_STR);
            } else {
                // Versions are compared part by part as integers. For example, "4.000.050" is
                // newer than a device reporting "4.000.040", so an upgrade is offered. Any
                // character other than a digit or a dot makes parseInt throw
                // NumberFormatException on this worker thread.
                // 用内置的固件版本 与 设备返回的版本号 进行比较
                if (compareFwVersion(UPLOAD_FIREWARE_VERSION_STR, DEVICW_CURRENT_FW_VERSION) <= 0) {
                    // A result of 0, meaning equal versions, also counts as no upgrade, so the
                    // delegate receives false.
                    LogWD.writeMsg(this, 8, "新固件版本比当前固件低 无需处理");
                    FW_IS_UPGRADE = false;
                    iFiramwareUpgradeDelegate.checkFwVersion(false, DEVICW_CURRENT_FW_VERSION, UPLOAD_FIREWARE_VERSION_STR);
                } else {
                    LogWD.writeMsg(this, 8, "固件信息不一致 提示用户");
                    FW_IS_UPGRADE = true;
                    iFiramwareUpgradeDelegate.checkFwVersion(true, DEVICW_CURRENT_FW_VERSION, UPLOAD_FIREWARE_VERSION_STR);
                }
            }
        } else {
            //获取固件信息错误
            LogWD.writeMsg(this, 8, "获取固件信息出错：errCode " + err);
        }
    }

    /**
     * 将固件的文件转换为byte[] 并且上传升级
     */
    private void conversionFile2Byte(Context ct) {
        // The path is built from firewareName, so the image copied here is the one picked by the
        // last check.
        String fwdownLoadPath = AppPathInfo.getTempTransferDownloadPath() + firewareName;
        // 创建固件存储目录
        UtilTools.createFolderInSdcard(AppPathInfo.getTempTransferDownloadPath());
        // 把固件拷贝存到sd中
        if (FileUtil.writeFirewareToSDCard(ct, firewareName, fwdownLoadPath)) {
            byte[] fwData = FileUtil.getByteForFile(fwdownLoadPath);
            // A null or empty byte array is reported exactly like a failed copy, DOWNLOAD_FW_ERROR
            // with -1, so the delegate cannot tell the two apart.
            if (fwData != null && fwData.length > 0) {
                fwUpHandler(fwData);
            } else {
                iFiramwareUpgradeDelegate.checkOrUpError(IFiramwareUpgradeDelegate.DOWNLOAD_FW_ERROR, -1);
                LogWD.writeMsg(this, 8, "获取byte[]出错 ");
            }
        } else {
            iFiramwareUpgradeDelegate.checkOrUpError(IFiramwareUpgradeDelegate.DOWNLOAD_FW_ERROR, -1);
            LogWD.writeMsg(this, 8, "下载出错 ");
        }
    }

    /**
     * 固件升级
     */
    private void fwUpHandler(byte[] fwData) {
        LogWD.writeMsg(this, 8, "准备升级 ");
        // Start must return 0, the data call must return exactly the byte count, and end must
        // return 0. Each failure stops the sequence and reports its own code together with the
        // native value.
        int ret = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaUpdateStart();
        if (0 != ret) {
            LogWD.writeMsg(this, 512, "准备升级错误 begainUpgrade() 错误码: " + ret);
            iFiramwareUpgradeDelegate.checkOrUpError(IFiramwareUpgradeDelegate.FW_UP_START_ERROR, ret);
            return;
        }

        // The whole image goes in one call. A short count, for example 1000 of 4096 bytes, is
        // reported as FW_UP_ING_ERROR with 1000.
        ret = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaUpdateData(fwData, fwData.length);
        if (ret != fwData.length) {
            LogWD.writeMsg(this, 512, "升级错误  startUpgrade()" + ret);
            iFiramwareUpgradeDelegate.checkOrUpError(IFiramwareUpgradeDelegate.FW_UP_ING_ERROR, ret);
            return;
        }

        ret = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaUpdateEnd();
        if (0 == ret) {
            // fwUpgradeFinish fires only after all three steps succeed.
            iFiramwareUpgradeDelegate.fwUpgradeFinish();
        } else {
            LogWD.writeMsg(this, 512, "升级结束错误  endUpgrade" + ret);
            iFiramwareUpgradeDelegate.checkOrUpError(IFiramwareUpgradeDelegate.FW_UP_END_ERROR, ret);
        }
    }

    /**
     * 将固件的版本号转换为int类型
     */
    private int conversionFw(String fwVersion) {
        // Strips the dots and parses the rest, for example "4.000.050" becomes 4000050.
        return (Integer.valueOf(fwVersion.replace(".", "")));
    }

    /**
     * Compares dot-separated parts numerically, counting missing parts as 0 and returning -1, 0 or
     * 1. So "1.13" equals "1.13.0", "1.2" is older than "1.13" because 2 < 13, and "050" counts as
     * 50.
     */
    private static int compareFwVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }
}
