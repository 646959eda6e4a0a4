/*
 * Runs file-list commands against a storage device through UStorageDeviceCommandAPI: creating a
 * folder, renaming, deleting the selected nodes, checking that a file exists and copying the
 * selection. Each device call returns 0 on success or an error code. The handler then updates the
 * shared FileNodeArrayManager or the node itself, and reports to the delegate with an operation
 * code: 0 create, 1 rename, 2 delete, 3 exists, 4 copy. Created and renamed entries keep their
 * device path and also get a loopback HTTP URL built from the local HTTP server's port.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.FileInfo;
import com.filemanagersdk.httpserver.HttpserverInstanse;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.List;

public class StroageFileListWebDavCommandHandle extends FileListWebDavCommandHandle {

    public StroageFileListWebDavCommandHandle(String filePath, FileNodeArrayManager fileArrayManager, IFileListWebDavCommandDelegate fileListWebDavCommandDelegate) {
        super(filePath, fileArrayManager, fileListWebDavCommandDelegate);
    }

    @Override
    public void creatFolder(String folderName) {
        LogWD.writeMsg(this, 2, "creatFolder folderName: " + folderName);
        // The new path is the inherited current folder path joined to the name, so folder
        // "/usb/docs" and name "New" give "/usb/docs/New".
        String foldPath = mCurFolderPath + File.separator + folderName;
        LogWD.writeMsg(this, 2, "creatFolder folderPath: " + foldPath);
        createFolderCommand(foldPath, folderName);
    }

    @Override
    public void renameFileName(FileNode fileNode, String newFileName) {
        LogWD.writeMsg(this, 2, "renameFileName newName: " + newFileName);
        String oldPath = fileNode.getmFileDevPath();
        LogWD.writeMsg(this, 2, "renameFileCommand fileDevPath: " + oldPath);

        // The parent folder is everything before the last '/' in the device path, so
        // "/usb/a/old.txt" renamed to "new.txt" becomes "/usb/a/new.txt". The device path must
        // contain a '/', because substring(0, -1) throws.
        String currentPath = oldPath.substring(0, oldPath.lastIndexOf('/'));
        LogWD.writeMsg(this, 2, "renameFileCommand currentFolder: " +currentPath);

        String newPath = currentPath + File.separator + newFileName;
        LogWD.writeMsg(this, 2, "renameFileCommand newPath: " +newPath);


        renameFileCommand(fileNode, newPath, newFileName);
    }

    @Override
    public void deleteFile() {
        // 进行删除操作
        List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
        LogWD.writeMsg(this, 2, "deleteFile fileNodes.size: " +fileNodes.size());
        for(FileNode model : fileNodes) {
            int err = deleteFileAndFolderCommand(model);
            if(0 == err) {
                mFileNodeArrayManager.removeFileNode(model);
            } else {
                iFileListWebDavCommandDelegate.operationError(2, err);
                return;
            }
        }
        iFileListWebDavCommandDelegate.operationSuccful(2);
    }

    @Override
    public void isExistFile(FileNode fileModel) {
        String curMsg = fileModel.getmFileDevPath();
        LogWD.writeMsg(this, 2, "isExistFile: " +curMsg);

        boolean exist = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(curMsg);
        if(exist) {
            iFileListWebDavCommandDelegate.operationSuccful(3);
        } else {
            // A missing file is reported with error code -2.
            iFileListWebDavCommandDelegate.operationError(3, -2);
        }
    }

    @Override
    public void copyFileList() {
        // 获取所有选中的文件
        List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
        LogWD.writeMsg(this, 2, "copyFileList fileNodes.size: " +fileNodes.size());
        // Copying only stores the selected nodes in the shared CopyPasteInstance. No file on the
        // device is touched at this point.
        CopyPasteInstance.getInstance().setCopyListData(fileNodes);

        iFileListWebDavCommandDelegate.operationSuccful(4);
    }

    @Override
    public void cutFileList() {
        // 获取所有选中的文件
        List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
        LogWD.writeMsg(this, 2, "copyFileList fileNodes.size: " +fileNodes.size());
    }

    @Override
    public void pastFileList() {
    }

    /**
     * 文件操作命令
     */
    private void createFolderCommand(final String filePath, final String fileName) {
        int err = UStorageDeviceCommandAPI.getInstance().createFile(filePath, true, 0L);
        if(0 == err) {
            // 创建成功，发送回调
            FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(filePath);
            addFileNode2FileArrayManager(filePath, fileName, fileInfo.getFileSize(), fileInfo.getFileMotifyTime());
            iFileListWebDavCommandDelegate.operationSuccful(0);
        } else {
            // 创建失败，发送回调
            iFileListWebDavCommandDelegate.operationError(0, err);
        }
    }

    /*
     * 添加文件节点
     */
    private void addFileNode2FileArrayManager(String filePath, String fileName, long fileSize, long fileMotifyTime) {
        FileNode node = new FileNode();
        String fileUrlPath = UtilTools.getURLCodeInfoFromUTF8(filePath);
        String fileUrl = "http://127.0.0.1:" + HttpserverInstanse.getInstance().getPort() + fileUrlPath;
        node.setmFilePath(fileUrl);
        node.setmFileDevPath(filePath);
        node.setmFileTypeMarked(5);
        node.setmFileName(fileName);
        // The size is kept twice, as a formatted display string and as the raw byte count in
        // decimal text.
        node.setmFileSize(UtilTools.FormetFileSize(fileSize+""));
        node.setmFileSizeLong(fileSize+"");
        node.setmFileTime(UtilTools.getTimeFromLong(fileMotifyTime));
        node.setmFileIsSelected(false);
        node.setLocal(false);
        // The node is added unselected and marked as not local, matching nodes that live on the
        // device.
        mFileNodeArrayManager.addFileNode(node, false);
    }

    /*
     * 重命名文件
     */
    private void renameFileCommand(final FileNode fileNode, final String newPath, final String newFileName) {
        int err = UStorageDeviceCommandAPI.getInstance().renameFile(fileNode.getmFileDevPath(), newPath);
        LogWD.writeMsg(this, 2, "renameFileCommand newPath: " +newPath +"    oldPath: " +fileNode.getmFileDevPath() + "    err: " + err);
        if(0 == err) {
            // 重命名成功，发送回调
            fileNode.setmFileDevPath(newPath);
            String fileUrlPath = UtilTools.getURLCodeInfoFromUTF8(newPath);
            String fileUrl = "http://127.0.0.1:" + HttpserverInstanse.getInstance().getPort() + fileUrlPath;
            fileNode.setmFilePath(fileUrl);
            fileNode.setmFileName(newFileName);
            iFileListWebDavCommandDelegate.operationSuccful(1);
        } else {
            // 重命名失败，发送回调
            iFileListWebDavCommandDelegate.operationError(1, err);
        }
    }

    private int deleteFileAndFolderCommand(FileNode fileNode) {
        String fileDevPath = fileNode.getmFileDevPath();
        LogWD.writeMsg(this, 2, "deleteFile fileDevPath: " +fileDevPath);
        // The flag is true when the node is not a file, so folders are deleted as folders. The raw
        // code goes back to deleteFile, which decides whether to continue.
        int err = UStorageDeviceCommandAPI.getInstance().deleteFile(fileDevPath, !fileNode.isFile());
        LogWD.writeMsg(this, 2, "deleteFile errorCode: " + err);
        return err;
    }
}
