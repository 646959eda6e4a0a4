/*
 * Holds the state of one transfer task with no logic of its own: where the source is, where it
 * goes, what kind of transfer it is, and how far it has got. Every field has a getter and a setter
 * except taskID, which has only a getter, so nothing in this class can change it from 0. The
 * numeric codes for type, status and error are listed on their fields.
 */
package com.valsadex.logicrelated.system.transfer.transferinfobean;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 传输任务信息: one file or folder to copy from fileFolder/fileName to saveFolder/saveName.
 */
public class CopyTaskInfoBean {

    /**
     * id and taskID are separate values, and only id can be set through this class.
     */
    private int id;
    private int taskID;
    private String userID;
    private String devSn;
    /**
     * 1 upload, 2 upload and delete the source, 3 download, 4 download and delete the source,
     * 5 copy on the device, 6 move on the device, 7 copy on the phone, 8 move on the phone
     */
    private int taskType;
    /**
     * 1 a new transfer, 2 resume one
     */
    private int operateType;
    private int replaceType;
    private String fileFolder;
    private String fileName;
    /**
     * fileSize is kept as a String, not a number, so any arithmetic on it needs parsing first, and
     * it is null until set.
     */
    private String fileSize;
    private int fileTypeMarked;
    private String saveFolder;
    private String saveName;
    /**
     * createTime is a String with no format enforced here.
     */
    private String createTime;
    /**
     * 1 waiting, 3 transferring, 4 failed, 5 finished
     */
    private int status;
    /**
     * Read and written only through getProgerss and setProgerss; no range is checked, so any int
     * is stored.
     */
    private int progerss;
    /**
     * 51 skipped (target exists), 60 not enough room at the target
     */
    private int errorCode;
    /**
     * fileNode is null until setFileNode is called; the folder and name fields are kept separately
     * and are not derived from it.
     */
    private FileNode fileNode;
    /**
     * The setter for this flag is setFolder, following the boolean bean naming of isFolder.
     */
    private boolean isFolder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskID() {
        return taskID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getDevSn() {
        return devSn;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getReplaceType() {
        return replaceType;
    }

    public void setReplaceType(int replaceType) {
        this.replaceType = replaceType;
    }

    public String getFileFolder() {
        return fileFolder;
    }

    public void setFileFolder(String fileFolder) {
        this.fileFolder = fileFolder;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileTypeMarked() {
        return fileTypeMarked;
    }

    public void setFileTypeMarked(int fileTypeMarked) {
        this.fileTypeMarked = fileTypeMarked;
    }

    public String getSaveFolder() {
        return saveFolder;
    }

    public void setSaveFolder(String saveFolder) {
        this.saveFolder = saveFolder;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A new bean starts with status 0, which is none of the listed states, until this is called.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgerss() {
        return progerss;
    }

    public void setProgerss(int progerss) {
        this.progerss = progerss;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * errorCode defaults to 0, which is not one of the listed codes.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public FileNode getFileNode() {
        return fileNode;
    }

    public void setFileNode(FileNode fileNode) {
        this.fileNode = fileNode;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }
}
