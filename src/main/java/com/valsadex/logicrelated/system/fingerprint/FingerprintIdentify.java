/*
 * Routes fingerprint, password, user-list and partition commands to the native storage command
 * handle, picking one of two command families by the static isAoaDisk flag. Both flags are static,
 * so the singleton and the static methods read the same values. setIsAoaDisk therefore has to be
 * set before any command is issued, and clearCache resets both flags to false. Most wrappers
 * return the native int result unchanged. checkHasPd, isLogin and isUseFingerprint reduce a status
 * to 0/1 or a boolean, and getFingerList and hasFingerprint poll slots through getUserList.
 * partition, singleDiskIsPartition and getPasswordPrompt ignore the flag.
 */
package com.valsadex.logicrelated.system.fingerprint;

import android.content.Context;
import android.text.TextUtils;

import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.UStorageDeviceModule;
import com.jni.finger.EnrollNewUser;
import com.jni.finger.fingerFp;
import com.jnibean.fpOldpasswd;
import com.jnibean.fpstatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 指纹识别接口
 */
public class FingerprintIdentify {

    /**
     * Created lazily by getInstance; it holds no state of its own, because every flag it exposes
     * is static.
     */
    private static FingerprintIdentify mFingerprintIdentify;

    /**
     * 线程锁
     */
    private static Lock reentantLock = new ReentrantLock();

    /**
     * 是否是M6 设备的Flash 使用AOA协议
     */
    private static boolean isAoaDisk = false;

    /**
     * M6 设备的Flash 是否支持指纹模式
     */
    private static boolean aoaDiskIsSupportFinger = false;

    private FingerprintIdentify() {

    }

    /**
     * The outer null check skips locking once the instance exists. The inner check, made under the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static FingerprintIdentify getInstance() {
        if (mFingerprintIdentify == null) {
            try {
                reentantLock.lock();
                if (mFingerprintIdentify == null) {
                    mFingerprintIdentify = new FingerprintIdentify();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return mFingerprintIdentify;
    }

    public boolean isIsAoaDisk() {
        return isAoaDisk;
    }

    public void setIsAoaDisk(boolean isAoaDisk) {
        FingerprintIdentify.isAoaDisk = isAoaDisk;
    }

    public void clearCache() {
        setIsAoaDisk(false);
        setAoaDiskIsSupportFinger(false);
    }

    public boolean isAoaDiskIsSupportFinger() {
        return aoaDiskIsSupportFinger;
    }

    public void setAoaDiskIsSupportFinger(boolean aoaDiskIsSupportFinger) {
        FingerprintIdentify.aoaDiskIsSupportFinger = aoaDiskIsSupportFinger;
    }

    /**
     * True only when the AOA path is active and fingerprint support is off. For example,
     * isAoaDisk=true with support=false gives true, and both true gives false.
     */
    public boolean isM6() {
        return isIsAoaDisk() && !isAoaDiskIsSupportFinger();
    }

    /**
     * 进入指纹模式
     */
    public static int insertFingerprintModel(int rootPathFlag) {
        // rootPathFlag reaches the device only on the AOA path; the other command takes no
        // argument, so the flag is dropped there.
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsEnterFPMode(rootPathFlag)
                : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsEnterFPMode();
    }

    /**
     * 退出指纹模式
     */
    public static int exitFingerprintModel() {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsExitFPMoode()
                : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsExitFPMoode();
    }

    /**
     * 检测手指是否放在传感器上
     */
    public static int checkFingerprint() {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsIsFingerOnSensor()
                : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsIsFingerOnSensor();
    }

    public static int entryNewFingerprint(int index, int forceCover, EnrollNewUser enroll) {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsEnrollNewUser(index,
                forceCover, enroll) : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsEnrollNewUser(
                index, forceCover, enroll);
    }

    public static int deleteFingerprint(int index) {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsEraseOneUserFP(index)
                : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsEraseOneUserFP(index);
    }

    public static int addUser(int index, int type, String username, byte[] fp) {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsAddNewUser(index, type, username, fp)
                : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsAddNewUser(index, type, username, fp);
    }

    public static int deleteUser(int index) {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsDeleteOneUser(index)
                : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsDeleteOneUser(index);
    }

    /**
     * Callers pass a fresh fingerFp for one slot index and afterwards read its name to decide
     * whether that slot is occupied.
     */
    public static int getUserList(int index, fingerFp fllist) {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsListUsers(index, fllist)
                : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsListUsers(index, fllist);
    }

    public static int verifyPassword(String paawd) {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.aoapwdVerify(paawd)
                : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsVerifyPassword(paawd);
    }

    /**
     * 判断是否设置密码 itm==0 表示没有设置密码 = 1 表示设置了密码
     */
    public static int checkHasPd() {
        // AOA statuses 2 and 3 are folded into 1 so callers get the same "password set" value that
        // vsHasPassword gives. Any other status passes through unchanged; for example, 0 stays 0.
        if (isAoaDisk) {
            int itm_aoaencryptStatusGet = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaencryptStatusGet();
            if (itm_aoaencryptStatusGet == 2 || itm_aoaencryptStatusGet == 3) {
                return 1;
            }
            return itm_aoaencryptStatusGet;
        } else {
            return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsHasPassword();
        }

    }

    /**
     * 密码创建
     */
    public static int createAdminPassword(String password, String remark) {
        // On the AOA path the remark is dropped, and creating, changing and updating a password
        // all become the same aoapwdSet call with the new password.
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.aoapwdSet(password)
                : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsCreatePassword(password, remark);
    }

    public static int changePassword(String password, String remark) {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.aoapwdSet(password) :
                UStorageDeviceModule.getInstance().gStorageCommandHandle.vsChangePassword(password, remark);
    }

    /**
     * oldPass and remark are sent only by the non-AOA command; the AOA path sets newPass without
     * checking the old one.
     */
    public static int updatePassword(String oldPass, String newPass, String remark) {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.aoapwdSet(newPass) :
                UStorageDeviceModule.getInstance().gStorageCommandHandle.vsChangePassword2(oldPass, newPass, remark);
    }

    /**
     * 是否已验证密码
     */
    public static boolean isLogin() {
        // Uses the same 2-or-3 test as checkHasPd, so on the AOA path "password set" and
        // "verified" come from one status. On the other path only a result of exactly 1 counts.
        if (isAoaDisk) {
            int aoaencryptStatusGet = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaencryptStatusGet();
            return aoaencryptStatusGet == 2 || aoaencryptStatusGet == 3;
        } else {
            return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsIsVerifyPassword() == 1;
        }
    }

    /**
     * 匹配是否登录成功
     */
    public static int isLoginSuss() {
        if (isAoaDisk) {
            return UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsMachUserFP();
        } else {
            return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsMachUserFP();
        }
    }

    /**
     * 清除指纹和密码
     */
    public static int clearDisk() {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsDeleteAllUser()
                : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsDeleteAllUser();
    }

    /**
     * 修改指纹名
     */
    public static int modificationName(int index, String userName, int type) {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsEditOneUser(index, type, userName)
                : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsEditOneUser(index, type, userName);
    }

    /**
     * 分区
     */
    public static int partition(int flag) {
        // Partition commands go to the same handle whatever isAoaDisk holds.
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.createHiddenPartition(flag);
    }

    /**
     * 是否需要分区
     */
    public static int singleDiskIsPartition() {
        // Always queries with argument 0.
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsisNeedPartition(0);
    }

    /**
     * 取消密码锁
     */
    public static int closePassword() {
        return isAoaDisk ? UStorageDeviceModule.getInstance().gStorageCommandHandle.aoasafeClearPwd() : UStorageDeviceModule.getInstance().gStorageCommandHandle.vsClosePasswd();
    }

    /**
     * 获取指纹信息
     */
    public static List<fingerFp> getFingerList(Context ct) {
        // Walks slots 0 to FINGER_DEVICE_MAX_ENTRY-1 with a fresh object per slot and keeps only
        // entries whose name is non-empty, so the list is in slot order. getUserList's return code
        // is not checked, so a failed read looks like an empty slot. A maximum of 0 yields an
        // empty list.
        List<fingerFp> flist = new ArrayList<fingerFp>();
        for (int index = 0; index < FunctionSwitch.FINGER_DEVICE_MAX_ENTRY; index++) {
            fingerFp fllist = new fingerFp();//首先实例化一个指纹的类
            FingerprintIdentify.getInstance().getUserList(index, fllist);
            if (!TextUtils.isEmpty(fllist.getname())) {
                flist.add(fllist);
                LogWD.writeMsg(ct, 8, "fingerFp: 指纹身份: " + fllist.GetType() + "  指纹id: "
                        + fllist.Getid() + "  指纹名: " + fllist.getname());
            } else {
                LogWD.writeMsg(ct, 8, "fingerFp 为空 ");
            }
        }
        LogWD.writeMsg(ct, 8, "flist.size(): " + flist.size());
        return flist;
    }

    /**
     * 开关状态 openOrCloseFlag:ture 打开 false : 关闭
     */
    public static int openOrCloseFingerprintSwitch(boolean openOrCloseFlag) {
        if (isAoaDisk) {
            return openOrCloseFlag ? UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsEnabelFPFunc()
                    : UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsDisableFPFunc();
        } else {
            // The non-AOA command takes the switch as an int: 1 for on, 0 for off.
            return UStorageDeviceModule.getInstance().gStorageCommandHandle.fpSwitchSet(openOrCloseFlag ? 1 : 0);
        }
    }

    /**
     * 返回密码提示
     */
    public static String getPasswordPrompt() {
        // Uses fpOldpasswdGet on both paths. The stored remark is returned only when the call
        // yields 0; any other result gives an empty string.
        int checkout = -1;
        fpOldpasswd oldPassWD = new fpOldpasswd();
        checkout = UStorageDeviceModule.getInstance().gStorageCommandHandle.fpOldpasswdGet(oldPassWD);
        if (checkout == 0) {
            return oldPassWD.oldremark;
        }
        return "";
    }

    /**
     * 用户是否存在
     */
    public static boolean hasFingerprint() {
        // Only slot 0 is checked, so a user stored in a later slot while slot 0 is empty gives
        // false.
        fingerFp fllist = new fingerFp();//首先实例化一个指纹的类
        FingerprintIdentify.getInstance().getUserList(0, fllist);
        if (TextUtils.isEmpty(fllist.getname())) {
            return false;
        }
        return true;
    }

    /**
     * 指纹开关是否打开
     */
    public static boolean isUseFingerprint() {
        if (isAoaDisk) {
            // On the AOA path only a result of exactly 1 means enabled.
            int openOrCloseFlag = UStorageDeviceModule.getInstance().gStorageCommandHandle.uvsIsEnabelFPFunc();
            return openOrCloseFlag == 1;
        } else {
            int isOpenCheckout = -1;
            // True only when the call returns 0 and fpswitch is 1, so any read failure is reported
            // as switched off.
            fpstatus fpstatus = new fpstatus();
            isOpenCheckout = UStorageDeviceModule.getInstance().gStorageCommandHandle.fpStatusGet(fpstatus);
            if (isOpenCheckout == 0 && fpstatus.fpswitch == 1) {
                return true;
            }
            return false;
        }
    }


}
