/*
 * Lists this device's transfer records from the transfer database and opens a tapped entry once
 * the file is confirmed to still exist on the device. A background thread picks the device serial,
 * loads records of types 1 and 2, and posts the combined list to mHandler. The handler wraps each
 * record in a FileNode and refreshes the ListView adapter bound to mUploadList. Tapping a row
 * stores the row and node in mOpenPosttion and mOpenFileNode. For device type 2 existence is
 * checked synchronously through the storage API; otherwise a depth-0 WebDAV PROPFIND (task 2101)
 * is sent and the answer arrives in the recall callbacks. When FileNodeOpenInstance has prepared
 * the open list, setOpenListFinish starts the photo or video screen.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.ISetOpenListFinishDelegate;
import com.valsadex.uirelated.functionview.filemanager.transfer.adapter.TransferDownloadOrUploadAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:文件上传列表页面
 */
public class TransferUploadFragment extends TransferBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ISetOpenListFinishDelegate,IRecallHandle {

    /**
     * Set by initView and used by reflashUploadListView and initListener, so those need initView
     * to have run first.
     */
    private ListView mTransferUpload;

    /**
     * Created on the first refresh and reused afterwards; it is bound to mUploadList, so row
     * positions from clicks index straight into that list.
     */
    private TransferDownloadOrUploadAdapter mTransferDownloadOrUploadAdapter;

    /**
     * Rows shown by the page; only the handler's what=2 branch rewrites it, clearing it before
     * appending the freshly loaded records.
     */
    private List<CopyTaskInfoBean> mUploadList = new ArrayList<>();

    /**
     * Node and row of the last tapped entry, kept because the WebDAV existence check answers later
     * in recallHandleSuccess, which reads both.
     */
    protected FileNode mOpenFileNode;
    protected int mOpenPosttion;

    /**
     * Built with the no-argument constructor, so messages run on the thread that creates the
     * fragment. Codes: 1 reloads, 2 carries the loaded record list, 3 shows the file-not-found
     * toast.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initData();
                    break;
                case 2:
                    // A null payload skips the rebuild and keeps the old rows, but the view is
                    // still refreshed.
                    if (msg.obj != null) {
                        mUploadList.clear();
                        addUploadList((List<CopyTaskInfoBean>) msg.obj);
                    }
                    reflashUploadListView();
                    break;
                case 3:
                    UtilTools.showToast(mContext, Strings.getString(R.string.File_Not_Exist, mContext));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Reloads each time the page becomes visible, so the list matches the database whenever it is
     * shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            initData();
        }

    }

    @Override
    public void initView() {
        // Inflates fragment_download and attaches it to mParentView from the base class.
        View view = View.inflate(mContext, R.layout.fragment_download, null);
        mParentView.addView(view);
        initChildView(view);
    }

    private void initChildView(View view) {
        mTransferUpload = view.findViewById(R.id.transfer_transfer_download_upload);
    }

    @Override
    public void initData() {
        acceptDowloadTaskList();
    }

    /**
     * Reads the database off the calling thread and posts the result as a what=2 message, so the
     * view is only touched from mHandler.
     */
    private void acceptDowloadTaskList() {
        new Thread(){
            @Override
            public void run() {
                LogWD.writeMsg(this,32,"获取上传列表");
                String deviceSN;
                // Device type 2 takes its serial from the storage API; any other type uses the
                // serial in FunctionSwitch. topButtonClic makes the same choice, so clearing and
                // listing address the same records.
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
                    deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                }else {
                    deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
                }
                LogWD.writeMsg(this,32,"deviceSN："+deviceSN);
                // 1: copy tasks, 2: cut tasks
                List<CopyTaskInfoBean> copyTaskInfoBeanList = DataBaseManager.getInstance().getmTransferDataBaseManager().
                        acceptDownloadOrUploadCopyTaskInfoBean(deviceSN, 1);
                LogWD.writeMsg(this,32,"copyTaskInfoBeanList.size()："+copyTaskInfoBeanList.size());
                List<CopyTaskInfoBean> cutTaskInfoBeanList = DataBaseManager.getInstance().getmTransferDataBaseManager().
                        acceptDownloadOrUploadCopyTaskInfoBean(deviceSN, 2);
                LogWD.writeMsg(this,32,"cutTaskInfoBeanList.size()："+cutTaskInfoBeanList.size());
                // The list is rebuilt from scratch each time on the handler's thread, with copy
                // tasks first and then cut tasks. It is the same list instance the adapter holds.
                List<CopyTaskInfoBean> taskInfoBeanList = new ArrayList<>(copyTaskInfoBeanList);
                taskInfoBeanList.addAll(cutTaskInfoBeanList);
                // Type 2 records follow type 1 records, so rows appear in that order. This is a
                // new list; the handler copies its entries into mUploadList rather than keeping
                // it.
                mHandler.obtainMessage(2, taskInfoBeanList).sendToTarget();
            }
        }.start();
    }

    /**
     * Builds a FileNode for each record, attaches it to the record, then appends the record to
     * mUploadList.
     */
    private void addUploadList(List<CopyTaskInfoBean> uploads) {
        for (CopyTaskInfoBean copyTaskInfoBean : uploads) {
            String filename = copyTaskInfoBean.getFileName();
            String saveFolder = copyTaskInfoBean.getSaveFolder();
            String createTime = copyTaskInfoBean.getCreateTime();
            String fileSize = copyTaskInfoBean.getFileSize();
            FileNode node = new FileNode();
            node.setmFileName(filename);
            // The device path joins the save folder and the name: folder /Photos and name a.jpg
            // give /Photos/a.jpg. The existence checks use this path.
            node.setmFileDevPath(saveFolder+ File.separator+filename);
            node.setmFileTime(createTime);
            node.setTimtTag(UtilTools.getTimeTag(createTime));
            // Keeps both the formatted size string for display and the raw size string.
            node.setmFileSize(UtilTools.FormetFileSize(fileSize));
            node.setmFileSizeLong(fileSize);
            String fileTypeFromName = UtilTools.getFileTypeFromName(filename);
            node.setmFileType(fileTypeFromName);
            int fileTypeMarked = AdapterType.getFileTypeMarked(fileTypeFromName);
            // Folders get type marker 5 whatever their name's extension maps to.
            if (copyTaskInfoBean.isFolder()){
                fileTypeMarked = 5;
            }
            node.setmFileTypeMarked(fileTypeMarked);
            node.setLocal(false);
            copyTaskInfoBean.setFileNode(node);
            mUploadList.add(copyTaskInfoBean);
        }
    }

    private void reflashUploadListView() {
        // The first refresh binds a new adapter to mUploadList; later refreshes pass the same list
        // again and notify the adapter.
        if (mTransferDownloadOrUploadAdapter == null) {
            mTransferDownloadOrUploadAdapter = new TransferDownloadOrUploadAdapter(mContext, mUploadList);
            mTransferUpload.setAdapter(mTransferDownloadOrUploadAdapter);
        } else {
            mTransferDownloadOrUploadAdapter.setmTaskInfoBeen(mUploadList);
            mTransferDownloadOrUploadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {
        mTransferUpload.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled; every click falls to the default branch.
        switch (v.getId()) {

            default:
                break;

        }
    }

    /**
     * Posts what=1 rather than calling initData directly, so the reload starts from the handler's
     * thread.
     */
    @Override
    public void hasCopyDataAddOrRemove() {
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Progress updates are ignored; this page reloads only on add or remove.
     */
    @Override
    public void updataCopyProcess() {

    }

    @Override
    public void topButtonClic() {
        // The delete icon clears this device's upload records (copy and cut tasks), then the list reloads.
        String deviceSN = FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
        // Clears both record types for the chosen serial on the calling thread, then reloads so
        // the list empties.
        DataBaseManager.getInstance().getmTransferDataBaseManager().clearCopyTaskInfoBeanForDevSn(deviceSN, 1);
        DataBaseManager.getInstance().getmTransferDataBaseManager().clearCopyTaskInfoBeanForDevSn(deviceSN, 2);
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mUploadList directly because the adapter was built on that list.
        FileNode fileNode = mUploadList.get(position).getFileNode();
        mOpenPosttion = position;
        mOpenFileNode = fileNode;
        isExistFile(fileNode);
    }

    /**
     * Chooses the existence check by device type; the device info bean is read in both cases, but
     * only the non-type-2 branch uses its IP and port.
     */
    private void isExistFile(FileNode fileNode) {
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
                .getDeviceInfoBean();
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            isExistFile2Storage(fileNode);
        }else {
            isExistFile2WiFiDisk(deviceInfoBean,fileNode);
        }

    }

    private void isExistFile2Storage(FileNode fileNode) {
        String filePath = fileNode.getmFileDevPath();
        LogWD.writeMsg(this,512,"相册是否存在 filePath： "+filePath);
        // Synchronous check through the storage API on the calling thread; the node is opened only
        // when the path exists.
        boolean fileExistAtPath = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(filePath);
        if (fileExistAtPath){
            // 文件存在
            List<FileNode> openList = new ArrayList<>();
            openList.add(fileNode);
            // Passes a one-element open list with this fragment as the delegate, which receives
            // setOpenListFinish when the list is ready.
            FileNodeOpenInstance.getInstance().setOpenList2Explor(mContext, openList, mOpenFileNode.getmFileTypeMarked(), mOpenPosttion,false, this);
        }else {
            // 文件不存在
            UtilTools.showToast(mContext,Strings.getString(R.string.File_Not_Exist,mContext));
        }
    }

    private void isExistFile2WiFiDisk(DeviceInfoBean deviceInfoBean, FileNode fileNode) {
        String filePath = fileNode.getmFileDevPath();
        // The path is URL-encoded from UTF-8 before it goes into the WebDAV request.
        filePath = UtilTools.getURLCodeInfoFromUTF8(filePath);
        LogWD.writeMsg(this,512,"相册是否存在 filePath： "+filePath);
        PropFindFile propFindFile = new PropFindFile(filePath, deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());
        // Depth 0 asks only about the resource itself, not its children, which is all an existence
        // check needs.
        propFindFile.setDepth(0);
        // Task id 2101 is what the recall callbacks filter on; the answer arrives in
        // recallHandleSuccess or recallHandleError, not here.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,2101,11,propFindFile);
    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        // The response contents are not read. Success of a 2101 task alone counts as the file
        // existing, and the node opened is whatever mOpenFileNode holds when the answer arrives.
        if (taskSend.getTaskSendInfo().getTaskTypeID() == 2101){
            List<FileNode> openList = new ArrayList<>();
            openList.add(mOpenFileNode);
            FileNodeOpenInstance.getInstance().setOpenList2Explor(mContext, openList, mOpenFileNode.getmFileTypeMarked(), mOpenPosttion,false, this);
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        if (taskSend.getTaskSendInfo().getTaskTypeID() == 2101){
            // Shows the toast through mHandler so it runs on the handler's thread rather than the
            // callback's.
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Exceptions and progress for the request are ignored, so neither one opens the file nor shows
     * a toast.
     */
    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

    }

    @Override
    public void setOpenListFinish(int fileType) {
        LogWD.writeMsg(this,2,"setOpenListFinish fileType: "+fileType);
        // Hides the center progress dialog before choosing a viewer, so it is dismissed for every
        // file type.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        switch (fileType) {
            // Markers 1 and 6 open the photo preview and 2 opens the video player; 3 and any other
            // marker only close the dialog.
            case 1:
            case 6:
                MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(mContext);
                break;
            case 3:
                break;
            case 2:
                MainFrameHandleInstance.getInstance().showVideoPlayerActivity(mContext);
                break;
            default:
                break;
        }
    }

}
