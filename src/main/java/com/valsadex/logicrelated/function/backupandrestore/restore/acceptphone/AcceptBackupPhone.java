/*
 * Lists one backup category folder for a single data type and merges what it finds into a map
 * shared with its owner, keyed by name. startAcceptPhoneData picks the listing method from
 * FunctionSwitch.CURRENT_DEVICE_TYPE. For type 2 it lists the folder synchronously through
 * UStorageDeviceCommandAPI; otherwise it sends a PropFindPageFile request and continues in
 * recallHandleSuccess. Both paths keep only .vcf files for data type 4 and only folders for every
 * other type, and add one RestoreDataBean per kept entry through reflashRestoreData. A finished
 * listing, or an error callback on the request path, ends with acceptPhoneDataFinish carrying the
 * data type, which lets the owner start the next category.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.acceptphone;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.FileInfo;
import com.filemanagersdk.httpserver.HttpserverInstanse;
import com.filemanagersdk.utils.Constants;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindPageFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @brief 接受备份手机的数据
 */
public class AcceptBackupPhone implements IRecallHandle {

    /**
     * The category being scanned; it selects the file-or-folder filter and is written into every
     * bean this instance creates.
     */
    private int mDataType;//数据类型

    private String mCheckPath;//检测路径


    /**
     * Owned by the caller and shared across instances; this class only adds entries and lists to
     * it.
     */
    private HashMap<String, List<RestoreDataBean>> mRestoreData;//还原数据

    private IAcceptPhoneDataDelegate iAcceptPhoneDataDelegate;

    private DeviceInfoBean mDeviceInfoBean;


    public AcceptBackupPhone(int dataType, String checkPath, HashMap<String, List<RestoreDataBean>> restoreData, IAcceptPhoneDataDelegate iAcceptPhoneDataDelegate) {
        this.mDataType = dataType;
        this.mCheckPath = checkPath;
        this.mRestoreData = restoreData;
        this.iAcceptPhoneDataDelegate = iAcceptPhoneDataDelegate;
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
    }

    /**
     * Receives the data type of the scan that just ended; the owner uses it to decide which
     * category comes next.
     */
    public interface IAcceptPhoneDataDelegate {
        void acceptPhoneDataFinish(int dataType);
    }

    public void startAcceptPhoneData() {
        LogWD.writeMsg(this, 1 << 14, "startAcceptPhoneData mCheckPath: " + mCheckPath);
        // Device type 2 takes the local-storage path, which completes before this method returns;
        // any other value takes the request path, which completes later in a callback.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            startAcceptPhoneData2Storage(mCheckPath);
        } else {
            startAcceptPhoneData2WifiDisk(mCheckPath);
        }
    }

    /**
     * @param checkPath 备份路径
     * @brief 开始wifi设备发送接受数据 获取指定文件夹下文件列表
     */
    private void startAcceptPhoneData2WifiDisk(String checkPath) {
        // The path is URL-encoded before it is placed in the request.
        checkPath = UtilTools.getURLCodeInfoFromUTF8(checkPath);
        PropFindPageFile pageFile = new PropFindPageFile(checkPath, mDeviceInfoBean.getmDeviceIP(), 0, 1000, 0, 1, mDeviceInfoBean.getmDevicePort());
        // This object is passed as the handler, so the reply lands in the callbacks below, which
        // react only to task ID 2101.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 1, pageFile);
    }

    /**
     * @param result 发送的指令
     * @param result2 接收的数据
     * @brief wifi设备发送获取文件列表的指令回调
     */
    @Override
    public void recallHandleSuccess(TaskSend result, TaskReceive result2) {
        // The received data is cast to the PropFind list type only after the task ID matches.
        if (result.getTaskSendInfo().getTaskTypeID() == 2101) {
            ReceiveWebdavProfindFileList fileList = (ReceiveWebdavProfindFileList) result2.getReceiveData();
            acceptPhoneDataFinishHandler(fileList);
        }
    }

    @Override
    public void recallHandleException(TaskSend result, TaskReceive result2) {
    }

    @Override
    public void recallHandleError(TaskSend result, TaskReceive result2) {
        // On error the scan still reports itself finished, with nothing added, so the owner's
        // chain of categories keeps moving.
        if (result.getTaskSendInfo().getTaskTypeID() == 2101) {
            iAcceptPhoneDataDelegate.acceptPhoneDataFinish(mDataType);
        }
    }

    @Override
    public void recallHandleProcess(TaskSend result, TaskReceive result2) {
    }

    /***********************************wifi设备操作逻辑***************************/

    /**
     * @param fileList
     * @brief wifi设备获取指定文件列表成功回调 处理文件列表
     */
    private void acceptPhoneDataFinishHandler(ReceiveWebdavProfindFileList fileList) {
        List<ReceiveWebdavProfindFileInfo> fileInfoList;
        // Type 4 reads the listing's file entries; every other type reads its folder entries.
        if (mDataType == 4) {//通讯录是文件
            LogWD.writeMsg(this, 1 << 14, "通讯录 文件 ");
            fileInfoList = fileList.getListAppInfo();
        } else {//其他是文件夹
            LogWD.writeMsg(this, 1 << 14, "非通讯录 文件夹 ");
            fileInfoList = fileList.getListFolderInfo();
        }
        fillPhoneData(fileInfoList);
    }

    /**
     * @param fileInfoList ->  List<ReceiveWebdavProfindFileInfo>
     * @brief wifi设备将扫描到的手机数据添加进 mRestoreData
     */
    private void fillPhoneData(List<ReceiveWebdavProfindFileInfo> fileInfoList) {
        for (ReceiveWebdavProfindFileInfo restoreDataBean : fileInfoList) {
            // Names in the listing are URL-encoded and are decoded before they are filtered or
            // used as keys.
            String fileName = UtilTools.getUTF8CodeInfoFromURL(restoreDataBean.getFileName());
            // The .vcf test on this path is case-sensitive, so a name ending in .VCF is skipped
            // here.
            if (mDataType == 4 && !fileName.endsWith(".vcf")) {//通讯录但是不是vcf 丢弃
                LogWD.writeMsg(this, 1 << 14, "非必要文件");
                continue;
            }
            if (mDataType == 4) {//通讯录 名字替换为联系人
                LogWD.writeMsg(this, 1 << 14, "联系人");
                // For type 4 the map key is whatever UtilTools.getFilePrefixLength returns for the
                // decoded name, not the raw file name.
                fileName = UtilTools.getFilePrefixLength(fileName);
            }
            // The bean keeps the listing's path as its restore path, and the decoded result of
            // WiFiConversionUtil's conversion as its device path.
            String filePath = restoreDataBean.getFilePath();
            String devPath = UtilTools.getUTF8CodeInfoFromURL(WiFiConversionUtil.converToDevicePath(filePath, false));
            LogWD.writeMsg(this, 1 << 14, "手机名 fileName " + fileName + "    filePath: " + filePath + "    devicePath: " + devPath);
            reflashRestoreData(fileName, filePath, devPath);
        }
        // Reported after the whole list has been processed, even if no entry matched.
        iAcceptPhoneDataDelegate.acceptPhoneDataFinish(mDataType);
    }

    /***********************************存储空间设备操作逻辑***************************/

    /**
     * @param backupPath
     * @brief 开始扫描手机数据 获取指定文件夹下文件列表
     */
    private void startAcceptPhoneData2Storage(String backupPath) {
        List<FileInfo> fileInfoLists = UStorageDeviceCommandAPI.getInstance().getFileListForPath(backupPath, 0, 1000, Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType(), false);
        for (FileInfo fileInfo : fileInfoLists) {
            String fileName = fileInfo.getFileName();
            String devicePath = fileInfo.getFilePath();
            // The restore path addresses the same file through the local HTTP server on its
            // current port, using the URL-encoded path; devicePath keeps the raw path.
            String restPath = "http://127.0.0.1:" + HttpserverInstanse.getInstance().getPort() + UtilTools.getURLCodeInfoFromUTF8(fileInfo.getFilePath());
            // The lower-cased check lets .vcf match in any letter case here; an entry that is
            // neither a matching contact file for type 4 nor a folder for another type is ignored.
            if (mDataType == 4 && (fileName.endsWith(".vcf") || fileName.toLowerCase().endsWith(".vcf"))) {//通讯录只取vcf文件
                LogWD.writeMsg(this, 1 << 14, "通讯录 文件 ");
                fileName = UtilTools.getFilePrefixLength(fileName);
                reflashRestoreData(fileName, restPath, devicePath);
            } else if (mDataType != 4 && fileInfo.isFolder() == true) {
                LogWD.writeMsg(this, 1 << 14, "非通讯录 文件夹 ");
                reflashRestoreData(fileName, restPath, devicePath);
            }
        }
        // Called synchronously, so the owner's next category starts inside this call.
        iAcceptPhoneDataDelegate.acceptPhoneDataFinish(mDataType);
    }

    /************************通用 刷新 ****************************/

    /**
     * @param fileName
     * @param restPath
     * @param devPath
     * @brief 刷新手机数据 添加进 mRestoreData
     */
    private void reflashRestoreData(String fileName, String restPath, String devPath) {
        // Merges by name. For example, a folder named P under Phone Backup and another under Video
        // Backup end up as one key P with two beans, of data types 3 and 0.
        if (mRestoreData.containsKey(fileName)) {
            LogWD.writeMsg(this, 1 << 14, "已包含此手机手机名 ");
            mRestoreData.get(fileName).add(conversionRestoreBean(restPath, devPath));
        } else {
            List<RestoreDataBean> restoreFileList = new ArrayList<>();
            restoreFileList.add(conversionRestoreBean(restPath, devPath));
            mRestoreData.put(fileName, restoreFileList);
        }
    }

    /**
     * @param
     * @return
     * @brief 转换为复制备份文件类对象
     */

    private RestoreDataBean conversionRestoreBean(String restPath, String devPath) {
        // Every new bean starts selected and records this scan's data type alongside both paths.
        RestoreDataBean restoreDataBean = new RestoreDataBean();
        restoreDataBean.setmDataType(mDataType);
        restoreDataBean.setmIsSelect(true);
        restoreDataBean.setmRetorePath(restPath);
        restoreDataBean.setmRetoreDevPath(devPath);
        return restoreDataBean;
    }
}
