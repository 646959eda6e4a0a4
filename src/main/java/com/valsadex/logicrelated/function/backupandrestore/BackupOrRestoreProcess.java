/*
 * Holds a single progress report of a backup or restore run. It records the count done out of the
 * total, the overall and current-file progress, the file involved and which data type is running.
 * Its fields mirror the arguments of updataBackupOrRestoreProcess.
 */
package com.valsadex.logicrelated.function.backupandrestore;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 备份或恢复进度: one progress report, handed to the screen through its handler.
 */
public class BackupOrRestoreProcess {

    // 已完成数量
    private int backupSize;
    // 总数量
    private int totalSize;
    // 总进度
    private int allBackupProcess;
    // 当前文件进度
    private int singleFileFrocess;
    /**
     * The file being handled when this report was made.
     */
    private FileNode fileNode;
    // 0 video, 1 audio, 2 document, 3 photo, 4 contacts
    private int backupType;

    public int getBackupSize() {
        return backupSize;
    }

    public void setBackupSize(int backupSize) {
        this.backupSize = backupSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Progress of the whole run, separate from the current file's progress.
     */
    public int getAllBackupProcess() {
        return allBackupProcess;
    }

    public void setAllBackupProcess(int allBackupProcess) {
        this.allBackupProcess = allBackupProcess;
    }

    public void setSingleFileFrocess(int singleFileFrocess) {
        this.singleFileFrocess = singleFileFrocess;
    }

    public void setFileNode(FileNode fileNode) {
        this.fileNode = fileNode;
    }

    public int getBackupType() {
        return backupType;
    }

    public void setBackupType(int backupType) {
        this.backupType = backupType;
    }
}
