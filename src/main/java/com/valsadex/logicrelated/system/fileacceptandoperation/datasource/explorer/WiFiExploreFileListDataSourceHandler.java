/*
 * Loads file listings from a network device over WiFi and hands them to a delegate. It covers the
 * root folder list, paged folder contents, a whole-folder listing and a paged file-name search.
 * Each request goes out through the shared communication instance with this object as the
 * callback, and the task type id of the sent command selects the branch in recallHandleSuccess or
 * recallHandleError. Fields such as the current path, the search key and the search offset carry
 * state from a request to its callback. Search is a chain: begin, then repeated fetches driven by
 * each reply, then end.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveSearchFileList;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.BeginSearchFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.EndSearchFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.GetSearchFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindPageFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.List;

/**
 * WiFi接收文件列表代理类
 */
public class WiFiExploreFileListDataSourceHandler extends FileListDataSourceHandler implements IRecallHandle {

    /**
     * Path of the most recent folder request; when its reply arrives it is compared with
     * mLastAcceptPath to tell a new folder from another page of the same one.
     */
    private String                     mCurrentPath        = "";
    /**
     * Search key kept so the callbacks can reissue fetch and end commands without the caller
     * passing it again.
     */
    private String                     mSearchKey;

    //文件夹是否只获取文件夹
    private boolean                    isOnlyGetDir;

    /**
     * Search path saved by acceptSearchFileList for the same reason as mSearchKey.
     */
    private String                     mPath;
    /**
     * Offset sent with the next search fetch; reset to 0 when a search starts and advanced after
     * each batch that does not end the search.
     */
    private int                        mSearchStartIndex   = 0;

    public WiFiExploreFileListDataSourceHandler(FileNodeArrayManager fileNodeArrayManager, FileListWebDavCommandHandle fileListWebDavCommandHandle
            , IAcceptFileListDataDelegate iAcceptFileListDataDelegate){
        super(fileNodeArrayManager,fileListWebDavCommandHandle,iAcceptFileListDataDelegate);


    }

    @Override public void acceptRootFileList(boolean isOnlyGetDir) {
        getRootFileListHandler(isOnlyGetDir);
    }

    @Override public void acceptFileListForFolderPath(String path, int sortMode, boolean isOnlyGetDir) {
        getFileListForFolderPathHandler(path, sortMode, isOnlyGetDir);
    }

    @Override public void acceptFileListForFolderPath2All(String path, int sortMode, boolean isOnlyGetDir) {
        getFileListForFolderPathHandler2All(path, isOnlyGetDir);
    }

    /**
     * Always starts the search at offset 0; the startIndex and maxCount arguments are not used by
     * this path.
     */
    @Override public void acceptSearchFileList(String path, String searchFileName, int startIndex, int maxCount) {
        mPath = path;
        mSearchKey = searchFileName;
        mSearchStartIndex = 0;
        sendBeginSearchFile(path, searchFileName);
    }

    /**
     * Requests the same path again; because the start index is derived from the current node
     * count, this yields the following page.
     */
    @Override protected void acceptNextPageFileList() {
        acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false);
    }

    /**
     * Clears the node list before re-requesting the last accepted path with the current sort type.
     */
    @Override protected void reflashFileList() {
        mFileNodeArrayManager.clearFileNodeList();
        acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false);
    }

    /**
     * 获取根目录文件列表
     */
    private void getRootFileListHandler(boolean isOnlyGetDir){
        this.isOnlyGetDir = isOnlyGetDir;
        LogWD.writeMsg(this, 2, "acceptRootFileList()");

        // User name, device IP and port all come from the registered user and device info, which
        // must be set before this call.
        String UserId   = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName();
        String DeviceIp = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
        int DevicePort  = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();

        GetUserDirList getUserDirList = new GetUserDirList(UserId,DeviceIp,DevicePort);

        // Sent with task type 410; the reply is handled in the 410 branch of recallHandleSuccess
        // or recallHandleError.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                410, getUserDirList);
    }

    /**
     * 获取子文件列表
     * @param path
     * @param sortMode
     */
    private void getFileListForFolderPathHandler(String path, int sortMode, boolean isOnlyGetDir){
        this.isOnlyGetDir = isOnlyGetDir;
        this.mCurrentPath = path;

        LogWD.writeMsg(this, 2,
                "acceptFileListForFolderPath() path = " + path + "---sortMode: " + sortMode + "---isOnlyGetDir: " + isOnlyGetDir);

        // The path is URL-encoded from UTF-8 before it goes into the request.
        String optPath = UtilTools.getURLCodeInfoFromUTF8(path);
        // The start index is one past the current node count, so with 50 nodes already held the
        // request starts at 51.
        int accpetStartIndex = mFileNodeArrayManager.getmFileList().size()+1;
        DeviceInfoBean infoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // The device sorts the entries; the sort mode and direction are both derived from the
        // single sortMode value.
        PropFindPageFile propFindPageFile = new PropFindPageFile(optPath, infoBean.getmDeviceIP(), accpetStartIndex,
                ACCEPT_SIZE, WiFiConversionUtil.getSortMode(sortMode), WiFiConversionUtil.getSortDir(sortMode),
                infoBean.getmDevicePort());//服务器返回文件排序

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2101, 1, propFindPageFile);
    }

    /**
     * 获取子文件列表
     * @param path
     * @param isOnlyGetDir
     */
    private void getFileListForFolderPathHandler2All(String path, boolean isOnlyGetDir){
        this.isOnlyGetDir = isOnlyGetDir;
        this.mCurrentPath = path;

        LogWD.writeMsg(this, 2,
                "acceptFileListForFolderPath() path = " + path + "---isOnlyGetDir: " + isOnlyGetDir);

        String optPath = UtilTools.getURLCodeInfoFromUTF8(path);
        DeviceInfoBean infoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // Unlike the paged request, this one starts at 0, asks for up to 10000 entries and uses
        // the fixed sort code 201 for both mode and direction, ignoring the caller's sort mode.
        PropFindPageFile propFindPageFile = new PropFindPageFile(optPath, infoBean.getmDeviceIP(), 0,
                10000, WiFiConversionUtil.getSortMode(201), WiFiConversionUtil.getSortDir(201),
                infoBean.getmDevicePort());//服务器返回文件排序

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2101, 1, propFindPageFile);
    }

    /**
     * 发送开始搜文件
     * @param optPath
     * @param fileName
     */
    private void sendBeginSearchFile(String optPath, String fileName){
        LogWD.writeMsg(this, 2, "sendBeginSearchFile() fileName = " + fileName);

        DeviceInfoBean infoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // Sent as task 2124; its success callback fires the first fetch of results.
        BeginSearchFile beginSearchFile = new BeginSearchFile(optPath, infoBean.getmDeviceIP(), fileName, infoBean.getmDevicePort());

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2124, 1, beginSearchFile);
    }

    /**
     * 发送结束搜文件命令
     * @param optPath
     * @param fileName
     */
    private void sendEndSearchFile(String optPath, String fileName){
        LogWD.writeMsg(this, 2, "sendEndSearchFile()");

        DeviceInfoBean infoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // Sent as task 2125, which has no branch in either callback, so its reply is not acted on.
        EndSearchFile endSearchFile = new EndSearchFile(optPath, infoBean.getmDeviceIP(), fileName, infoBean.getmDevicePort());

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2125, 1, endSearchFile);
    }

    /**
     * 获取搜索列表
     * @param optPath
     * @param fileName
     */
    private void sendAccpetSearchFile(String optPath, String fileName){
        LogWD.writeMsg(this, 2, "sendAccpetSearchFile() optPath = " + optPath + " fileName = " + fileName);

        // The offset is read from the field so that acceptNextSearchFile can move it forward
        // between fetches; each fetch asks for at most 300 entries.
        int accpetStartIndex = mSearchStartIndex;
        int accpetSize = 300;

        DeviceInfoBean infoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        GetSearchFile getSearchFile = new GetSearchFile(optPath, infoBean.getmDeviceIP(),
                fileName, accpetStartIndex, accpetSize, infoBean.getmDevicePort());

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                2127, 1, getSearchFile);
    }

    /**
     * 获取根目录文件列表结束
     * @param aclDirList
     */
    private void acceptRootFileListEnd(AclDirList aclDirList){
        //将数据源转换为列表数据源
        WiFiConversionUtil.getRootFileListEnd(aclDirList, mFileList);
        // The root list is delivered in one go, so paging is switched off and the root flag is set
        // for the superclass.
        isLoadMoreAble = false;
        isRootDir = true;
        LogWD.writeMsg(this, 2, "根目录获取完成 isLoadMoreAble： " + isLoadMoreAble);

        // Passes false as the second flag, the same value used when a folder reply is for the
        // already accepted path.
        mFileNodeArrayManager.addFileNodeList(mFileList, false);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    /**
     * 获取子文件列表结束
     * @param wiFiFileList
     */
    private void acceptFileListForFolderPathEnd(ReceiveWebdavProfindFileList wiFiFileList){
        List<ReceiveWebdavProfindFileInfo> rootDirArrayList = wiFiFileList.getListFolderInfo();
        List<ReceiveWebdavProfindFileInfo> rootApptArrayList = wiFiFileList.getListAppInfo();

        //将数据源转换为列表数据源
        WiFiConversionUtil.addFileListNodeInfoToArray(rootDirArrayList, true, mFileList, mFileNodeArrayManager);
        // Files are only added when the request did not ask for folders only; folders are always
        // added.
        if(!isOnlyGetDir){
            WiFiConversionUtil.addFileListNodeInfoToArray(rootApptArrayList, false, mFileList, mFileNodeArrayManager);
        }

        // A full page (at least ACCEPT_SIZE entries) is taken as a sign that more may exist; a
        // shorter list ends paging.
        isLoadMoreAble = mFileList.size() >= ACCEPT_SIZE ? true : false;
        isRootDir = false;
        LogWD.writeMsg(this, 2, "子文件列表获取完成 isLoadMoreAble： " + isLoadMoreAble);

        // The flag is true only when the reply is for a different folder than the last accepted
        // one, so paging within a folder passes false.
        mFileNodeArrayManager.addFileNodeList(mFileList, mLastAcceptPath.equals(mCurrentPath) ? false : true);
        // Updated after the comparison above so that the next page of this folder compares equal.
        mLastAcceptPath = mCurrentPath;
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    @Override public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        int taskTypeId = taskSend.getTaskSendInfo().getTaskTypeID();
        switch (taskTypeId){
            case 410:  //获取根目录列表
                LogWD.writeMsg(this, 2, "acceptRootFileList()");

                AclDirList aclDirList = (AclDirList)taskReceive.getReceiveData();
                if (aclDirList != null){
                    // When the switch is on and the device reports exactly one root entry, the
                    // root list is skipped and that entry's children are loaded instead; the
                    // command handle's current folder is set to match, and the result then arrives
                    // through task 2101.
                    if (aclDirList.getListAclInfo().size() == 1 && FunctionSwitch.ROOTDIR_ONLYONE_AND_ACCEPT_NEXT){// 根目录只有一个 直接获取下一级目录
                        String nextFolderPath = ((AclPathInfo) aclDirList.getListAclInfo().get(0)).getPath();
                        LogWD.writeMsg(this, 2, "根目录只有一个 直接获取子目录 path: "+nextFolderPath);

                        mFileListWebDavCommandHandle.setmCurFolderPath(nextFolderPath);
                        acceptFileListForFolderPath(nextFolderPath, DataContants.CURRENT_SORT_TYPE, false);
                    } else {
                        //将数据源转换为列表数据源
                        acceptRootFileListEnd(aclDirList);
                    }
                } else {
                    // A reply with no data is reported to the delegate as error -1.
                    iAcceptFileListDataDelegate.acceptFileListDataError(-1);
                }
                break;
            case 2101: //获取子目录列表
                // The reply is cast to the folder listing type without a null check.
                acceptFileListForFolderPathEnd((ReceiveWebdavProfindFileList)taskReceive.getReceiveData());
                break;
            case 2124: //发送开始搜文件命令
                // Once the device accepts the begin command, the first batch is fetched using the
                // saved path and key.
                sendAccpetSearchFile(mPath, mSearchKey);
                break;
            case 2127: //获取搜索文件列表（带剩余文件）
                searchFileHandler(taskReceive);
                break;
        }
    }

    @Override public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        // Every known task id reports the device error code, cast to int, to the delegate; task
        // 2125 and any other id are ignored.
        int taskTypeId = taskSend.getTaskSendInfo().getTaskTypeID();
        long errcode = taskReceive.getErrorinfo().getErrCode();
        switch (taskTypeId){
            case 410:
                LogWD.writeMsg(this, 2, "acceptRootFileList() error: " + errcode);
                iAcceptFileListDataDelegate.acceptFileListDataError((int)errcode);
                break;
            case 2101:
                LogWD.writeMsg(this, 2, "acceptFileListForFolderPath() error: " + errcode);
                iAcceptFileListDataDelegate.acceptFileListDataError((int)errcode);
                break;
            case 2124: //发送开始搜文件命令
                LogWD.writeMsg(this, 2, "发送搜文件命令() error: " + errcode);
                iAcceptFileListDataDelegate.acceptFileListDataError((int)errcode);
                break;
            case 2127: //获取搜索文件列表
                LogWD.writeMsg(this, 2, "sendAccpetSearchFile() error: " + errcode);
                iAcceptFileListDataDelegate.acceptFileListDataError((int)errcode);
                break;
        }
    }

    /**
     * Progress and exception callbacks are required by IRecallHandle and do nothing here.
     */
    @Override public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

    }

    @Override public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

    }

    /**
     * 搜索文件返回处理
     * @param taskReceive
     */
    private void searchFileHandler(TaskReceive taskReceive){
        // A "stop" status with a non-empty batch still goes through acceptNextSearchFile; with an
        // empty batch, the held results are delivered and the search is ended. Any other status
        // keeps fetching.
        ReceiveSearchFileList receiveSearchFileList = (ReceiveSearchFileList)taskReceive.getReceiveData();
        if(receiveSearchFileList.getmSeachStatu().equals("stop")){
            if(receiveSearchFileList.getmListAppInfo().size() != 0 || receiveSearchFileList.getmListFolderInfo().size() != 0){
                acceptNextSearchFile(receiveSearchFileList);
            } else {
                WiFiConversionUtil.addFileListNodeInfoToArray(receiveSearchFileList.getmListFolderInfo(), true, mFileList, mFileNodeArrayManager);
                WiFiConversionUtil.addFileListNodeInfoToArray(receiveSearchFileList.getmListAppInfo(), false, mFileList, mFileNodeArrayManager);

                iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
                sendEndSearchFile(mPath, mSearchKey);
            }
        } else {
            acceptNextSearchFile(receiveSearchFileList);
        }
    }

    /**
     * 处理下一批命令
     * @param receiveSearchFileList
     */
    private void acceptNextSearchFile(ReceiveSearchFileList receiveSearchFileList){
        // The search stops once the held entries plus this batch reach ACCEPT_SIZE; otherwise the
        // batch is added and another fetch is sent, so fetching continues until the page is filled
        // or the device stops.
        int listSize = mFileList.size();
        int nextSize = receiveSearchFileList.getmListAppInfo().size() + receiveSearchFileList.getmListFolderInfo().size();
        if(listSize + nextSize >= ACCEPT_SIZE){
            WiFiConversionUtil.addFileListNodeInfoToArray(receiveSearchFileList.getmListFolderInfo(), true, mFileList, mFileNodeArrayManager);
            WiFiConversionUtil.addFileListNodeInfoToArray(receiveSearchFileList.getmListAppInfo(), false, mFileList, mFileNodeArrayManager);

            iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
            sendEndSearchFile(mPath, mSearchKey);
        } else {
            WiFiConversionUtil.addFileListNodeInfoToArray(receiveSearchFileList.getmListFolderInfo(), true, mFileList, mFileNodeArrayManager);
            WiFiConversionUtil.addFileListNodeInfoToArray(receiveSearchFileList.getmListAppInfo(), false, mFileList, mFileNodeArrayManager);

            // The next offset is the batch start plus the count requested, so a batch at 300 with
            // count 300 moves the next fetch to 600.
            mSearchStartIndex = receiveSearchFileList.getmStartpos() + receiveSearchFileList.getmRequestCount();

            sendAccpetSearchFile(mPath, mSearchKey);
        }
    }
}
