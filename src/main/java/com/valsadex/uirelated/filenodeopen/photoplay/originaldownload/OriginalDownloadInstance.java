/*
 * Downloads full-size originals for a photo list one at a time, walking outward from the shown
 * picture. Each finished original of the center picture goes to a display delegate.
 * originalDownloadReflash sets the center and either starts a walk thread or retargets a running
 * walk. acceptCurrentHanlerIndex chooses each next index, and originalDownloadHandler fetches it,
 * either synchronously from storage or as an asynchronous command whose callbacks advance the
 * walk. The UI, walk and callback threads share the walk fields under mWalkLock, and
 * setmDownloadFileList must run before the first refresh.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.originaldownload;

import android.widget.ImageView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OriginalDownloadInstance implements IRecallHandle {

    private static volatile OriginalDownloadInstance instance;
    /**
     * Guards singleton creation and is also held by each walk thread for its whole run, so a
     * second walk thread waits until the first has finished.
     */
    private static Lock reentantLock = new ReentrantLock();

    /**
     * The volatile field lets the unlocked check see a fully built instance, and the second check
     * under the lock stops two threads from each creating one.
     */
    public static OriginalDownloadInstance getInstance(){
        if(instance == null){
            try {
                reentantLock.lock();
                if(instance == null){
                    instance = new OriginalDownloadInstance();
                }
            }finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }


    /** 中心图片下标 */
    protected int mCenterPosition;

    /** 是否取消加载 */
    protected boolean mIsCancel;
    /** 是否运行 */
    protected boolean mIsRunning;
    /** 偏移方向   默认左边 */
    protected boolean mOffsetRight = false;
    /** 当前偏移量 */
    protected int mCurrentOffset;
    /** 下载右边已越界 */
    protected boolean mRightMore = false;
    /** 下载左边已越界 */
    protected boolean mLeftMore = false;

    /** 当前下载的图片下标 */
    protected int mCurrentIndex;

    /** 当前下载的文件 */
    protected FileNode mCurrentDownloadFile;
    /** Guards the walk fields between the UI thread and the download threads. */
    private final Object mWalkLock = new Object();
    /** Storage file waiting to be read by the walk thread outside mWalkLock. */
    private FileNode mPendingStorageFile;
    /** 当前更新显示的 ImageView */
    protected ImageView mCurrentImageView;

    /** 下载文件的列表 */
    protected List<FileNode> mDownloadFileList;

    /** 下载原图更新显示 接口代理 */
    protected IOriginalDownloadReflashDelegate iOriginalDownloadReflashDelegate;

    private final int DOWNLOAD_TASK_COMMANDID = 201;


    public void setmDownloadFileList(List<FileNode> mDownloadFileList) {
        this.mDownloadFileList = mDownloadFileList;
        LogWD.writeMsg(this,1024,"设置下载列表: "+mDownloadFileList.size());
    }

    /**
     * Each refresh restarts at offset 0 around the new center and clears both edge flags, so
     * indexes already fetched may be fetched again.
     */
    public void originalDownloadReflash(int currentPosition, ImageView currentImageView, IOriginalDownloadReflashDelegate reflashDelegate){
        synchronized (mWalkLock) {
            mCenterPosition = currentPosition;
            mCurrentImageView = currentImageView;
            iOriginalDownloadReflashDelegate = reflashDelegate;
            mCurrentOffset = 0;
            // A running walk flips direction before its next step, so that step lands on the left side.
            mOffsetRight = mIsRunning;
            mRightMore = false;
            mLeftMore = false;

            if(!mIsRunning){
                downloadFileBegin();
            }
            LogWD.writeMsg(this,1024,"重新刷新坐标 currentPosition: "+currentPosition + "  currentImageView: "+currentImageView
                    + "  mCurrentOffset: "+mCurrentOffset);
        }
    }


    private void downloadFileBegin(){
        new Thread(){
            @Override
            public void run() {
                // Taken before the walk is marked running, so two walk threads never step through
                // the list at once.
                reentantLock.lock();
                synchronized (mWalkLock) {
                    mIsRunning = true;
                    acceptCurrentHanlerIndex();
                }
                // Each storage step leaves its file in mPendingStorageFile, and this loop fetches
                // it. When nothing is pending, the thread exits and network steps continue from
                // the callbacks. Nothing is pending after a network step, after a cancel, or once
                // both edges are passed.
                while (true) {
                    FileNode pendingFile;
                    synchronized (mWalkLock) {
                        pendingFile = mPendingStorageFile;
                        mPendingStorageFile = null;
                    }
                    if (pendingFile == null) {
                        break;
                    }
                    try {
                        downloadOriginalFile2Stroage(pendingFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogWD.writeMsg(OriginalDownloadInstance.this,8192,e.getMessage()+"");
                        // An exception ends this loop, leaving the rest of the list unfetched by
                        // this thread.
                        break;
                    }
                }
                reentantLock.unlock();
            }
        }.start();
    }

    /**
     * Visits the center first, then alternates right and left; the offset grows only on right
     * steps. For center 5 in 10 files the order is 5, 6, 4, 7, 3, 8, 2, 9, 1. Then 10 is out of
     * range and marks the right side done, 0 is fetched, and the walk ends when -1 is also out of
     * range.
     */
    private void acceptCurrentHanlerIndex(){
        // A cancelled step chooses no file, so nothing is pending and no command is sent.
        if(mIsCancel){
            LogWD.writeMsg(this,1024,"取消: ");
            return;
        }
        if(mOffsetRight){
            mCurrentOffset ++;
            // With the right side done, the offset still grows, then the walk flips back left to
            // the mirrored index.
            if(mRightMore){
                nextOriginalDownloadHandler();
                return;
            }
            int index = mCenterPosition + mCurrentOffset;
            LogWD.writeMsg(this,1024,"index: "+index);
            if(index >= mDownloadFileList.size()){
                mRightMore = true;
                LogWD.writeMsg(this,1024,"执行到最右端 已越界");
                if(mLeftMore){
                    // Both edges have been passed, so the walk ends without choosing a file.
                    return;
                }else {
                    nextOriginalDownloadHandler();
                }
            }else {
                originalDownloadHandler(index);
            }

        }else {
            // With the left side done, the walk flips straight back right, where the offset grows.
            if(mLeftMore){
                nextOriginalDownloadHandler();
                return;
            }
            int index = mCenterPosition - mCurrentOffset;
            LogWD.writeMsg(this,1024,"index: "+index);
            if(index < 0){
                mLeftMore = true;
                LogWD.writeMsg(this,1024,"执行到最左端 已越界");
                if(mRightMore){
                    return;
                }else {
                    nextOriginalDownloadHandler();
                }
            }else {
                originalDownloadHandler(index);
            }
        }

    }

    /**
     * Recurses into acceptCurrentHanlerIndex while holding mWalkLock. Java monitors are reentrant,
     * so callers that already hold it do not deadlock.
     */
    private void nextOriginalDownloadHandler(){
        try{
            synchronized (mWalkLock) {
                mOffsetRight = !mOffsetRight;
                acceptCurrentHanlerIndex();
            }
        }catch(Exception e){
            e.printStackTrace();
            LogWD.writeMsg(this,8192,e.getMessage()+"");
        }
    }

    private void originalDownloadHandler(int index){
        // The completion paths read these fields to decide whether the result is the center and
        // which cache key to show.
        mCurrentIndex = index;
        mCurrentDownloadFile = mDownloadFileList.get(index);
        // Device type 2 reads through the storage API on the walk thread. Any other type sends an
        // asynchronous download command.
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            LogWD.writeMsg(this,8192,"Storage 设备下载");
            // Read by the walk thread once mWalkLock is released, so steps do not nest.
            mPendingStorageFile = mCurrentDownloadFile;
        }else {
            LogWD.writeMsg(this,8192,"wifi 设备下载");
            downloadOriginalFile2WifiDisk(mCurrentDownloadFile);
        }
    }

    private void downloadOriginalFile2Stroage(final FileNode downloadFileNode){

        String devPath = downloadFileNode.getmFileDevPath();

        String newDir = AppPathInfo.getOriginalCachePath();
        ProccessPointInfo proccessPointInfo = new ProccessPointInfo();
        // Copies the file into the cache directory under its own name, and 0 means success. The
        // copy is then renamed to the key derived from its device path, the same key the network
        // path saves under.
        int ret = UStorageDeviceCommandAPI.getInstance().readFileFromPath(devPath,newDir,0,0,proccessPointInfo);
        if(ret == 0){
            String  oldNamePath = newDir + downloadFileNode.getmFileName();
            String newNamePath = newDir + UtilTools.cachePathMD5ValueForKey(devPath);

            File file = new File(oldNamePath);
            File newFile = new File(newNamePath);
            file.renameTo(newFile);

            synchronized (mWalkLock) {
                // Only the center's download reaches the view; neighbors just stay in the cache.
                if(mCurrentIndex == mCenterPosition){
                    iOriginalDownloadReflashDelegate.reflashImageShow(mCurrentImageView,newNamePath);
                }
            }

            // Called after leaving mWalkLock. For a storage step it only sets the next pending
            // file, which the loop in downloadFileBegin then fetches.
            nextOriginalDownloadHandler();

            LogWD.writeMsg(this,1024,"下载完成");

        }else {
            LogWD.writeMsg(this,8192,"下载源文件 失败");
            // A failed read still advances the walk, so the next index is tried.
            nextOriginalDownloadHandler();
        }

    }

    private void downloadOriginalFile2WifiDisk(FileNode downloadFileNode){
        // The remote and save paths are URL-encoded for the command, while the cache key comes
        // from the raw device path, which lets recallHandleSuccess rebuild the same name.
        String strFilePath = UtilTools.getURLCodeInfoFromUTF8(downloadFileNode.getmFileDevPath());
        String remoteFilePath = downloadFileNode.getmFileDevPath();
        String fileName = UtilTools.cachePathMD5ValueForKey(remoteFilePath);
        String strSavePath = UtilTools.getURLCodeInfoFromUTF8(AppPathInfo.getOriginalCachePath() + fileName);

        LogWD.writeMsg(this,256,"sendDownloadCommand() strFilePath = "+strFilePath
                +" strSavePath = "+strSavePath);
        DownloadFile downloadFile = new DownloadFile(strFilePath,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
        downloadFile.setSavePath(strSavePath);
        // Returns at once, and the result arrives in recallHandleSuccess or recallHandleError
        // tagged with task type 2111.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,2111,DOWNLOAD_TASK_COMMANDID,downloadFile);
    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {

        int mSuccessTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this,2,"recallHandleSuccess() successTypeID = "+mSuccessTypeID);

        // Only download tasks of type 2111 refresh the view and advance the walk.
        if(mSuccessTypeID==2111){

            synchronized (mWalkLock) {
                // Rebuilds the saved file's cache path from mCurrentDownloadFile's device path,
                // using the same key as the save name.
                String newPath = AppPathInfo.getOriginalCachePath()+ UtilTools.cachePathMD5ValueForKey(mCurrentDownloadFile.getmFileDevPath());

                if(mCurrentIndex == mCenterPosition){
                    LogWD.writeMsg(this,1024,"刷新界面");
                    iOriginalDownloadReflashDelegate.reflashImageShow(mCurrentImageView,newPath);
                }
            }

            nextOriginalDownloadHandler();
            LogWD.writeMsg(this,1024,"下载完成");
        }


    }

    /**
     * Progress needs no action here.
     */
    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {

        int mErrorTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this,2,"recallHandleError() errorTypeID = "+mErrorTypeID);

        // A failed download still advances the walk to the next index.
        if(mErrorTypeID==2111){
            LogWD.writeMsg(this,8192,"下载源文件 失败");
            nextOriginalDownloadHandler();
        }
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

    }


    /**
     * Checked at the start of each step, so a cancel takes effect once the current download
     * finishes.
     */
    public void setmIsCancel(boolean mIsCancel) {
        this.mIsCancel = mIsCancel;
    }

    public boolean ismIsRunning() {
        return mIsRunning;
    }

    /**
     * Clearing this flag lets the next originalDownloadReflash start a new walk thread instead of
     * only retargeting.
     */
    public void setmIsRunning(boolean mIsRunning) {
        this.mIsRunning = mIsRunning;
    }
}
