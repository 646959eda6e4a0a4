package com.valsadex.logicrelated.system.fileacceptandoperation.bean;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件节点：设备或本地的一个文件（文件夹）
 * Serializable: it goes into Intents and is stored serialized in the database.
 * mFileTypeMarked: 1 picture, 2 video, 3 audio, 4 document, 5 folder, 0 other (see AdapterType).
 */
public class FileNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mFileName;
    // URL of the file (device files) or its path
    private String mFilePath;
    // path of the file on the device (or the local path)
    private String mFileDevPath;
    // extension, "DIR" for folders
    private String mFileType;
    private int mFileTypeMarked;
    // size formatted for display
    private String mFileSize;
    // size in bytes, as text
    private String mFileSizeLong;
    // time formatted for display, "yyyy-MM-dd HH:mm:ss"
    private String mFileTime;
    // time in milliseconds: sorts by time, and its day heads the photo timeline
    private long mFileCreateTime;
    private long mHeadId;
    // video length shown on the thumbnail
    private String mTimgLength;
    private String mLimit;
    private int mReadOnly;
    private int mHasThumb;
    private boolean mFileIsSelected;
    private boolean isFile;
    private boolean isLocal;
    private FileNode mChildFileNode;
    private List<FileNode> mNoBackupList = new ArrayList<FileNode>();

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getmFileDevPath() {
        return mFileDevPath;
    }

    public void setmFileDevPath(String mFileDevPath) {
        this.mFileDevPath = mFileDevPath;
    }

    public String getmFileType() {
        return mFileType;
    }

    public void setmFileType(String mFileType) {
        this.mFileType = mFileType;
    }

    public int getmFileTypeMarked() {
        return mFileTypeMarked;
    }

    public void setmFileTypeMarked(int mFileTypeMarked) {
        this.mFileTypeMarked = mFileTypeMarked;
    }

    public String getmFileSize() {
        return mFileSize;
    }

    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public String getmFileSizeLong() {
        return mFileSizeLong;
    }

    public void setmFileSizeLong(String mFileSizeLong) {
        this.mFileSizeLong = mFileSizeLong;
    }

    public String getmFileTime() {
        return mFileTime;
    }

    public void setmFileTime(String mFileTime) {
        this.mFileTime = mFileTime;
    }

    public long getmFileCreateTime() {
        return mFileCreateTime;
    }

    /**
     * @param timeTag the file's time in milliseconds (UtilTools.getTimeTag)
     */
    public void setTimtTag(long timeTag) {
        this.mFileCreateTime = timeTag;
    }

    /**
     * @return the day of the file's time, "yyyy-MM-dd": the header of its group in the timeline
     */
    public String getTimtTag() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(mFileCreateTime));
    }

    public long getHeadId() {
        return mHeadId;
    }

    public void setHeadId(long headId) {
        this.mHeadId = headId;
    }

    public String getTimgLength() {
        return mTimgLength;
    }

    public void setTimgLength(String timgLength) {
        this.mTimgLength = timgLength;
    }

    public void setmLimit(String mLimit) {
        this.mLimit = mLimit;
    }

    public int getmReadOnly() {
        return mReadOnly;
    }

    public void setmReadOnly(int mReadOnly) {
        this.mReadOnly = mReadOnly;
    }

    public int getmHasThumb() {
        return mHasThumb;
    }

    public boolean ismFileIsSelected() {
        return mFileIsSelected;
    }

    public void setmFileIsSelected(boolean mFileIsSelected) {
        this.mFileIsSelected = mFileIsSelected;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean isFile) {
        this.isFile = isFile;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public FileNode getmChildFileNode() {
        return mChildFileNode;
    }

    public void setmChildFileNode(FileNode mChildFileNode) {
        this.mChildFileNode = mChildFileNode;
    }

    public List<FileNode> getmNoBackupList() {
        return mNoBackupList;
    }

    public void setmNoBackupList(List<FileNode> mNoBackupList) {
        this.mNoBackupList = mNoBackupList;
    }

    /**
     * Pictures, videos and music get a thumbnail.
     */
    public boolean isFileNeedMakeThumb() {
        return mFileTypeMarked == 1 || mFileTypeMarked == 2 || mFileTypeMarked == 3;
    }

    /**
     * @return the folder that holds this file, e.g. "/sdcard/DCIM/Camera" for "/sdcard/DCIM/Camera/a.jpg"
     */
    public String getmParentPath() {
        String path = getPath();
        if (path == null) {
            return null;
        }
        return new File(path).getParent();
    }

    /**
     * @return the name of the folder that holds this file, e.g. "Camera" for "/sdcard/DCIM/Camera/a.jpg"
     */
    public String getmParentName() {
        String parentPath = getmParentPath();
        if (parentPath == null) {
            return null;
        }
        return new File(parentPath).getName();
    }

    private String getPath() {
        return mFileDevPath != null ? mFileDevPath : mFilePath;
    }
}
