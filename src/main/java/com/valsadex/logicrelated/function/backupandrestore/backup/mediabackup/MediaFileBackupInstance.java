/*
 * Backs up the phone's videos, then its audio, then its documents from the MediaStore to an
 * attached disk, reached either through a direct storage API or through WebDAV commands over JNI.
 * backupVideoBegin collects videos that have no backup record and asks the device for its disk
 * list. The reply picks a root disk and makes sure Backup and Backup/Video Backup exist: with
 * synchronous calls on a storage device, or on the WiFi disk with a PROPFIND, then MKCOL if the
 * folder is missing. uploadBackupFile has DeviceMkdirsHandler prepare a per-phone folder, and
 * mkdirsFinsih passes the files to a TransferFileParseHandler whose callbacks record successes in
 * the database and report progress. When a stage finishes, backupFinishHandler reports it and
 * starts the next kind unless the run was cancelled, with the singleton's fields carrying state
 * between these asynchronous steps.
 */
package com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.BaseBackupOrRestoreActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.DeviceMkdirsHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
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

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

//手机备份本地数据备份流程管理类
public class MediaFileBackupInstance implements IRecallHandle, ITransferTaskDelegate, DeviceMkdirsHandler.IDeviceMkdirsDelegate {
    public static final int TRANSFER_TASK_UPLOAD_TASK_COMMANDID = 213;
    /**
     * Passed in place of a backup kind to mediaBackupFinish when the disk list, root disk or
     * backup folders cannot be obtained; such a report never starts the next kind.
     */
    public static final int BACKUP_ENVIRONMENT_ERROR = -2;
    /**
     * Static and shared: set to 0, 1 or 2 by the three begin methods and read by uploadBackupFile,
     * progress reports and backupFinishHandler to pick the folder and the next stage; it differs
     * from the 1 to 3 value given to the transfer handler.
     */
    public static int BACKUP_TYPE = -1;//0:为视频备份  1.为音乐备份  2.为文档备份
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile MediaFileBackupInstance transFHInStance;
    private static Lock reentantLock = new ReentrantLock();
    /**
     * Used only to send the MKCOL request that creates a missing folder on the WiFi disk.
     */
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();//文件操作WEBDAV--JNI通信接口
    /**
     * Which WiFi-disk folder the pending PROPFIND or MKCOL concerns; success on CHECK_BACKUP_DIR
     * moves on to Video Backup, success on CHECK_VIDEO_BACKUP_DIR starts the upload.
     */
    private final int CHECK_BACKUP_DIR = 0;
    private final int CHECK_VIDEO_BACKUP_DIR = 1;
    /**
     * Receives every progress, capacity and finish report; set by backupVideoBegin and reused by
     * the audio and doc stages.
     */
    private IMediaFileUpload iMediaFileUpload;
    /**
     * 判断WiFi盘备份检测流程
     */
    private int             mCurrentCheckDir = CHECK_BACKUP_DIR;//检测目录的状态
    /**
     * URL-encoded path of the folder last probed, kept so that a PROPFIND error can create that
     * same folder with MKCOL.
     */
    private String          mCurrentCheckDirPath;//检测视频\联系人目录路径




    /**
     * Supplies the IP and port for the disk-list and PROPFIND commands.
     */
    private DeviceInfoBean  mDeviceInfoBean;//设备信息bean

    /**
     * Videos to upload; collected in backupVideoBegin and collected again in acceptRootDirFinish
     * when the stored backup path changes.
     */
    private List<FileNode>  mVideoFile;//视频文件列表
    /**
     * Root disk chosen in acceptRootDirFinish; null until then or when the disk list is empty.
     * Every backup folder is built under mDeviceRootDir/Backup.
     */
    private String          mDeviceRootDir;//wifi盘备份根路径
    /**
     * Non-null only while a stage's transfers run; cancelBackup reaches the transfers through it,
     * and backupFinishHandler clears it.
     */
    private TransferFileParseHandler mTransferFileParseHandler;
    private ProccessPointInfo mProccessPointInfo  = null;

    /**
     * Set by cancelBackup and reset by backupVideoBegin; it is read only in backupFinishHandler,
     * so it prevents the next kind from starting.
     */
    private boolean     mIsCancel           = false;//备份是否被取消

    /**
     * Refreshed from the transfer handler's success list on each progress update and zeroed after
     * each stage report, so a stage without progress updates reports 0.
     */
    private int          mSuccessfulNum;//备份成功的数量
    private int          mErrorNum;//备份错误的数量
    /**
     * Number of copy tasks in the current stage, set when they are queued; it is the denominator
     * of the overall percentage.
     */
    private int          mTotalSize;//需要备份的总数

    /**
     * Holds the per-kind enable switches and the chosen backup root; every file filter and record
     * reads it, so backupVideoBegin must set it before any stage runs.
     */
    private SpUtils mSpUtils;

    /**
     * The unlocked null check skips the lock once the instance exists; the second check under the
     * lock stops two racing callers from each creating one.
     */
    public static MediaFileBackupInstance getInstance(){
        if (transFHInStance == null){
            try {
                reentantLock.lock();
                if (transFHInStance == null){
                    transFHInStance = new MediaFileBackupInstance();
                }
            }finally {
                reentantLock.unlock();
            }
        }
        return transFHInStance;
    }


    //开始备份视频文件
    public void backupVideoBegin(IMediaFileUpload mediaFileUpload, SpUtils mSpUtils){
        // Entry point of the chain: resets the cancel flag and counters, marks the video stage,
        // collects videos and posts a notification with their count, then asks the device for its
        // disks; audio and doc follow from backupFinishHandler.
        LogWD.writeMsg(this, 512,"视频开始备份");
        this.iMediaFileUpload = mediaFileUpload;
        this.mSpUtils = mSpUtils;
        mIsCancel = false;
        mSuccessfulNum = 0;
        mErrorNum = 0;

        // IP and port come from the registered device and must be present before acceptRootDir and
        // the PROPFIND commands use them.
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        BACKUP_TYPE = 0;
        // Collected before the root disk is known, so the record check uses the previously stored
        // backup path; acceptRootDirFinish collects again if that path changes.
        mVideoFile = acceptVideoFile();

        UtilTools.sendNotification(WDApplication.getInstance().getApplicationContext(), BaseBackupOrRestoreActivity.class,
                Strings.getString(R.string.Backup_Setting_Lable_AutoBackup,WDApplication.getInstance().getApplicationContext()),
                Strings.getString(R.string.App_AutoBackup_Tip_Message_First, WDApplication.getInstance().getApplicationContext())+mVideoFile.size()+
                        Strings.getString(R.string.App_AutoBackup_Tip_Message_End, WDApplication.getInstance().getApplicationContext()));

        LogWD.writeMsg(this, 512, "视频数据获取结束 mTotalNum： "+mVideoFile.size());
        acceptRootDir();
    }

    //备份取消
    public void cancelBackup(){
        // Set before the transfers are cancelled so that whenever the stage's finish report
        // arrives, backupFinishHandler starts no further kind.
        mIsCancel = true;
        // Null between stages, in which case only the flag takes effect.
        if (mTransferFileParseHandler != null){
            mTransferFileParseHandler.cancelAllTansferTaskHandler();
        }
    }

    //上传备份的文件
    private void uploadBackupFile(List<FileNode> dataFile){
        // The per-phone folder name is the model plus the MAC address without colons; for example,
        // model X1 with MAC 02:1a:2b:3c:4d:5e gives X1(021a2b3c4d5e).
        String mDeviceId = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":","");
        String deviceName = Build.MODEL+"("+mDeviceId+")";
        // Each kind gets its own folder under Backup and a type of 1, 2 or 3 for the transfer
        // handler. An empty list skips folder creation and finishes the stage at once, which
        // chains to the next kind.
        if (BACKUP_TYPE==0){//视频
            if (dataFile.size()>0){
                deviceMkdirs("/Video Backup"+File.separator+deviceName, dataFile,1);
            }else{
                finishAllCopyTaskCommandHandle();
            }
        }else if(BACKUP_TYPE==1){//音乐
            if (dataFile.size()>0){
                deviceMkdirs("/Audio Backup"+File.separator+deviceName, dataFile,2);
            }else{
                finishAllCopyTaskCommandHandle();
            }
        }else if(BACKUP_TYPE==2){//文档
            if (dataFile.size()>0){
                deviceMkdirs("/Doc Backup"+File.separator+deviceName, dataFile,3);//Doc
            }else{
                finishAllCopyTaskCommandHandle();
            }
        }
    }

    private void deviceMkdirs(String chailyPath, List<FileNode> dataFile, int backupType){
        // The base is mDeviceRootDir/Backup and the per-kind child path is passed separately; the
        // bean carries the kind and the files through the asynchronous folder creation back to
        // mkdirsFinsih.
        String backupPath = mDeviceRootDir+"/Backup";
        MediaBackupMkdirsBean mkdirsBean = new MediaBackupMkdirsBean();
        mkdirsBean.setBackupType(backupType);
        mkdirsBean.setDataFile(dataFile);
        DeviceMkdirsHandler deviceMkdirsHandler = new DeviceMkdirsHandler(this);
        deviceMkdirsHandler.creatMkdirs(backupPath, chailyPath, mkdirsBean);
    }

    @Override
    public void mkdirsFinsih(boolean success, String backupPath, Object Bean) {
        // A failed folder creation ends the stage like a normal finish, so the chain still moves
        // on to the next kind.
        if(success){
            MediaBackupMkdirsBean mkdirsBean  = (MediaBackupMkdirsBean)Bean;
            int backupType = mkdirsBean.getBackupType();
            List<FileNode> dataFile = mkdirsBean.getDataFile();
            LogWD.writeMsg(this, 512, "备份 backupPath："+backupPath+"    dataFile.size(): "+dataFile.size());

            if (dataFile.size()>0){
                // Each file becomes one copy task targeting backupPath; the task count becomes the
                // progress denominator.
                LinkedList<CopyTaskInfoBean> copyTaskList=  TransferConversionUtil.fileNode2TaskInfo(dataFile, backupPath, false);
                mTotalSize = copyTaskList.size();
                // A new handler for each stage, typed 1 to 3, reports back to this instance
                // through the ITransferTaskDelegate callbacks.
                mTransferFileParseHandler = new TransferFileParseHandler(backupType,this);
                mTransferFileParseHandler.addNewTansferTaskHandler(copyTaskList);
                mTransferFileParseHandler.startTransferTaskHandler();
            }else{
                finishAllCopyTaskCommandHandle();
            }
        }else{
            finishAllCopyTaskCommandHandle();
        }
    }


    @Override
    public void finishAllCopyTaskCommandHandle() {
        // Called by the transfer handler when all of a stage's tasks are done, and called directly
        // when a stage has nothing to upload.
        backupFinishHandler();
    }

    @Override
    public void finishSngleCopyTaskCommandHandle(int success, CopyTaskInfoBean copyTaskInfoBean) {
        // Only code 0 writes a backup record, which is what later makes checkFileBackupRecoder
        // skip the file; a failed file is collected again on the next run.
        if (success == 0){
            LogWD.writeMsg(this, 512,"单个文件备份成功加入数据库 ");
            add2Sql(copyTaskInfoBean.getFileNode(), copyTaskInfoBean.getSaveFolder());
        }else{
            // Only error 60 notifies the listener about capacity; the transfers are not stopped
            // here, and other errors show up only in the handler's error list.
            if (copyTaskInfoBean.getErrorCode()==60){//60 为空间不足
                LogWD.writeMsg(this, 512, "容量不足");
                iMediaFileUpload.disketteCapacity();
            }

        }
    }

    @Override
    public void updataTransferProgress(int porgress, CopyTaskInfoBean copyTaskInfoBean) {
        // Progress arriving after the stage's handler has been cleared is dropped.
        if (mTransferFileParseHandler!=null){
            FileNode fileNode = copyTaskInfoBean.getFileNode();
            // Counts are read from the handler's lists, so they include every task finished so far
            // in this stage.
            mSuccessfulNum = mTransferFileParseHandler.getmCopySuccessfulTasks().size();
            mErrorNum = mTransferFileParseHandler.getmCopyErrorTasks().size();
            // getRoundDecimal receives finished and total tasks, with 3 as its last argument; the
            // int cast drops any fraction left after multiplying by 100.
            int backupProcess = (int)(UtilTools.getRoundDecimal(mSuccessfulNum+mErrorNum, mTotalSize, 3)*100);
            LogWD.writeMsg(this,512,"backupProcess: "+backupProcess+"---porgress: "+porgress+"---porgress: "+"fileName: "+ fileNode.getmFileName());
            // Reports both the stage-wide percentage and the current file's own progress, tagged
            // with the current kind.
            iMediaFileUpload.updataMediaBackupProcess(mSuccessfulNum+mErrorNum, mTotalSize, backupProcess, porgress, fileNode, BACKUP_TYPE);
        }
    }

    //更新备份结果
    private void backupFinishHandler(){
        // The failed-task list is null when no transfer handler was created, as with an empty list
        // or a failed folder creation; the reset afterwards makes the next kind start from zero.
        iMediaFileUpload.mediaBackupFinish(mSuccessfulNum,mErrorNum, BACKUP_TYPE,mTransferFileParseHandler==null?null:mTransferFileParseHandler.getmCopyErrorTasks());
        mTransferFileParseHandler = null;
        mSuccessfulNum = 0;
        mErrorNum = 0;
        // Chain order: video, audio, then doc; after doc or a cancel nothing further starts.
        if (mIsCancel){
            return;
        }
        if (BACKUP_TYPE==0){
            LogWD.writeMsg(this, 512, "视频备份完成 开始备份音乐");
            backupAudioBegin();
        }else if (BACKUP_TYPE==1){
            LogWD.writeMsg(this, 512, "音乐备份完成 开始备份文档");
            backupDocBegin();
        }else if(BACKUP_TYPE==2){
            LogWD.writeMsg(this, 512, "文档备份完成 结束");
        }
    }

    //获取wifi盘磁盘分区列表
    private void acceptRootDir(){
        LogWD.writeMsg(this, 512, "acceptRootDir ");
        try{
            // Command 410 asks the device for the user's disk list; the reply arrives in
            // recallHandleSuccess or recallHandleError.
            GetUserDirList dirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(),mDeviceInfoBean.getmDeviceIP(),mDeviceInfoBean.getmDevicePort());
            DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, dirList);
        }catch(Exception e){
            e.printStackTrace();
            // If the request cannot be built or sent, the run ends as an environment error and
            // audio and doc never start.
            iMediaFileUpload.mediaBackupFinish(mSuccessfulNum, mErrorNum, BACKUP_ENVIRONMENT_ERROR, null);
        }
    }


    /**
     * wifi网络
     * @param taskSend
     * @param taskReceive
     */

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        // Replies are told apart by the task type the request was sent with: 410 for the disk
        // list, 2101 for PROPFIND, 2115 for folder creation.
        int processTypeId = taskSend.getTaskSendInfo().getTaskTypeID();
        switch (processTypeId){
            case 410:  //获取磁盘分区列表
                LogWD.writeMsg(this,512,"acceptRootFileList successful()");
                final AclDirList  adlist = (AclDirList)taskReceive.getReceiveData();
                // Root choice and the directory checks run on a pool thread, which includes the
                // synchronous storage API calls of judgeBackupPathExist2Storage.
                ThreadManager.getThreadPollProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        acceptRootDirFinish(adlist);
                        // Null when the disk list was empty; that case has already been reported
                        // as an environment error.
                        if (mDeviceRootDir != null){
                            judgeBackupPathExist();
                        }
                    }
                });
                break;
            case 2101:
                porpfindFileListSuccessfulHandler();
                break;
            case 2115:
                creatFolderSuccessfulhandler();
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        // A PROPFIND error is taken to mean the folder is missing, so the folder is created
        // instead of failing; errors on the disk list or on folder creation end the run as
        // environment errors.
        int processTypeId = taskSend.getTaskSendInfo().getTaskTypeID();
        switch (processTypeId){
            case 410:  //获取磁盘分区列表
                iMediaFileUpload.mediaBackupFinish(mSuccessfulNum, mErrorNum, BACKUP_ENVIRONMENT_ERROR, null);
                break;
            case 2101:
                creatFolder2WiFiDisk();
                break;
            case 2115:
                iMediaFileUpload.mediaBackupFinish(mSuccessfulNum, mErrorNum, BACKUP_ENVIRONMENT_ERROR, null);
                break;
        }

    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
        // Progress replies are only logged.
        int processTypeId = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 512, "recallHandleProcess() processTypeId = "+processTypeId);
    }



    private void acceptRootDirFinish(AclDirList adlist){
        // Cleared first so that a failed lookup leaves no root from an earlier run.
        mDeviceRootDir = null;
        List<AclPathInfo> folderList = adlist.getListAclInfo();
        if (folderList!=null&&folderList.size()>0){
            // With one disk it is used. With several, the saved path is used if it still appears,
            // else the first disk; for disks /a and /b, a saved /b picks /b and a saved /c picks
            // /a.
            if (folderList.size()==1){
                mDeviceRootDir = folderList.get(0).getPath();//设置备份目录
                LogWD.writeMsg(this, 512, "wifi设备或者只有一个盘设置备份路径第一个盘 mDeviceRootDir： "+mDeviceRootDir);
            }else{
                //有多个盘符，看下是否之前设置了备份路径
                String backupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                if (!TextUtils.isEmpty(backupPath)){
                    for (AclPathInfo pathInfo : folderList){
                        if (backupPath.equals(pathInfo.getPath())){
                            LogWD.writeMsg(this, 512, "找到之前保存的备份路径");
                            mDeviceRootDir = pathInfo.getPath();
                            break;
                        }
                    }
                    //没有找到之前保存的备份路径，默认设置第一个
                    if (TextUtils.isEmpty(mDeviceRootDir)){
                        LogWD.writeMsg(this, 512, "未找到之前保存的备份路径 默认设置第一个");
                        mDeviceRootDir = folderList.get(0).getPath();
                    }
                }else{
                    mDeviceRootDir = folderList.get(0).getPath();
                    LogWD.writeMsg(this, 512, "没有备份过 默认第一个盘");
                }
            }
            // The choice is always saved, and checkFileBackupRecoder and add2Sql key records on
            // it. Video files were filtered before this write, against the previously stored
            // value, and are collected again when that value changes; audio and doc are filtered
            // after it.
            boolean pathChanged = !TextUtils.equals(mDeviceRootDir, mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, ""));
            mSpUtils.putString(Constant.DEFAULT_BACKUP_PATH, mDeviceRootDir);
            if (pathChanged){
                mVideoFile = acceptVideoFile();
            }

        }else{
            //没有取到硬盘分区列表结束
            LogWD.writeMsg(this, 512, "获取磁盘分区为0");
            // With no root, the caller skips judgeBackupPathExist, so this report ends the run.
            iMediaFileUpload.mediaBackupFinish(mSuccessfulNum, mErrorNum, BACKUP_ENVIRONMENT_ERROR, null);
        }
    }

    private void judgeBackupPathExist(){
        // Device type 2 is checked synchronously through the storage API; any other type goes
        // through asynchronous WebDAV requests.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            judgeBackupPathExist2Storage();
        }else{
            judgeBackupPathExist2WiFiDisk();
        }

    }

    private void judgeBackupPathExist2Storage(){
        // Makes sure mDeviceRootDir/Backup exists, creating it if missing, before moving on to
        // Backup/Video Backup.
        String backupPath = mDeviceRootDir+"/Backup";
        boolean isExist = isFolderExist2Storage(backupPath);
        LogWD.writeMsg(this, 512, backupPath+" 是否存在 "+isExist);
        if (isExist){//备份路径是否存在
            judgePhoneBackupPathExist2Stroage(backupPath);
        }else{
            isExist = creatFolder2Storage(backupPath);
            LogWD.writeMsg(this, 512, backupPath+" 创建 "+isExist);
            //创建备份路径
            if (isExist){
                judgePhoneBackupPathExist2Stroage(backupPath);
            }else{
                LogWD.writeMsg(this, 512, " 获取失败 ");
                iMediaFileUpload.mediaBackupFinish(mSuccessfulNum, mErrorNum, BACKUP_ENVIRONMENT_ERROR, null);
            }
        }
    }

    private void judgePhoneBackupPathExist2Stroage(String backupPath){
        // Only the video kind's parent folder is checked here, since this path runs once, at the
        // start of the chain.
        String phoneBackupPath = backupPath+"/Video Backup";
        boolean isExist = isFolderExist2Storage(phoneBackupPath);
        LogWD.writeMsg(this, 512, phoneBackupPath+" 是否存在 "+isExist);
        if (isExist){//备份路径是否存在
            uploadBackupFile(mVideoFile);
        }else{
            isExist = creatFolder2Storage(phoneBackupPath);
            LogWD.writeMsg(this, 512, phoneBackupPath+" 创建 "+isExist);
            //创建备份路径
            if (isExist){
                uploadBackupFile(mVideoFile);
            }else{
                LogWD.writeMsg(this, 512, " 获取失败 ");
                iMediaFileUpload.mediaBackupFinish(mSuccessfulNum, mErrorNum, BACKUP_ENVIRONMENT_ERROR, null);
            }
        }
    }




    private boolean isFolderExist2Storage(String path){
        return UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(path);
    }

    private boolean creatFolder2Storage(String path){
        // Any non-zero error code counts as failure to create the folder.
        int errorCode = UStorageDeviceCommandAPI.getInstance().createFile(path, true, System.currentTimeMillis());
        LogWD.writeMsg(this, 512,"创建文件夹 errCode： "+errorCode);
        return (errorCode==0);
    }


    private void judgeBackupPathExist2WiFiDisk(){
        String backupPath = mDeviceRootDir+"/Backup";
        // The path is URL-encoded for the WebDAV requests, and the encoded form is what a later
        // MKCOL reuses.
        backupPath = UtilTools.getURLCodeInfoFromUTF8(backupPath);
        // State and path are set before sending so that the shared success and error callbacks
        // know which folder the reply concerns.
        mCurrentCheckDir = CHECK_BACKUP_DIR;
        mCurrentCheckDirPath = backupPath;
        LogWD.writeMsg(this,512,"检测备份路径是否存在 backupPath = "+backupPath);
        isExistFolder2WifiDisk(backupPath);
    }

    private void judgeContactsBackupPathExist2WiFiDisk(){
        String phoneBackupPath = mDeviceRootDir+"/Backup/Video Backup";
        phoneBackupPath = UtilTools.getURLCodeInfoFromUTF8(phoneBackupPath);
        mCurrentCheckDir = CHECK_VIDEO_BACKUP_DIR;
        mCurrentCheckDirPath = phoneBackupPath;
        LogWD.writeMsg(this,512,"检测手机备份路径是否存在 phoneBackupPath = "+phoneBackupPath);
        isExistFolder2WifiDisk(phoneBackupPath);
    }


    private void isExistFolder2WifiDisk(String backupPath){
        PropFindFile propfindFileCmd = new PropFindFile(backupPath, mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());//目录下文件列表
        // Depth 0 asks only about the folder itself, which is enough to learn whether it exists.
        propfindFileCmd.setDepth(0);
        // Sent with task type 2101 so that the reply is routed to the PROPFIND branches.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101,11,propfindFileCmd);
    }

    //创建文件夹
    private void creatFolder2WiFiDisk(){
        //创建文件夹
        LogWD.writeMsg(this, 512, "创建文件夹 filepath = "+mCurrentCheckDirPath);
        // Creates whichever folder the last PROPFIND reported missing; success continues the same
        // sequence as a folder that already existed.
        wifiDJniDaoImpl.sendMkcolFolderCommand(mCurrentCheckDirPath, this);
    }

    //查看文件列表成功
    private void porpfindFileListSuccessfulHandler(){
        // Backup found: check Backup/Video Backup next; Video Backup found: start uploading the
        // collected videos.
        if (mCurrentCheckDir==CHECK_BACKUP_DIR){
            LogWD.writeMsg(this, 512, "检测 backup 目录存在");
            judgeContactsBackupPathExist2WiFiDisk();
        }else if(mCurrentCheckDir==CHECK_VIDEO_BACKUP_DIR){
            LogWD.writeMsg(this,512, "检测 video backup 目录存在");
            uploadBackupFile(mVideoFile);
        }
    }

    //创建文件夹成功
    private void creatFolderSuccessfulhandler(){
        if (mCurrentCheckDir==CHECK_BACKUP_DIR){
            LogWD.writeMsg(this, 512, "创建 backup 目录成功");
            judgeContactsBackupPathExist2WiFiDisk();
        }else if(mCurrentCheckDir==CHECK_VIDEO_BACKUP_DIR){
            LogWD.writeMsg(this, 512, "创建 video backup 目录成功");
            uploadBackupFile(mVideoFile);
        }
    }





    //获取视频文件
    private List<FileNode> acceptVideoFile(){
        List<FileNode> fileList = new ArrayList<>();
        // Each kind's switch defaults to on when never set; when off, the stage gets an empty list
        // and finishes at once.
        boolean videoEnable = mSpUtils.getBoolean(Constant.BACKUP_VIDEO, true);
        if (!videoEnable){
            LogWD.writeMsg(this, 512, "设置项未打开");
            return fileList;
        }
        List<String> pathList = new ArrayList<>();
        Uri imageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] IMAGE_PROJECTION = {
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.ARTIST
        };
        ContentResolver contentResolver = WDApplication.getInstance().getContentResolver();
        // No selection, so every video row on external storage is read and filtered below.
        Cursor cursor = contentResolver.query( imageUri, IMAGE_PROJECTION, null, null, null );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //文件路径
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                String path = cursor.getString(columnIndex);
                //文件名称
                int index = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                String name = cursor.getString(index);
                // The path comes from the DATA column; rows whose file no longer exists on disk
                // are skipped below.
                File file = new File(path);
                //移动端有可能 找不到文件
                if (!file.exists()){
                    continue;
                }

                String file_path = file.getPath();
                // Paths already seen in this query are skipped, so a file listed twice is uploaded
                // once.
                if (pathList.contains(file_path)){
                    long size = System.currentTimeMillis();
                    continue;
                }
                // The path is marked as seen before the record check, so a later duplicate row of
                // an already-recorded file is also skipped.
                pathList.add(file_path);
                //检测文件是否被备份过
                if (checkFileBackupRecoder(file)){
                    continue;
                }

                FileNode fileNode = new FileNode();
                path = TextUtils.isEmpty(path)?file.getPath():path;
                // The fourth argument is 2 here, 3 for audio and 4 for documents.
                LocalConversionUtil.dlanFile2FileNode(path, file.getName()
                        , file.lastModified()
                        , 2, file.length()+"", fileNode);
                fileList.add(fileNode);
            }
            cursor.close();
        }
        return fileList;
    }


    //开始备份音乐文件
    public void backupAudioBegin(){
        LogWD.writeMsg(this, 512,"音乐开始备份 ");
        // Runs after the video stage and reuses its root disk, listener and preferences; the disk
        // lookup and the Backup folder check are not repeated.
        BACKUP_TYPE = 1;
        List<FileNode> fileList = acceptAudioFile();
        UtilTools.sendNotification(WDApplication.getInstance().getApplicationContext(), BaseBackupOrRestoreActivity.class,
                Strings.getString(R.string.Backup_Setting_Lable_AutoBackup,WDApplication.getInstance().getApplicationContext()),
                Strings.getString(R.string.App_AutoBackup_Tip_Message_First, WDApplication.getInstance().getApplicationContext())+fileList.size()+
                        Strings.getString(R.string.App_AutoBackup_Tip_Message_End, WDApplication.getInstance().getApplicationContext()));

        LogWD.writeMsg(this, 512, "音乐开始备份 mTotalNum： "+fileList.size());
        uploadBackupFile(fileList);
    }

    private List<FileNode> acceptAudioFile(){
        List<FileNode> fileList = new ArrayList<>();
        boolean audioEnable = mSpUtils.getBoolean(Constant.BACKUP_AUDIO, true);
        if (!audioEnable){
            LogWD.writeMsg(this, 512, "设置项未打开");
            return fileList;
        }

        ContentResolver contentResolver = WDApplication.getInstance().getContentResolver();
        // A null projection returns all columns; unlike the video query, duplicate paths are not
        // filtered here.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow( MediaStore.Audio.Media._ID));
                String audioPath = cursor.getString(cursor.getColumnIndexOrThrow( MediaStore.Audio.Media.DATA));
                int index = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                String audioName = cursor.getString(index);
                File file = new File(audioPath);
                // Skips files missing on disk and files already recorded for this device and
                // backup root.
                if (!file.exists()||checkFileBackupRecoder(file)){
                    continue;
                }
                FileNode fileNode = new FileNode();
                audioPath = TextUtils.isEmpty(audioPath)?file.getPath():audioPath;
                LocalConversionUtil.dlanFile2FileNode(audioPath, file.getName()
                        , file.lastModified()
                        , 3, file.length()+"", fileNode);
                fileList.add(fileNode);
            }
            cursor.close();
        }
        return fileList;
    }

    //开始备份文档文件
    public void backupDocBegin(){
        LogWD.writeMsg(this, 512, "文档开始备份");
        BACKUP_TYPE = 2;
        List<FileNode> fileList = acceptDocFile();
        UtilTools.sendNotification(WDApplication.getInstance().getApplicationContext(), BaseBackupOrRestoreActivity.class,
                Strings.getString(R.string.Backup_Setting_Lable_AutoBackup,WDApplication.getInstance().getApplicationContext()),
                Strings.getString(R.string.App_AutoBackup_Tip_Message_First, WDApplication.getInstance().getApplicationContext())+fileList.size()+
                        Strings.getString(R.string.App_AutoBackup_Tip_Message_End, WDApplication.getInstance().getApplicationContext()));
        LogWD.writeMsg(this, 512, "文档开始备份 mTotalNum： "+fileList.size());
        uploadBackupFile(fileList);
    }

    private List<FileNode> acceptDocFile(){
        List<FileNode> fileList = new ArrayList<>();
        boolean docEnable = mSpUtils.getBoolean(Constant.BACKUP_DOC, true);
        if (!docEnable){
            LogWD.writeMsg(this, 512, "设置项未打开");
            return fileList;
        }

        String[] DOCUMENTS_PROJECTION = new String[] {
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA,  MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.MIME_TYPE};
        // This table lists external files of every kind, not only documents, so rows are narrowed
        // below.
        Uri docUri = MediaStore.Files.getContentUri("external");
        ContentResolver contentResolver = WDApplication.getInstance().getContentResolver();
        Cursor cursor = contentResolver.query(docUri, DOCUMENTS_PROJECTION, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow( MediaStore.Files.FileColumns._ID));
                String audioPath = cursor.getString(cursor.getColumnIndexOrThrow( MediaStore.Files.FileColumns.DATA));
                int index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                String audioName = cursor.getString(index);
                File file = new File(audioPath);
                // Keeps only existing regular files that AdapterType accepts as documents and that
                // have no backup record.
                if (!file.exists()||!file.isFile()||!AdapterType.checkFileIsDoc(audioPath)||checkFileBackupRecoder(file)){
                    continue;
                }
                FileNode fileNode = new FileNode();
                audioPath = TextUtils.isEmpty(audioPath)?file.getPath():audioPath;
                LocalConversionUtil.dlanFile2FileNode(audioPath, file.getName()
                        , file.lastModified()
                        , 4, file.length()+"", fileNode);
                fileList.add(fileNode);
            }
            cursor.close();
        }
        return fileList;
    }

    //检测文件是否已经被备份过了
    private boolean checkFileBackupRecoder(File file){
        // A record matches on device serial (from the storage API on device type 2, else the
        // stored serial), file name, size, modification time and stored backup root; changing any
        // of these, such as editing the file or choosing another disk, makes the file eligible
        // again.
        String mDeviceID = FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
        String backupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
        if (DataBaseManager.getInstance().getmBackupDataBaseManager().isExistBackupRecord(mDeviceID, file.getName(),file.length()+"",file.lastModified()+"",backupPath)){
            return true;
        }
        return false;
    }




    //备份文件后添加到sql
    private void add2Sql(FileNode fileNode, String sourcePath){
        // Stores the same serial and backup root that checkFileBackupRecoder matches on, plus the
        // destination folder from the copy task and the phone-side source path.
        String mDeviceID = FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
        String backupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
        PhoneBackupInfo phoneBackupInfo = new PhoneBackupInfo();
        phoneBackupInfo.setSn(mDeviceID);
        phoneBackupInfo.setName(fileNode.getmFileName());
        phoneBackupInfo.setSize(fileNode.getmFileSizeLong());
        // The node's time goes through UtilTools.getPaserTime and is stored as a string.
        phoneBackupInfo.setTime(UtilTools.getPaserTime(fileNode.getmFileTime())+"");
        phoneBackupInfo.setDefaultpath(backupPath);
        phoneBackupInfo.setCameraList(sourcePath);
        phoneBackupInfo.setSourcePath(fileNode.getmFileDevPath());
        boolean isSucc = DataBaseManager.getInstance().getmBackupDataBaseManager().savePhoneBackupInfo(phoneBackupInfo);
        LogWD.writeMsg(this,512,"媒体文件add2Sql isSucc： "+isSucc);
    }


    public String getmDeviceRootDir() {
        // Null before the disk-list reply arrives, or when that list was empty.
        return mDeviceRootDir;
    }
}
