/*
 * Removes the current phone's backup data from the connected device, one category at a time:
 * video, audio, doc, phone, then the contacts vCard. deleteBackupDataBegin builds the backup root
 * and phone folder name, and checkDeleteBackupDataExist builds each category path. It then either
 * deletes synchronously through the storage API or runs an asynchronous WebDAV PROPFIND followed
 * by DELETE, whose results arrive in the IRecallHandle callbacks. finishDelete advances the chain
 * on success and stops it on the first failure. The current category and encoded path are kept in
 * fields that the callbacks read back, so only one deletion run per instance can be in flight.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.os.Build;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DeleteFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;

/**
 * 用于清除设备备份数据用途
 */
public class DeleteBackpupDataHandler implements IRecallHandle {
    /**
     * Category being processed, 0 to 4. The initial 5 matches no branch, so a successful
     * finishDelete with this value does nothing.
     */
    private int mCurrrentType = 5;
    private IDeleteBackupDataDelegate iDeleteBackupDataDelegate;
    private String mBanckupRootPath;//默认备份路径根目录
    private String mPhoneName;//手机名称
    private String mCurrrentPath;//当前路径（已编码）

    /**
     * 开启删除
     *
     * @param context
     * @param iDeleteBackupDataDelegate
     */
    public void deleteBackupDataBegin(Context context, IDeleteBackupDataDelegate iDeleteBackupDataDelegate) {
        // Stored first because both branches below, and every later callback, report through it.
        this.iDeleteBackupDataDelegate = iDeleteBackupDataDelegate;
        //保存路径判断
        SpUtils sp = new SpUtils(context);
        // An empty default means nothing is configured; the else branch then reports success
        // without contacting the device.
        String diskPath = sp.getString(Constant.DEFAULT_BACKUP_PATH, "");
        if (!TextUtils.isEmpty(diskPath)) {
            // For example, a saved path "/sda1" gives the root "/sda1/Backup".
            mBanckupRootPath = diskPath + "/Backup";
            LogWD.writeMsg(this, 2, "deleteBackupDataBegin: " + mBanckupRootPath);
            //手机名称
            String cgCurrrentMmac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance());
            // Colons are stripped so the phone folder name becomes Build.MODEL followed by the
            // bare MAC in parentheses; it must match how backup folders were named.
            cgCurrrentMmac = cgCurrrentMmac.replace(":", "");
            mPhoneName = Build.MODEL + "(" + cgCurrrentMmac + ")";
            LogWD.writeMsg(this, 2, "phoneName: " + mPhoneName);
            //从视频备份开始依次删除
            checkDeleteBackupDataExist(0);
        } else {
            //未设置备份路径，直接结束
            iDeleteBackupDataDelegate.deleteBackupDataFinish(true);
        }
    }

    /**
     * 删除处理
     *
     * @param deleteType
     * @param isSuccessful
     */
    private void finishDelete(int deleteType, boolean isSuccessful) {
        // Any failure reports false at once and ends the chain. Each success moves to the next
        // category, and success on type 4 reports true. So a full run makes five checks, 0 through
        // 4, and the delegate hears once at the end of each path through this method.
        LogWD.writeMsg(this, 2, "finishDelete deleteType: " + deleteType + "   isSuccessful: " + isSuccessful);
        //当前处理了一个类型
        if (!isSuccessful) {//删除失败
            iDeleteBackupDataDelegate.deleteBackupDataFinish(false);
        } else if (deleteType == 0) {
            LogWD.writeMsg(this, 2, "删除视频结束");
            checkDeleteBackupDataExist(1);
        } else if (deleteType == 1) {
            LogWD.writeMsg(this, 2, "删除音乐结束");
            checkDeleteBackupDataExist(2);
        } else if (deleteType == 2) {
            LogWD.writeMsg(this, 2, "删除相册结束");
            checkDeleteBackupDataExist(3);
        } else if (deleteType == 3) {
            LogWD.writeMsg(this, 2, "删除联系人结束");
            checkDeleteBackupDataExist(4);
        } else if (deleteType == 4) {
            LogWD.writeMsg(this, 2, "删除结束");
            //删除完成
            iDeleteBackupDataDelegate.deleteBackupDataFinish(true);
        }
    }

    /**
     * 对应类型删除处理判断
     *
     * @param deleteType
     */
    private void checkDeleteBackupDataExist(int deleteType) {
        // Set before dispatch because the storage path and all asynchronous callbacks pass this
        // field, not a parameter, to finishDelete.
        mCurrrentType = deleteType;
        LogWD.writeMsg(this, 2, "deleteType: " + deleteType);
        String backupData = "";
        //对应类型处理
        if (deleteType == 0) {
            //视频的备份文件
            backupData = mBanckupRootPath + "/Video Backup" + File.separator + mPhoneName;
        } else if (deleteType == 1) {
            backupData = mBanckupRootPath + "/Audio Backup" + File.separator + mPhoneName;
        } else if (deleteType == 2) {
            //文件的备份文件目录
            backupData = mBanckupRootPath + "/Doc Backup" + File.separator + mPhoneName;
        } else if (deleteType == 3) {
            backupData = mBanckupRootPath + "/Phone Backup" + File.separator + mPhoneName;
        } else if (deleteType == 4) {
            // Contacts are a single .vcf file rather than a folder, which is why the storage
            // branch deletes type 4 with the folder flag false.
            backupData = mBanckupRootPath + "/Contacts Backup" + File.separator + mPhoneName + ".vcf";
        }
        //调用接口处理
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            LogWD.writeMsg(this, 2, "Storage");
            //设备
            checkDeleteBackupDataExist2Storage(backupData);
        } else {
            LogWD.writeMsg(this, 2, "WIFI");
            checkDeleteBackupDataExist2Wifi(backupData);
        }
    }

    /**
     * 判断存储是否存在
     *
     * @param backupData
     */
    private void checkDeleteBackupDataExist2Storage(final String backupData) {
        LogWD.writeMsg(this, 2, "checkDeleteBackupDataExist2Storage backupData: " + backupData);
        // On this branch finishDelete calls back into checkDeleteBackupDataExist, so the whole
        // chain runs as nested calls on the caller's thread.
        boolean isFileExistAtPath = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(backupData);
        if (isFileExistAtPath) {
            LogWD.writeMsg(this, 2, "checkDeleteBackupDataExist2Storage 存在: ");
            boolean isFloder = true;
            if (mCurrrentType == 4) {
                isFloder = false;
            }
            int deleteFile = UStorageDeviceCommandAPI.getInstance().deleteFile(backupData, isFloder);
            // Only a return of 0 counts as success; any other code ends the chain with false.
            if (deleteFile == 0) {
                finishDelete(mCurrrentType, true);
            } else {
                finishDelete(mCurrrentType, false);
            }
        } else {
            //结束搜索处理
            LogWD.writeMsg(this, 2, "checkDeleteBackupDataExist2Storage 不存在: ");
            // A missing path counts as success, since there is nothing to delete.
            finishDelete(mCurrrentType, true);
        }
    }

    /**
     * 判断wifi是否存在
     *
     * @param backupData
     */
    private void checkDeleteBackupDataExist2Wifi(final String backupData) {
        // The URL-encoded form is kept in a field because the DELETE sent after a successful
        // PROPFIND must target the same encoded path.
        String currntPath = UtilTools.getURLCodeInfoFromUTF8(backupData);
        mCurrrentPath = currntPath;
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // PROPFIND serves as an existence check: the success callback means the path exists, and
        // the error callback means it does not.
        PropFindFile propFindFile = new PropFindFile(currntPath, deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());
        propFindFile.setDepth(0);//只查找当前的文件
        // Task type 2101 is how the callbacks recognise this existence check.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, propFindFile);
    }

    /**
     * wifi删除处理
     */
    private void deleteBackupData2Wifi(String currntPath) {
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        DeleteFile deleteFile = new DeleteFile(currntPath, deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());
        // Task type 2114 marks the delete request in the callbacks.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2114, 1, deleteFile);
    }

    @Override
    public void recallHandleSuccess(TaskSend arg0, TaskReceive taskReceive) {
        // The result is routed by the type id of the sent task; ids other than 2101 and 2114 are
        // ignored.
        int successTypeID = arg0.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = " + successTypeID);
        if (successTypeID == 2101) {
            LogWD.writeMsg(this, 2, "checkDeleteBackupDataExist2wifi 存在: ");
            // The follow-up runs on a new thread rather than inside the callback.
            new Thread() {
                @Override
                public void run() {
                    deleteBackupData2Wifi(mCurrrentPath);
                }
            }.start();
        } else if (successTypeID == 2114) {
            LogWD.writeMsg(this, 2, "删除成功");
            new Thread() {
                @Override
                public void run() {
                    finishDelete(mCurrrentType, true);
                }
            }.start();
        }
    }

    @Override
    public void recallHandleError(TaskSend arg0, TaskReceive taskReceive) {
        int errorTypeID = arg0.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleError() errorTypeID = " + errorTypeID + "---errorCode: " + taskReceive.getErrorinfo().getErrCode());
        // Any PROPFIND error, whatever its code, is read as "not present" and advances the chain
        // as a success.
        if (errorTypeID == 2101) {
            LogWD.writeMsg(this, 2, "checkDeleteBackupDataExist2wifi 不存在: ");
            new Thread() {
                @Override
                public void run() {
                    finishDelete(mCurrrentType, true);
                }
            }.start();
        } else if (errorTypeID == 2114) {
            // A failed DELETE ends the whole run with false.
            LogWD.writeMsg(this, 2, "删除失败");
            new Thread() {
                @Override
                public void run() {
                    finishDelete(mCurrrentType, false);
                }
            }.start();
        }
    }

    /**
     * Success and error move the chain forward, and an exception ends it as a failure. Progress
     * callbacks are ignored.
     */
    @Override
    public void recallHandleProcess(TaskSend arg0, TaskReceive arg1) {
    }

    @Override
    public void recallHandleException(TaskSend arg0, TaskReceive arg1) {
        // An exception ends the run as a failure whichever request raised it, using the category
        // stored in mCurrrentType.
        LogWD.writeMsg(this, 2, "recallHandleException()");
        new Thread() {
            @Override
            public void run() {
                finishDelete(mCurrrentType, false);
            }
        }.start();
    }

    /**
     * 删除备份数据的接口
     *
     */
    public interface IDeleteBackupDataDelegate {
        /**
         * Called with false as soon as one category fails, or with true after the contacts file is
         * handled or when no backup path is saved.
         */
        public void deleteBackupDataFinish(boolean isSuccess);
    }
}
