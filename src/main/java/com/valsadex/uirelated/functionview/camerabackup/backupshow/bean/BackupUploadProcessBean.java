package com.valsadex.uirelated.functionview.camerabackup.backupshow.bean;

import android.view.View;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * Progress of a running album backup, handed to the album list to update the row (itemView) of
 * the album being backed up: files done and in all, the overall percent and the current file's
 * percent.
 */
public class BackupUploadProcessBean {

    private View itemView;
    private int backupSize;
    private int totalSize;
    private int allBackupProcess;
    private int singleFileFrocess;
    private FileNode fileNode;

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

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

    public int getAllBackupProcess() {
        return allBackupProcess;
    }

    public void setAllBackupProcess(int allBackupProcess) {
        this.allBackupProcess = allBackupProcess;
    }

    public int getSingleFileFrocess() {
        return singleFileFrocess;
    }

    public void setSingleFileFrocess(int singleFileFrocess) {
        this.singleFileFrocess = singleFileFrocess;
    }

    public FileNode getFileNode() {
        return fileNode;
    }

    public void setFileNode(FileNode fileNode) {
        this.fileNode = fileNode;
    }
}
