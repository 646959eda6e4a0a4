/*
 * Finds the disk that holds the backups, then walks every backup category on it, collecting
 * restorable entries into one map that is finally handed to the IAcceptPhoneDelegate.
 * acceptRootDir requests the user's root directory list. Its success callback picks a root on a
 * pool thread and checks that the root's Backup folder exists, directly through
 * UStorageDeviceCommandAPI for device type 2 or by a PropFindFile request otherwise. If the folder
 * exists, acceptPhoneData starts an AcceptBackupPhone for Phone Backup, and each
 * acceptPhoneDataFinish starts the next category in the order 3, 4, 0, 1, 2 before the map is
 * reported. A send exception, an error callback, an empty root list or a missing Backup folder on
 * storage each report the map as it stands, which may be empty.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.acceptphone;

import android.text.TextUtils;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.function.backupandrestore.restore.IAcceptPhoneDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.HashMap;
import java.util.List;

/**
 * @brief 判断备份环境
 * 判断路径是否存在 如果不存在则直接结束检测
 */
public class CheckBackupDirEnvironment implements IRecallHandle, AcceptBackupPhone.IAcceptPhoneDataDelegate {

    /**
     * Null until acceptRootDirFinish sets it; every backup path below is built by appending to it.
     */
    private String mDeviceRootDir;//根目录

    private IAcceptPhoneDelegate iAcceptPhoneDelegate;

    /**
     * Created empty here and passed by reference to each AcceptBackupPhone, so all categories add
     * to this one map.
     */
    private HashMap<String, List<RestoreDataBean>> mRestoreData = new HashMap<>();//还原数据

    private SpUtils mSpUtils;

    private DeviceInfoBean mDeviceInfoBean;

    public CheckBackupDirEnvironment(SpUtils spUtils, IAcceptPhoneDelegate iAcceptPhoneDelegate) {
        this.mSpUtils = spUtils;
        this.iAcceptPhoneDelegate = iAcceptPhoneDelegate;
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
    }

    /**
     * @brief 接收根目录
     */
    public void acceptRootDir() {
        LogWD.writeMsg(this, 1 << 14, "acceptRootDir ");
        try {
            // Builds the root-list request from the registered user's name and the device address;
            // any exception while building or sending reports the still-empty map at once.
            GetUserDirList acceptRootFileList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(), mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
            // This object is the handler, so the reply arrives below under task ID 410.
            DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, acceptRootFileList);
        } catch (Exception e) {
            e.printStackTrace();
            iAcceptPhoneDelegate.checkBackupDirFinish(mRestoreData);
        }
    }

    /**
     * @param result
     * @param result2
     * @brief 指令成功回调 410 获取根目录 2101 备份路径存在
     */
    @Override
    public void recallHandleSuccess(final TaskSend result, final TaskReceive result2) {
        switch (result.getTaskSendInfo().getTaskTypeID()) {
            case 410:
                LogWD.writeMsg(this, 1 << 14, "acceptRootFileList successful()");
                final AclDirList adlist = (AclDirList) result2.getReceiveData();

                // Root selection runs on a pool thread. For device type 2 the folder check and the
                // whole category scan follow synchronously on that thread, so checkBackupDirFinish
                // can be called from it.
                ThreadManager.getThreadPollProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A false result means checkBackupDirFinish was already called inside
                        // acceptRootDirFinish, so nothing more is done.
                        if (acceptRootDirFinish(adlist)) {

                            judgeBackupPathExist();
                        }
                    }
                });

                break;
            // Success of the PropFindFile existence request, sent with this object as its handler,
            // means the Backup folder exists, so the category scan begins.
            case 2101:
                acceptPhoneData();
                break;
        }
    }

    @Override
    public void recallHandleException(TaskSend result, TaskReceive result2) {

    }


    @Override
    public void recallHandleError(TaskSend result, TaskReceive result2) {
        switch (result.getTaskSendInfo().getTaskTypeID()) {
            // If either request fails, the check ends and reports the map collected so far.
            case 410:
            case 2101:
                iAcceptPhoneDelegate.checkBackupDirFinish(mRestoreData);
                break;
        }
    }


    @Override
    public void recallHandleProcess(TaskSend result, TaskReceive result2) {

    }

    /******************************wifi设备获取列表 逻辑*******************************/

    /**
     * @param adlist
     * @return 是否找到了备份所在的磁盘
     * @brief 获取根目录列表数据完成 确定备份所在的磁盘
     */
    private boolean acceptRootDirFinish(AclDirList adlist) {
        List<AclPathInfo> rootDirList = adlist.getListAclInfo();
        // With no roots the check stops here and reports the empty map.
        if (rootDirList == null || rootDirList.size() <= 0) {
            LogWD.writeMsg(this, 1 << 14, "获取磁盘分区为0");
            iAcceptPhoneDelegate.checkBackupDirFinish(mRestoreData);
            return false;
        }
        if (rootDirList.size() == 1) {//只有一个盘的话 直接使用
            mDeviceRootDir = rootDirList.get(0).getPath();

            LogWD.writeMsg(this, 1 << 14, "wifi设备或者只有一个盘设置备份路径第一个盘 mDeviceRootDir： " + mDeviceRootDir);
        } else {//多个盘
            // With several roots, a saved DEFAULT_BACKUP_PATH is used only if it exactly equals
            // one root's path. For example, with roots /a and /b, a saved /b picks /b, while a
            // saved /c falls back to /a, and so does having no saved value.
            String backupDir = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
            if (!TextUtils.isEmpty(backupDir)) {//恢复上次保存的磁盘备份路径
                for (AclPathInfo aclInfo : rootDirList) {
                    if (backupDir.equals(aclInfo.getPath())) {
                        LogWD.writeMsg(this, 1 << 14, "找到之前保存的备份路径");
                        mDeviceRootDir = aclInfo.getPath();
                        break;
                    }
                }
                // mDeviceRootDir starts null, so an empty value here means the loop found no
                // match.
                if (TextUtils.isEmpty(mDeviceRootDir)){
                    LogWD.writeMsg(this, 1 << 14, "未找到之前保存的备份路径 默认设置第一个");
                    mDeviceRootDir = rootDirList.get(0).getPath();
                }
            } else {//之前没有保存过备份路径
                mDeviceRootDir = rootDirList.get(0).getPath();
                LogWD.writeMsg(this, 1 << 14, "没有备份过 默认第一个盘");
            }
        }
        return true;
    }


    /**
     * @brief 判断备份路径是否已经存在了
     */
    private void judgeBackupPathExist() {
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            judgeBackupPathExist2Storage();
        } else {
            judgeBackupPathExist2WiFiDisk();
        }
    }

    /**
     * @brief 存储空间设备检测备份文件夹是否存在
     */
    private void judgeBackupPathExist2Storage() {
        // Only the Backup folder itself is checked; a category folder that is missing shows up
        // later in that category's own listing.
        String backupPath = mDeviceRootDir + "/Backup";
        boolean exist = isFolderExist2Storage(backupPath);
        LogWD.writeMsg(this, 1 << 14, backupPath + " 是否存在 " + exist);
        if (exist) {
            acceptPhoneData();
        } else {
            //检测结束 通知协议发送方
            iAcceptPhoneDelegate.checkBackupDirFinish(mRestoreData);
        }
    }

    /**
     * @param jPath
     * @return
     * @brief 判断路径是否存在
     */
    private boolean isFolderExist2Storage(String jPath) {
        return UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(jPath);
    }

    /**
     * @brief wifi设备发送检测备份文件夹是否存在
     */
    private void judgeBackupPathExist2WiFiDisk() {
        String backupPath = mDeviceRootDir + "/Backup";
        // Encoded before sending, in the same way AcceptBackupPhone encodes its listing paths.
        backupPath = UtilTools.getURLCodeInfoFromUTF8(backupPath);
        LogWD.writeMsg(this, 1 << 14, "检测备份路径是否存在 backupPath = " + backupPath);
        isExistFolder2WifiDisk(backupPath);
    }


    /**
     * @param backupPath
     * @brief 设备类型为WIFI发送  指定文件夹是否存在
     */
    private void isExistFolder2WifiDisk(String backupPath) {
        PropFindFile pf = new PropFindFile(backupPath, mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        // Depth 0 asks about the folder itself rather than its contents.
        pf.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, pf);
    }

    /**
     * @brief 开始扫描手机数据 备份存储路径固定是根目录的Backup/Phone Backup
     */
    private void acceptPhoneData() {
        // The chain always starts with Phone Backup as data type 3; acceptPhoneDataFinish takes
        // over from there.
        String backupPath = mDeviceRootDir + "/Backup/Phone Backup";
        LogWD.writeMsg(this, 1 << 14, "获取可还原手机数据 相册 backupPath = " + backupPath);
        new AcceptBackupPhone(3, backupPath, mRestoreData, this).startAcceptPhoneData();
    }

    /**
     * @brief 循环获取了手机数据路径类型
     */
    @Override
    public void acceptPhoneDataFinish(int dataType) {
        String backupPath;
        // Each finished type starts the next one: 3 Phone, then 4 Contacts, 0 Video, 1 Audio and 2
        // Doc, after which the full map is reported. A value outside these five does nothing, and
        // only these five are ever started by this class.
        switch (dataType) {
            case 3:
                backupPath = mDeviceRootDir + "/Backup/Contacts Backup";
                LogWD.writeMsg(this, 1 << 14, "获取可还原手机数据 相册结束  开始通讯录 backupPath：" + backupPath);
                new AcceptBackupPhone(4, backupPath, mRestoreData, this).startAcceptPhoneData();
                break;
            case 4:
                backupPath = mDeviceRootDir + "/Backup/Video Backup";
                LogWD.writeMsg(this, 1 << 14, "获取可还原手机数据 通讯录结束  开始视频 backupPath：" + backupPath);
                new AcceptBackupPhone(0, backupPath, mRestoreData, this).startAcceptPhoneData();
                break;
            case 0:
                backupPath = mDeviceRootDir + "/Backup/Audio Backup";
                LogWD.writeMsg(this, 1 << 14, "获取可还原手机数据 视频结束  开始音乐 backupPath：" + backupPath);
                new AcceptBackupPhone(1, backupPath, mRestoreData, this).startAcceptPhoneData();
                break;
            case 1:
                backupPath = mDeviceRootDir + "/Backup/Doc Backup";
                LogWD.writeMsg(this, 1 << 14, "获取可还原手机数据 音乐结束  开始文档 backupPath：" + backupPath);
                new AcceptBackupPhone(2, backupPath, mRestoreData, this).startAcceptPhoneData();
                break;
            case 2:
                //检测结束 通知协议发送方
                iAcceptPhoneDelegate.checkBackupDirFinish(mRestoreData);
                break;
        }
    }
}
