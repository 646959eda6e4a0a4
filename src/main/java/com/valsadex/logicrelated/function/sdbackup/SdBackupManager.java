/*
 * Copies the files found under the SD card root into a Backup/SD Backup folder on internal storage
 * and reports each stage to an SdBackDeletage. checkSdBackEnvironment must run first. It asks
 * AcceptRootDir for the root directories, and that callback picks the two card paths and makes
 * sure both backup folders exist before calling checkEnvironmentResult. sdBackupBegin then starts
 * a FileDataAcceptAndOperation scan of the SD root. The resulting file list becomes copy tasks run
 * by a TransferFileParseHandler, whose progress, per-file and finish callbacks are passed on to
 * the delegate. mSdBackupStatus is shared by all of these and stops a second run from starting
 * while one is in progress.
 */
package com.valsadex.logicrelated.function.sdbackup;

import android.content.Context;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.function.backupandrestore.AcceptRootDir;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.LinkedList;
import java.util.List;

/**
* 描述sd 卡备份功能
*/
public class SdBackupManager implements AcceptRootDir.AcceptRootDirDelegate, IExplorerManagerDelegate,
    ITransferTaskDelegate {
    private Context mContext;
    
    public static SdBackupManager getInstance() {
        return SdBackupManagerHolder.sdBackupManager;
    }
    
    /**
     * The holder class is initialized, and the single instance built, only when getInstance first
     * reads this field.
     */
    public static class SdBackupManagerHolder {
        public static SdBackupManager sdBackupManager = new SdBackupManager();
    }
    
    private SdBackDeletage mSdBackDeletage; //sd 卡备份代理
    protected AcceptRootDir mAcceptRootDir; //sd 卡和storage路径
    protected String mCard0RootPath; //storage的存储路径
    protected String mCard1RootPath; //Sd 的存储路径  如果开启备份 sd 卡的根目录都要扫描
    private FileDataAcceptAndOperation mFileDataAcceptAndOperation = null; //调用接口  用于 扫描 Sd 卡目录
    /**
     * True from sdBackupBegin until finishAllCopyTaskCommandHandle, acceptFileListDataError or
     * sdBackupCancel clears it; while true, sdBackupBegin returns without scanning.
     */
    public Boolean mSdBackupStatus = false; //是否正在备份  用于是否执行上电自动备份的依据
    
    public TransferFileParseHandler mTransferFileParseHandler; //用于拷贝数据
    
    /**
     * 检查备份环境
     */
    public void checkSdBackEnvironment(Context context, SdBackDeletage sdBackDeletage) {
        mSdBackDeletage = sdBackDeletage;
        mContext = context;
        mAcceptRootDir = new AcceptRootDir(this); //获取根目录的路径 调用接口
        mAcceptRootDir.acceptRootDir();
    }
    
    /**
     * 根目录扫描完成
     */
    @Override
    public void acceptRootDirFinish(boolean flag) {
        List<StorageCardInfoBean> tempDirLit = mAcceptRootDir.converDirList();
        if (tempDirLit != null) {
            int list_size = tempDirLit.size();
            if (list_size >= 1) {
                boolean card0AvailableFlag = false;
                for (int i = 0; i < tempDirLit.size(); i++) {
                    StorageCardInfoBean cardInfoBean = tempDirLit.get(i);
                    // Paths are sorted by substring. One containing "0" becomes the internal root;
                    // it is tested first, so a path with both digits counts as internal. One
                    // containing "1" becomes the SD root. When several paths match, the last one
                    // in the list wins, and if no path contains "1", mCard1RootPath keeps its
                    // previous value.
                    String rootDir = cardInfoBean.getDefaultPath();
                    //内部存储
                    if (rootDir.contains("0")) {
                        mCard0RootPath = rootDir; //内部存储路径赋值
                        card0AvailableFlag = true;
                    } else if (rootDir.contains("1")) {
                        //外部存储 恢复数据的目标地址
                        mCard1RootPath = rootDir;
                    }
                }
                // Only the internal path decides the result. The else branches report false when
                // the list is null, is empty or has no internal path.
                if (card0AvailableFlag) {
                    judgeBackupPathExist2Storage(); //获取内部存储的路径 -- >判断路径是否存在
                } else {
                    // 获取根目录失败
                    mSdBackDeletage.checkEnvironmentResult(false);
                }
            } else {
                // 获取根目录失败
                mSdBackDeletage.checkEnvironmentResult(false);
            }
        } else {
            // 获取根目录失败
            mSdBackDeletage.checkEnvironmentResult(false);
        }
    }
    
    /**
     * Makes sure <internal root>/Backup exists, creating it if missing, then moves on to the SD
     * Backup subfolder; a failed creation ends the check with false. Every path through this
     * method and the next calls checkEnvironmentResult exactly once.
     */
    private void judgeBackupPathExist2Storage() {
        String backupPath = mCard0RootPath + "/" + "Backup"; // Backup
        //判断路径是否存在
        boolean isExist = isFolderExist2Storage(backupPath);
        LogWD.writeMsg(this, 512, backupPath + " 是否存在 " + isExist);
        if (isExist) {
            judgeSDBackupPathExist2Stroage(backupPath);
        } else {
            //不存在 则创建Backup 目录
            boolean creatRes = creatFolder2Storage(backupPath);
            LogWD.writeMsg(this, 512, backupPath + " 创建 " + creatRes);
            if (creatRes) {
                judgeSDBackupPathExist2Stroage(backupPath);
            } else {
                // 创建失败
                LogWD.writeMsg(this, 512, " 获取失败 ");
                mSdBackDeletage.checkEnvironmentResult(false);
            }
        }
    }
    
    /**
     * Same exist-or-create step one level down; true is reported whether the folder already
     * existed or was just created.
     */
    private void judgeSDBackupPathExist2Stroage(String backupPath) {
        String sdBackupPath = backupPath + "/" + "SD Backup"; // SD Backup
        boolean isExist = isFolderExist2Storage(sdBackupPath);
        LogWD.writeMsg(this, 512, sdBackupPath + " 是否存在 " + isExist);
        if (isExist) {
            //设备存储和路径已经存在  获取
            mSdBackDeletage.checkEnvironmentResult(true);
        } else {
            boolean creatRes = creatFolder2Storage(sdBackupPath);
            LogWD.writeMsg(this, 512, sdBackupPath + " 创建 " + creatRes);
            if (creatRes) {
                mSdBackDeletage.checkEnvironmentResult(true);
            } else {
                //创建失败
                LogWD.writeMsg(this, 512, " 获取失败 ");
                mSdBackDeletage.checkEnvironmentResult(false);
            }
        }
    }
    
    private boolean isFolderExist2Storage(String filePath) {
        UStorageDeviceCommandAPI uStorageApi = UStorageDeviceCommandAPI.getInstance();
        boolean isExist = uStorageApi.isFileExistAtPath(filePath);
        return isExist;
    }
    
    // 创建文件夹
    private boolean creatFolder2Storage(String filePath) {
        boolean isSuccess = false;
        UStorageDeviceCommandAPI uStorageApi = UStorageDeviceCommandAPI.getInstance();
        long l = System.currentTimeMillis();
        // The device API returns 0 on success, and any other code counts as failure; the current
        // time in milliseconds is passed as the last argument.
        int errorCode = uStorageApi.createFile(filePath, true, l);
        LogWD.writeMsg(this, 512, "创建文件夹 errCode： " + errorCode);
        if (errorCode == 0) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }
    
    /**
     * 点击开启备份或者sd卡插入
     */
    public void sdBackupBegin() {
        
        // The flag stays true until the copy finishes, the scan fails or sdBackupCancel runs, so
        // repeated begin calls, such as on card insertion, are ignored in the meantime.
        if (mSdBackupStatus) { //如果正在备份 则直接返回
            return;
        } else {
            //置为真  正在备份
            mSdBackupStatus = true;
            acceptSdRootDir(); //开始扫描sd 卡
        }
    }
    
    /**
     * 取消备份
     */
    public void sdBackupCancel() {
        
        // 置为 false  停止备份
        mSdBackupStatus = false;
        // The handler exists only after a scan has produced copy tasks. Cancelling before that
        // just clears the flag, and acceptFileListDataSuccful then drops the late scan result.
        if (mTransferFileParseHandler != null) {
            mTransferFileParseHandler.cancelAllTansferTaskHandler();
        }
    }
    
    public Boolean getBackupStatus() {
        //返回之前的判断结果
        return mSdBackupStatus;
    }
    
    public void acceptSdRootDir() {
        
        // A new scanner is created on every start, and its results come back through
        // acceptFileListDataSuccful or acceptFileListDataError on this object. mCard1RootPath must
        // already have been set by the environment check.
        mFileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 2, 5);
        //队列扫描根目录
        mFileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath2All(mCard1RootPath,
            201, false);
    }
    
    @Override
    public void acceptFileListDataSuccful(List<FileNode> list) {
        if (!mSdBackupStatus) { //备份已取消 不再拷贝
            return;
        }
        LinkedList<CopyTaskInfoBean> resultList = null;
        
        // This is the same folder the environment check created, so copying assumes
        // checkSdBackEnvironment succeeded beforehand.
        String targetRootPath = mCard0RootPath + "/Backup" + "/SD Backup"; //复制的目标路径
        //生成拷贝任务信息
        resultList = TransferConversionUtil.fileNode2TaskInfo(list, targetRootPath, false);
        
        LogWD.writeMsg(this, 256, "拷贝总数量：" + resultList.size());
        //拷贝到内部存储
        mTransferFileParseHandler = new TransferFileParseHandler(5, this);
        mTransferFileParseHandler.addNewTansferTaskHandler(resultList);
        mTransferFileParseHandler.startTransferTaskHandler();
        
        //回调告知拷贝开始 界面进行相关控制
        mSdBackDeletage.sdBackupStart(list);
    }
    
    @Override
    public void acceptFileListDataError(int errorcode) {
        // 获取数据失败
        LogWD.writeMsg(this, 512, " 获取sd根目录失败 ");
        // A scan failure is reported as a failed environment check. mSdBackupStatus is cleared
        // here.
        mSdBackupStatus = false;
        mSdBackDeletage.checkEnvironmentResult(false);
    }
    
    @Override
    public void finishAllCopyTaskCommandHandle() {
        // Clearing the flag before the callback lets the delegate call sdBackupBegin again from
        // inside sdBackupFinsih.
        mSdBackupStatus = false;
        
        mSdBackDeletage.sdBackupFinsih(); //所有复制任务完成
    }
    
    @Override
    public void finishSngleCopyTaskCommandHandle(int index, CopyTaskInfoBean taskInfo) {
        // Counts the tasks finished so far, successful plus failed: for example, 3 copied and 1
        // failed gives 4, which is sent along with index.
        int fileCount = 0;
        fileCount = mTransferFileParseHandler.getmCopySuccessfulTasks().size()
            + mTransferFileParseHandler.getmCopyErrorTasks().size();
        //index 表示 当前第几个复制结束，返回给UI更新数据
        mSdBackDeletage.sdBackupSingleFinsih(index, fileCount, taskInfo);
    }
    
    @Override
    public void updataTransferProgress(int pa, CopyTaskInfoBean taskInfo) {
        // Passes the transfer progress and task on untouched; no scaling happens here.
        mSdBackDeletage.sdBackupProgress(pa, taskInfo);
    }
    
    /**
     * Left empty because this class reacts only to scan results and copy-task callbacks.
     */
    @Override
    public void operationSuccful(int operationType) {
        
    }
    
    @Override
    public void operationError(int errorType, int operationType) {
    }
    
}
