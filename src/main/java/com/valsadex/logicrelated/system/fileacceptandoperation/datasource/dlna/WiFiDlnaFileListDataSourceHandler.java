/*
 * Requests DLNA file lists from a Wi-Fi device by sending a command through
 * DeviceCommunicateJniLibInstance, and receives the answer asynchronously through the
 * IRecallHandle callbacks it implements. getDlnaFileListHandler builds the request from the
 * registered device's address, the user type, the page start and size, and a sort string.
 * recallHandleSuccess then routes task 2302 to acceptDlnaFileListEnd, which converts and stores
 * the nodes and notifies the delegate, and recallHandleError reports failures. Search and
 * fetch-all are empty, so they send nothing and never call the delegate.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaFileInfo;
import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaFileList;
import com.wd.jnibean.sendstruct.senddlnastruct.DlnaGetFileList;
import com.wd.jnibean.sendstruct.standardstruct.SendDlnaStandardParam;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.Iterator;

public class WiFiDlnaFileListDataSourceHandler extends DlnaDataSourceHandler implements IRecallHandle
{

    public WiFiDlnaFileListDataSourceHandler(int dlanType, FileNodeArrayManager fileNodeArrayManager, FileListWebDavCommandHandle fileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate)
    {
        super(dlanType, fileNodeArrayManager, fileListWebDavCommandHandle, iAcceptFileListDataDelegate);
    }

    @Override
    protected void acceptDlnaFileList(int currentSortType)
    {
        getDlnaFileListHandler(mDlanType, currentSortType);
    }

    @Override
    protected void acceptSearchFileList(String path, String searchKey, int searchType, int currentSortType) {}

    @Override
    protected void acceptDlnaFileList2All(int sortMode) {}

    /**
     * 上拉加载
     */
    @Override
    protected void acceptNextPageFileList()
    {
        acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false);
    }

    /**
     * 刷新
     */
    @Override
    protected void reflashFileList()
    {
        // Clears the manager's list, then reloads using the last path and the global sort type.
        mFileNodeArrayManager.clearFileNodeList();
        acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false);
    }

    private void getDlnaFileListHandler(int dlanType, int sortMode)
    {
        // The page offset is the number of nodes the manager already holds; for example, with 20
        // held the request starts at 20.
        int startIndex = mFileNodeArrayManager.getmFileList().size();

        LogWD.writeMsg(this, 2, "getDlnaFileListHandler() dlanType = " + dlanType + "---sortMode: " + sortMode + "---startIndex: " + startIndex);

        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        DlnaGetFileList dlnaGetFileList = new DlnaGetFileList(dlanType, deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());
        // Only the user name "admin" gets user type 0; every other name gets 1.
        if (SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName().equals("admin"))
        {
            dlnaGetFileList.setUserType(0);
        }
        else
        {
            dlnaGetFileList.setUserType(1);
        }
        dlnaGetFileList.setDlnaStandardParam(ACCEPT_SIZE,startIndex);
        SendDlnaStandardParam sendDlnaStandardParam = dlnaGetFileList.getSendDlnaStandardParam();

        String sortString = WiFiConversionUtil.getDlnaModeString(sortMode);
        // 类型 3 固定按日期降序
        if(dlanType == 3){
            sortString = "-dc:date";
        }

        sendDlnaStandardParam.setSortCriteria(sortString);
        dlnaGetFileList.setSendDlnaStandardParam(sendDlnaStandardParam);
        // Returns at once; the data arrives later in recallHandleSuccess or recallHandleError,
        // both matched by task type 2302 with this handler as receiver.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2302, 1, dlnaGetFileList);
    }

    private void acceptDlnaFileListEnd(DlnaFileList dlnaFileList)
    {
        Iterator<DlnaFileInfo> iterator = dlnaFileList.getListAppInfo().iterator();
        FileNode fileNode;
        while (iterator.hasNext())
        {
            DlnaFileInfo dlnaFileInfo = iterator.next();
            fileNode = WiFiConversionUtil.addDlnaFileInfoToArray(dlnaFileInfo);
            // Each node is stored both in this handler's mFileList and in the manager's DLNA list.
            mFileList.add(fileNode);
            mFileNodeArrayManager.addDlnaList(fileNode);
        }
        // Judged on the size of mFileList after this response is appended, so it also counts any
        // items already in that list.
        isLoadMoreAble = (mFileList.size() >= ACCEPT_SIZE);
        LogWD.writeMsg(this, 2,"dlna数据获取完成 isLoadMoreAble： "+ isLoadMoreAble);
        mFileNodeArrayManager.addFileNodeList(mFileList, false);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive)
    {
        int taskTypeId = taskSend.getTaskSendInfo().getTaskTypeID();
        // Results for any other task type are ignored.
        if (taskTypeId == 2302)
        {
            acceptDlnaFileListEnd((DlnaFileList) taskReceive.getReceiveData());
        }
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive)
    {

    }

    /**
     * Exception callbacks are ignored, so they never reach the delegate.
     */
    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive)
    {

    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive)
    {
        int taskTypeId = taskSend.getTaskSendInfo().getTaskTypeID();
        // The error code arrives as a long and is narrowed to int for the delegate.
        long errorId = taskReceive.getErrorinfo().getErrCode();

        if (taskTypeId == 2302)
        {
            LogWD.writeMsg(this, 2, "acceptDlnaFileList() error: " + errorId);
           iAcceptFileListDataDelegate.acceptFileListDataError((int) errorId);
        }
    }


}
