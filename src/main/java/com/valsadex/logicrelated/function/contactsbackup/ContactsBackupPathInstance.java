/*
 * Keeps one shared helper that prepares a Backup/Contacts Backup folder on the registered device
 * and moves this phone's .vcf contacts file to and from it. checkContactsBackupEnvironment asks
 * the device for its root folders, picks a partition, then makes sure both folders exist, creating
 * any that is missing, and reports the outcome to the delegate. The upload and download methods
 * build their paths from the root that check chose. When FunctionSwitch.CURRENT_DEVICE_TYPE is 2
 * the folder checks and transfers use blocking UStorageDeviceCommandAPI calls; otherwise commands
 * go out through the JNI layer and results come back in the recallHandle callbacks, keyed by task
 * type id. On that asynchronous path mCurrentCheckDir and mCurrentCheckDirPath record which step a
 * propfind or folder-creation answer belongs to.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.FileInfo;
import com.filemanagersdk.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Receives the results of every command this class sends. There is only one instance, and each
 * public entry point overwrites the context and delegate, so only the latest caller gets results.
 */
public class ContactsBackupPathInstance implements IRecallHandle {
    /**
     * Volatile so the unlocked null check in getInstance sees a fully built instance.
     */
    private static volatile ContactsBackupPathInstance instance;
    private static Lock reentantLock = new ReentrantLock();

    /**
     * Sends the WiFi-disk upload, download and folder-creation commands, passing this object as
     * the callback.
     */
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

    /**
     * Gets every result. Within this class, upload results carry code 0 and download results carry
     * code 1.
     */
    private IUploadOrDownloadDelegate iUploadOrDownloadDelegate;
    //目前监测目录是 Backup or Contacts Backup
    private final int CHECK_BACKUP_DIR = 0;
    private final int CHECK_CONTACTS_BACKUP_DIR = 1;
    /**
     * Set only while the details of a downloaded file are being read, so a propfind answer is
     * taken as file info rather than as a folder check.
     */
    private final int ACCEPT_CONTACTS_FILE = 2;
    /**
     * Tells the 2101 and 2115 callbacks which step they answer.
     */
    private int mCurrentCheckDir = CHECK_BACKUP_DIR;

    private Context mContext;
    /**
     * Created only in checkContactsBackupEnvironment, which must therefore run before
     * uploadBackupContacts reads the saved default path.
     */
    private SpUtils mSpUtils;

    /**
     * Reported with an upload success: the full file path on storage, the folder path on the WiFi
     * disk.
     */
    private String mUploadSavePath;
    private String mDownloadSavePath;

    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Partition chosen for backups; every backup path is built under it.
     */
    private String mDeviceRootDir;
    /**
     * Second partition, kept only when several partitions exist and the saved default path matched
     * none of them or none was saved; otherwise null.
     */
    private String mDeviceRootDir2;
    /**
     * URL-encoded path of the folder last checked, reused by creatFolder2WiFiDisk when that check
     * fails.
     */
    private String mCurrentCheckDirPath;
    // The WiFi-disk upload that waits for the folder check on the second partition, or null.
    private volatile Runnable mUploadAfterCheck;


    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the inner check
     * stops two threads that both passed the outer one from building two instances.
     */
    public static ContactsBackupPathInstance getInstance(){
        if(instance == null){
            try{
                reentantLock.lock();
                if(instance == null){
                    instance = new ContactsBackupPathInstance();
                }
            }finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }

    /**
     * 检测通讯录上传备份环境要不要调节
     * @param context
     * @param iUploadOrDownloadDelegate
     */
    public void checkContactsBackupEnvironment(Context context, IUploadOrDownloadDelegate iUploadOrDownloadDelegate){
        this.mContext = context;
        this.iUploadOrDownloadDelegate = iUploadOrDownloadDelegate;
        // Starting again at the Backup folder makes each new check walk both folders.
        mCurrentCheckDir = CHECK_BACKUP_DIR;
        mSpUtils = new SpUtils(mContext);

        LogWD.writeMsg(this,2,"获取根目录");
        // Stored for later commands: acceptRootDir and the WiFi-disk propfind read the device IP
        // and port from it.
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // Only sends the request; the answer arrives in recallHandleSuccess or recallHandleError
        // under task 410.
        acceptRootDir();
    }

    /**
     * 下载自己的通讯录备份
     */
    public void downLoadBackupContacts(Context context,IUploadOrDownloadDelegate iUploadOrDownloadDelegate){
        this.mContext = context;
        this.iUploadOrDownloadDelegate = iUploadOrDownloadDelegate;

        String macAddress = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":","");
        String phoneName = Build.MODEL;
        // Names the file after this phone, e.g. model X1 with MAC AA:BB:CC:DD:EE:FF gives
        // X1(AABBCCDDEEFF).vcf. Upload builds the same name, so the download finds this phone's
        // own backup.
        String fileName = phoneName + "(" + macAddress + ")" + ".vcf";
        // Relies on mDeviceRootDir from an earlier environment check or upload switch.
        String path = mDeviceRootDir + "/Backup/Contacts Backup" + File.separator + fileName;
        String savePath = AppPathInfo.getTempTransferDownloadPath() + fileName;
        mDownloadSavePath = savePath;
        // Device type 2 reads synchronously and reports before returning; other types send a
        // command and report from the callbacks.
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            downloadContacts2Storage(path,mDownloadSavePath);
        }
        else {
            downloadContacts2WifiDisk(path,mDownloadSavePath);
        }
    }

    /**
     * 下载其他任意用户的通讯录
     * @param context
     * @param path
     * @param iUploadOrDownloadDelegate
     */
    public void downLoadOtherBackupContacts(Context context,String path, IUploadOrDownloadDelegate iUploadOrDownloadDelegate){
        this.mContext = context;
        this.iUploadOrDownloadDelegate = iUploadOrDownloadDelegate;
        // Refreshed here because the WiFi-disk download ends with a propfind that reads the device
        // IP and port from it.
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();

        String macAddress = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":","");
        String phoneName = Build.MODEL;
        String fileName = phoneName + "(" + macAddress + ")" + ".vcf";

        // The local copy is saved under this phone's own file name, whatever remote path was
        // given.
        String savePath = AppPathInfo.getTempTransferDownloadPath() + fileName;
        mDownloadSavePath = savePath;
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            downloadContacts2Storage(path,mDownloadSavePath);
        }
        else {
            downloadContacts2WifiDisk(path,mDownloadSavePath);
        }
    }

    /**
     * 上传备份通讯录
     * @param iUploadOrDownloadDelegate
     */
    public void uploadBackupContacts(Context context,IUploadOrDownloadDelegate iUploadOrDownloadDelegate){
        this.mContext = context;
        this.iUploadOrDownloadDelegate = iUploadOrDownloadDelegate;

        String macAddress = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":","");
        String phoneName = Build.MODEL;
        final String fileName = phoneName + "(" + macAddress + ")" + ".vcf";
        final String localVcfPath = AppPathInfo.getTempTransferDownloadPath() + fileName;
        // Default upload folder on the chosen root.
        String uploadPath = mDeviceRootDir + "/Backup/Contacts Backup";

        //读取存储的目录
        String savePath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
        // A saved default path that differs from the resolved root switches the upload to the
        // second partition. The folder check then runs with notifyDelegate false, so the delegate
        // does not get a second environment result. On the WiFi disk the check answers later, so
        // the upload waits for its end.
        if(!TextUtils.isEmpty(savePath) && !savePath.equals(mDeviceRootDir) && !TextUtils.isEmpty(mDeviceRootDir2)){
            // Kept in the field, so later downloads and getContactsPath also use the second
            // partition. Example: partitions /A and /B with saved path /C leave root /A and second
            // /B, and the upload goes to /B/Backup/Contacts Backup.
            mDeviceRootDir = mDeviceRootDir2;
            uploadPath = mDeviceRootDir + "/Backup/Contacts Backup";
            boolean isWaitForCheck = FunctionSwitch.CURRENT_DEVICE_TYPE != 2;
            if(isWaitForCheck){
                final String folder = uploadPath;
                // Set before waiting, because the upload success callback reports this value.
                mUploadSavePath = uploadPath;
                // Run by contactsBackupDirReady once Contacts Backup on the new partition is found
                // or created.
                mUploadAfterCheck = new Runnable() {
                    @Override
                    public void run() {
                        uploadContacts2WifiDisk(localVcfPath,folder,fileName);
                    }
                };
            }
            // On storage this check runs synchronously and its result is not reported; the code
            // then goes on to the upload below.
            judgeBackupPathExist(false);
            if(isWaitForCheck){
                // Returns so the WiFi-disk upload is sent only once, by the waiting Runnable.
                return;
            }
        }

        mUploadSavePath = uploadPath;
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            // Storage needs the full target file path, so the reported save path names the file
            // too.
            mUploadSavePath += File.separator + fileName;
            uploadContacts2Stroage(localVcfPath,mUploadSavePath);
        }
        else {
            uploadContacts2WifiDisk(localVcfPath,uploadPath,fileName);
        }
    }

    /**
     * 上传 vcf 文件到设备存储
     * @param vcfPath
     */
    private void uploadContacts2Stroage(String vcfPath,String uploadPath){
        ProccessPointInfo pointInfo = new ProccessPointInfo();
        // Blocking write; error code 0 is reported as an upload success, any other code as an
        // upload error.
        int erroCode = UStorageDeviceCommandAPI.getInstance().writeFileFromPath(vcfPath,uploadPath,0,0,pointInfo);
        if(erroCode == 0){
            iUploadOrDownloadDelegate.uploadOrDownloadSuccessful(0,mUploadSavePath,null);
        }
        else {
            iUploadOrDownloadDelegate.uploadOrDownloadError(0);
        }
    }

    private void uploadContacts2WifiDisk(String localVcfPath, String uploadPath,String fileName){
        // All three strings are URL-encoded before they are sent to the device.
        String uploadPathEncode = UtilTools.getURLCodeInfoFromUTF8(localVcfPath);
        String folderEncode = UtilTools.getURLCodeInfoFromUTF8(uploadPath);
        String fileNameEncode = UtilTools.getURLCodeInfoFromUTF8(fileName);
        // Returns at once; the outcome reaches the delegate through the callbacks.
        wifiDJniDaoImpl.sendUploadRangeFile(this,uploadPathEncode,folderEncode,fileNameEncode,0L,1,19);
    }

    /**
     * 从设备存储下载通讯录
     * @param contactsPath
     * @param savePath
     */
    private void downloadContacts2Storage(String contactsPath,String savePath){
        ProccessPointInfo pointInfo = new ProccessPointInfo();
        // Blocking read into savePath. On success the device file's modify time is placed in the
        // FileNode passed with the result.
        int erroCode = UStorageDeviceCommandAPI.getInstance().readFileFromPath(contactsPath,savePath,0,0,pointInfo);
        if(erroCode == 0){
            FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(contactsPath);
            FileNode fileNode = new FileNode();
            fileNode.setmFileTime(UtilTools.getTimeFromLong(fileInfo.getFileMotifyTime()));
            iUploadOrDownloadDelegate.uploadOrDownloadSuccessful(1,mDownloadSavePath,fileNode);
        }
        else {
            iUploadOrDownloadDelegate.uploadOrDownloadError(1);
        }
    }

    /**
     * 从 wifi 盘下载通讯录
     * @param contactsPath
     */
    private void downloadContacts2WifiDisk(String contactsPath,String savePath){
        String downLoadPathEncode = UtilTools.getURLCodeInfoFromUTF8(contactsPath);
        String savePathEncode = UtilTools.getURLCodeInfoFromUTF8(savePath);
        LogWD.writeMsg(this,2,"下载通讯录 downloadPath："+ downLoadPathEncode + "  savePath: " + savePathEncode);
        // Asynchronous; the outcome arrives in the callbacks.
        wifiDJniDaoImpl.sendDownloadCommand(this,downLoadPathEncode,savePathEncode,18);
    }

    /**
     * 请求根目录
     */
    private void acceptRootDir(){
        // Asks the device for this registered user's folder list, sent as task 410.
        GetUserDirList adl = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().
                getUserInfo().getUserName(),mDeviceInfoBean.getmDeviceIP(),mDeviceInfoBean.getmDevicePort());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, adl);
    }

    /**
     * 请求到根目录
     */
    private void acceptRootDirFinish(AclDirList destf){
        List<AclPathInfo> aclPathInfos = destf.getListAclInfo();
        // Both roots are cleared first, so no root from an earlier answer survives a new one.
        mDeviceRootDir = null;
        mDeviceRootDir2 = null;

        if(aclPathInfos != null && aclPathInfos.size() > 0){
            // One partition: it becomes the root and mDeviceRootDir2 stays null, so uploads never
            // switch.
            if(aclPathInfos.size() == 1){
                mDeviceRootDir = aclPathInfos.get(0).getPath();
                LogWD.writeMsg(this,2,"wifi设备或者只有一个盘设置备份路径第一个盘 mDeviceRootDir： " + mDeviceRootDir);
            }
            else {
                //读取存储的目录
                String savePath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                if(!TextUtils.isEmpty(savePath)){
                    // A partition equal to the saved default becomes the root and mDeviceRootDir2
                    // stays null, e.g. partitions /A, /B with saved /B give root /B.
                    for (AclPathInfo aclPathInfos2 : aclPathInfos){
                        String path = aclPathInfos2.getPath();
                        if (savePath.equals(path)){
                            LogWD.writeMsg(this,2, "找到之前保存的备份路径");
                            mDeviceRootDir = path;
                            break;
                        }
                    }
                    // When the saved path is not among the partitions, this falls back to the
                    // first partition and keeps the second in mDeviceRootDir2.
                    if(TextUtils.isEmpty(mDeviceRootDir)){
                        LogWD.writeMsg(this,2,"未找到之前保存的备份路径 默认设置第一个");
                        mDeviceRootDir = aclPathInfos.get(0).getPath();
                        mDeviceRootDir2 = aclPathInfos.get(1).getPath();
                    }
                }
                else {
                    // Nothing saved yet: the first partition is the root and the second is kept as
                    // an alternative.
                    mDeviceRootDir = aclPathInfos.get(0).getPath();
                    mDeviceRootDir2 = aclPathInfos.get(1).getPath();
                    LogWD.writeMsg(this,2,"没有备份过 默认第一个盘");
                }
            }
        }
        else {
            LogWD.writeMsg(this,2,"获取磁盘分区为0");
            // mDeviceRootDir stays null here, so the 410 thread skips the folder check and this is
            // the only result the delegate gets.
            iUploadOrDownloadDelegate.checkContactsBackupEnvironment(false);
        }

    }

    /**
     * 判断备份路径是否存在
     */
    private void judgeBackupPathExist(boolean notifyDelegate){
        // notifyDelegate reaches only the storage check. On the WiFi disk a waiting upload in
        // mUploadAfterCheck decides instead whether the delegate hears the outcome.
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            judgeBackupPathExist2Storage(notifyDelegate);
        }
        else {
            judgeBackupPathExist2WiFiDisk();
        }
    }

    private void judgeBackupPathExist2Storage(boolean notifyDelegate){
        // Checks Backup first, then Contacts Backup inside it, creating each one if missing; a
        // failure at either step stops the walk.
        String path = mDeviceRootDir + "/" + "Backup";
        boolean isExist = isFolderExist2Storage(path);
        LogWD.writeMsg(this,2,path + " 是否存在 " + isExist);

        if(isExist){
            judgePhoneBackupPathExist2Stroage(path,notifyDelegate);
        }
        else {
            boolean isCreate = creatFolder2Storage(path);
            LogWD.writeMsg(this,2,path + " 创建 " + isCreate);

            if(isCreate){
                judgePhoneBackupPathExist2Stroage(path,notifyDelegate);
            }
            else {
                LogWD.writeMsg(this,2," 获取失败 ");
                if(notifyDelegate)
                    iUploadOrDownloadDelegate.checkContactsBackupEnvironment(false);
            }
        }
    }

    private void judgePhoneBackupPathExist2Stroage(String backupPath,boolean notifyDelegate){
        String phoneBackupPath = backupPath + "/" + "Contacts Backup";
        boolean isExist = isFolderExist2Storage(phoneBackupPath);
        LogWD.writeMsg(this,2,phoneBackupPath + " 是否存在 " + isExist);

        if(isExist){
            if(notifyDelegate)
                iUploadOrDownloadDelegate.checkContactsBackupEnvironment(true);
        }
        else {
            // Reached only after the parent Backup folder was found or created.
            boolean isCreate = creatFolder2Storage(phoneBackupPath);
            LogWD.writeMsg(this,2,phoneBackupPath + " 创建 " + isCreate);
            if(isCreate){
                if(notifyDelegate)
                    iUploadOrDownloadDelegate.checkContactsBackupEnvironment(true);
            }
            else {
                LogWD.writeMsg(this,2," 获取失败 ");
                if(notifyDelegate)
                    iUploadOrDownloadDelegate.checkContactsBackupEnvironment(false);
            }
        }
    }


    private boolean isFolderExist2Storage(String path){
        return UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(path);
    }

    private boolean creatFolder2Storage(String path){
        int errorCode = UStorageDeviceCommandAPI.getInstance().createFile(path,true,System.currentTimeMillis());
        LogWD.writeMsg(this,2,"创建文件夹 errCode： " + errorCode);
        return errorCode == 0;
    }

    private void judgeBackupPathExist2WiFiDisk(){
        // Encoded once and stored, so a folder creation after a failed propfind uses the same
        // encoded path.
        String backupPath = UtilTools.getURLCodeInfoFromUTF8(mDeviceRootDir +"/"+ "Backup");
        // Set before sending, so the 2101 and 2115 callbacks treat the answer as the Backup folder
        // step.
        mCurrentCheckDir = CHECK_BACKUP_DIR;
        mCurrentCheckDirPath = backupPath;
        LogWD.writeMsg(this,2,"检测备份路径是否存在 backupPath = " + backupPath);
        isExistFolder2WifiDisk(backupPath);
    }

    private void judgeContactsBackupPathExist2WiFiDisk(){
        String phoneBackupPath = UtilTools.getURLCodeInfoFromUTF8(mDeviceRootDir +"/"+ "Backup/Contacts Backup");
        // Set before sending, so the callbacks treat the answer as the last folder step.
        mCurrentCheckDir = CHECK_CONTACTS_BACKUP_DIR;
        mCurrentCheckDirPath = phoneBackupPath;
        LogWD.writeMsg(this,2,"检测手机备份路径是否存在 phoneBackupPath = " + phoneBackupPath);
        isExistFolder2WifiDisk(phoneBackupPath);
    }

    /**
     * 下载完成后，检测通讯录文件是否存在
     */
    private void acceptContactsFile2WiFiDisk(){
        String macAddress = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":","");
        String phoneName = Build.MODEL;
        String fileName = phoneName + "(" + macAddress + ")" + ".vcf";
        // Builds the encoded path of this phone's own .vcf under the current root.
        String filePath = UtilTools.getURLCodeInfoFromUTF8(mDeviceRootDir +"/"+ "Backup/Contacts Backup" + File.separator + fileName);
        // Switching the state makes the 2101 callbacks read the answer as file details and finish
        // the download.
        mCurrentCheckDir = ACCEPT_CONTACTS_FILE;
        LogWD.writeMsg(this,2,"检测手机备份路径是否存在 phoneBackupPath = " + filePath);
        isExistFolder2WifiDisk(filePath);
    }

    /**
     *  判断 wifi 盘文件夹是否存在
     * @param folderPath
     */
    private void isExistFolder2WifiDisk(String folderPath){
        PropFindFile propfindFile = new PropFindFile(folderPath,mDeviceInfoBean.getmDeviceIP(),mDeviceInfoBean.getmDevicePort());
        // WebDAV Depth 0 asks about the path itself, not its children.
        propfindFile.setDepth(0);
        // Sent as task 2101; the answer comes back in recallHandleSuccess or recallHandleError.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2101,11,propfindFile);
    }

    /**
     * 创建 wifi 盘文件夹
     */
    private void creatFolder2WiFiDisk(){
        LogWD.writeMsg(this,2,"创建文件夹 filepath = " + mCurrentCheckDirPath);
        // Uses the encoded path stored by the check that just failed.
        wifiDJniDaoImpl.sendMkcolFolderCommand(mCurrentCheckDirPath,this);
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        switch (taskSend.getTaskSendInfo().getTaskTypeID()){
            case 410:{
                LogWD.writeMsg(this,2,"acceptRootFileList successful()");
                // The root choice and folder checks run on a new thread, so storage calls block
                // that thread and environment results from them reach the delegate on it.
                final AclDirList adlist = (AclDirList) taskReceive.getReceiveData();
                new Thread(){
                    @Override
                    public void run() {
                        acceptRootDirFinish(adlist);
                        // Skipped when no root was chosen, as with an empty partition list, which
                        // acceptRootDirFinish has already reported.
                        if(!TextUtils.isEmpty(mDeviceRootDir)){
                            judgeBackupPathExist(true);
                        }
                    }
                }.start();
                break;
            }

            case 2101:{
                // This propfind followed a finished download, so the download is reported as
                // successful along with the file's time.
                if(mCurrentCheckDir == ACCEPT_CONTACTS_FILE){
                    ReceiveWebdavProfindFileList listData = (ReceiveWebdavProfindFileList)taskReceive.getReceiveData();
                    FileNode fileNode = null;
                    // An empty list still reports the download as successful, only without a
                    // FileNode.
                    if(listData.getListAppInfo().size() != 0){
                        ReceiveWebdavProfindFileInfo fileInfo = (ReceiveWebdavProfindFileInfo) listData.getListAppInfo().get(0);
                        fileNode = new FileNode();
                        String fileTime = fileInfo.getFileTime();
                        fileNode.setmFileTime(UtilTools.formatGMTDate(fileTime));
                    }
                    iUploadOrDownloadDelegate.uploadOrDownloadSuccessful(1,mDownloadSavePath,fileNode);
                }
                else {
                    // A folder check succeeded; the walk moves to its next step.
                    porpfindFileListSuccessfulHandler();
                }
                break;
            }
            case 2111:{
                // A finished WiFi-disk download is reported only after a propfind on this phone's
                // backup file supplies its time.
                acceptContactsFile2WiFiDisk();
                break;
            }
            case 2115:{
                // The folder just created counts as present; the walk moves to its next step.
                creatFolderSuccessfulhandler();
                break;
            }
            case 2120:{
                // On the WiFi disk mUploadSavePath holds the target folder, not the file path.
                iUploadOrDownloadDelegate.uploadOrDownloadSuccessful(0,mUploadSavePath,null);
                break;
            }
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        switch (taskSend.getTaskSendInfo().getTaskTypeID()){
            case 410:{
                // The root folder request failed, so the environment check fails.
                iUploadOrDownloadDelegate.checkContactsBackupEnvironment(false);
                break;
            }

            case 2101:{
                if(mCurrentCheckDir == ACCEPT_CONTACTS_FILE){
                    // A failed file-details lookup still reports the download as successful, with
                    // no FileNode.
                    iUploadOrDownloadDelegate.uploadOrDownloadSuccessful(1,mDownloadSavePath,null);
                }
                else {
                    // Any failed folder propfind is taken to mean the folder is missing, so it is
                    // created at the stored path.
                    creatFolder2WiFiDisk();
                }

                break;
            }
            case 2111:{
                iUploadOrDownloadDelegate.uploadOrDownloadError(1);
                break;
            }
            case 2115:{
                // Folder creation failed: a waiting upload is dropped and reported as an upload
                // error; otherwise the environment check fails.
                if(mUploadAfterCheck != null){
                    mUploadAfterCheck = null;
                    iUploadOrDownloadDelegate.uploadOrDownloadError(0);
                }
                else {
                    iUploadOrDownloadDelegate.checkContactsBackupEnvironment(false);
                }
                break;
            }
            case 2120:{
                iUploadOrDownloadDelegate.uploadOrDownloadError(0);
                break;
            }
        }
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

    }

    /**
     * porpfindFile 命令成功后的一些操作
     */
    private void porpfindFileListSuccessfulHandler(){
        // Backup exists, so the walk checks Contacts Backup next. Answers in the
        // ACCEPT_CONTACTS_FILE state never reach this method.
        if(mCurrentCheckDir == CHECK_BACKUP_DIR){
            LogWD.writeMsg(this,2,"检测 backup 目录存在");
            judgeContactsBackupPathExist2WiFiDisk();
        }
        else if(mCurrentCheckDir == CHECK_CONTACTS_BACKUP_DIR){
            LogWD.writeMsg(this,2,"检测 phone backup 目录存在");
            contactsBackupDirReady();
        }
    }

    /**
     * 创建目录成功后的一些操作
     */
    private void creatFolderSuccessfulhandler(){
        // Backup was created, so the walk checks Contacts Backup next.
        if(mCurrentCheckDir == CHECK_BACKUP_DIR){
            LogWD.writeMsg(this,2,"创建 backup 目录成功");
            judgeContactsBackupPathExist2WiFiDisk();
        }
        else if(mCurrentCheckDir == CHECK_CONTACTS_BACKUP_DIR){
            LogWD.writeMsg(this,2,"创建 contacts backup 目录成功");
            contactsBackupDirReady();
        }
    }

    /**
     * The Contacts Backup folder is there: a waiting upload goes out, else the delegate hears it.
     */
    private void contactsBackupDirReady(){
        // Reading and clearing before running means a queued upload runs at most once, and the
        // next plain environment check reports to the delegate again.
        Runnable upload = mUploadAfterCheck;
        mUploadAfterCheck = null;
        if(upload != null){
            upload.run();
        }
        else {
            iUploadOrDownloadDelegate.checkContactsBackupEnvironment(true);
        }
    }

    /**
     * 获取 TA OR ME 的通讯录路径
     * @return
     */
    public String getContactsPath(){
        // Reflects the root left by the last environment check, or the second partition after an
        // upload switched to it.
        return mDeviceRootDir + "/Backup/Contacts Backup";
    }
}
