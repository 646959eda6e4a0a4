/*
 * Collects the .vcf contact files in one device folder and hands them, as FileNode objects, to an
 * IAcceptContactsFile listener. acceptAllContactsFile starts a worker thread that clears the
 * shared list and picks a path from FunctionSwitch.CURRENT_DEVICE_TYPE. For type 2 it lists the
 * folder through UStorageDeviceCommandAPI and reports at once. Otherwise it sends a WebDAV
 * PROPFIND task and reports later from the IRecallHandle callbacks. The worker block and the
 * synchronized callbacks lock the same handler object, so updates to the list do not interleave.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.FileInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindPageFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

public class AcceptContactsFileHandler implements IRecallHandle {

    private IAcceptContactsFile iAcceptContactsFile;
    /**
     * Holds the nodes of the current request and is itself, not a copy, passed to the listener;
     * the next acceptAllContactsFile call clears it.
     */
    private List<FileNode> mContactsList = new ArrayList<>();
    private DeviceInfoBean mDeviceInfoBean;

    public AcceptContactsFileHandler(IAcceptContactsFile iAcceptContactsFile) {
        this.iAcceptContactsFile = iAcceptContactsFile;

        // The device address and port are read once here, so WiFi-disk requests target the device
        // that was registered when the handler was built.
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
    }

    public void acceptAllContactsFile(final String contactsPath) {
        LogWD.writeMsg(this, 16384, "acceptAllContactsFile contactsPath: " + contactsPath);
        new Thread() {
            public void run() {
                synchronized (AcceptContactsFileHandler.this) {

                mContactsList.clear();
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {

                    startAcceptPhoneData2Storage(contactsPath);
                } else {

                    startAcceptPhoneData2WifiDisk(contactsPath);
                }
                }
            }
        }.start();
    }

    // Storage联系人数据获取
    private void startAcceptPhoneData2Storage(String devicePath) {

        List<FileInfo> fileList = UStorageDeviceCommandAPI.getInstance().getFileListForPath(devicePath, 0, -1, 6, false);

        // Folders are skipped and only names ending in the lower-case suffix .vcf are kept, so a
        // file named CARD.VCF is left out.
        for (FileInfo fileInfo : fileList) {

            if (fileInfo.isFolder()) {
                continue;
            }

            if (fileInfo.getFileName().endsWith(".vcf")) {

                FileNode fileNode = new FileNode();
                StorageConversionUtil.fileInfo2FileNode(fileInfo, fileNode);
                mContactsList.add(fileNode);
            }
        }

        // 获取到的联系人数据返回给上层
        iAcceptContactsFile.acceptContactsFileFinish(mContactsList);
    }

    // wifidisk联系人数据获取
    private void startAcceptPhoneData2WifiDisk(String devicePath) {

        String path = UtilTools.getURLCodeInfoFromUTF8(devicePath);
        LogWD.writeMsg(this, 512, "getContactsListForWiFiDisk() devicePath：" + path);
        PropFindPageFile propFindPageFile = new PropFindPageFile(path, mDeviceInfoBean.getmDeviceIP(), 0, 1000, 1, 1,mDeviceInfoBean.getmDevicePort());
        // The request runs asynchronously with this handler as receiver; the list is filled and
        // reported in recallHandleSuccess, after the worker thread has released its lock.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 1, propFindPageFile);
    }

    // 业务回调
    @Override
    public synchronized void recallHandleSuccess(TaskSend sendInfo, TaskReceive recvInfo) {

        ReceiveWebdavProfindFileList receiveWebdavProfindFileList = (ReceiveWebdavProfindFileList) recvInfo.getReceiveData();

        // Appends the returned entries to the list the worker thread cleared before sending.
        WiFiConversionUtil.addFileListNodeInfoToArray(receiveWebdavProfindFileList.getListAppInfo(), false, mContactsList, null);

        // 获取到的联系人数据返回给上层
        iAcceptContactsFile.acceptContactsFileFinish(mContactsList);
    }

    @Override
    public void recallHandleProcess(TaskSend sendInfo, TaskReceive recvInfo) {

    }

    @Override
    public synchronized void recallHandleException(TaskSend sendInfo, TaskReceive recvInfo) {

        // On exception or error the listener is still called with whatever the list holds, so a
        // caller waiting for a result always gets one.
        iAcceptContactsFile.acceptContactsFileFinish(mContactsList);
    }

    @Override
    public synchronized void recallHandleError(TaskSend sendInfo, TaskReceive recvInfo) {

        iAcceptContactsFile.acceptContactsFileFinish(mContactsList);
    }

    public interface IAcceptContactsFile {
        void acceptContactsFileFinish(List<FileNode> list);
    }
}
