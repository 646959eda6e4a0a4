/*
 * Stand-in for the maker's USB storage library (not available here): the command handle of
 * UStorageDeviceModule (gStorageCommandHandle). The "vs" commands are those of OTG disks, the
 * "uvs" and "aoa" commands those of AOA disks; both act on the one stand-in device
 * com.jni.UsbDiskDevice. 0 means success; the error codes are the UsbDiskDevice.ERR_ values.
 */
package com.jni;

import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.finger.EnrollNewUser;
import com.jni.finger.fingerFp;
import com.jnibean.DevTypeInfo;
import com.jnibean.fpOldpasswd;
import com.jnibean.fpstatus;

import java.util.List;

public class UStorageCommandHandle {

    private int sleepMillis;
    private int sleepTimes;
    private boolean searchOpen = true;

    // ------------------------------------------------------------------ device

    public int vsGetDevTypeInfo(DevTypeInfo info) {
        if (!UsbDiskDevice.isAttached()) {
            return UsbDiskDevice.ERR_FAIL;
        }
        info.ftype = UsbDiskDevice.getVendor();
        info.supportpasswd = UsbDiskDevice.supportsPassword();
        info.havefinger = UsbDiskDevice.hasFingerSensor();
        info.maxlun = UsbDiskDevice.getLuns();
        return UsbDiskDevice.OK;
    }

    public int aoaGetFirmInfo(AOADeviceFirmInfo info) {
        if (!UsbDiskDevice.isAttached()) {
            return UsbDiskDevice.ERR_FAIL;
        }
        info.setManuFacture(UsbDiskDevice.getManufacturer());
        info.setModelName(UsbDiskDevice.getModel());
        info.setFwVersion(UsbDiskDevice.getFwVersion());
        return UsbDiskDevice.OK;
    }

    /** Fills list with the partition of a LUN (one per LUN). */
    public int vsAcceptPartInfoList(int lun, List<AOADevicePartInfo> list, int flags) {
        int err = UsbDiskDevice.checkLun(lun);
        if (err != UsbDiskDevice.OK) {
            return err;
        }
        list.add(partInfo(lun));
        return UsbDiskDevice.OK;
    }

    static AOADevicePartInfo partInfo(int lun) {
        AOADevicePartInfo info = new AOADevicePartInfo();
        info.mountDir = UsbDiskDevice.lunPath(lun);
        info.volumeName = UsbDiskDevice.label(lun);
        info.readonly = 0;
        info.mAvailSize = UsbDiskDevice.availBytes(lun);
        return info;
    }

    /** Size of a LUN in 512-byte sectors. */
    public long scsiLunSize(int lun) {
        return UsbDiskDevice.lunSectors(lun);
    }

    public int vsStopFileSystem(int lun) {
        return UsbDiskDevice.stopLun(lun);
    }

    public int vsFormatDisk(int lun, int fsType, String label) {
        return UsbDiskDevice.formatLun(lun, label);
    }

    public int createHiddenPartition(int sectors) {
        return UsbDiskDevice.createHiddenPartition(sectors);
    }

    public int vsisNeedPartition(int lun) {
        return UsbDiskDevice.needPartition();
    }

    /** Power saving of the disk: sleep after millis, checked times times. */
    public synchronized int vsInitSleep(int millis, int times) {
        if (!UsbDiskDevice.isAttached()) {
            return UsbDiskDevice.ERR_FAIL;
        }
        sleepMillis = millis;
        sleepTimes = times;
        return UsbDiskDevice.OK;
    }

    public synchronized int vsOpenSearch() {
        searchOpen = true;
        return UsbDiskDevice.OK;
    }

    public synchronized int vsCloseSearch() {
        searchOpen = false;
        return UsbDiskDevice.OK;
    }

    // ------------------------------------------------------------------ firmware

    public int aoaUpdateStart() {
        return UsbDiskDevice.updateStart();
    }

    public int aoaUpdateData(byte[] data, int len) {
        return UsbDiskDevice.updateData(data, len);
    }

    public int aoaUpdateEnd() {
        return UsbDiskDevice.updateEnd();
    }

    // ------------------------------------------------------------------ password (OTG)

    /** 1 when a password is set, 0 when not. */
    public int vsHasPassword() {
        return UsbDiskDevice.hasPassword() ? 1 : 0;
    }

    /** 1 when the password (or a finger) has opened the disk. */
    public int vsIsVerifyPassword() {
        return UsbDiskDevice.isOpened() ? 1 : 0;
    }

    public int vsVerifyPassword(String pwd) {
        return UsbDiskDevice.verifyPassword(pwd);
    }

    public int vsCreatePassword(String pwd, String remark) {
        return UsbDiskDevice.createPassword(pwd, remark);
    }

    /** Sets the password and its hint on an open disk (or one with no password). */
    public int vsChangePassword(String pwd, String remark) {
        return UsbDiskDevice.changePassword(null, pwd, remark);
    }

    /** Sets a new password; an empty old password needs the disk to be open. */
    public int vsChangePassword2(String oldPwd, String newPwd, String remark) {
        return UsbDiskDevice.changePassword(oldPwd, newPwd, remark);
    }

    public int vsClosePasswd() {
        return UsbDiskDevice.clearPassword();
    }

    public int fpOldpasswdGet(fpOldpasswd info) {
        String hint = UsbDiskDevice.getRemark();
        if (!UsbDiskDevice.isAttached() || hint == null) {
            return UsbDiskDevice.ERR_FAIL;
        }
        info.oldremark = hint;
        return UsbDiskDevice.OK;
    }

    // ------------------------------------------------------------------ password (AOA)

    /** 0 no password, 1 locked, 2 opened by the password, 3 opened by a finger. */
    public int aoaencryptStatusGet() {
        if (!UsbDiskDevice.isAttached()) {
            return UsbDiskDevice.ERR_FAIL;
        }
        return UsbDiskDevice.encryptStatus();
    }

    public int aoapwdVerify(String pwd) {
        return UsbDiskDevice.verifyPassword(pwd);
    }

    /** Sets the password; a disk with a password must be open. */
    public int aoapwdSet(String pwd) {
        return UsbDiskDevice.changePassword(null, pwd, null);
    }

    public int aoasafeClearPwd() {
        return UsbDiskDevice.clearPassword();
    }

    // ------------------------------------------------------------------ fingerprints (OTG)

    public int vsEnterFPMode() {
        return UsbDiskDevice.enterFingerMode();
    }

    public int vsExitFPMoode() {
        return UsbDiskDevice.exitFingerMode();
    }

    public int vsIsFingerOnSensor() {
        return UsbDiskDevice.fingerOnSensor();
    }

    public int vsEnrollNewUser(int times, int similarity, EnrollNewUser user) {
        return UsbDiskDevice.enroll(times, user);
    }

    public int vsAddNewUser(int index, int type, String name, byte[] template) {
        return UsbDiskDevice.addUser(index, type, name, template);
    }

    public int vsDeleteOneUser(int index) {
        return UsbDiskDevice.deleteUser(index);
    }

    public int vsEraseOneUserFP(int index) {
        return UsbDiskDevice.deleteUser(index);
    }

    public int vsDeleteAllUser() {
        return UsbDiskDevice.clearAll();
    }

    public int vsEditOneUser(int index, int type, String name) {
        return UsbDiskDevice.renameUser(index, type, name);
    }

    public int vsListUsers(int index, fingerFp user) {
        return UsbDiskDevice.listUser(index, user);
    }

    public int vsMachUserFP() {
        return UsbDiskDevice.matchFinger();
    }

    public int fpSwitchSet(int on) {
        if (!UsbDiskDevice.isAttached() || !UsbDiskDevice.hasFingerSensor()) {
            return UsbDiskDevice.ERR_FAIL;
        }
        UsbDiskDevice.setFingerSwitch(on == 1);
        return UsbDiskDevice.OK;
    }

    /** Sensor state; with a finger on the sensor it is matched, and a match opens the disk. */
    public int fpStatusGet(fpstatus status) {
        if (!UsbDiskDevice.isAttached() || !UsbDiskDevice.hasFingerSensor()) {
            return UsbDiskDevice.ERR_FAIL;
        }
        status.fpswitch = UsbDiskDevice.isFingerSwitchOn() ? 1 : 0;
        status.ispress = UsbDiskDevice.fingerOnSensor();
        status.check = status.ispress == 1 ? (UsbDiskDevice.matchFinger() == UsbDiskDevice.OK ? 1 : 2) : 0;
        return UsbDiskDevice.OK;
    }

    // ------------------------------------------------------------------ fingerprints (AOA)

    public int uvsEnterFPMode(int rootPathFlag) {
        return UsbDiskDevice.enterFingerMode();
    }

    public int uvsExitFPMoode() {
        return UsbDiskDevice.exitFingerMode();
    }

    public int uvsIsFingerOnSensor() {
        return UsbDiskDevice.fingerOnSensor();
    }

    public int uvsEnrollNewUser(int times, int similarity, EnrollNewUser user) {
        return UsbDiskDevice.enroll(times, user);
    }

    public int uvsAddNewUser(int index, int type, String name, byte[] template) {
        return UsbDiskDevice.addUser(index, type, name, template);
    }

    public int uvsDeleteOneUser(int index) {
        return UsbDiskDevice.deleteUser(index);
    }

    public int uvsEraseOneUserFP(int index) {
        return UsbDiskDevice.deleteUser(index);
    }

    public int uvsDeleteAllUser() {
        return UsbDiskDevice.clearAll();
    }

    public int uvsEditOneUser(int index, int type, String name) {
        return UsbDiskDevice.renameUser(index, type, name);
    }

    public int uvsListUsers(int index, fingerFp user) {
        return UsbDiskDevice.listUser(index, user);
    }

    public int uvsMachUserFP() {
        return UsbDiskDevice.matchFinger();
    }

    public int uvsEnabelFPFunc() {
        return fpSwitchSet(1);
    }

    public int uvsDisableFPFunc() {
        return fpSwitchSet(0);
    }

    /** 1 when fingerprint unlock is on, 0 when off. */
    public int uvsIsEnabelFPFunc() {
        if (!UsbDiskDevice.isAttached()) {
            return UsbDiskDevice.ERR_FAIL;
        }
        return UsbDiskDevice.isFingerSwitchOn() ? 1 : 0;
    }
}
