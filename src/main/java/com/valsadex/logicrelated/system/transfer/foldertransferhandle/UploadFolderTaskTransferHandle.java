/*
 * Uploads a local folder. It asks the server to create the target folder with a MKCOL command,
 * then lists the local folder's visible entries as child copy tasks and runs them through the
 * inherited queue. Command replies arrive through the IRecallHandle callbacks, where task type
 * 2115 marks the folder-creation reply. For task types 2 and 4 the local source folder is deleted
 * once the children are done, through a plain File or a DocumentFile depending on where it lives.
 */
package com.valsadex.logicrelated.system.transfer.foldertransferhandle;

import android.support.v4.provider.DocumentFile;

import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.ApplySdcardPermission;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFolderTaskTransferHandle extends FolderCopyTaskTransferHandle implements IRecallHandle {

    public UploadFolderTaskTransferHandle(CopyTaskInfoBean taskInfoBean, ISingleTaskTransferDelegate taskTransferDelegate) {
        super(taskInfoBean, taskTransferDelegate);
    }

    /******************上传本地文件夹********/
    @Override
    public void startCopyTaskCommand() {
        LogWD.writeMsg(this, 256, "startCopyTaskCommand() 开始传输_文件夹判断完成开始传输_上传");
        // The upload begins by creating the target folder; children are listed only after the
        // server confirms it.
        createFolder();
    }

    /**
     * 上传创建文件夹
     */
    @Override
    public void createFolder() {
        LogWD.writeMsg(this, 256, "createFolder()");
        // Clears any cancel left from an earlier run so this run's children can start.
        isCancelFolder = false;
        String folderPath = mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName();
        // The target is the folder's save folder plus its save name; this object receives the
        // reply.
        wifiDJniDaoImpl.sendMkcolFolderCommand(folderPath, this);
    }

    /**
     * 文件夹发送取消
     */
    @Override
    public void sendCancelTaskCommand() {
        LogWD.writeMsg(this, 256, "CopyTaskTransferHandle sendCancelTaskCommand()");
        // Reports result 2 for the folder to the outer delegate first, then sets the cancel flag
        // and cancels the running child.
        sendDeleteOriginFileFinishHandle(2);
        cancelFolderTransfer();
    }

    /**
     * 文件夹列表开始解析
     *
     * @param folderPath
     */
    @Override
    public void acceptFileNodeListForFolderPath(String folderPath) {
        LogWD.writeMsg(this, 256, "acceptFileNodeListForFolderPath() folderPath = " + folderPath);
        // The path is decoded with getUTF8CodeInfoFromURL before it is used as a local path.
        String curFolderDevPath = UtilTools.getUTF8CodeInfoFromURL(folderPath);
        File folderFile = new File(curFolderDevPath);
        List<FileNode> childFileNodes = new ArrayList<>();//文件夹的所有子文件的集合
        // Only the folder's direct entries are listed. listFiles returns null if the path is not a
        // readable directory, which gives no children, so the folder finishes at once.
        addFileNode2List(folderFile.listFiles(), childFileNodes);
        saveChildTransferTaskInfo(childFileNodes);
        childFileNodes.clear();
    }

    private void addFileNode2List(File[] files, List<FileNode> fileNodes) {
        if (files == null) return;
        for (File file : files) {
            if (file.getName().startsWith(".")) continue;//跳过隐藏文件
            FileNode fileNode = new FileNode();
            LocalConversionUtil.file2FileNode(file, fileNode);
            fileNodes.add(fileNode);
        }
    }

    /**
     * 上传文件夹完成后，开始删除原文件
     */
    @Override
    public void sendDeleteOriginFileCommand() {
        LogWD.writeMsg(this, 256, "sendDeleteOriginFileCommand()");
        String folderPath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
        String sourcePath = UtilTools.getUTF8CodeInfoFromURL(folderPath);
        LogWD.writeMsg(this, 256, "sendDeleteOriginFileCommand() sourcePath = " + sourcePath);
        boolean isDeleteSuccess;
        // Paths under app_sdcard, or any path when SystemUtil.isAndroid5() is false, are deleted
        // with File.delete, which removes a directory only if it is empty; other paths go through
        // the granted DocumentFile tree.
        if (sourcePath.contains(AppPathInfo.app_sdcard) || !SystemUtil.isAndroid5()) {
            File sdFile = new File(sourcePath);
            isDeleteSuccess = sdFile.delete();
        } else {
            DocumentFile documentFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
            if (documentFile != null) {
                // The extended-storage prefix is stripped and each path segment is looked up in
                // turn. If a segment isn't found, nothing is deleted.
                String curPath = sourcePath.substring(AppPathInfo.EXTENDSD_PATH.length());
                // Example: a remainder of "/A/B" splits to "", "A" and "B"; the empty part is
                // skipped, so the lookup goes root, then A, then B.
                String[] pathSplit = curPath.split("/");
                for (String curName : pathSplit) {
                    if (curName.isEmpty()) continue;
                    DocumentFile findFileDefFile = documentFile.findFile(curName);
                    if (findFileDefFile == null) {
                        documentFile = null;
                        break;
                    }
                    documentFile = findFileDefFile;
                }
                // Without a granted root or a full path match, the delete counts as failed.
                isDeleteSuccess = documentFile != null && documentFile.delete();
            } else {
                isDeleteSuccess = false;
            }
        }

        // Result 0 or 2 is reported as the folder task's outcome.
        sendDeleteOriginFileFinishHandle(isDeleteSuccess ? 0 : 2);

    }

    /**
     * @param send
     * @param receive 接收到指令成功
     */
    @Override
    public void recallHandleSuccess(TaskSend send, TaskReceive receive) {
        int successTypeID = send.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 256, "recallHandleSuccess() successTypeID = " + successTypeID);
        switch (successTypeID) {
            // On a successful MKCOL reply the children must be queued before beginCopyTaskHandle
            // runs; that call then starts the first child on this callback's thread.
            case 2115:
                createFolderSuccessHandle();//创建文件夹成功回调(上传)
                beginCopyTaskHandle();
                break;
        }
    }

    @Override
    public void recallHandleProcess(TaskSend sendData, TaskReceive receiverData) {

    }

    /**
     * @param send
     * @param errDate 接收到指令失败
     */
    @Override
    public void recallHandleError(TaskSend send, TaskReceive errDate) {
        int errorTypeID = send.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 256, "recallHandleError() errorTypeID = " + errorTypeID + " errorCode = " + errDate.getErrorinfo().getErrCode());
        switch (errorTypeID) {
            // A failed folder creation ends the folder task with error code 62; errors for other
            // task types are ignored.
            case 2115:
                createFolderFauilHandle();//创建文件夹失败
                break;
        }
    }

    @Override
    public void recallHandleException(TaskSend send, TaskReceive exceptionDate) {
        int exceptionTypeID = send.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 256, "recallHandleError() exceptionTypeID = " + exceptionTypeID);
        // Exceptions are handled exactly like command errors.
        recallHandleError(send, exceptionDate);
    }
}
