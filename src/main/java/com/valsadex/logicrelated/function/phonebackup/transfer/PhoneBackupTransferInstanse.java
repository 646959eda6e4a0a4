/*
 * Backs up one album's not-yet-backed-up files to a directory on the registered device and reports
 * the outcome through an IFileNodeListUpload listener. satrtBackupUppload resets the per-album
 * state and starts a thread that adds up the file sizes and sends a free-space query (command
 * 624). The command replies arrive in recallHandleSuccess and recallHandleError and drive the next
 * step: enough space leads to an album-folder check, which may create the folder, and then to
 * startUploadFileNode. startUploadFileNode hands copy tasks to a TransferFileParseHandler, and
 * that handler's delegate callbacks update the success and error counters, the database and the
 * shared backup lists. The single instance keeps the current album's state in fields, and the
 * thread, the command callbacks and the transfer callbacks all read and change them.
 */
package com.valsadex.logicrelated.function.phonebackup.transfer;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivestoragestruct.DirFreeSize;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDirFreeSize;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MkcolFoloder;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PhoneBackupTransferInstanse implements IRecallHandle, ITransferTaskDelegate{


    public static final int TRANSFER_TASK_UPLOAD_TASK_COMMANDID = 211;

    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

    private static volatile PhoneBackupTransferInstanse instance;
    /**
     * Guards creation of the instance and the field resets in satrtBackupUppload; the space check
     * runs on its own thread after the lock is released, so that thread's work is not covered by
     * this lock.
     */
    private static Lock mLock = new ReentrantLock();

    /**
     * 备份整个相册
     */
    private boolean mIsCompulsion;
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Sum of the pending files' sizes, compared with the device's free space in the 624 reply; it
     * is reset to 0 on each start so that totals from earlier albums are not added in.
     */
    private long mTotalBackupSize;
    /**
     * Album node passed in as noBackList; its getmNoBackupList supplies the files to upload and
     * its name forms the album folder.
     */
    private FileNode mFileNode;
    /**
     * Built as mBackupDir + separator + album name, e.g. "/backup" and "Camera" give
     * "/backup/Camera"; it is the copy destination and, URL-encoded, the WebDAV path.
     */
    private String mBackupAlbumDir;
    private List<FileNode> mFileNodes;
    private boolean mIsCancel = false;
    /**
     * Replaced by a new handler for each album in startUploadFileNode and null until the first
     * upload starts, which is why callers check it before use.
     */
    private TransferFileParseHandler mTransferFileParseHandler;
    private SpUtils mSpUtils;
    private String mBackupDir;
    private IFileNodeListUpload iFileNodeListUpload;

    /**
     * Counters for the current album; mTotalNum comes from the pending list size, and success plus
     * error over total gives the overall progress.
     */
    private int mSuccessfulNum;
    private int mTotalNum;
    private int mErrorNum;

    private PhoneBackupTransferInstanse() {
    }

    /**
     * Double-checked creation: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check stops two waiting threads from each creating one.
     */
    public static PhoneBackupTransferInstanse getInstance() {
        if (instance == null) {
            mLock.lock(); // 如果被其他线程锁定则会等待
            if (instance == null) {
                instance = new PhoneBackupTransferInstanse();
            }
            mLock.unlock();
        }
        return instance;
    }


    /**
     *  开始备份
     * @param iFileNodeListUpload 上传文件完成回调
     * @param isCompulsion 是否强制备份
     */
    public void satrtBackupUppload(IFileNodeListUpload iFileNodeListUpload, boolean isCompulsion,
                                   SpUtils spUtils, FileNode noBackList, String backupDir) {
        // Resets all per-album counters before any callback can fire for this album; the actual
        // checks continue asynchronously once this method returns.
        try {
            mLock.lock(); // 如果被其他线程锁定则会等待
            mIsCancel = false;
            this.iFileNodeListUpload = iFileNodeListUpload;
            this.mIsCompulsion = isCompulsion;
            this.mSpUtils = spUtils;
            this.mFileNode = noBackList;
            this.mBackupDir = backupDir;
            mTotalBackupSize = 0;
            mSuccessfulNum = 0;
            mErrorNum = 0;
            mTotalNum = 0;

            // Device address and port are captured once here and used for every later device
            // command of this album.
            mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().
                    getmRegistUserDeviceInfo().getDeviceInfoBean();
            LogWD.writeMsg(this, 512, "检测容量");
            chenkDiskSpace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    /**
     *  取消备份
     */
    public void cancelBackup() {
        // If uploading has not started yet, no handler exists and only the flag changes; otherwise
        // all queued transfer tasks are cancelled.
        mIsCancel = true;
        if (mTransferFileParseHandler != null) {
            mTransferFileParseHandler.cancelAllTansferTaskHandler();
        }
    }

    /**
     *  检测磁盘空间是否充足
     */
    private void chenkDiskSpace() {
        new Thread() {
            @Override
            public void run() {
                getBackupDataSize();
                // An empty list has already been reported as finished by getBackupDataSize, so no
                // space query is sent.
                if (mFileNodes != null && mFileNodes.size() > 0) {
                    sendAllDiskInfo();
                }
            }
        }.start();
    }

    /**
     * 获取本次备份的文件的大小
     */
    private void getBackupDataSize() {
        mFileNodes = mFileNode.getmNoBackupList();
        if (mFileNodes != null && mFileNodes.size() > 0) {
            mTotalNum = mFileNodes.size();
            for (FileNode fileNode : mFileNodes) {
                // Adds up every pending file's size, e.g. files of 100 and 250 bytes give 350.
                long size = Long.valueOf(fileNode.getmFileSizeLong());
                mTotalBackupSize += size;
            }
            LogWD.writeMsg(this, 512, "备份总大小 mTotalBackupSize： " + mTotalBackupSize);
        }else {
            // With nothing to back up, finish is reported at once with zero counts and no error
            // tasks, so the coordinator can move on to the next album.
            iFileNodeListUpload.albumBackupFinish(mSuccessfulNum, mTotalNum, false, null);
            LogWD.writeMsg(this, 512, "备份数据为0");
        }
    }

    /**
     * 发送返回所有硬盘容量信息命令
     */
    private void sendAllDiskInfo() {
        LogWD.writeMsg(this, 512, "sendAllDiskInfo() mBackupDir = " + mBackupDir);
        // The directory is URL-encoded from UTF-8 before it is put into the device command.
        String backupDir = UtilTools.getURLCodeInfoFromUTF8(mBackupDir);
        LogWD.writeMsg(this, 512, "sendAllDiskInfo() backupDir = " + backupDir);
        String deviceIP = mDeviceInfoBean.getmDeviceIP();
        int devicePort = mDeviceInfoBean.getmDevicePort();

        GetDirFreeSize getDirFreeSize = new GetDirFreeSize(deviceIP, devicePort, backupDir);
        // Sent with this instance as callback; the reply comes back as task type 624 in
        // recallHandleSuccess or recallHandleError.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(PhoneBackupTransferInstanse.this,
                624,
                1,
                getDirFreeSize);
    }


    /**
     * 检测备份的相册在备份设备中是否存在
     */
    private void checkAlbumFolderExist() {
        // Device type 2 is handled synchronously through the local storage API; every other type
        // goes through WebDAV commands whose replies drive the next step.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            albumExist2Storage();
        }else {
            albumExist2WiFiDisk();
        }
    }

    /**
     *  本地存储设备存在 创建文件相册
     */
    private void albumExist2Storage() {
        mBackupAlbumDir = mBackupDir + File.separator + mFileNode.getmFileName();
        boolean isExisting = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(mBackupAlbumDir);
        if (isExisting){
            LogWD.writeMsg(this, 512, "相册存在 开始备份");
            startUploadFileNode(true);
        }else {
            LogWD.writeMsg(this, 512, "相册不存在");
            // A status of 0 counts as the folder being created; any other value ends this album
            // without uploading.
            int status = UStorageDeviceCommandAPI.getInstance().createFile(mBackupAlbumDir,
                    true,
                    System.currentTimeMillis());
            if(status == 0){
                LogWD.writeMsg(this, 512, "相册创建成功 开始备份");
                startUploadFileNode(false);
            }else {
                LogWD.writeMsg(this, 512, "创建失败");
                iFileNodeListUpload.albumBackupFinish(mSuccessfulNum, mTotalNum, false,
                        mTransferFileParseHandler != null ? mTransferFileParseHandler.getmCopyErrorTasks() : null);
            }
        }
    }

    /**
     *  该硬盘存在，检测该硬盘中相册是否存在
     */
    private void albumExist2WiFiDisk(){
        mBackupAlbumDir = mBackupDir + File.separator +  mFileNode.getmFileName();
        LogWD.writeMsg(this, 512, "相册是否存在 filePath： " + mBackupAlbumDir);
        String filePath = UtilTools.getURLCodeInfoFromUTF8(mBackupAlbumDir);
        LogWD.writeMsg(this, 512, "相册是否存在 filePath： " + filePath);
        PropFindFile propFindFile = new PropFindFile(filePath, mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        // Depth 0 asks only about the folder itself; a success reply (2101) is taken as "exists",
        // and an error reply leads to creatFolder2WiFiDisk.
        propFindFile.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2101,
                11,
                propFindFile);
    }

    /**
     *  该硬盘存在，相册不存在，创建相册
     */
    private void creatFolder2WiFiDisk(){
        LogWD.writeMsg(this, 2, "创建文件夹 mBackupAlbumDir = " + mBackupAlbumDir);
        String filePath = UtilTools.getURLCodeInfoFromUTF8(mBackupAlbumDir);
        LogWD.writeMsg(this, 2, "创建文件夹 filePath = " + filePath);

        MkcolFoloder mkcolFoloder = new MkcolFoloder(filePath, mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        // The MKCOL reply comes back as 2115: success starts uploading with isExist false, and an
        // error reports finish without uploading.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2115,
                1,
                mkcolFoloder);

    }

    /**
     *  所有备份完成 传输
     */
    @Override
    public void finishAllCopyTaskCommandHandle() {
        // Called by the transfer handler when its tasks are done; the cancel flag tells the
        // coordinator whether to stop or continue with the next album.
        iFileNodeListUpload.albumBackupFinish(mSuccessfulNum, mErrorNum, mIsCancel,
                mTransferFileParseHandler != null ? mTransferFileParseHandler.getmCopyErrorTasks() : null);
    }

    /**
     *  单个备份完成 传输
     */
    @Override
    public void finishSngleCopyTaskCommandHandle(final int hander, CopyTaskInfoBean taskInfoBean) {
        final FileNode nodeFile = taskInfoBean.getFileNode();
        // A result of 0 counts as a success and any other value as a failure.
        if (hander == 0) {
            uploadSuccessfulHandler(nodeFile);
        }else {
            uploadErrorHandler();
        }
    }

    /**
     *  更新备份进度 传输
     */
    @Override
    public void updataTransferProgress(final int progress, CopyTaskInfoBean taskInfoBean) {

        FileNode fileNode = taskInfoBean.getFileNode();
        // The overall percentage is getRoundDecimal over finished and total counts, times 100,
        // truncated to int; for 4 of 8 finished, a ratio of 0.5 gives 50.
        final int backupProcess = (int) (UtilTools.getRoundDecimal(mSuccessfulNum + mErrorNum, mTotalNum, 3) * 100.0);

        LogWD.writeMsg(this, 512, "backupProcess: " + backupProcess + "---porgress: " + progress +
                "---porgress: fileName" + fileNode.getmFileName());
        iFileNodeListUpload.updataBackupProcess(mSuccessfulNum + mErrorNum, mTotalNum, backupProcess, progress, fileNode);

    }

    /**
     * 开始上传文件
     * @param isExist 相册是否已存在
     */
    private void startUploadFileNode(boolean isExist) {

        // Each pending file becomes a copy task whose destination is the album folder.
        LinkedList<CopyTaskInfoBean> taskInfoBean = TransferConversionUtil.fileNode2TaskInfo(
                mFileNodes, mBackupAlbumDir, false);

        // A fresh handler per album with this instance as delegate, so its completion and progress
        // callbacks come back into the methods above.
        mTransferFileParseHandler = new TransferFileParseHandler(4, this);
        mTransferFileParseHandler.addNewTansferTaskHandler(taskInfoBean);
        mTransferFileParseHandler.startTransferTaskHandler();

        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().
                getmRegistUserDeviceInfo().getDeviceInfoBean();

        if (mFileNodes != null && mFileNodes.size() > 0) {
            FileNode fileNode = mFileNodes.get(0);
            fileNode.setmFilePath("http://" + deviceInfoBean.getmDeviceIP() + ":" + deviceInfoBean.getmDevicePort() +
                    UtilTools.getURLCodeInfoFromUTF8(mBackupAlbumDir) + File.separator + UtilTools.getURLCodeInfoFromUTF8(fileNode.getmFileName()));
            mFileNode.setmChildFileNode(fileNode);
        }
        iFileNodeListUpload.backupUploadBegin(isExist, mFileNode);
    }

    /***************** 上传文件 **************************/
    /**
     *  上传文件成功
     * 上传一个文件的完成回调
     */
    private void uploadSuccessfulHandler(FileNode nodeFile) {
        LogWD.writeMsg(this, 512, "上传成功");
        // The success is counted first, then recorded in the database, then moved between the
        // shared lists.
        mSuccessfulNum ++;
        add2Sql(nodeFile);
        dataSourceHandler(nodeFile);
    }

    /**
     *  上传的文件添加到已备份的数据库表中
     * @param nodeFile 上传的文件节点
     */
    private void add2Sql(FileNode nodeFile) {

        String sn;
        // Device type 2 takes its serial from the storage API; other types use the serial held in
        // FunctionSwitch.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            sn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }else {
            sn = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        String defaultBackupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
        PhoneBackupInfo phoneBackupInfo = new PhoneBackupInfo();
        phoneBackupInfo.setSn(sn);
        phoneBackupInfo.setName(nodeFile.getmFileName());
        phoneBackupInfo.setSize(nodeFile.getmFileSizeLong());
        phoneBackupInfo.setTime("" + UtilTools.getPaserTime(nodeFile.getmFileTime()));
        phoneBackupInfo.setDefaultpath(defaultBackupPath);

        // The camera list field stores the album's device path; the source path stores the file's
        // own path.
        phoneBackupInfo.setCameraList(mFileNode.getmFileDevPath());
        phoneBackupInfo.setSourcePath(nodeFile.getmFileDevPath());

        DataBaseManager.getInstance().getmBackupDataBaseManager().savePhoneBackupInfo(phoneBackupInfo);
    }

    /**
     * 上传失败
     */
    private void uploadErrorHandler() {
        LogWD.writeMsg(this, 512, "上传失败");
        // A failure only increments the counter; nothing is written to the database and the file
        // stays in the not-backed-up list.
        mErrorNum ++;
    }

    /**
     *  存储已备份的文件
     */
    private void dataSourceHandler(FileNode nodeFile) {

        List<FileNode> fileNodes = PhoneBackupDataInstance.getInstance().getmHasBackupData();
        List<FileNode> noBackupFileNodes = PhoneBackupDataInstance.getInstance().getmNoBackupData();
        // Moves the node from the shared not-backed-up list to the backed-up list; remove matches
        // by FileNode equality.
        fileNodes.add(nodeFile);
        noBackupFileNodes.remove(nodeFile);
    }


    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        // Dispatches on the task type id, which matches the command ids sent by this class.
        int commanId = taskSend.getTaskSendInfo().getTaskTypeID();
        switch (commanId){
            /** 检测磁盘空间 */
            case 624:
                DirFreeSize dirFreeSize = (DirFreeSize) taskReceive.getReceiveData();
                long freeSpaceSize = Long.valueOf(dirFreeSize.getSize());
                // The check is strict, so equal sizes fail: 500 bytes needed with 500 free calls
                // disketteCapacity.
                if((mTotalBackupSize < freeSpaceSize)) {
                    LogWD.writeMsg(this, 512, "容量充足 freeSpaceSize： " + freeSpaceSize);
                    checkAlbumFolderExist();
                }else {
                    LogWD.writeMsg(this, 512, "容量不足 freeSpaceSize： " + freeSpaceSize);
                    iFileNodeListUpload.disketteCapacity();
                }
                break;
            /** 检测相册是否存在 */
            case 2101:
                // Any success reply to the depth-0 PROPFIND is taken to mean the folder already
                // exists.
                LogWD.writeMsg(this, 512, "相册存在 开始备份");
                startUploadFileNode(true);
                break;
            /** 创建相册成功 */
            case 2115:
                LogWD.writeMsg(this, 512, "相册创建成功 开始备份");
                startUploadFileNode(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
        // Progress replies from the device commands are only logged.
        int commanId = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 512, "recallHandleProcess() processTypeId = " + commanId);
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        int commanId = taskSend.getTaskSendInfo().getTaskTypeID();
        switch (commanId){
            /** 检测磁盘空间 */
            case 624:
                LogWD.writeMsg(this, 512, "容量检测失败");
                // A failed free-space query is reported the same way as too little space.
                iFileNodeListUpload.disketteCapacity();
                break;
            /** 检测相册是否存在 */
            case 2101:
                LogWD.writeMsg(this, 512, "相册不存在");
                creatFolder2WiFiDisk();
                break;
            /** 创建相册失败 */
            case 2115:
                LogWD.writeMsg(this, 512, "创建失败");
                // Finish is reported with a null error list, since no upload handler ran for this
                // album.
                iFileNodeListUpload.albumBackupFinish(mSuccessfulNum, mTotalNum, false, null);
                break;

            default:
                break;
        }
    }

    /**
     * Exception replies trigger no listener callback.
     */
    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

    }
}
