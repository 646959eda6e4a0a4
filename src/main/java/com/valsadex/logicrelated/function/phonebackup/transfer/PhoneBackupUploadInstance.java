/*
 * Backs up the albums in the shared not-backed-up album list one after another. It gives the head
 * album to PhoneBackupTransferInstanse, then removes it and starts the next when the transfer
 * reports finish. Along the way it collects failed copy tasks from all albums and passes progress,
 * capacity problems and final completion on to an IAlbumBackupFinish listener. A run flag makes
 * startBackupAction ignore new requests while a run is active.
 */
package com.valsadex.logicrelated.function.phonebackup.transfer;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PhoneBackupUploadInstance implements IFileNodeListUpload{

    private static volatile PhoneBackupUploadInstance instance;
    private static Lock mLock = new ReentrantLock();

    private boolean mIsCancel = false;
    /**
     * True from the start of a run until every album is done or the run is cancelled; while it is
     * true, startBackupAction does not start again.
     */
    private boolean mIsBackupAlbum;
    private IAlbumBackupFinish iAlbumBackupFinish;

    private String mPhoneBackupDir;
    private SpUtils mSpUtils;
    /**
     * Taken from PhoneBackupDataInstance; its head is the album in progress, and it is removed
     * only after that album reports finish.
     */
    private LinkedList<FileNode> mNoBackList;

    /**
     * Failed tasks gathered across all albums of a run; it is cleared at the start of each call.
     */
    private LinkedList<CopyTaskInfoBean> mErrorTasks = new LinkedList<CopyTaskInfoBean>();


    private PhoneBackupUploadInstance() {
    }

    public static PhoneBackupUploadInstance getInstance() {
        if (instance == null) {
            mLock.lock(); // 如果被其他线程锁定则会等待
            if (instance == null) {
                instance = new PhoneBackupUploadInstance();
            }
            mLock.unlock();
        }
        return instance;
    }

    public void startBackupAction(IAlbumBackupFinish iAlbumBackupFinish, String phoneBackupDir, SpUtils spUtils) {
        // These assignments and the clear run even when a run is already active, so they replace
        // the active run's directory, listener and error list.
        mPhoneBackupDir = phoneBackupDir;
        this.iAlbumBackupFinish = iAlbumBackupFinish;
        mErrorTasks.clear();
        mSpUtils = spUtils;
        LogWD.writeMsg(this, 512, "mIsBackupAlbum : " + mIsBackupAlbum + " mPhoneBackupDir: "
                + mPhoneBackupDir);
        if (!mIsBackupAlbum) {
            mIsCancel = false;
            mNoBackList = PhoneBackupDataInstance.getInstance().getmNoBackupAlbumList();
            LogWD.writeMsg(this, 512, "mNoBackList : " + mNoBackList.size());
            mIsBackupAlbum = true;
            albumUploadFirst();
        }
    }

    /**
     *  取消备份
     */
    public void cancelBackup() {
        // Clearing the run flag here lets a later startBackupAction begin a new run; the transfer
        // layer then reports finish with isCancel true.
        mIsCancel = true;
        mIsBackupAlbum = false;
        PhoneBackupTransferInstanse.getInstance().cancelBackup();
    }

    private void albumUploadFirst() {
        // The head album is not removed here; for 3 albums this sends three starts, each after the
        // previous one finishes, and then reports completion.
        if (mNoBackList != null && mNoBackList.size() > 0 && !mIsCancel) {
            FileNode noBackList = mNoBackList.getFirst();
            LogWD.writeMsg(this, 512, "开始备份此相册");
            PhoneBackupTransferInstanse.getInstance().satrtBackupUppload(this,
                    true, mSpUtils, noBackList, mPhoneBackupDir);
        } else {
            LogWD.writeMsg(this, 512, "所有相册备份完成");
            mIsBackupAlbum = false;
            iAlbumBackupFinish.albumBackupFinish();
        }
    }

    private void continueNextAlbum() {
        if (mNoBackList != null && mNoBackList.size() > 0) {
            // Drops the finished album so the next call to albumUploadFirst starts the one after
            // it.
            mNoBackList.removeFirst();
            albumUploadFirst();
        }else {
            LogWD.writeMsg(this, 512, "所有相册备份完成");
            mIsBackupAlbum = false;
            iAlbumBackupFinish.albumBackupFinish();
        }
    }

    @Override
    public void albumBackupFinish(int succeedNum, int failNum, boolean isCancel, LinkedList<CopyTaskInfoBean> errorTasks) {
        if (errorTasks != null) {
            mErrorTasks.addAll(errorTasks);
        }
        // On cancel the listener is told finish directly without advancing, and the run flag was
        // already cleared by cancelBackup.
        if (isCancel) {
            iAlbumBackupFinish.albumBackupFinish();
        }else {
            LogWD.writeMsg(this, 512, "当前相册备份完成");
            continueNextAlbum();
        }
    }

    @Override
    public void backupUploadBegin(boolean isExist, FileNode nodeFile) {

    }

    @Override
    public void disketteCapacity() {
        LogWD.writeMsg(this, 512, "容量不足");
        iAlbumBackupFinish.disketteCapacity();
    }

    @Override
    public void updataBackupProcess(int backupNumber, int notBackupNumber, int allBackupProcess,
                                                 int singleFileFrocess, FileNode nodeFile) {
        LogWD.writeMsg(this, 512, "updataAlbumBackupProcess  allBackupProcess: " + allBackupProcess +
                "  singleFileFrocess: " + singleFileFrocess);
        iAlbumBackupFinish.updataBackupProcess(backupNumber, notBackupNumber, allBackupProcess, singleFileFrocess, nodeFile);
    }

    public LinkedList<CopyTaskInfoBean> getmErrorTasks() {
        // Returns the live list, so callers see later additions and the clear at the next start.
        return mErrorTasks;
    }

    public interface IAlbumBackupFinish{
        void updataBackupProcess(int backupNumber, int notBackupNumber, int allBackupProcess,
                                 int singleFileFrocess, FileNode nodeFile);
        void disketteCapacity();
        void albumBackupFinish();
    }

}
