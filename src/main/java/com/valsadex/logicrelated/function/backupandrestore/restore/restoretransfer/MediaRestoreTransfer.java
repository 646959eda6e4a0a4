/*
 * Restores one media data type by listing a backup folder on the device and copying its entries
 * into a local restore folder. acceptChildFolder lists either synchronously through the storage
 * SDK or through an asynchronous listing task answered in recallHandleSuccess, and both paths feed
 * startDownloadData. That method turns the nodes into copy tasks run by a
 * TransferFileParseHandler. The handler reports back through the ITransferTaskDelegate methods,
 * where per-file completions feed the progress ratio and the final callback marks the bean
 * restored and notifies both delegates. Type 3 restores subfolders, and other types restore plain
 * files.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer;

import android.text.TextUtils;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.FileInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindPageFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 恢复数据传输
 */
public class MediaRestoreTransfer implements IRecallHandle, ITransferTaskDelegate{

    private RestoreDataBean mRestoreDataBean;

    private DeviceInfoBean mDeviceInfoBean;

    /**
     * Created only in startDownloadData when there is something to copy; it stays null for an
     * empty or failed listing, which is why cancel and finish check it.
     */
    private TransferFileParseHandler mTransferFileParseHandler;

    private int mDataType;
    private IMediaRestoreTransferDelegate iMediaRestoreTransferDelegate;

    private IBackupOrRestoreDelegate iBackupOrRestoreDelegate;

    /**
     * Count of copy tasks queued, the denominator of the overall progress.
     */
    private int mTotalSize;
    /**
     * Incremented for every finished task, successful or not, and never reset, so one instance
     * serves one restore run.
     */
    private int mFinishSize;

    public MediaRestoreTransfer(RestoreDataBean dataBean, int dataType, IMediaRestoreTransferDelegate mediaRestoreTransferDelegate, IBackupOrRestoreDelegate iBackupOrRestoreDelegate) {
        this.mRestoreDataBean = dataBean;
        this.mDataType = dataType;
        this.iMediaRestoreTransferDelegate = mediaRestoreTransferDelegate;
        this.iBackupOrRestoreDelegate = iBackupOrRestoreDelegate;
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
    }

    /**
     * 取消下载
     */
    public void cancelRestore() {
        // Before the listing returns, or when it was empty, there is no handler and cancel does
        // nothing.
        if (mTransferFileParseHandler != null){
            mTransferFileParseHandler.cancelAllTansferTaskHandler();
        }
    }

    public void acceptChildFolder(){
        // Announces the data type to the backup/restore delegate before listing starts.
        iBackupOrRestoreDelegate.typeBackupOrRestoreBegin(mDataType);
        String remoteFilePath = mRestoreDataBean.getmRetoreDevPath();
        LogWD.writeMsg(this, 16384, "获取子数据 devPath： " + remoteFilePath);
        // Device type 2 lists synchronously through the storage SDK; other types send a listing
        // task.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            acceptChildFolder2Storage(remoteFilePath);
        }else{
            acceptChildFolder2WifiDisk(remoteFilePath);
        }
    }

    /**
     * 获取设备文件列表
     */
    private void acceptChildFolder2Storage(String devFolder){
        List<FileNode> restoreList = new ArrayList<>();

        //获取文件列表
        List<FileInfo> fileDirListForPath = UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(devFolder);
        for (FileInfo fileInfo:fileDirListForPath) {
            // Names starting with a dot are skipped for every data type.
            if (fileInfo.getFileName().startsWith(".")){
                continue;
            }
            // Type 3 keeps only folders, and every other type keeps only non-folder entries.
            if (mDataType == 3){
                if (fileInfo.isFolder()){
                    FileNode fileNode = new FileNode();
                    StorageConversionUtil.fileInfo2FileNode(fileInfo,fileNode);
                    restoreList.add(fileNode);
                }
            } else {
                if (!fileInfo.isFolder()) {
                    FileNode fileNode = new FileNode();
                    StorageConversionUtil.fileInfo2FileNode(fileInfo,fileNode);
                    restoreList.add(fileNode);
                }
            }
        }

        LogWD.writeMsg(this, 16384, "获取子数据结束 devPath： " + devFolder + "   fileDirListForPath: " + fileDirListForPath.size());
        LogWD.writeMsg(this, 16384, "获取子数据结束 devPath： " + devFolder + "   restoreList: " + restoreList.size());
        startDownloadData(restoreList);
    }

    /**
     * 从wifi网盘获取文件列表
     */
    private void acceptChildFolder2WifiDisk(String devFolder){
        // The path is URL-encoded before it becomes the listing request's path.
        devFolder = UtilTools.getURLCodeInfoFromUTF8(devFolder);
        String strHttpPath = devFolder;

        //构建请求文件列表task命令
        final PropFindPageFile propFindPageFile = new PropFindPageFile(strHttpPath,
                mDeviceInfoBean.getmDeviceIP(), 0, 100000, 0, 1,mDeviceInfoBean.getmDevicePort());
        // The reply arrives under task type 2101 in recallHandleSuccess or recallHandleError.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 1, propFindPageFile);
    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        // Only the listing task type 2101 is handled; its receive data is cast to the listing
        // result type.
        if (taskSend.getTaskSendInfo().getTaskTypeID() == 2101){
                //获取文件列表完成
            acceptFileListForFolderPathEnd((ReceiveWebdavProfindFileList)taskReceive.getReceiveData());
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        if (taskSend.getTaskSendInfo().getTaskTypeID() == 2101){
            // A listing error finishes this type the same way as an empty listing.
            finishAllCopyTaskCommandHandle();
        }
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

    }

    /**
     * 获取文件列表完成
     * @param fileList 文件列表
     */
    private void acceptFileListForFolderPathEnd(ReceiveWebdavProfindFileList fileList){
        List<FileNode> restoreList = new ArrayList<>();
        List<ReceiveWebdavProfindFileInfo> listFolderInfo = fileList.getListFolderInfo();
        List<ReceiveWebdavProfindFileInfo> listAppInfo = fileList.getListAppInfo();
        // As with storage listing, type 3 takes the folder entries and the others take the file
        // entries.
        if (mDataType == 3){
            WiFiConversionUtil.addFileListNodeInfoToArray(listFolderInfo, true, restoreList, null);
        } else{
            WiFiConversionUtil.addFileListNodeInfoToArray(listAppInfo, false, restoreList, null);
        }

        LogWD.writeMsg(this, 16384, "组装文件列表子目录 restoreList.size()： " + restoreList.size());

        startDownloadData(restoreList);
    }

    /**
     * 下载数据
     * @param restoreList 下载列表
     */
    private void startDownloadData(List<FileNode> restoreList){
        LogWD.writeMsg(this, 16384, "开始还原下载 restoreList.size()： " + restoreList.size());
        if (restoreList.size() > 0){
            // Each node becomes a copy task that targets the local folder chosen for this data
            // type.
            LinkedList<CopyTaskInfoBean> fileList = TransferConversionUtil.fileNode2TaskInfo(restoreList,creatLocalSavePath(), true);
            // Total counts copy tasks, not bytes; for example, 5 files give 5.
            mTotalSize = fileList.size();
            // The handler calls back into this object for each task, for progress, and when all
            // tasks finish.
            mTransferFileParseHandler = new TransferFileParseHandler(4,this);
            mTransferFileParseHandler.addNewTansferTaskHandler(fileList);
            mTransferFileParseHandler.startTransferTaskHandler();
        }else {
            // An empty list finishes straight away, so the delegates are still told this type is
            // done.
            finishAllCopyTaskCommandHandle();
        }
    }

    private String creatLocalSavePath(){
        String localSavePath = "";
        String backUpPath = AppPathInfo.getRestoreDataPath();
        // Data types outside 0 to 3 leave the path empty, so no folder is made and the empty path
        // is returned.
        if (mDataType == 3) {
            localSavePath = backUpPath + "/Phone Backup";
        } else if (mDataType == 0) {
            localSavePath = backUpPath + "/Video Backup";
        } else if (mDataType == 1) {
            localSavePath = backUpPath + "/Audio Backup";
        } else if (mDataType == 2) {
            localSavePath = backUpPath + "/Doc Backup";
        }

        if (!TextUtils.isEmpty(localSavePath)) {
            File file = new File(localSavePath);
            boolean mkdirs = file.mkdirs();
            LogWD.writeMsg(this, 16384, "开始还原下载 mkdirs： " + mkdirs);
        }
        return localSavePath;
    }

    //-------------------------------ITransferTaskDelegate----------------------------------------------
    @Override
    public void finishAllCopyTaskCommandHandle() {
        // Marks the bean restored before notifying the restore delegate and then the
        // backup/restore delegate.
        mRestoreDataBean.setmIsRestore(true);
        iMediaRestoreTransferDelegate.restoreTansferFinish(mDataType);
        // Error tasks come from the handler, or null when nothing was queued.
        iBackupOrRestoreDelegate.typeBackupOrRestoreFinish(mDataType, mTransferFileParseHandler != null ? mTransferFileParseHandler.getmCopyErrorTasks() : null);
    }

    @Override
    public void finishSngleCopyTaskCommandHandle(int errorCode, CopyTaskInfoBean copyTaskInfoBean) {
        mFinishSize ++;
        // The code 60 is read from the task bean rather than from the errorCode parameter, and it
        // triggers the capacity callback only when errorCode is non-zero.
        if (errorCode != 0 && copyTaskInfoBean.getErrorCode() == 60){
            //硬盘容量不足
            LogWD.writeMsg(this, 512, "容量不足");
            iBackupOrRestoreDelegate.disketteCapacity();
        }
    }

    @Override
    public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
        FileNode fileNode = copyTaskInfoBean.getFileNode();
        // Overall progress counts finished tasks; if getRoundDecimal gives 0.4 for 2 of 5, this is
        // 40, while the single-file value is the handler's own percentage.
        int allBackupProcess = (int)(UtilTools.getRoundDecimal(mFinishSize,mTotalSize,3) * 100);
        int singleFileFrocess = progress;
        LogWD.writeMsg(this, 512, "backupProcess: " + allBackupProcess
                + "---porgress: " + singleFileFrocess + "---porgress: fileName" + fileNode.getmFileName());
       iBackupOrRestoreDelegate.updataBackupOrRestoreProcess(mFinishSize,mTotalSize,allBackupProcess,singleFileFrocess,fileNode, mDataType);
    }

    /**
     *  下载完成回调
     */
    public interface IMediaRestoreTransferDelegate {

        /**
         * 下载完成
         * @param dataType 数据类型
         */
        void restoreTansferFinish(int dataType);

    }

}
