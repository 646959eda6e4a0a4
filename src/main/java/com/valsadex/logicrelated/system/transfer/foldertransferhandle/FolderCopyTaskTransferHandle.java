/*
 * Runs a folder copy as a queue of per-file child copy tasks, and acts as the delegate that each
 * child handle reports back to. beginTransferFileHandleProcess resets the queue and calls the
 * startCopyTaskCommand hook. A subclass creates the target folder, then createFolderSuccessHandle
 * calls the acceptFileNodeListForFolderPath hook, which passes the folder's entries to
 * saveChildTransferTaskInfo. beginCopyTaskHandle starts the first child with status 1, and each
 * successful child removes itself and triggers the next on a new thread until none remain. A
 * non-zero child result goes straight to the outer delegate; otherwise the folder finishes with 0,
 * or for task types 2 and 4 through the source-delete hook.
 */
package com.valsadex.logicrelated.system.transfer.foldertransferhandle;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderCopyTaskTransferHandle extends CopyTaskTransferHandle implements ISingleTaskTransferDelegate {
    protected long mFolderSize = 0;//文件夹里文件的总大小（用来计算文件夹传输速度）
    /**
     * Number of children queued by saveChildTransferTaskInfo; it is not lowered as children
     * finish, so mAllTaskCount minus the queue size is the finished count used for progress.
     */
    protected int mAllTaskCount = 0;//文件夹的所有传输任务
    /**
     * Set by cancelFolderTransfer and read by the methods that pick and start each child; volatile
     * because those run on threads other than the one that cancels.
     */
    protected volatile boolean isCancelFolder = false;//文件夹取消标志

    /**
     * Children still waiting or running; a child is removed only when it finishes, so the current
     * child still counts as not done.
     */
    protected ArrayList<CopyTaskInfoBean> mChildCoppingTaskArray;//文件夹子任务传输队列
    protected CopyTaskInfoBean mCurChildTransferFile; //当前的传输文件(文件夹子任务中的)

    /**
     * Handle of the running child; cancel requests are forwarded to it, and it is replaced each
     * time a new child is started.
     */
    protected volatile CopyTaskTransferHandle mCurChildTransferHandle;//当前的文件夹子任务传输Transfer


    public FolderCopyTaskTransferHandle(CopyTaskInfoBean taskInfoBean, ISingleTaskTransferDelegate taskTransferDelegate) {
        super(taskInfoBean, taskTransferDelegate);
    }

    /**
     * 文件夹子任务的回调传输回调接口
     */
    @Override
    public void finishCopyTaskCommandHandle(int result, CopyTaskInfoBean taskInfoBean) {
        // Child handles are created with this object as their delegate, so their finish report
        // lands here; the child bean is ignored because the current child is already held in
        // mCurChildTransferFile.
        finishCopyTaskCommandHandle(result);
    }

    @Override
    public void updataTransferProgress(int progress, CopyTaskInfoBean taskInfoBean) {
        // Each child progress update is turned into a folder-wide percentage instead of being
        // passed on directly.
        calculateFolderChildFileSpeed(taskInfoBean);
    }

    /**
     * 根据任务ID和子任务任务的路径，去查询文件夹中是不是有该子任务
     *
     * @return 匹配的子任务，找不到时为null
     */
    private CopyTaskInfoBean getTaskInfoFromTaskID(int taskID, String sourcePah) {
        if (mChildCoppingTaskArray == null) {
            return null;
        }
        CopyTaskInfoBean reTransferHandle = null;
        for (int i = 0; i < mChildCoppingTaskArray.size(); i++) {
            CopyTaskInfoBean curTransferbean = mChildCoppingTaskArray.get(i);
            // A child matches only if both its task ID and its folder plus "/" plus name equal the
            // arguments; the first match in queue order wins.
            String curSourcePath = curTransferbean.getFileFolder() + "/" + curTransferbean.getFileName();
            if (taskID == curTransferbean.getTaskID() && sourcePah.equals(curSourcePath)) {
                reTransferHandle = mChildCoppingTaskArray.get(i);
                break;
            }
        }
        return reTransferHandle;
    }

    /**
     * 获取当前文件夹传输的速度
     *
     * @param childTransferFile
     */
    private void calculateFolderChildFileSpeed(CopyTaskInfoBean childTransferFile) {
        // Nothing is computed before children are queued or without a child bean.
        if (mAllTaskCount == 0 || childTransferFile == null) return;
        // Skipped if the queue holds more children than mAllTaskCount records, which would make
        // the finished count negative.
        if (mChildCoppingTaskArray.size() > mAllTaskCount) {
            return;
        }

        //当前子任务能得到的部分总速度（占总任务的多少/100）
        int curFileTransferSpeed = (int) ((1f / mAllTaskCount) * childTransferFile.getProgerss());
        //已经完成的占的部分（完成的任务数量占总任务的多少/100）
        int finishedTaskSpeed = (mAllTaskCount - mChildCoppingTaskArray.size()) * 100 / mAllTaskCount;

        // Example: 4 children, 1 already removed (queue size 3), current child at 50: current
        // share (1/4)*50 = 12 after truncation, finished share (4-3)*100/4 = 25, so the folder
        // value is 37.
        mCopyTaskTransferSpeed = curFileTransferSpeed + finishedTaskSpeed;
    }

    /**
     * 任务开始
     */
    @Override
    public void beginTransferFileHandleProcess() {
        // initValue must run first so the queue exists before saveChildTransferTaskInfo adds to
        // it.
        initValue();
        startCopyTaskCommand();
    }

    /**
     * 初始化值
     */
    public void initValue() {
        mCurChildTransferFile = null;
        mChildCoppingTaskArray = new ArrayList<>();
    }

    @Override
    public void startCopyTaskCommand() {
        //子类做相应处理
    }

    /**
     * 停止文件夹传输
     */
    @Override
    public void sendCancelTaskCommand() {
        LogWD.writeMsg(this, 256, "sendCancelTaskCommand()");
        // Unlike cancelFolderTransfer, this only forwards the cancel to the running child and
        // leaves isCancelFolder untouched.
        if (mCurChildTransferHandle != null) {
            mCurChildTransferHandle.sendCancelTaskCommand();
        }
    }

    public void createFolder() {
        //子类做相应处理
    }

    /**
     * 文件夹创建成功
     */
    public void createFolderSuccessHandle() {
        LogWD.writeMsg(this, 256, "createFolderSuccessHandle()");
        // The folder's own source path, built from its folder and name, is handed to the listing
        // hook.
        String folderPath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
        acceptFileNodeListForFolderPath(folderPath);
    }

    /**
     * 文件夹创建失败
     */
    public void createFolderFauilHandle() {
        LogWD.writeMsg(this, 256, "createFolderFauilHandle()");
        // Error code 62 is stored on the folder bean and result 1 is reported for the whole folder
        // task.
        mCurTransferFile.setErrorCode(62);
        delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
    }

    /**
     * 开始接收到文件夹下的文件列表
     *
     * @param folderPath
     */
    public void acceptFileNodeListForFolderPath(String folderPath) {
        LogWD.writeMsg(this, 256, "acceptFileNodeListForFolderPath() folderPath = " + folderPath);
    }

    /**
     * 文件夹删除原文件
     */
    public void sendDeleteOriginFileCommand() {
        LogWD.writeMsg(this, 256, "sendDeleteOriginFileCommand()");
    }

    /**
     * @param result 文件夹删除原文件完成回调
     */
    public void sendDeleteOriginFileFinishHandle(int result) {
        LogWD.writeMsg(this, 256, "sendDeleteOriginFileFinishHandle() status = " + result);
        // The delete result passed in becomes the outcome of the folder task.
        delegate.finishCopyTaskCommandHandle(result, mCurTransferFile);
    }

    /**
     * 保存子任务列表
     *
     * @param childFileArray
     */
    public void saveChildTransferTaskInfo(List<FileNode> childFileArray) {
        LogWD.writeMsg(this, 256, "saveChildTransferTaskInfo() childFileArraySize = " + childFileArray.size());
        // Each FileNode becomes one child bean; a child folder is queued as a single child task
        // with the folder flag set, not expanded here.
        for (FileNode fileDevPath : childFileArray) {
            CopyTaskInfoBean taskInfoBean = new CopyTaskInfoBean();
            taskInfoBean.setUserID(mCurTransferFile.getUserID());
            taskInfoBean.setOperateType(1);//粘贴都是复制

            //发送的路径
            String fileFolder = UtilTools.getFilePath(fileDevPath.getmFileDevPath());
            taskInfoBean.setFileFolder(fileFolder);

            //文件名字
            taskInfoBean.setFileName(fileDevPath.getmFileName());

            //替换状态（这个是粘贴的时候，如果检测到新的文件和当前粘贴的文件夹有文件重复，是不是需要替换已存在的文件）
            if (mCurTransferFile != null && mCurTransferFile.getReplaceType() == 1) {
                taskInfoBean.setReplaceType(1);
            } else {
                taskInfoBean.setReplaceType(0);
            }

            //保存路径
            String saveFolder = mCurTransferFile.getSaveFolder() + File.separator + mCurTransferFile.getSaveName();
            taskInfoBean.setSaveFolder(saveFolder);

            //保存名字
            taskInfoBean.setSaveName(fileDevPath.getmFileName());
            //文件大小
            taskInfoBean.setFileSize(fileDevPath.getmFileSizeLong());
            //状态
            taskInfoBean.setStatus(1);
            taskInfoBean.setTaskType(mCurTransferFile.getTaskType());
            taskInfoBean.setFolder(fileDevPath.getmFileTypeMarked() == 5);
            taskInfoBean.setFileTypeMarked(fileDevPath.getmFileTypeMarked());
            taskInfoBean.setCreateTime(fileDevPath.getmFileTime());

            String devSn;
            // The device serial comes from the storage device API when CURRENT_DEVICE_TYPE is 2,
            // otherwise from FunctionSwitch.
            if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                devSn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
            } else {
                devSn = FunctionSwitch.CURRENT_DEVICE_SN;
            }
            taskInfoBean.setDevSn(devSn);

            taskInfoBean.setFileNode(fileDevPath);//子任务加入FileNode
            mChildCoppingTaskArray.add(taskInfoBean);

            // Updated on every add, so after the loop it equals the queue size; an empty list
            // leaves it unchanged.
            mAllTaskCount = mChildCoppingTaskArray.size();
        }
    }

    /**
     * 开启子线程开始任务传输
     */
    public void beginThreadToHandleChildCopyTaskCommand() {
        LogWD.writeMsg(this, 256, "beginThreadToHandleChildCopyTaskCommand()");
        // The next child is picked on a fresh thread, so the finishing child's callback returns
        // without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                beginCopyTaskHandle();
            }
        }).start();
    }

    public void beginCopyTaskHandle() {
        LogWD.writeMsg(this, 256, "beginCopyTaskHandle()");
        // Synchronized with the success and fail handlers, so the queue is not scanned while a
        // finished child is being removed.
        synchronized (this) {
            if (acceptNextCopyTaskFileCommand()) {//下一个传输文件存在
                //执行当前的传输文件
                if (!isCancelFolder) {
                    beginCopyTaskCommmandHandle();
                } else {
                    folderTaskFinishHandle();
                }

            } else {
                //如果没有文件可以传输,则此文件夹任务所有子任务传输任务结束
                folderTaskFinishHandle();
            }
        }
    }

    /**
     * 处理下一个文件的传输命令
     *
     * @return 是否找到下一个待传输的子任务
     */
    public boolean acceptNextCopyTaskFileCommand() {
        LogWD.writeMsg(this, 256, "acceptNextCopyTaskFileCommand()");
        // Cleared first so a false return leaves no old current child; the first child with status
        // 1 in queue order is chosen.
        mCurChildTransferFile = null;
        for (CopyTaskInfoBean curTransferbean : mChildCoppingTaskArray) {
            if (curTransferbean.getStatus() == 1) {
                //找到下一个状态为等待传输接收的匹配的任务
                mCurChildTransferFile = curTransferbean;
                return true;
            }
        }
        return false;
    }

    /**
     * 开始传输子任务
     */
    public void beginCopyTaskCommmandHandle() {
        LogWD.writeMsg(this, 256, "copyTask2CopyTaskRunnable()");
        mCurChildTransferHandle = TransferConversionUtil.copyTask2CopyTaskRunnable(mCurChildTransferFile, this);
        // A cancel that came while this child was being picked reached the previous handle, so the
        // new child is not started.
        if (isCancelFolder) {
            folderTaskFinishHandle();
            return;
        }
        // Status 3 marks the child as started, so acceptNextCopyTaskFileCommand won't pick it
        // again while it stays in the queue.
        mCurChildTransferFile.setStatus(3);
        mCurChildTransferHandle.beginThreadToTransferFile();
    }

    public void folderTaskFinishHandle() {
        LogWD.writeMsg(this, 256, "folderTaskFinishHandle()");
        // Task types 2 and 4 finish through the source delete, whose result is reported by
        // sendDeleteOriginFileFinishHandle; other types report 0 directly.
        if (mCurTransferFile.getTaskType() == 2
                || mCurTransferFile.getTaskType() == 4) {//如果是移动需要到此处进行直接删除原文件
            sendDeleteOriginFileCommand();
        } else {
            delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
        }
    }

    /**
     * 刷新整体任务进度
     */
    public void refershFolderTaskProgress() {
        LogWD.writeMsg(this, 256, "refershFolderTaskProgress()");
        if (mAllTaskCount == 0) return;
        // Returns while no child has finished yet. Example: 4 children with 1 left gives
        // (4-1)*100/4 = 75.
        if (mChildCoppingTaskArray.size() >= mAllTaskCount) return;

        mCopyTaskTransferSpeed = (mAllTaskCount - mChildCoppingTaskArray.size()) * 100 / mAllTaskCount;

        setTaskProgress(mCopyTaskTransferSpeed);
    }

    /**
     * 文件夹子任务传输完成
     * @param result
     */
    public void finishCopyTaskCommandHandle(int result) {
        LogWD.writeMsg(this, 256, "FolderCopyTaskTransferHandle finishCopyTaskCommandHandle() result = " + result);
        // Only result 0 continues with the next child; any other result goes to the outer delegate
        // with the folder bean, and the queue is left as it is.
        if (result == 0) {
            copyChildTaskSuccessHandle();
        } else {
            delegate.finishCopyTaskCommandHandle(result, mCurTransferFile);
        }
    }

    /**
     * 文件夹子任务回调成功
     */
    public void copyChildTaskSuccessHandle() {
        LogWD.writeMsg(this, 256, "copyChildTaskSuccessHandle()");
        synchronized (this) {
            // Status 5 and removal from the queue come before the progress refresh, which counts
            // finished children from the queue size.
            mCurChildTransferFile.setStatus(5);
            mChildCoppingTaskArray.remove(mCurChildTransferFile);
            refershFolderTaskProgress();
            //删除子任务，然后处理下一个子任务
            beginThreadToHandleChildCopyTaskCommand();
        }
    }

    /**
     * 文件夹子任务传输失败
     */
    public void copyChildTaskFailHandle() {
        LogWD.writeMsg(this, 256, "copyChildTaskFailHandle()");
        synchronized (this) {
            // Same as the success path but with status 4; the folder still continues with the next
            // child.
            mCurChildTransferFile.setStatus(4);
            mChildCoppingTaskArray.remove(mCurChildTransferFile);
            refershFolderTaskProgress();
            //删除子任务，然后处理下一个子任务
            beginThreadToHandleChildCopyTaskCommand();
        }
    }

    public void cancelFolderTransfer() {
        // The flag is set before the child is cancelled, so beginCopyTaskHandle and
        // beginCopyTaskCommmandHandle see it and start no further child.
        isCancelFolder = true;
        if (mCurChildTransferHandle != null) {
            mCurChildTransferHandle.sendCancelTaskCommand();
        }
    }
}
