/*
 * Runs the destination checks against a remote device over the JNI communication layer, so each
 * judge call only sends a request and the outcome is reported later from the IRecallHandle
 * callbacks. The task type ID sent with each request (2101 for the existence query, 624 for free
 * space) routes its reply. The expected size and the judge type are kept in fields between the
 * send and the callback. Because one instance holds a single set of these fields, the callback
 * reports whichever judgeType and size were stored last. The device IP and port are read from the
 * registered device info for each request.
 */
package com.valsadex.logicrelated.system.transfer.judge;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivestoragestruct.DirFreeSize;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDirFreeSize;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.List;

public class CopyTaskJudgeWiFiHandle extends CopyTaskJudgeHandle implements IRecallHandle {

    /**
     * Starts empty so that judgeCapacityIsEnough can fill it; once set, only
     * judgeCopyFileIsExistHandle replaces it.
     */
    private String mFilePath = "";
    /**
     * Requested size for the capacity check, read when the 624 reply arrives.
     */
    private long mFileSize;
    /**
     * Expected size string for the existence check, compared with the size in the 2101 reply.
     */
    private String mFileSizeStr;

    public CopyTaskJudgeWiFiHandle(CopyTaskTransferHandle copyTaskTransfer) {
        super(copyTaskTransfer);
    }

    @Override
    public void judgeCopyFileIsExistHandle(JudgeType judgeType, String desPath, String name,String fileSize) {
        LogWD.writeMsg(this, 256, "judgeCopyFileIsExistHandle() judgeType = " + judgeType + " desPath = " + desPath + " name = " + name);
        mJudgeType = judgeType;
        mFileSizeStr = fileSize;
        // Joined with a literal slash; unlike the local handlers, the path is not passed through
        // UtilTools first.
        mFilePath = desPath+"/"+name;
        sendPropFileCommand(mFilePath);
    }

    @Override
    public void judgeCapacityIsEnough(JudgeType judgeType, final long fileSize, String desPath,String name) {
        LogWD.writeMsg(this, 256, "judgeCapacityIsEnough() judgeType = " + judgeType + " desPath = " + desPath + " name = " + name);
        mJudgeType = judgeType;
        if (mFilePath.equals(""))
            mFilePath = desPath+"/"+name;
        mFileSize = fileSize;
        sendAllDiskInfo(desPath);
    }


    private void sendPropFileCommand(final String filePath) {
        LogWD.writeMsg(this, 256, "sendPropFileCommand() filePath = " + filePath);
        PropFindFile file = new PropFindFile(filePath,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
        // Depth 0 makes the WebDAV PROPFIND describe the target itself rather than its children.
        file.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,2101,11,file);
    }

    private void sendAllDiskInfo(String desPath) {
        LogWD.writeMsg(this, 256, "sendAllDiskInfo() destPath = " + desPath);
        // Prefers the first three path segments as the directory to query, and falls back to the
        // full desPath only when that result is empty.
        String assemblyDiskPath = getAssemblyDiskPath(desPath);
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        String deviceIp = deviceInfoBean.getmDeviceIP();
        int devicePort = deviceInfoBean.getmDevicePort();
        String path = "";
        if(!"".equals(assemblyDiskPath)){

            path = assemblyDiskPath;
        }else{
            path = desPath;
        }
        GetDirFreeSize size = new GetDirFreeSize(deviceIp,devicePort,path);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,624,1,size);
    }

    /**
     * Keeps the first three segments after the leading slash: "/a/b/c/d" splits into five parts
     * and yields "/a/b/c", while "/a/b" has only three parts and yields "". Without a leading
     * slash, "a/b/c/d" gives "/b/c/d".
     */
    private String getAssemblyDiskPath(String descPath) {
        LogWD.writeMsg(this, 256, "getAssemblyDiskPath() destPath = " + descPath);
        StringBuffer stringBuffer = new StringBuffer();
        String[] split = descPath.split("/");
        if (split.length >= 4) {
            stringBuffer.append("/" + split[1]);
            stringBuffer.append("/" + split[2]);
            stringBuffer.append("/" + split[3]);
        }
        return stringBuffer.toString();
    }




    /**
     * Progress callbacks are ignored, and only final replies produce a status.
     */
    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        if(mCopyTaskTransfer ==null){
            return;
        }
        int successTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 256, "recallHandleSuccess() successTypeID = " + successTypeID);
        if(successTypeID == 2101){
            if (mCopyTaskTransfer != null ) {
                if (mCopyTaskTransfer != null) {
                    ReceiveWebdavProfindFileList data = (ReceiveWebdavProfindFileList) taskReceive.getReceiveData();
                    List<ReceiveWebdavProfindFileInfo> listAppInfo = data.getListAppInfo();
                    // Any folder entry in the reply is treated like an absent file and allows the
                    // copy.
                    if (data.getListFolderInfo().size() > 0) {
                        mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
                    }else {
                        // Gives SKIP only when the first file entry's size string equals
                        // mFileSizeStr; an empty list or a size mismatch gives FAILED.
                        if(listAppInfo.size() > 0 && listAppInfo.get(0).getFileSize().equals(mFileSizeStr)){
                            mCopyTaskTransfer.finishJudgeHandle(mJudgeType,CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SKIP);
                        }else
                            mCopyTaskTransfer.finishJudgeHandle(mJudgeType,CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED);
                    }
                }
            }
        }else if (successTypeID == 624) {
            // A negative requested size fails without reading the reply. Otherwise the reported
            // size is parsed as a long, so 1000 requested against "5000" free gives SUCCESS, and a
            // non-numeric string makes Long.valueOf throw.
            if (mFileSize >= 0) {
                DirFreeSize data = (DirFreeSize) taskReceive.getReceiveData();
                long residueSize = Long.valueOf(data.getSize());
                if (mFileSize <= residueSize) {
                    mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
                } else {
                    mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED);
                }
            }
            else{
                mCopyTaskTransfer.finishJudgeHandle(mJudgeType, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED);
            }
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        if(mCopyTaskTransfer ==null){
            return;
        }
        int errorTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        long errorCode = taskReceive.getErrorinfo().getErrCode();
        LogWD.writeMsg(this, 256, "recallHandleSuccess() errorTypeID = " + errorTypeID + " errorCode = " + errorCode);
        // Every error on the existence query reports SUCCESS, whatever the code, so the copy
        // proceeds as if the target were absent.
        if(errorTypeID == 2101){
            if (errorCode == ErrorInfo.METHOD_NOT_FOUND) {
                mCopyTaskTransfer.finishJudgeHandle(mJudgeType,CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
            }else{
                mCopyTaskTransfer.finishJudgeHandle(mJudgeType,CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
            }
        }else if (errorTypeID == 624) {
            // A failed free-space query reports ERROR, distinct from the FAILED used for too
            // little space.
            mCopyTaskTransfer.finishJudgeHandle(mJudgeType,CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_ERROR);
        }
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
        // Exceptions are reported exactly as errors, routed by the same type ID.
        recallHandleError(taskSend,taskReceive);
    }
}
