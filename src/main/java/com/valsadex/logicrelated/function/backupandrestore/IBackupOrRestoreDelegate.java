package com.valsadex.logicrelated.function.backupandrestore;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import java.util.LinkedList;

/**
 * 备份或恢复过程回调, per data type: begin, progress, finish with the failed tasks, and not
 * enough room on the target.
 */
public interface IBackupOrRestoreDelegate {

    void disketteCapacity();

    void updataBackupOrRestoreProcess(int backupOrRestoreSize, int backupOrRestoreTotalSize, int allBackupProcess,
                                      int singleFileProcess, FileNode fileNode, int backupType);

    void typeBackupOrRestoreFinish(int backupType, LinkedList<CopyTaskInfoBean> errorTasks);

    void typeBackupOrRestoreBegin(int backupType);
}
