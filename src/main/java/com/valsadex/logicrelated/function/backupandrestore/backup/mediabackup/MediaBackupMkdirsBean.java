package com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.List;

/**
 * 创建备份目录时携带的数据: the files to back up once the folder exists, and their type.
 */
public class MediaBackupMkdirsBean {

    private int backupType;
    private List<FileNode> dataFile;

    public int getBackupType() {
        return backupType;
    }

    public void setBackupType(int backupType) {
        this.backupType = backupType;
    }

    public List<FileNode> getDataFile() {
        return dataFile;
    }

    public void setDataFile(List<FileNode> dataFile) {
        this.dataFile = dataFile;
    }
}
