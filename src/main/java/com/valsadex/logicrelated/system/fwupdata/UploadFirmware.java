/*
 * Puts the downloaded firmware file onto the device's storage, after first learning the device's
 * root directory. upgradeFirmware() sends command 410 with this object as the callback handler.
 * recallHandleSuccess() passes the reply to acceptRootDirSuccess(), which stores the first root
 * path under "DeviceRootDir" and starts the upload. Device type 1 uploads over Wi-Fi, and its
 * progress and result arrive as task 2120 through the callback methods. Other device types write
 * the file through a blocking storage API call, while a polling thread reports progress. Every
 * path ends in a single transmissionEnd except when an unlisted task ID arrives.
 */
package com.valsadex.logicrelated.system.fwupdata;

import android.content.Context;
import android.os.SystemClock;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.List;

public class UploadFirmware implements IRecallHandle{
    /**
     * Passed as the last argument to sendUploadRangeFile in uploadForWifi().
     */
    private static final int TRANSFER_TASK_UPLOAD_TASK_COMMANDID = 211;

    private Context mContext;
    private Thread mUploadThread;
    private ProgressCallBackInterface mCallBackInterface;

    /**
     * Written by uploadForWrite() and cancel(), and read by the polling thread's loop.
     */
    private volatile boolean isRun=true;
    public UploadFirmware(Context context) {
        mContext = context;
    }

    public UploadFirmware(Context context,ProgressCallBackInterface callBackInterface){
        mContext = context;
        mCallBackInterface=callBackInterface;
    }


    public void upgradeFirmware() {
        acceptRootDir();

    }

    /**
     * Only the storage path creates mUploadThread. On the Wi-Fi path this does nothing.
     */
    public void cancel(){
        if (mUploadThread!=null){
            isRun=false;
            mUploadThread.interrupt();
        }
    }


    /**
     * The request is asynchronous, and its result comes back through the recallHandle methods. Any
     * exception while building or sending it, such as missing registered device info, is reported
     * as transmissionEnd(false).
     */
    private void acceptRootDir() {
        LogWD.writeMsg(this,512, "获取根目录  acceptRootDir()");
        try {

            DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().
                    getmRegistUserDeviceInfo().getDeviceInfoBean();

            GetUserDirList userDirList = new GetUserDirList
                    (SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().
                            getUserInfo().getUserName(), deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());
            DeviceCommunicateJniLibInstance.getInstance().
                    sendTaskSendcommand(this, 410, userDirList);
        } catch (Exception e) {
            LogWD.writeMsg(this,512, "获取根目录失败  acceptRootDir()");
            endCallback(false);
            e.printStackTrace();
        }
    }

    private void acceptRootDirFinish(String rootDir) {
        LogWD.writeMsg(this,512, "设备根目录 mDeviceRootDir： " + rootDir);
        // The "" + concatenation stores a null rootDir as the text "null".
        new SpUtils(mContext).putString("DeviceRootDir", "" + rootDir);
        uploadStart(rootDir);
    }

    private void uploadStart(String rootDir) {
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
            uploadForWifi(rootDir);
        } else {
            uploadForWrite(rootDir);
        }
    }

    /**
     * Only the first entry's path is used. A null or empty list ends the flow with
     * transmissionEnd(false).
     */
    public void acceptRootDirSuccess(TaskReceive taskReceive) {
        AclDirList receiveData = (AclDirList) taskReceive.getReceiveData();
        List<AclPathInfo> listAclInfo = receiveData.getListAclInfo();
        if (listAclInfo!=null && listAclInfo.size()>0) {
            acceptRootDirFinish(listAclInfo.get(0).getPath());
        }else {
            LogWD.writeMsg(this,512,"获取磁盘分区为0");
            endCallback(false);
        }

    }

    /**
     * The local file path, the root directory and an empty display name are all URL-encoded before
     * being sent. The call returns before the upload ends, and success, failure and progress come
     * later with task type 2120.
     */
    private void uploadForWifi(String rootDir) {
        WifiDiskWebDavJNIDaoImpl wifiDiskITransferJNIDao = new WifiDiskWebDavJNIDaoImpl();

        String filePath = AppPathInfo.getTempTransferDownloadPath() + FirmwareUtils.THE_FIRMWARE_FILE_NAME;
        //转码
        filePath = UtilTools.getURLCodeInfoFromUTF8(filePath);
        String fileSaveDirPath = UtilTools.getURLCodeInfoFromUTF8(rootDir);
        String displayName = UtilTools.getURLCodeInfoFromUTF8("");

        LogWD.writeMsg(this, 256,"wifi上传开始");

        wifiDiskITransferJNIDao.sendUploadRangeFile(this, filePath, fileSaveDirPath,
                displayName, "", 0L, 1, TRANSFER_TASK_UPLOAD_TASK_COMMANDID);
    }

    private void uploadForWrite(String rootDir) {
        ProccessPointInfo proccessPointInfo = new ProccessPointInfo();
        // Set before the thread starts, so its loop runs even after an earlier cancel() left the
        // flag false.
        isRun=true;
        initTast(proccessPointInfo);
        mUploadThread.start();

        String  localPath = AppPathInfo.getTempTransferDownloadPath() + FirmwareUtils.THE_FIRMWARE_FILE_NAME;

        String devicePath = rootDir + "/";

        LogWD.writeMsg(this, 256,"stroge上传开始");
        // The progress thread only reports progress; the end event is sent here from the write
        // result.
        int writeFileFromPath = UStorageDeviceCommandAPI.getInstance().writeFileFromPath(localPath, devicePath, 0, 0, proccessPointInfo);

        // Stops the polling thread before the end event is sent, so progress and end do not
        // overlap for long. The thread exits at its next flag check, up to about one second later.
        cancel();
        if (writeFileFromPath!=0){
            LogWD.writeMsg(this, 256,"stroge上传失败 错误码:"+writeFileFromPath);
            endCallback(false);
        } else {
            LogWD.writeMsg(this, 256,"stroge上传完成");
            endCallback(true);
        }
    }


    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        int taskTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        // Any other task ID is ignored, so no end event is sent for it.
        switch (taskTypeID) {
            case 410://得到根目录
                LogWD.writeMsg(this,512, "获取根目录成功  acceptRootFileList successful()");
                acceptRootDirSuccess(taskReceive);
                break;

            case 2120:

                LogWD.writeMsg(this,512,"wifi上传成功");
                endCallback(true);
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        int taskTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        // Covers both the root-directory request and the Wi-Fi upload, so either failing ends with
        // transmissionEnd(false).
        if (taskTypeID == 410 || taskTypeID == 2120) {//获取根目录或wifi上传失败
            LogWD.writeMsg(this,512, "wifi上传错误");
            endCallback(false);
        }
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
        int taskTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        if (taskTypeID == 410 || taskTypeID == 2120) {//获取根目录或wifi上传失败
            LogWD.writeMsg(this,512, "wifi上传异常");
            endCallback(false);
        }
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
        int processTypeId = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 256,"recallHandleProcess() processTypeId = " + processTypeId);

        // Only Wi-Fi upload progress is passed on. The value is whatever getPorgress() returns,
        // forwarded unchanged.
        if (processTypeId == 2120 && mCallBackInterface!=null) {
            RecallProgressInfo recallProgressInfo = (RecallProgressInfo) taskReceive.getReceiveData();
            int porgress = recallProgressInfo.getPorgress();
            mCallBackInterface.inTransmission(porgress);
        }

    }

    private void endCallback(boolean isSuccess){
        if (mCallBackInterface!=null){
            mCallBackInterface.transmissionEnd(isSuccess);
        }
    }

    /**
     * The thread reads the shared ProccessPointInfo once a second and reports values below 100
     * until cancel() stops it. The end event is sent by uploadForWrite.
     */
    private void initTast(ProccessPointInfo proccessPointInfo){
        mUploadThread=new Thread(new Runnable() {
            @Override
            public void run() {
                // SystemClock.sleep does not throw on interrupt, so the loop ends only when this
                // flag check sees false.
                while (isRun) {
                    int process = proccessPointInfo.getProcess();
                    // A value of 100 or more is not reported as progress.
                    if (process<100) {
                        if (mCallBackInterface != null) {
                            mCallBackInterface.inTransmission(process);
                        }
                    }
                    SystemClock.sleep(1000);
                }
                // Logged once the loop sees isRun false, which happens after uploadForWrite()
                // calls cancel().
                LogWD.writeMsg(this, 256,"stroge上传进度结束");
            }
        });
    }

}
