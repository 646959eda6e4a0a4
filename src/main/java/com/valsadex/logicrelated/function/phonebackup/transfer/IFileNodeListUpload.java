/*
 * Declares the four callbacks an album backup upload reports through, and holds no state of its
 * own.
 */
package com.valsadex.logicrelated.function.phonebackup.transfer;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import java.util.LinkedList;

/**
 * 相册备份上传回调: start of a file, progress, end of the album, and not enough room.
 */
public interface IFileNodeListUpload {

    /**
     * Ends the whole album run with success and failure counts; errorTasks carries the tasks that
     * failed.
     */
    void albumBackupFinish(int successNum, int failNum, boolean isCancel, LinkedList<CopyTaskInfoBean> errorTasks);

    void disketteCapacity();

    void backupUploadBegin(boolean isResume, FileNode backupUpLoadFileNode);

    /**
     * Carries overall and single-file progress in one call, with the node being sent.
     */
    void updataBackupProcess(int alreadyBackupSize, int totalSize, int allBackupProcess, int singleFileProcess,
                             FileNode backupingFileNode);
}
