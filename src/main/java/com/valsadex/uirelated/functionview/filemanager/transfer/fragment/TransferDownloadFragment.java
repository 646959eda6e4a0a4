/*
 * Download page of the transfer screen: it reads this device's type 3 and type 4 tasks from the
 * transfer database on a background thread, turns each into a FileNode on the handler's thread and
 * shows them through TransferDownloadOrUploadAdapter. The list reloads when the page becomes
 * visible, when hasCopyDataAddOrRemove is called and after the delete button clears the records.
 * Tapping a row checks that the file exists locally and hands it to FileNodeOpenInstance, which
 * calls back setOpenListFinish to open the photo or video viewer.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransferDownloadFragment extends TransferBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ISetOpenListFinishDelegate {


    /**
     * One list instance, cleared and refilled in place; the adapter holds this same reference.
     */
    private List<CopyTaskInfoBean> mDownloadList = new ArrayList<>();
    private ListView mTransferDownload;


    private TransferDownloadOrUploadAdapter mTransferDownloadOrUploadAdapter;

    /**
     * Built with the default constructor, the handler runs on the looper of the thread that
     * creates the fragment; overriding dispatchMessage handles each message directly, and codes
     * other than these two are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case REFLASH_ADAPTER_TO_TASKLIST:
                    initData();
                    break;
                case ACCEPT_DATABASE_FINISH: //数据库查询完毕
                    // Clearing first means a reload replaces the rows rather than appending
                    // duplicates.
                    mDownloadList.clear();
                    addUploadList((List<CopyTaskInfoBean>) msg.obj);
                    reflashDownloadListView();
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page is shown to the user, the task list is fetched again.
        if (isVisibleToUser) {
            initData();
        }
    }

    @Override
    public void initView() {
        // The page's own layout is added under the base class's container, which is why
        // mParentView must be set first.
        View child = View.inflate(mContext, R.layout.fragment_download, null);
        mParentView.addView(child);
        initChildView(child);
    }

    private void initChildView(View view) {
        mTransferDownload = view.findViewById(R.id.transfer_transfer_download_upload);
    }

    @Override
    public void initData() {
        acceptDowloadTaskList();
    }

    private void acceptDowloadTaskList() {
        new Thread() {
            @Override
            public void run() {
                LogWD.writeMsg(this, 32, "获取下载列表");

                String deviceSN;

                // Device type 2 takes its serial from the storage SDK, and any other type uses the
                // serial stored in FunctionSwitch, so records are read for the current device.
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                    deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                } else {
                    deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
                }
                LogWD.writeMsg(this, 32, "deviceSN：" + deviceSN);

                List<CopyTaskInfoBean> copyTaskInfoBeanList = DataBaseManager.getInstance().getmTransferDataBaseManager()
                        .acceptDownloadOrUploadCopyTaskInfoBean(deviceSN, 3);
                LogWD.writeMsg(this, 32, "copyTaskInfoBeanList.size()：" + copyTaskInfoBeanList.size());

                List<CopyTaskInfoBean> cutTaskInfoBeanList = DataBaseManager.getInstance().getmTransferDataBaseManager()
                        .acceptDownloadOrUploadCopyTaskInfoBean(deviceSN, 4);
                LogWD.writeMsg(this, 32, "cutTaskInfoBeanList.size()：" + cutTaskInfoBeanList.size());

                // mDownloadList is the same instance the adapter holds. The handler empties and
                // refills it, type 3 tasks first and then type 4, from the message's list.
                List<CopyTaskInfoBean> taskInfoBeanList = new ArrayList<>(copyTaskInfoBeanList);
                taskInfoBeanList.addAll(cutTaskInfoBeanList);
                mHandler.obtainMessage(ACCEPT_DATABASE_FINISH, taskInfoBeanList).sendToTarget();
            }
        }.start();
    }

    private void addUploadList(List<CopyTaskInfoBean> cutTaskInfoBeanList) {
        for (CopyTaskInfoBean copyTaskInfoBean : cutTaskInfoBeanList) {
            String fileName = copyTaskInfoBean.getFileName();
            String fileFolder = copyTaskInfoBean.getSaveFolder();
            String createTime = copyTaskInfoBean.getCreateTime();
            String lentInfo = copyTaskInfoBean.getFileSize();
            FileNode fileNode = new FileNode();
            fileNode.setmFileName(fileName);
            // The device path is plain concatenation, so the save folder must end in a separator:
            // a folder of /sdcard/Download/ with name a.jpg gives /sdcard/Download/a.jpg.
            fileNode.setmFileDevPath(fileFolder + fileName);
            fileNode.setmFileTime(createTime);
            fileNode.setTimtTag(UtilTools.getTimeTag(createTime));
            // The node keeps both the formatted size for display and the raw size string from the
            // task.
            fileNode.setmFileSize(UtilTools.FormetFileSize(lentInfo));
            fileNode.setmFileSizeLong(lentInfo);
            String fileType = UtilTools.getFileTypeFromName(fileName);
            fileNode.setmFileType(fileType);
            // The mark comes from the type derived from the name, but folders are forced to mark
            // 5, which the adapter uses to hide the size.
            int mark = AdapterType.getFileTypeMarked(fileType);
            if (copyTaskInfoBean.isFolder()) {  //文件夹
                mark = 5;
            }
            fileNode.setmFileTypeMarked(mark);
            fileNode.setLocal(true);
            copyTaskInfoBean.setFileNode(fileNode);
            mDownloadList.add(copyTaskInfoBean);
        }
    }

    private void reflashDownloadListView() {
        // The adapter is created on the first load only; later loads hand it the same list and ask
        // the ListView to redraw.
        if (mTransferDownloadOrUploadAdapter == null) {
            mTransferDownloadOrUploadAdapter = new TransferDownloadOrUploadAdapter(mContext, mDownloadList);
            mTransferDownload.setAdapter(mTransferDownloadOrUploadAdapter);
        } else {
            mTransferDownloadOrUploadAdapter.setmTaskInfoBeen(mDownloadList);
            mTransferDownloadOrUploadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {
        mTransferDownload.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void topButtonClic() {
        // The delete icon clears this device's download records (copy and cut tasks), then the list reloads.
        String deviceSN = FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
        DataBaseManager.getInstance().getmTransferDataBaseManager().clearCopyTaskInfoBeanForDevSn(deviceSN, 3);
        DataBaseManager.getInstance().getmTransferDataBaseManager().clearCopyTaskInfoBeanForDevSn(deviceSN, 4);
        // The two deletes run on the calling thread; only the reload that follows goes through the
        // background thread and handler.
        initData();
    }

    @Override
    public void updataCopyProcess() {

    }

    @Override
    public void hasCopyDataAddOrRemove() {
        // Posting a message instead of calling initData directly lets this be called from any
        // thread; the reload then starts on the handler's thread.
        mHandler.sendEmptyMessage(REFLASH_ADAPTER_TO_TASKLIST);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions match mDownloadList because the adapter is bound to that same list.
        CopyTaskInfoBean copyTaskInfoBean = mDownloadList.get(i);
        FileNode fileNode = copyTaskInfoBean.getFileNode();
        isExistFile(fileNode, i);

    }

    private void isExistFile(FileNode fileNode, int index) {
        String filePath = fileNode.getmFileDevPath();
        LogWD.writeMsg(this, 512, "相册是否存在 filePath： " + filePath);
        // The check uses the device path built in addUploadList; a missing file only shows a
        // toast.
        File checkFile = new File(filePath);

        if (!checkFile.exists()) {
            //文件不存在
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Not_Exist, mContext));
        } else {
            List<FileNode> fileNodeList = new ArrayList<>();
            fileNodeList.add(fileNode);
            // The node goes in a one-item list along with its type mark, and this fragment is
            // passed as the delegate that receives setOpenListFinish.
            FileNodeOpenInstance.getInstance().setOpenList2Explor(mContext, fileNodeList, fileNode.getmFileTypeMarked(),
                    index, true, this);
        }
    }

    @Override
    public void setOpenListFinish(int fileTypeMarked) {
        LogWD.writeMsg(this, 2, "setOpenListFinish fileType: " + fileTypeMarked);

        // The center progress dialog is hidden before any viewer opens; marks 1 and 6 open the
        // photo preview, 2 the video player, and any other mark opens nothing.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        //图片、视频预览/详情
        switch (fileTypeMarked) {
            case 1:
            case 6:
                MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(mContext);
                break;
            case 2:
                MainFrameHandleInstance.getInstance().showVideoPlayerActivity(mContext);
                break;
            default:
                break;
        }
    }

}
