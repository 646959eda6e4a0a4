/*
 * Deletes one file node on one of three storages and reports the result to a single delegate.
 * Local files are removed on the spot. When the device type switch is 2, the storage API is called
 * synchronously. Otherwise a WebDAV delete command is sent, and the answer comes back through the
 * recall methods, which react only to the delete task type. The node is held in a field between
 * the send and the answer.
 */
package com.valsadex.uirelated.filenodeopen;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DeleteFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;

/**
 * Deletes one opened file: on the phone, on the USB disk, or on the WiFi disk (WebDAV delete,
 * answered through the recall), and tells the delegate how it went.
 */
public class FileNodeDeleteHandler implements IRecallHandle {

    public interface IDeleteResultDelegate {
        /** errcode is 0 on success. */
        void deleteFinish(boolean isSuccessful, FileNode fileNode, int errcode);
    }

    /**
     * The task type id is sent with the command and checked in every recall method, so answers to
     * other tasks are ignored.
     */
    private static final int DELETE_TASK_TYPE = 2114;

    private IDeleteResultDelegate mDelegate;
    /**
     * Set at the start of each delete. If a second remote delete starts before the first answer
     * arrives, that first answer reports the second node.
     */
    private FileNode mDeleteFileNode;

    public FileNodeDeleteHandler(IDeleteResultDelegate delegate) {
        this.mDelegate = delegate;
    }

    public void startDeleteFile(FileNode fileNode, boolean isLocal) {
        mDeleteFileNode = fileNode;
        String path = fileNode.getmFileDevPath();
        LogWD.writeMsg(this, 2, "startDeleteFile path: " + path + " isLocal: " + isLocal);
        if (isLocal) {
            File file = new File(path);
            // A missing file counts as a failure and is reported with code -1, the same as a
            // delete that fails.
            boolean ok = file.exists() && file.delete();
            mDelegate.deleteFinish(ok, fileNode, ok ? 0 : -1);
        } else if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            // Passes true for a node whose isFile() is false. A returned 0 counts as success, and
            // any other value is passed on unchanged as errcode.
            int err = UStorageDeviceCommandAPI.getInstance().deleteFile(path, !fileNode.isFile());
            mDelegate.deleteFinish(err == 0, fileNode, err);
        } else {
            // The WiFi disk takes the path from "/data/" on, URL-encoded.
            if (path.contains("/data/")) {
                // For example, /mnt/x/data/a.txt becomes /data/a.txt; a path without /data/ is
                // sent whole.
                path = path.substring(path.indexOf("/data/"));
            }
            path = UtilTools.getURLCodeInfoFromUTF8(path);
            DeviceInfoBean device = SearchAndRegistHandlerInstance.getInstance()
                    .getmRegistUserDeviceInfo().getDeviceInfoBean();
            DeleteFile deleteFile = new DeleteFile(path, device.getmDeviceIP(), device.getmDevicePort());
            DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, DELETE_TASK_TYPE, 1, deleteFile);
        }
    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        if (taskSend.getTaskSendInfo().getTaskTypeID() == DELETE_TASK_TYPE) {
            mDelegate.deleteFinish(true, mDeleteFileNode, 0);
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        if (taskSend.getTaskSendInfo().getTaskTypeID() == DELETE_TASK_TYPE) {
            int errCode = -1;
            // When there is no error info, the code stays -1.
            if (taskReceive != null && taskReceive.getErrorinfo() != null) {
                errCode = (int) taskReceive.getErrorinfo().getErrCode();
            }
            mDelegate.deleteFinish(false, mDeleteFileNode, errCode);
        }
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
        if (taskSend.getTaskSendInfo().getTaskTypeID() == DELETE_TASK_TYPE) {
            mDelegate.deleteFinish(false, mDeleteFileNode, -1);
        }
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
    }
}
