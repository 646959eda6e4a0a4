/*
 * Downloads one file from the connected device to local storage and reports progress and the final
 * status to a transfer delegate. startCopyTaskCommand picks a route by device type. For device
 * type 1 it uses a native command whose progress and result arrive through the IRecallHandle
 * callbacks, or, for targets outside app_sdcard when SystemUtil.isAndroid5() holds, an OkHttp GET
 * streamed into a DocumentFile tree. Other device types use a storage-API read whose progress a
 * polling thread samples. Most outcomes pass through downloadTaskFinishHandle, and progress is
 * shared through volatile fields that isGetProcess and isCancel gate across threads.
 */
package com.valsadex.logicrelated.system.transfer.filetransferhandle;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.provider.DocumentFile;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.ProccessPointInfo;
import com.filemanagersdk.utils.FileMimeType;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.ApplySdcardPermission;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.OkHttp3Util;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTaskTransferHandle extends CopyTaskTransferHandle implements IRecallHandle
{
    /**
     * Passed as the last argument of every native download, range download and cancel call this
     * handle makes.
     */
    private static final int TRANSFER_TASK_DOWNLOAD_TASK_COMMANDID = 0x6f;

    /**
     * Created afresh for each storage-API download and shared with that read call and the polling
     * thread; it stays null until such a download starts, so the cancel path checks it before use.
     */
    private ProccessPointInfo proccessPointInfo = null;
    /**
     * Keeps the polling threads running. It is cleared on cancel, when a native read fails to
     * start, when an HTTP download fails, and when progress reaches 100.
     */
    private volatile boolean isGetProcess = true;

    /**
     * Bytes written so far and the body's length on the HTTP path; the OkHttp callback thread
     * writes them and the extend polling thread reads them.
     */
    private volatile long culDownloadSize = 0;
    private volatile long totalDownloadSize = 0;

    /**
     * Set by sendCancelTaskCommand on the HTTP path and checked after each chunk in writeExtendSd,
     * which clears it again once the partial file is deleted.
     */
    private volatile boolean isCancel = false;

    public DownloadTaskTransferHandle(CopyTaskInfoBean transferFileInfoBean, ISingleTaskTransferDelegate delegate)
    {
        super(transferFileInfoBean, delegate);
    }


    /**
     * Records the save name with the storage API before dispatching. For device type 1, operate
     * type 2 takes the range command and any other type takes the plain download.
     */
    @Override
    public void startCopyTaskCommand()
    {
        LogWD.writeMsg(this, 256, "startCopyTaskCommand()");
        UStorageDeviceCommandAPI.getInstance().setmCurrentFileName(mCurTransferFile.getSaveName());
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1){
            if(mCurTransferFile.getOperateType() == 2)
            {
                sendDownloadRangeTaskCommand();
            }
            else
            {
                sendDownloadTaskCommand();
            }
        }else {
            if(mCurTransferFile.getOperateType() == 2)
            {
                sendDownloadTaskCommandForUStorage();
            }
            else
            {
                sendDownloadTaskCommandForUStorage();
            }
        }

    }

    /**
     * Cancellation must match the route chosen at start. The HTTP route has no command to cancel,
     * so it only raises isCancel for the copy loop. The native route sends a cancel command whose
     * result returns through recallHandleError, and other devices flag the storage read.
     */
    @Override
    public void sendCancelTaskCommand()
    {
        LogWD.writeMsg(this, 256, "sendCancelTaskCommand()");
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1){
            if(!Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString().contains(AppPathInfo.app_sdcard)&& SystemUtil.isAndroid5()){
                isCancel = true;
            }else{
                sendCancelTaskCommandForWiFiDisk();
            }
        }else{
            sendCancelTaskCommandForUStorage();
        }

    }

    /**
     * Flags the shared progress object so the storage read can stop, reports pause, cancel or
     * failure at once, then stops the polling thread.
     */
    private void sendCancelTaskCommandForUStorage(){
        LogWD.writeMsg(this, 256, "sendCancelTaskCommandForUStorage()");
        if(proccessPointInfo != null)
        {
            proccessPointInfo.setIsCancel(true);
        }
        setTransferHandlerStatus();
        isGetProcess = false;
    }

    private void sendCancelTaskCommandForWiFiDisk()
    {
        LogWD.writeMsg(this, 256, "sendCancelTaskCommandForWiFiDisk()");
        int cmdID = -1;
        // 2118 cancels a range download and 2111 a plain one; the same IDs identify these tasks in
        // the recall callbacks.
        if(mCurTransferFile.getOperateType() == 2)
        {
            cmdID = 2118;
        }
        else
        {
            cmdID = 2111;
        }
        this.wifiDJniDaoImpl.cancelTask(this, cmdID, TRANSFER_TASK_DOWNLOAD_TASK_COMMANDID);
    }

    /**
     * Central exit for a finished download. Only a success (0) on task type 4 with isDeleteFile
     * unset goes on to delete the source, and that delete reports through the recall callbacks.
     * Every other status, including 1, 3 and 4, goes to the delegate unchanged.
     */
    private void downloadTaskFinishHandle(int finishStatusNumber)
    {
        LogWD.writeMsg(this, 256, "downloadTaskFinishHandle() result = " + finishStatusNumber);
        if(finishStatusNumber == 0 &&
                mCurTransferFile.getTaskType() == 4 &&
                !this.isDeleteFile )
        {
            sendDeleteOriginFileCommand();
        }
        else
        {
            this.delegate.finishCopyTaskCommandHandle(finishStatusNumber, mCurTransferFile);
        }
    }



    private void sendDownloadTaskCommand()
    {
        LogWD.writeMsg(this, 256, "sendDownloadTaskCommand()");
        // The source joins with a slash and the destination with File.separator, and only the
        // destination has doubled slashes collapsed. String.replace works left to right without
        // overlap, so a//b becomes a/b while a///b becomes a//b.
        String mSourcePath = mCurTransferFile.getFileFolder()+"/"+mCurTransferFile.getFileName();
        String mDestPath = mCurTransferFile.getSaveFolder() + File.separator + mCurTransferFile.getSaveName();
        if (mDestPath.contains("//")) {
            mDestPath = mDestPath.replace("//","/");
        }
        String sourcePath;
        String mCurrentPath;
        // Both paths are URL-encoded before use, so the HTTP URL and the native command get
        // encoded paths, and the app_sdcard check runs on the encoded destination.
        sourcePath = UtilTools.getURLCodeInfoFromUTF8(mSourcePath);
        mCurrentPath = UtilTools.getURLCodeInfoFromUTF8(mDestPath);
        // These targets are fetched over HTTP from the registered device's IP and port and written
        // through the granted DocumentFile root; everything else goes to the native download
        // command.
        if(!mCurrentPath.contains(AppPathInfo.app_sdcard)&& SystemUtil.isAndroid5()) {
            String URL ="http://"+SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP()
                    +":"+SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort()+sourcePath;
            // The polling thread starts before the request is queued so that progress derived from
            // culDownloadSize is pushed while the callback streams.
            startThread2GetProcessForExtend();
            Request request = new Request.Builder()
                    .url(URL)
                    .build();
            OkHttp3Util.getInstance().enqueue(request, callback);
        }else {
            this.wifiDJniDaoImpl.sendDownloadCommand(this, sourcePath, mCurrentPath, TRANSFER_TASK_DOWNLOAD_TASK_COMMANDID);
        }
    }

    private void sendDownloadTaskCommandForUStorage(){
        LogWD.writeMsg(this, 256, "sendDownloadTaskCommandForUStorage()");
        // Paths here are not URL-encoded, unlike the device-type-1 routes.
        String sourcePath = mCurTransferFile.getFileFolder()+ File.separator+mCurTransferFile.getFileName();
        String mCurrentPath = mCurTransferFile.getSaveFolder() + File.separator + mCurTransferFile.getSaveName();
        if (mCurrentPath.contains("//")) {
            mCurrentPath = mCurrentPath.replace("//","/");
        }

        // The progress object must exist before the polling thread starts, because the thread
        // reads it on every pass.
        proccessPointInfo = new ProccessPointInfo();
        startThread2GetProcess();
        // Stays -1 when no DocumentFile root has been granted, which sends the task down the
        // failure branch below.
        int infoCode = -1;
        if(!mCurrentPath.contains(AppPathInfo.app_sdcard)&& SystemUtil.isAndroid5()){
            DocumentFile rootFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
            if(rootFile!=null) {
                infoCode = UStorageDeviceCommandAPI.getInstance().readFileFromPath2ExtendSD(rootFile,sourcePath, mCurrentPath, 0, 0, proccessPointInfo);
            }
        }else {
            infoCode = UStorageDeviceCommandAPI.getInstance().readFileFromPath(sourcePath, mCurrentPath, 0, 0, proccessPointInfo);
        }
        // Any nonzero code stops polling and fails the task with status 1; code -9 also records
        // error code 50 on the file before reporting.
        if(infoCode != 0)
        {
            isGetProcess = false;
            if(infoCode == -9){
                mCurTransferFile.setErrorCode(50);
            }
            downloadTaskFinishHandle(1);
        }
    }

    private void sendDownloadRangeTaskCommand()
    {
        LogWD.writeMsg(this, 256, "sendDownloadRangeTaskCommand()");
        String mSourcePath = mCurTransferFile.getFileFolder()+"/"+mCurTransferFile.getFileName();
        String mDestPath = mCurTransferFile.getSaveFolder() + File.separator + mCurTransferFile.getSaveName();
        if (mDestPath.contains("//")) {
            mDestPath = mDestPath.replace("//","/");
        }
        String sourcePath;
        String mCurrentPath;
        sourcePath = UtilTools.getURLCodeInfoFromUTF8(mSourcePath);
        mCurrentPath = UtilTools.getURLCodeInfoFromUTF8(mDestPath);
        // Same route split as sendDownloadTaskCommand; the HTTP branch shares the one callback and
        // writeExtendSd.
        if(!mCurrentPath.contains(AppPathInfo.app_sdcard) && SystemUtil.isAndroid5()) {
            final String URL ="http://"+SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP()
                    +":"+SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort()+sourcePath;
            Request request = new Request.Builder()
                    .url(URL)
                    .build();
            OkHttp3Util.getInstance().enqueue(request, callback);
        }else {
            this.wifiDJniDaoImpl.sendDownloadRangeCommand(this, sourcePath, mCurrentPath, TRANSFER_TASK_DOWNLOAD_TASK_COMMANDID);
        }
    }

    /**
     * Asks the device to delete the downloaded source, using the same URL-encoded folder/name path
     * as the download.
     */
    private void sendDeleteOriginFileCommand()
    {
        LogWD.writeMsg(this, 256, "sendDeleteOriginFileCommand()");
        String sourceUrl = mCurTransferFile.getFileFolder()+"/"+mCurTransferFile.getFileName();
        String sourcePath = UtilTools.getURLCodeInfoFromUTF8(sourceUrl);
        this.wifiDJniDaoImpl.deleteFile(sourcePath,this);
    }

    /**
     * Path handed from updateLocalMediaLib to the scanner callback; a second call before the
     * connection completes overwrites it.
     */
    private String filepath;

    /**更新本地媒体库**/
    private void updateLocalMediaLib(String fileUrl)
    {
        // Rewrites a /mnt/sdcard path onto the external storage directory by dropping its first 11
        // characters, the length of /mnt/sdcard. For example, /mnt/sdcard/DCIM/a.jpg becomes the
        // external root plus /DCIM/a.jpg.
        LogWD.writeMsg(this, 256, "updateLocalMediaLib() savePath = " + fileUrl);
        if(fileUrl.contains("/mnt/sdcard")) {
            fileUrl = Environment.getExternalStorageDirectory().toString()+fileUrl.substring(11);
        }
        filepath = fileUrl;
        // The scan itself runs once the connection is up, in onMediaScannerConnected.
        mMediaonnection.connect();
    }
    /**
     * One connection built with the application context when the handle is created; it scans
     * filepath on connect and disconnects when that scan completes.
     */
    private MediaScannerConnection mMediaonnection = new MediaScannerConnection(WDApplication.getInstance().
            getApplicationContext(),
            new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    mMediaonnection.scanFile(filepath, null);
                }

                @Override
                public void onScanCompleted(String s, Uri uri) {
                    mMediaonnection.disconnect();
                }
            });

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive receiveInfo) {
        LogWD.writeMsg(this, 256, "recallHandleProcess() processTypeId = " + taskSend.getTaskSendInfo().getTaskTypeID());
        int processTypeId = taskSend.getTaskSendInfo().getTaskTypeID();
        // Only the two download task IDs carry progress; their receive data is a
        // RecallProgressInfo whose value becomes the shared progress.
        if((processTypeId == 2111 || processTypeId == 2118))
        {
            RecallProgressInfo recallProgressInfo = (RecallProgressInfo) receiveInfo.getReceiveData();
            mCopyTaskTransferSpeed = recallProgressInfo.getPorgress();
            this.mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
            setTaskProgress(mCopyTaskTransferSpeed);
        }
    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive receiveInfo) {

        // Without a delegate there is nowhere to report, so the result is dropped.
        if(delegate == null)
        {
            return;
        }
        int successTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 256, "recallHandleSuccess() successTypeID = " + successTypeID);
        switch (successTypeID)
        {
            // A finished native download is media-scanned, then passed to
            // downloadTaskFinishHandle, which may still delete the source.
            case 2118:
            case 2111:
                updateLocalMediaLib(Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString());
                downloadTaskFinishHandle(0);
                break;
            // 2114 is reported as success straight to the delegate, without
            // downloadTaskFinishHandle, so it never starts another source delete.
            case 2114:
                delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive receiveInfo) {
        if(delegate == null)
        {
            return;
        }
        int errorTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        long errorCode = receiveInfo.getErrorinfo().getErrCode();
        LogWD.writeMsg(this, 256, "recallHandleError() errorTypeID = " + errorTypeID + " errorCode = " + errorCode);

        switch (errorTypeID)
        {
            // A failed or cancelled download is classed by the pause and cancel flags rather than
            // by the device's error code.
            case 2118:
            case 2111:
                setTransferHandlerStatus();
                break;
            // For 2114 the device's error code is kept on the file, narrowed to int, and the task
            // ends with status 2.
            case 2114:
                mCurTransferFile.setErrorCode((int) errorCode);
                delegate.finishCopyTaskCommandHandle(2, mCurTransferFile);
                break;
        }
    }

    /**
     * Exceptions take the same path as errors.
     */
    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive receiveInfo) {
        recallHandleError(taskSend, receiveInfo);
    }

    /**
     * Maps the base class flags to a finish status: pause gives 3, cancel gives 4, otherwise 1.
     * Pause wins when both are set.
     */
    private void setTransferHandlerStatus()
    {
        LogWD.writeMsg(this, 256, "setTransferHandlerStatus() mIsPauseTask = " + mIsPauseTask + " mIsCancelTask = " + mIsCancelTask);
        if(mIsPauseTask)
        {
            downloadTaskFinishHandle(3);
        }
        else if(mIsCancelTask)
        {
            downloadTaskFinishHandle(4);
        }
        else
        {
            downloadTaskFinishHandle(1);
        }
    }

    /**
     * Polls the storage API's progress every 700 ms. Values under 100 are pushed as they are,
     * while 100 or more is clamped to 100, triggers the media scan and success, and ends the loop.
     * Clearing isGetProcess stops the loop at its next check, after at most one more read.
     */
    private void startThread2GetProcess()
    {
        LogWD.writeMsg(this, 256, "startThread2GetProcess()");
        Thread thread2GetProcess = new Thread()
        {
            @Override
            public void run()
            {
                LogWD.writeMsg(this, 256, "startThread2GetProcess() run()");
                while (isGetProcess)
                {
                    // 获取进度，需要设置进度
                    SystemClock.sleep(700);
                    mCopyTaskTransferSpeed = proccessPointInfo.getProcess();

                    if(mCopyTaskTransferSpeed < 100)
                    {
                        mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
                        setTaskProgress(mCopyTaskTransferSpeed);
                    }
                    else
                    {
                        mCurTransferFile.setProgerss(100);
                        setTaskProgress(100);
                        String savePath = Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString();
                        updateLocalMediaLib(savePath);
                        downloadTaskFinishHandle(0);
                        break;
                    }
                }
            }
        };
        thread2GetProcess.start();
    }

    /**
     * OkHttp calls these on its own thread. A network failure, or an IOException while writing,
     * stops polling and reports status 2 directly to the delegate, bypassing
     * downloadTaskFinishHandle.
     */
    private Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            isGetProcess = false;
            delegate.finishCopyTaskCommandHandle(2, mCurTransferFile);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                writeExtendSd(response);
            } catch (IOException e) {
                isGetProcess = false;
                delegate.finishCopyTaskCommandHandle(2, mCurTransferFile);
            }
        }
    };

    /**
     * Streams the HTTP body into a file under the granted DocumentFile root, counting bytes into
     * culDownloadSize for the polling thread.
     */
    private void writeExtendSd(Response response) throws IOException {

        culDownloadSize = 0;
        // Progress is computed against the body's length; without a Content-Length it is -1 and
        // progress stays 0 until the download ends.
        totalDownloadSize = response.body().contentLength();
        InputStream inputStream = response.body().byteStream();
        DocumentFile rootFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
        if(rootFile != null) {
            String sourcePathTemp = Uri.parse(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()).toString();
            String sourceUrl = UtilTools.getUTF8CodeInfoFromURL(sourcePathTemp);
            // Strips EXTENDSD_PATH so the rest is relative to the granted root. Then each path
            // segment is walked: an existing entry is reused, a missing folder is created as a
            // directory, and a missing last segment is created as a file typed by the save name's
            // MIME type.
            sourceUrl = sourceUrl.substring(AppPathInfo.EXTENDSD_PATH.length());
            // For a remainder of Download/a.mp4 there are two segments. Download is created as a
            // directory if absent, since index 1 is below 2, and a.mp4 is created as a file, since
            // index 2 equals the length.
            String[] sourceUrlSeparation = sourceUrl.split("/");
            int segmentIndex = 0;
            for (String aSourceUrlSeparation : sourceUrlSeparation) {
                segmentIndex++;
                DocumentFile isFile = rootFile.findFile(aSourceUrlSeparation);
                if (isFile != null) {
                    rootFile = isFile;
                }else{
                    if (segmentIndex < sourceUrlSeparation.length) {
                        rootFile = rootFile.createDirectory(aSourceUrlSeparation);
                    } else {
                        rootFile = rootFile.createFile(FileMimeType.getMIMEType(mCurTransferFile.getSaveName()), aSourceUrlSeparation);
                    }
                    // A failed create ends the task with status 2 and closes the body without
                    // writing.
                    if(rootFile == null){
                        delegate.finishCopyTaskCommandHandle(2, mCurTransferFile);
                        inputStream.close();
                        return;
                    }
                }
            }

            OutputStream outputSteam = null;
            try {
                outputSteam = WDApplication.getInstance().getContentResolver().openOutputStream(rootFile.getUri());
                // Copies in 128 KiB chunks; cancel is checked only after a chunk is written, so
                // one more chunk can land before stopping.
                byte[] data = new byte[128 * 1024];
                int len;
                while ((len = inputStream.read(data)) > 0) {
                    outputSteam.write(data, 0, len);
                    culDownloadSize += len;
                    if (isCancel) {
                        isGetProcess = false;
                        break;
                    }
                }
            } finally {
                // The nested finally closes the output even if closing the input throws.
                try {
                    inputStream.close();
                } finally {
                    if (outputSteam != null) {
                        outputSteam.close();
                    }
                }
            }
            // A cancelled copy resets the flag, deletes the partial file and reports pause, cancel
            // or failure; a complete copy reports success.
            if (isCancel) {
                this.isCancel = false;
                rootFile.delete();
                setTransferHandlerStatus();
            } else {
                downloadTaskFinishHandle(0);
            }
        }else{
            // With no granted root nothing is written, polling stops and the task fails with
            // status 1.
            inputStream.close();
            isGetProcess = false;
            downloadTaskFinishHandle(1);
        }
    }

    /**
     * Samples HTTP progress every 700 ms from the byte counters. Once the shared progress equals
     * 100 it clears isGetProcess and leaves at the next check without sleeping again.
     */
    private void startThread2GetProcessForExtend()
    {
        Thread thread2GetProcess = new Thread()
        {
            @Override
            public void run()
            {
                while (isGetProcess)
                {
                    if(mCopyTaskTransferSpeed == 100) {
                        isGetProcess = false;
                        continue;
                    }
                    SystemClock.sleep(700);
                    mCopyTaskTransferSpeed = com.filemanagersdk.utils.UtilTools.getProcess(culDownloadSize, totalDownloadSize);
                    mCurTransferFile.setProgerss( mCopyTaskTransferSpeed);
                    setTaskProgress(mCopyTaskTransferSpeed);
                }
            }
        };
        thread2GetProcess.start();
    }
}
