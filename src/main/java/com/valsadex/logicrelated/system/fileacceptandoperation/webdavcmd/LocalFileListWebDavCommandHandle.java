/*
 * Creates folders, renames, deletes, copies and checks for files on the phone's file system,
 * working on each node's device path. Each operation keeps the manager's shown list in step: a new
 * folder goes on top, a renamed node is updated in place, and deleted nodes are removed. Delete
 * and copy act on the manager's currently selected nodes. Every result goes to the delegate with
 * its operation code.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.List;

/**
 * 手机本地文件操作: the operations of the phone's own files, through java.io.File. A failed
 * operation is reported with return code -1 (-2 for a file that does not exist).
 */
public class LocalFileListWebDavCommandHandle extends FileListWebDavCommandHandle {

    public LocalFileListWebDavCommandHandle(String curFolderPath, FileNodeArrayManager fileNodeArrayManager,
                                            IFileListWebDavCommandDelegate delegate) {
        super(curFolderPath, fileNodeArrayManager, delegate);
    }

    @Override
    public void creatFolder(String folderName) {
        // The name is resolved inside mCurFolderPath, so the folder path must be set before this
        // call.
        File folder = new File(mCurFolderPath, folderName);
        LogWD.writeMsg(this, 2, "creatFolder folderPath: " + folder.getPath());
        // An existing name counts as a failure rather than being reused; mkdirs also creates any
        // missing parent folders.
        if (!folder.exists() && folder.mkdirs()) {
            FileNode fileNode = new FileNode();
            LocalConversionUtil.file2FileNode(folder, fileNode);
            mFileNodeArrayManager.addFileNode(fileNode, false);
            iFileListWebDavCommandDelegate.operationSuccful(0);
        } else {
            iFileListWebDavCommandDelegate.operationError(0, -1);
        }
    }

    @Override
    public void renameFileName(FileNode fileNode, String newName) {
        // The new name is placed in the same parent folder, so a rename never moves a file to
        // another folder.
        File oldFile = new File(fileNode.getmFileDevPath());
        File newFile = new File(oldFile.getParentFile(), newName);
        LogWD.writeMsg(this, 2, "renameFileName newPath: " + newFile.getPath());
        // A taken name fails before renameTo is tried. On success the existing node is refilled
        // from the new file, so the shown list needs no insert.
        if (!newFile.exists() && oldFile.renameTo(newFile)) {
            LocalConversionUtil.file2FileNode(newFile, fileNode);
            iFileListWebDavCommandDelegate.operationSuccful(1);
        } else {
            iFileListWebDavCommandDelegate.operationError(1, -1);
        }
    }

    @Override
    public void deleteFile() {
        // getAllSelectedFileNode returns a separate list, so removing nodes from the manager
        // inside the loop does not disturb this iteration.
        List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
        LogWD.writeMsg(this, 2, "deleteFile fileNodes.size: " + fileNodes.size());
        // Stops at the first failure: with a, b and c selected and b failing, a is removed, error
        // (2, -1) is reported, and c is kept untouched.
        for (FileNode fileNode : fileNodes) {
            if (deleteFileAndFolder(new File(fileNode.getmFileDevPath()))) {
                mFileNodeArrayManager.removeFileNode(fileNode);
            } else {
                iFileListWebDavCommandDelegate.operationError(2, -1);
                return;
            }
        }
        iFileListWebDavCommandDelegate.operationSuccful(2);
    }

    /**
     * Depth first, because File.delete fails on a folder that still has contents; listFiles
     * returns null for a plain file, which ends the recursion.
     */
    private boolean deleteFileAndFolder(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteFileAndFolder(child)) {
                    return false;
                }
            }
        }
        // A file that no longer exists counts as deleted even when delete() itself returned false.
        return file.delete() || !file.exists();
    }

    @Override
    public void copyFileList() {
        List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
        LogWD.writeMsg(this, 2, "copyFileList fileNodes.size: " + fileNodes.size());
        // The selection is only stored for a later paste; nothing on disk changes here.
        CopyPasteInstance.getInstance().setCopyListData(fileNodes);
        iFileListWebDavCommandDelegate.operationSuccful(4);
    }

    @Override
    public void cutFileList() {
    }

    @Override
    public void pastFileList() {
    }

    @Override
    public void isExistFile(FileNode fileNode) {
        // A missing file is reported with return code -2 rather than -1.
        if (new File(fileNode.getmFileDevPath()).exists()) {
            iFileListWebDavCommandDelegate.operationSuccful(3);
        } else {
            iFileListWebDavCommandDelegate.operationError(3, -2);
        }
    }
}
