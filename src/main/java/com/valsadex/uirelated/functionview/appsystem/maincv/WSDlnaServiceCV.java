/*
 * Lists the device's folders so the user can pick the one served over DLNA, and saves the pick to
 * the device. The constructor asks mDirLogic for the root folders. When they arrive (message 1),
 * they are listed and the DLNA info is requested; a successful fetch (tag 518) posts message 3,
 * which ticks the served folder and opens its parent first if that folder is not listed. A tap
 * ticks a row, enables Save and requests that folder's subfolders (message 2). Save sends command
 * 519, and mSetRecall reports the result to WsWifiSettingCVActivity.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSChooseAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.WSDlnaServiceSelectDirViewLogic;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSChooseBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendservicestruct.SetDlnaInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

/**
 * DLNA service folder: lists the device's folders (first its user folders, then the folders of
 * the one tapped) with the folder that the DLNA service shares ticked (fetched at the start, type
 * id 518); save makes the tapped folder the one the DLNA service shares (type id 519).
 */
public class WSDlnaServiceCV extends WsCenterView implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Command type used when saving; the fetch of the current info is matched in mGetRecall by tag
     * 518 instead.
     */
    public static final int CMD_SET_DLNA_INFO = 519;

    private Context context;
    private WSDlnaServiceSelectDirViewLogic mDirLogic;
    /**
     * Kept in step with mDirPaths, so row i of the list is the folder at mDirPaths.get(i).
     */
    private List<WSChooseBean> mDirBeans = new ArrayList<>();
    private List<String> mDirPaths = new ArrayList<>();
    private WSChooseAdapter mAdapter;
    /**
     * Null until the served folder arrives or a row is tapped; Save does nothing while it is null.
     */
    private String mSelectPath = null;
    // the folder whose subfolders are listed
    private String mListedPath = null;
    private WifiDeviceHandle mWifiDeviceHandle;
    /**
     * Tag of each save command, raised by one per send.
     */
    private int cmdId = 0;

    /**
     * Messages 1 and 2 are read as the root list and a child listing being ready in mDirLogic,
     * which is given this handler; message 3 comes from mGetRecall.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showRootDirs();
                // then the shared folder, to tick it among the listed ones
                mWifiDeviceHandle.sendGetDlnaInfo();
            } else if (msg.what == 2) {
                showChildDirs();
            } else if (msg.what == 3) {
                showServedDir();
            }
        }
    };

    public WSDlnaServiceCV(Context context) {
        super(context);
        this.context = context;
        mAdapter = new WSChooseAdapter(context, mDirBeans, null);
        mSettingListview.setAdapter(mAdapter);
        mSettingListview.setOnItemClickListener(this);
        mSaveBtn.setVisibility(VISIBLE);
        mSaveBtn.setText(Strings.getString(R.string.My_Function_Label_Save, context));
        // Save stays off until a row is tapped, even after the served folder has been ticked.
        mSaveBtn.setEnabled(false);
        mSaveBtn.setOnClickListener(this);

        mDirLogic = new WSDlnaServiceSelectDirViewLogic(mHandler);
        mDirLogic.sendGetRootArray();
        // Set after the root request has gone out; it is first used when message 1 is handled.
        mWifiDeviceHandle = new WifiDeviceHandle(mGetRecall);
    }

    /**
     * Ticks the shared folder; one that is not among the listed folders is shown among its
     * parent's subfolders.
     */
    private void showServedDir() {
        mSelectPath = mWifiDeviceHandle.getDlnaInfo().getDlnaPath();
        // Example: an unlisted "/mnt/sda1/Movies" gives parent 9, so the children of "/mnt/sda1"
        // are fetched, and addDir ticks the folder as they are added. A path with no slash, or
        // only a leading one (parent -1 or 0), is not opened; it ticks a listed match if there is
        // one.
        int parent = mSelectPath.lastIndexOf('/');
        if (!mDirPaths.contains(mSelectPath) && parent > 0) {
            // Set before the request because showChildDirs compares each listed path with it.
            mListedPath = mSelectPath.substring(0, parent);
            mDirLogic.sendGetChildFileList(mListedPath);
            return;
        }
        // Every other row is unticked, since a tap may have ticked one before this reply came.
        for (int i = 0; i < mDirBeans.size(); i++) {
            mDirBeans.get(i).setChSelect(mDirPaths.get(i).equals(mSelectPath));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A missing or null root list leaves the page empty.
     */
    private void showRootDirs() {
        mDirBeans.clear();
        mDirPaths.clear();
        AclDirList dirList = mDirLogic.getAdlist();
        if (dirList != null && dirList.getListAclInfo() != null) {
            for (AclPathInfo info : dirList.getListAclInfo()) {
                addDir(info.getName(), info.getPath());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The current list is kept when the reply is missing or empty, or holds only mListedPath
     * itself, so tapping a folder with no subfolders leaves its row ticked in view.
     */
    private void showChildDirs() {
        ReceiveWebdavProfindFileList fileList = mDirLogic.getRwpf();
        if (fileList == null || fileList.getListFolderInfo() == null || fileList.getListFolderInfo().isEmpty()) {
            return;
        }
        boolean hasChild = false;
        for (ReceiveWebdavProfindFileInfo info : fileList.getListFolderInfo()) {
            hasChild |= !devicePath(info.getFilePath()).equals(mListedPath);
        }
        if (!hasChild) {
            return;
        }
        mDirBeans.clear();
        mDirPaths.clear();
        for (ReceiveWebdavProfindFileInfo info : fileList.getListFolderInfo()) {
            String path = devicePath(info.getFilePath());
            // The listing holds the folder itself too.
            if (path.equals(mListedPath)) {
                continue;
            }
            addDir(info.getFileName(), path);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The row's value is its index (the size of mDirPaths before the add). The row is ticked when
     * its path is mSelectPath, which is how the served folder is ticked after its parent is
     * opened.
     */
    private void addDir(String name, String path) {
        WSChooseBean bean = new WSChooseBean();
        bean.setWSChTitle(name);
        bean.setWSChValue(mDirPaths.size());
        bean.setChSelect(path.equals(mSelectPath));
        mDirBeans.add(bean);
        mDirPaths.add(path);
    }

    /**
     * The path on the device of a listed folder, whose file path may be a full URL.
     */
    private String devicePath(String filePath) {
        String path = filePath;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "/";
        }
        path = UtilTools.getUTF8CodeInfoFromURL(path);
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped folder becomes both the selection and the listed folder, and its subfolders
        // are requested so the list drills down into it.
        mSelectPath = mDirPaths.get(position);
        for (WSChooseBean bean : mDirBeans) {
            bean.setChSelect(false);
        }
        mDirBeans.get(position).setChSelect(true);
        mAdapter.notifyDataSetChanged();
        mSaveBtn.setEnabled(true);
        mListedPath = mSelectPath;
        mDirLogic.sendGetChildFileList(mSelectPath);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.ws_main_okll_okbtn || mSelectPath == null) {
            return;
        }
        // The IP and port of the registered device are sent along with the chosen path.
        String ip = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
        int port = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
        WsWifiSettingCVActivity.sendEmptyMessage(WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_WAIT);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mSetRecall, CMD_SET_DLNA_INFO, cmdId++,
                new SetDlnaInfo(mSelectPath, ip, port));
    }

    /**
     * Only a success with tag 518 acts, through message 3; a failed fetch leaves the list without
     * a tick.
     */
    private WiFiCmdRecallHandle mGetRecall = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int cmdTag) {
            if (cmdTag == 518) {
                mHandler.sendEmptyMessage(3);
            }
        }

        @Override
        public void errorRecall(int cmdTag) {
        }
    };

    /**
     * Success dismisses the wait and closes the page with a refresh. Error and exception dismiss
     * the wait and show the reply's error string, or "error" when the reply has none.
     */
    private IRecallHandle mSetRecall = new IRecallHandle() {
        @Override
        public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
            WsWifiSettingCVActivity.sendEmptyMessage(WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_WAIT_DISMISS);
            WsWifiSettingCVActivity.sendEmptyMessage(WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_CLOSE_REFRESH);
        }

        @Override
        public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
            WsWifiSettingCVActivity.sendEmptyMessage(WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_WAIT_DISMISS);
            Message message = Message.obtain();
            message.what = WsWifiSettingCVActivity.SETTING_ERROR;
            message.obj = taskReceive.getErrorinfo() != null ? taskReceive.getErrorinfo().getErrString() : "error";
            WsWifiSettingCVActivity.sendMessage(message);
        }

        @Override
        public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
            recallHandleError(taskSend, taskReceive);
        }

        @Override
        public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
        }
    };
}
