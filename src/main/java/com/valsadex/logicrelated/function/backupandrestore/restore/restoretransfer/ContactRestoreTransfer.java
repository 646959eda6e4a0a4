/*
 * Restores contacts from a backup file on the device, after a permission check. The file is
 * downloaded to a local folder and parsed, then compared with the phone's current contacts, and
 * only the missing contacts are written. Control moves through callbacks: checkPermissionsFinish
 * starts the download, a finished download starts the parse, acceptContacts2FileFinish reads the
 * phone contacts, and acceptPhoneContactsFinish writes the difference. The two contact lists and
 * mTotalRetoreSize carry state between these steps. Failures and completion end in
 * contactsRestoreFinish, which notifies the media restore delegate.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer;

import android.content.Context;
import android.text.TextUtils;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.function.contactsbackup.ContactHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 恢复数据传输 联系人
 */
public class ContactRestoreTransfer implements IRecallHandle, IReadOrWritePhoneContactsDelegate,
        CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {

    /**
     * Set by cancelRestore and read only before writing and inside the comparison loops, so a
     * download or parse already under way still runs to its callback.
     */
    private boolean mISCancel = false;

    private Context mContext;
    private RestoreDataBean mRestoreDataBean;

    /**
     * Number of contacts handed to writePhoneContacts, used as the denominator in
     * writeContacts2FileProcess.
     */
    private int mTotalRetoreSize;

    /**
     * Address of the registered device, read once at construction and used only by the WiFi-disk
     * download.
     */
    private DeviceInfoBean mDeviceInfoBean;

    private int mDataType;
    private MediaRestoreTransfer.IMediaRestoreTransferDelegate iMediaRestoreTransferDelegate;
    private IBackupOrRestoreDelegate iBackupOrRestoreDelegate;

    /**
     * Command id sent with task type 2111; replies are matched on the type id, not on this value.
     */
    private final int DOWNLOAD_TASK_COMMANDID = 0xDD;

    /**
     * Contacts parsed from the downloaded file; it must be set before the phone contacts arrive,
     * because the comparison reads both lists.
     */
    protected List<UserBean> mFileContacts;
    protected List<UserBean> mPhoneContacts;

    public ContactRestoreTransfer(Context context, RestoreDataBean dataBean, int dataType, MediaRestoreTransfer.IMediaRestoreTransferDelegate mediaRestoreTransferDelegate, IBackupOrRestoreDelegate iBackupOrRestoreDelegate) {
        this.mContext = context;
        this.mRestoreDataBean = dataBean;
        this.mDataType = dataType;
        this.iMediaRestoreTransferDelegate = mediaRestoreTransferDelegate;
        this.iBackupOrRestoreDelegate = iBackupOrRestoreDelegate;
        // Taken from the registration singleton once, so a device registered after construction is
        // not seen by this instance.
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
    }

    /**
     * 取消还原
     */
    public void cancelRestore() {
        // Only raises the flag; work already handed to the SDK or to the contact helpers is not
        // stopped.
        mISCancel = true;
    }

    /**
     * 检查权限
     */
    public void checkContactPermissions() {
        // Type 4 is the same value this class passes with its progress updates.
        iBackupOrRestoreDelegate.typeBackupOrRestoreBegin(4);
        LogWD.writeMsg(this, 16384, "检查通讯录权限");
        // The result comes back in checkPermissionsFinish, carrying the same request code 120.
        CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext, 120, this);
    }

    @Override
    public void checkPermissionsFinish(boolean isSuccessful, int operationCode) {
        LogWD.writeMsg(this, 16384, "检查通讯录权限回来 isSuccessful: " + isSuccessful);
        // The permission must be granted and the code must match; any other answer ends the
        // restore without downloading.
        if (isSuccessful && operationCode == 120) {
            downloadContactFile();
        } else {
            contactsRestoreFinish(false);
        }
    }

    /**
     * 下载联系人文件
     */
    public void downloadContactFile() {
        String remoteFilePath = mRestoreDataBean.getmRetoreDevPath();
        LogWD.writeMsg(this, 16384, "下载通讯录 devPath： " + remoteFilePath);
        String localSavePath = creatLocalSavePath();
        String fileName = UtilTools.getFileName(remoteFilePath);
        // The remote file name is appended to the local folder; startCompareContactHandler builds
        // the same path again, so both must stay in step.
        localSavePath += File.separator + fileName;
        // Device type 2 reads the file synchronously through the storage SDK, and every other type
        // sends an asynchronous download task.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            downloadContactFile2Storage(remoteFilePath, localSavePath);
        } else {
            downloadContactFile2WifiDisk(remoteFilePath, localSavePath);
        }
    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        // Only the download task type 2111 is handled here; other task types are ignored.
        if (taskSend.getTaskSendInfo().getTaskTypeID() == 2111) {
            startCompareContactHandler();
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        // A failed download ends the restore, while exceptions and progress for the task are
        // ignored.
        if (taskSend.getTaskSendInfo().getTaskTypeID() == 2111) {
            contactsRestoreFinish(false);
        }
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

    }

    /**
     * 从wifi网盘下载联系人文件
     */
    private void downloadContactFile2WifiDisk(String strFilePath, String strSavePath) {
        // Both paths pass through the UTF-8 URL helper before they go into the task.
        strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
        strSavePath = UtilTools.getURLCodeInfoFromUTF8(strSavePath);

        LogWD.writeMsg(this, 256, "sendDownloadCommand() strFilePath = " + strFilePath + " strSavePath = " + strSavePath);

        //构建下载task命令
        DownloadFile downloadFile = new DownloadFile(strFilePath, mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        downloadFile.setSavePath(strSavePath);
        // Returns at once; the outcome arrives in recallHandleSuccess or recallHandleError on this
        // object.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2111, DOWNLOAD_TASK_COMMANDID, downloadFile);
    }

    /**
     * 从存储设备下载联系人备份文件
     */
    private void downloadContactFile2Storage(String remoteFilePath, String localSavePath) {
        //下载文件
        int errCode = UStorageDeviceCommandAPI.getInstance()
                .readFileFromPath(remoteFilePath, localSavePath, 0, 0, new ProccessPointInfo());
        LogWD.writeMsg(this, 16384, "下载通讯录 devPath： " + remoteFilePath + " localSavePath: " + localSavePath + "  errCode: " + errCode);
        // An error code of 0 is treated as success, and any other value ends the restore.
        if (errCode == 0) {
            startCompareContactHandler();
        } else {
            contactsRestoreFinish(false);
        }
    }

    private String creatLocalSavePath(){
        String localSavePath = "";
        // The folder is fixed, so the emptiness check always passes; mkdirs returning false
        // because the folder already exists is only logged.
        localSavePath = AppPathInfo.getRestoreDataPath() + "/Contacts Backup";

        if (!TextUtils.isEmpty(localSavePath)) {
            File file = new File(localSavePath);
            boolean mkdirs = file.mkdirs();
            LogWD.writeMsg(this, 16384, "开始还原下载 mkdirs： " + mkdirs);
        }
        return localSavePath;
    }

    /**
     * 开始比较联系人
     */
    private void startCompareContactHandler() {
        String remoteFilePath = mRestoreDataBean.getmRetoreDevPath();
        String fileName = UtilTools.getFileName(remoteFilePath);
        String localSavePath = AppPathInfo.getRestoreDataPath() + "/Contacts Backup";
        localSavePath += File.separator + fileName;

        // Parsing is asynchronous, and the parsed list arrives in acceptContacts2FileFinish.
        VCardHelperInstance.getInstance().acceptContacts2File(localSavePath,this);

    }

    @Override
    public void acceptPhoneContactsFinish(List<UserBean> contactsList) {
        LogWD.writeMsg(this, 16384, "读取手机联系人数据成功");
        mPhoneContacts = contactsList;
        List<UserBean> backUpList = comparePhoneAndFileConacts();
        // Contacts are written only when differences exist and no cancel was requested; otherwise
        // the restore ends at once.
        if (backUpList.size() > 0 && !mISCancel){
            // For example, three file contacts missing on the phone give a total of 3 for the
            // progress ratio.
            mTotalRetoreSize = backUpList.size();
            ContactHelperInstance.getInstance().writePhoneContacts(mContext,backUpList,this);
        }else {
            contactsRestoreFinish(true);
        }
    }

    @Override
    public void writePhoneContactsFinish(boolean isSuccessful) {
        LogWD.writeMsg(this, 16384, "writePhoneContactsFinish isSuccessful: " + isSuccessful);
        contactsRestoreFinish(isSuccessful);
    }

    @Override
    public void writeContacts2FileFinish(boolean isSuccessful) {

    }

    @Override
    public void acceptContacts2FileFinish(List<UserBean> contactsList) {
        LogWD.writeMsg(this, 16384, "读取文件联系人数据成功");
        mFileContacts = contactsList;
        // The phone contacts are requested only after the file list is stored, so the comparison
        // in acceptPhoneContactsFinish has both sides.
        ContactHelperInstance.getInstance().acceptPhoneContacts(mContext,this);
    }

    @Override
    public void deleteContactsFinsish(boolean isSuccessful) {

    }

    @Override
    public void writeContacts2FileProcess(int finishCount) {
        // Fraction from getRoundDecimal, scaled by 100 and truncated; if it returns 0.333 for 1 of
        // 3, progress is 33.
        int allBackupProcess = (int)(UtilTools.getRoundDecimal(finishCount,mTotalRetoreSize,3) * 100);
        int singleFileFrocess = allBackupProcess;

        LogWD.writeMsg(this, 512, "writeContacts2FileProcess  allBackupProcess: " + allBackupProcess + "  singleFileFrocess: " + singleFileFrocess);
        // The single-item progress equals the overall progress, and no file node is passed because
        // contacts have no file.
        iBackupOrRestoreDelegate.updataBackupOrRestoreProcess(finishCount, mTotalRetoreSize, allBackupProcess, singleFileFrocess, null, 4);
    }

    /**
     * Starts from a copy of all file contacts and, for each phone contact that compare() matches,
     * removes it. List.remove(Object) drops the first element equal to the phone contact object,
     * so what remains is the file contacts not found on the phone. The work is phone count times
     * file count comparisons.
     */
    private List<UserBean> comparePhoneAndFileConacts(){
        List<UserBean> mFileDiffContacts = new ArrayList<>();
        // A null or empty file list gives an empty result, which the caller treats as nothing to
        // write.
        if (mFileContacts != null && mFileContacts.size() != 0) {
            LogWD.writeMsg(this, 16384, "有备份过");
            mFileDiffContacts.addAll(mFileContacts);
            for (int j = 0; j < mPhoneContacts.size(); j++) {
                // On cancel the partial list is returned; the caller checks the flag again and
                // skips writing.
                if (mISCancel){
                    return mFileDiffContacts;
                }
                for (int i = 0; i < mFileContacts.size(); i++) {
                    if (mISCancel){
                        return mFileDiffContacts;
                    }

                    if (mPhoneContacts.get(j).compare(mFileContacts.get(i))) {
                        mFileDiffContacts.remove(mPhoneContacts.get(j));
                        break;
                    }

                }
            }
        } else {
            LogWD.writeMsg(this, 16384, "未备份记录");
        }
        LogWD.writeMsg(this, 16384, "差异联系人 mFileDiffContacts.size():" + mFileDiffContacts.size());
        return mFileDiffContacts;
    }

    private void contactsRestoreFinish(boolean isSuccessful) {
        // The restored flag and the notification are the same whether isSuccessful is true or
        // false.
        mRestoreDataBean.setmIsRestore(true);
        iMediaRestoreTransferDelegate.restoreTansferFinish(mDataType);
    }
}
