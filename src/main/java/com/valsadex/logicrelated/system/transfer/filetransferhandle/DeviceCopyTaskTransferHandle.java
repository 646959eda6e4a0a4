/*
 * Runs one device-to-device copy or move for the current file and reports how it ended through
 * delegate.finishCopyTaskCommandHandle. startCopyTaskCommand picks the route: a copy or move
 * command sent through wifiDJniDaoImpl, or a direct moveFile call on a worker thread when the
 * source path contains "/card" and the save folder contains the source's mount directory. Replies
 * to sent commands arrive in the IRecallHandle callbacks, which drive a polling loop. Each
 * acknowledgement or non-final speed reply schedules another speed query 700 ms later, until a
 * status of 0 or 1, or a 2123 success, ends the task. Progress is kept in mCopyTaskTransferSpeed
 * and copied into mCurTransferFile and setTaskProgress.
 */
package com.valsadex.logicrelated.system.transfer.filetransferhandle;

import android.net.Uri;
import android.os.SystemClock;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveCopyFileSpeed;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * @功能描述： 设备到设备复制任务处理类
 */
public class DeviceCopyTaskTransferHandle extends CopyTaskTransferHandle implements IRecallHandle {
    /**
     * Delay in milliseconds before each speed query; with reply time added, a 7000 ms copy gets at
     * most about ten progress updates (7000 / 700).
     */
    private final static int REQUEST_COPYSPEED_TIMER = 700;


    /**
     * Both arguments go to the superclass; delegate, mCurTransferFile and wifiDJniDaoImpl used
     * below are inherited.
     */
    public DeviceCopyTaskTransferHandle(CopyTaskInfoBean copyTaskInfoBean, ISingleTaskTransferDelegate delegate) {
        super(copyTaskInfoBean, delegate);
    }

    @Override
    public void startCopyTaskCommand() {
        LogWD.writeMsg(this, 0x100, "startCopyTaskCommand() 开始传输_文件判断完成开始传输_设备到设备");
        // Type 5 sends the copy command and type 6 a move; for any other type nothing is sent from
        // here.
        if (mCurTransferFile.getTaskType() == 5) {
            sendDeviceCopyFileCommand();
        } else if (mCurTransferFile.getTaskType() == 6) {
            // With CURRENT_DEVICE_TYPE 1, moves always use the command channel and skip the mount
            // check below.
            if(FunctionSwitch.CURRENT_DEVICE_TYPE == 1){
                sendDeviceMoveFileCommand();
            }else {
                String srcFolder = mCurTransferFile.getFileFolder();
                String saveFolder = mCurTransferFile.getSaveFolder();
                LogWD.writeMsg(this, 0x100, "srcFolder-----move:  "+srcFolder);
                LogWD.writeMsg(this, 0x100, "saveFolder-----move:  "+saveFolder);
                if(srcFolder.contains("/card")){
                    AOADevicePartInfo tPartInfo = new AOADevicePartInfo();
                    // vsGetPartInfo fills tPartInfo for the source folder, and its mountDir is
                    // what the save folder is tested against.
                    UStorageDeviceCommandAPI.getInstance().vsGetPartInfo(srcFolder, tPartInfo);
                    String rootPath = tPartInfo.mountDir;
                    LogWD.writeMsg(this, 0x100, "rootPath-----move:  "+rootPath);
                    // This is a substring test, not a prefix test: with mountDir "/card", a save
                    // folder "/card/backup" takes the local move, while "/mnt/usb/x" falls back to
                    // the move command.
                    if(saveFolder.contains(rootPath)){
                        LogWD.writeMsg(this, 0x100, "rootPath-----move:  同");
                        sendDeviceMoveFileCommandForStorage();
                    }else {
                        LogWD.writeMsg(this, 0x100, "rootPath-----move:  不同");
                        sendDeviceMoveFileCommand();
                    }
                }else {
                    sendDeviceMoveFileCommand();
                }
            }
        }
    }

    @Override
    public void sendCancelTaskCommand() {
        LogWD.writeMsg(this, 0x100, "sendCancelTaskCommand()");
        // These paths go through Uri.parse(...).toString(), not through getURLCodeInfoFromUTF8 as
        // in the copy, move and speed commands; 18 is passed as the last argument.
        String strFilePath = Uri.parse(mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName()).toString();
        String strSavePath = Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString();
        wifiDJniDaoImpl.sendCancelTranslateCommand(this, strFilePath, strSavePath, 18);
    }

    @Override
    public void acceptCopySpeedForTimer() {
        LogWD.writeMsg(this, 0x100, "acceptCopySpeedForTimer()");
        // Each call starts a new thread that sends one query, and the callbacks call this again,
        // so polling is a chain of short threads rather than a repeating timer. If the sleep is
        // interrupted, no query is sent and the chain stops.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogWD.writeMsg(this, 0x100, "acceptCopySpeedForTimer() run() ");
                try {
                    Thread.sleep(REQUEST_COPYSPEED_TIMER);
                    sendGetDeviceCopyFileSpeedCommand();
                } catch (InterruptedException e) {
                    LogWD.writeMsg(e);
                }
            }
        }).start();
    }

    /**
     * Joins folder and name with "/" for source and target, URL-encodes each with
     * getURLCodeInfoFromUTF8, and sends the copy command with 10 as the last argument. Its answer
     * comes back through the recall callbacks on this object.
     */
    public void sendDeviceCopyFileCommand() {
        LogWD.writeMsg(this, 0x100, "sendDeviceCopyFileCommand()");
        LogWD.writeMsg(this, 0x100, "mCurTransferFile.getFileFolder():  "+mCurTransferFile.getFileFolder()+"---mCurTransferFile.getFileName():  "+mCurTransferFile.getFileName());
        LogWD.writeMsg(this, 0x100, "mCurTransferFile.getFileFolder():  "+mCurTransferFile.getSaveFolder()+"---mCurTransferFile.getFileName():  "+mCurTransferFile.getSaveName());
        String strFilePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
        String strSavePath = mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName();
        String strFile = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
        String strSave = UtilTools.getURLCodeInfoFromUTF8(strSavePath);
        LogWD.writeMsg(this, 0x100, "strFilePath:  "+strFile+"---strSavePath:  "+strSave);

        wifiDJniDaoImpl.sendCopyFileCommand(this, strFile, strSave, 10);
    }

    /**
     * Builds and encodes paths the same way as the copy command, but sends sendMoveFileCommand
     * with 15.
     */
    public void sendDeviceMoveFileCommand() {
        LogWD.writeMsg(this, 0x100, "sendDeviceMoveFileCommand()");
        String strFilePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
        String strSavePath = mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName();
        String strFile = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
        String strSave = UtilTools.getURLCodeInfoFromUTF8(strSavePath);

        wifiDJniDaoImpl.sendMoveFileCommand(this, strFile, strSave, 15);
    }
    /**
     * Local move with no polling: after an 800 ms sleep, moveFile runs on the new thread, and the
     * delegate is called from that thread, not from the caller's.
     */
    private void sendDeviceMoveFileCommandForStorage() {
        Thread threadMove = new Thread(){
            @Override
            public void run() {
                SystemClock.sleep(800);
                LogWD.writeMsg(this, 0x100, "sendDeviceMoveFileCommand()");
                String strFilePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
                // Only the save folder is passed, so getSaveName is unused here:
                // "/card/docs/a.txt" is moved into "/card/backup".
                String strSavePath = mCurTransferFile.getSaveFolder();
                int moveResult = UStorageDeviceCommandAPI.getInstance().moveFile(strFilePath, strSavePath);
                // A result of 0 sets progress to 100 and finishes with 0. Any other result is
                // stored as the file's error code and finishes with 1, leaving progress as it was.
                if(moveResult == 0){
                    mCopyTaskTransferSpeed = 100;
                    mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
                    setTaskProgress(mCopyTaskTransferSpeed);
                    delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
                }else {

                    mCurTransferFile.setErrorCode(moveResult);
                    delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
                }
            }
        };
        threadMove.start();
    }


    /**
     * Uses the same encoded source and target paths as sendDeviceCopyFileCommand, and the reply's
     * status in recallHandleSuccess decides whether polling goes on.
     */
    public void sendGetDeviceCopyFileSpeedCommand() {
        LogWD.writeMsg(this, 0x100, "sendGetDeviceCopyFileSpeedCommand()");
        String strFilePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
        String strSavePath = mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName();
        String strFile = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
        String strSave = UtilTools.getURLCodeInfoFromUTF8(strSavePath);

        wifiDJniDaoImpl.sendCopyFileSpeed(this, strFile, strSave);
    }

    /**
     * Turns the end of a stopped transfer into a finish code: 3 when paused, 4 when cancelled, and
     * 1 when neither flag is set.
     */
    private void cancelTranslateFinishHandle() {
        LogWD.writeMsg(this, 0x100, "cancelTranslateFinishHandle() mIsPauseTask = " + mIsPauseTask + " mIsCancelTask = " + mIsCancelTask+
                " taskType = " + mCurTransferFile.getTaskType());
        // Move tasks always report 4, so a move with mIsPauseTask set still finishes as cancelled,
        // not paused.
        if(mCurTransferFile.getTaskType()  == 6){//处理剪切取消
            LogWD.writeMsg(this, 0x100, "剪切取消处理");
            delegate.finishCopyTaskCommandHandle(4, mCurTransferFile);
        }else {
            if (mIsPauseTask) {
                delegate.finishCopyTaskCommandHandle(3, mCurTransferFile);
            } else if (mIsCancelTask) {
                delegate.finishCopyTaskCommandHandle(4, mCurTransferFile);
            } else {
                delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
            }
        }
    }

    @Override
    public void recallHandleSuccess(TaskSend task, TaskReceive receive) {
        // Without a delegate, success callbacks are dropped, which also ends polling; error
        // callbacks have no such check and can still reschedule.
        if (delegate == null) {
            return;
        }
        int successTypeID = task.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 0x100, "recallHandleSuccess() successTypeID = " + successTypeID);
        switch (successTypeID) {
            // A success for 2116 or 2117 starts the first speed poll.
            case 2116:
            case 2117:
                acceptCopySpeedForTimer();
                break;
            case 2121:
                LogWD.writeMsg(this, 0x100, "COMMAND_SEND_WEBDAV_COPY_FILE_SPEED");
                // The receive data is cast without a type check, so a 2121 reply must carry a
                // ReceiveCopyFileSpeed.
                ReceiveCopyFileSpeed speedData = (ReceiveCopyFileSpeed) receive.getReceiveData();
                int speedStatus = speedData.getStatus();
                LogWD.writeMsg(this, 0x100, "recallHandleSuccess() speedStatus = " + speedStatus);
                LogWD.writeMsg(this, 0x100, "recallHandleSuccess() speedStatus = " + speedStatus);
                // Status 0 ends through cancelTranslateFinishHandle and 1 is success at 100%. Any
                // other status counts as still running: for example, status 2 with process 40 sets
                // progress to 40 and schedules the next poll.
                if (speedStatus == 0) {
                    cancelTranslateFinishHandle();
                } else if (speedStatus == 1) {
                    LogWD.writeMsg(this, 0x100, "TRANS_FILE_FINISH_STATUS_TRANS_SUCCESS");
                    setTaskProgress(100);
                    delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
                } else {
                    mCopyTaskTransferSpeed = speedData.getProcess();
                    mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
                    LogWD.writeMsg(this, 0x100, "mCopyTaskTransferSpeed：" + mCopyTaskTransferSpeed);
                    setTaskProgress(mCopyTaskTransferSpeed);
                    acceptCopySpeedForTimer();
                }
                break;
            // A 2123 success ends the task through the same path as speed status 0.
            case 2123:
                cancelTranslateFinishHandle();
                break;
            default:
                break;
        }
    }

    /**
     * Intermediate callbacks are not used; progress comes only from the speed poll.
     */
    @Override
    public void recallHandleProcess(TaskSend task, TaskReceive receive) {

    }

    /**
     * For 2116, 2117 or 2121, an error just schedules another speed query, with no retry count
     * kept here. Errors for any other type are only logged and never reach the delegate.
     */
    @Override
    public void recallHandleError(TaskSend task, TaskReceive receive) {
        int errorTypeID = task.getTaskSendInfo().getTaskTypeID();
        int errorCode = receive.getErrorinfo().getErrCode();
        LogWD.writeMsg(this, 0x100, "recallHandleError() errorTypeID = " + errorTypeID+" errorCode = "+errorCode);
        if (errorTypeID == 2117
                || task.getTaskSendInfo().getTaskTypeID() == 2116
                || task.getTaskSendInfo().getTaskTypeID() == 2121) {
            LogWD.writeMsg(this, 0x100, "recallHandleError() 设备到设备_获取进度失败");
            acceptCopySpeedForTimer();
        }
    }

    /**
     * Exceptions are handled exactly as errors.
     */
    @Override
    public void recallHandleException(TaskSend task, TaskReceive receive) {
        recallHandleError(task, receive);
    }
}
