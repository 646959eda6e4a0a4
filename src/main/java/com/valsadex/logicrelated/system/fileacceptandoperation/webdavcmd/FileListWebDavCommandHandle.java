package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 文件操作基类: holds the folder being shown, the shown nodes and the delegate. The callers use the
 * try* methods; each platform (WiFi, storage, local) carries the operation out in its subclass
 * and reports it with the operation codes of IFileListWebDavCommandDelegate.
 */
public abstract class FileListWebDavCommandHandle {

    // 当前所在文件夹路径
    protected String mCurFolderPath;
    protected FileNodeArrayManager mFileNodeArrayManager;
    protected IFileListWebDavCommandDelegate iFileListWebDavCommandDelegate;

    public FileListWebDavCommandHandle(String curFolderPath, FileNodeArrayManager fileNodeArrayManager,
                                       IFileListWebDavCommandDelegate delegate) {
        this.mCurFolderPath = curFolderPath;
        this.mFileNodeArrayManager = fileNodeArrayManager;
        this.iFileListWebDavCommandDelegate = delegate;
    }

    public abstract void creatFolder(String folderName);

    public abstract void renameFileName(FileNode fileNode, String newName);

    public abstract void deleteFile();

    public abstract void copyFileList();

    public abstract void cutFileList();

    public abstract void pastFileList();

    public abstract void isExistFile(FileNode fileNode);

    public void tryCreatFolder(String folderName) {
        creatFolder(folderName);
    }

    public void tryRenameFileName(FileNode fileNode, String newName) {
        renameFileName(fileNode, newName);
    }

    public void tryDeleteFile() {
        deleteFile();
    }

    public void tryCopyFileList() {
        copyFileList();
    }

    public void tryExistFile(FileNode fileNode) {
        isExistFile(fileNode);
    }

    /**
     * Selects or unselects every shown node; reported as code -1 (only the bottom bar changes).
     */
    public void trySelectOrUnselectAll(boolean isSelectAll) {
        for (FileNode fileNode : mFileNodeArrayManager.getmFileList()) {
            fileNode.setmFileIsSelected(isSelectAll);
        }
        iFileListWebDavCommandDelegate.operationSuccful(-1);
    }

    public String getmCurFolderPath() {
        return mCurFolderPath;
    }

    public void setmCurFolderPath(String curFolderPath) {
        this.mCurFolderPath = curFolderPath;
    }
}
