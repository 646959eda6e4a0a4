/*
 * Lets the user pick which writable storage partition of the registered device receives camera
 * backups. On creation it shows a progress dialog and sends a directory-list request, task type
 * 410, to the device, passing itself as the callback. The success or error callback fills the
 * partition list or reports failure, then posts to the handler, which hides the dialog and either
 * binds the list or shows an error toast. Tapping a row makes it the single selected item and
 * saves its path to preferences at once. A receiver for a device-offline broadcast closes the
 * screen. It is registered in onCreate and unregistered in onDestroy.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.filemanagersdk.httpserver.commandhandler.GetXmlData;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangeDefaultBackupPathActivity extends AppCompatActivity implements IRecallHandle, View.OnClickListener, AdapterView.OnItemClickListener {

    protected ImageView mBack;
    protected TextView mTitle;
    private ListView mListView;
    /**
     * Shared state: the success callback rebuilds it, the adapter draws it, and the click and save
     * code set and read the select flags on its items.
     */
    private List<StorageCardInfoBean> mCardList = new ArrayList<StorageCardInfoBean>();
    /**
     * Created only when a load succeeds, over this same mCardList instance, so later edits to the
     * items show after notifyDataSetChanged.
     */
    private BackupPathSelectAdapter mBackupPathSelectAdapter;
    private SpUtils mSpUtils;
    private TextView mSaveBackupPath;
    /**
     * The access-limit value that marks a partition read-only. Partitions with this value are left
     * out of the list.
     */
    private final static String isReadonly = "r";
    private final static int ACCEPT_DISK_FINISH = 0;

    /**
     * Applies device results to the views. msg.obj carries a Boolean that tells success from
     * failure.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case ACCEPT_DISK_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    boolean acceptSuccess = (boolean) msg.obj;
                    if (acceptSuccess) {
                        mBackupPathSelectAdapter = new BackupPathSelectAdapter(ChangeDefaultBackupPathActivity.this, mCardList);
                        mListView.setAdapter(mBackupPathSelectAdapter);
                    } else {
                        Toast.makeText(ChangeDefaultBackupPathActivity.this, "error !", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered in
     * onCreate.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_backup_path);
        SystemUtil.setStatusBarColor(this);
        // The progress dialog is set up here, before initData shows it. The handler hides it again
        // on either result.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mListView = (ListView) findViewById(R.id.select_backup_path);
        mSaveBackupPath = (TextView) findViewById(R.id.save_backup_path);
    }

    private void initData() {
        mSpUtils = new SpUtils(this);
        mTitle.setText(Strings.getString(R.string.My_Function_Label_Updata_Backup_Path, this));
        mSaveBackupPath.setText(Strings.getString(R.string.My_Function_Label_Save, this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        // The save button stays hidden, so saving happens in onItemClick, which saves after every
        // tap.
        mSaveBackupPath.setVisibility(View.GONE);
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // Sends the request. The list stays empty until the device answers through
        // recallHandleSuccess or recallHandleError.
        acceptRootFileList();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mSaveBackupPath.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * @Title: acceptRootFileList
     * @Description: 获取根目录
     */
    public void acceptRootFileList() {
        LogWD.writeMsg(this, 2, "acceptRootFileList()");
        LogWD.writeMsg(this, 2, " SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName() ：" +
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName() +
                "  SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP() ：" +
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP() +
                "  SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort()" +
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
        // The request carries the registered user's name and the device's IP and port, read from
        // the search-and-register singleton. That singleton must already hold a registered device.
        GetUserDirList getUserDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance()
                .getmRegistUserDeviceInfo().getUserInfo().getUserName(), SearchAndRegistHandlerInstance.getInstance()
                .getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
//      提交任务410
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, getUserDirList);
    }

    /**
     * @param acl
     * @Title: acceptRootDirFinish
     * @Description: 成功拿到根目录目录信息
     */
    private void acceptRootDirFinish(AclDirList acl) {
        // Rebuilds mCardList from scratch in two passes. The first pass counts writable partitions
        // per card type, and the second creates one list item for each writable partition.
        List<AclPathInfo> listAclInfo = acl.getListAclInfo();
        mCardList.clear();
        String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
        // 确定是否支持多分区；key 0为内置  1为castray盘
        HashMap<Integer, Boolean> keyMap = new HashMap<>();
        //相同的会覆盖前面的值
        for (AclPathInfo aclPathInfo : listAclInfo) {
            LogWD.writeMsg(this, 512, "分区格式 : " + aclPathInfo.getLimit());
            if (!isReadonly.equals(aclPathInfo.getLimit())) {// 包含只读权限的分区，不允许备份到这个分区
                // The card type is 0 when the device name equals GetXmlData.USB and 1 for any
                // other name. The second pass repeats the same test.
                int cardType = GetXmlData.USB.equals(aclPathInfo.getDevName()) ? 0 : 1;
                // The first writable partition of a type stores false, and any later one replaces
                // it with true, so true means two or more. For example, two partitions of type 0
                // and one of type 1 give {0: true, 1: false}.
                if (keyMap.containsKey(cardType)) {
                    keyMap.remove(cardType);
                    keyMap.put(cardType, true);
                } else
                    keyMap.put(cardType, false);
            }else{
                LogWD.writeMsg(this, 512, "当前分区为只读 : " + aclPathInfo.getLimit());
            }
        }
        // 存储类型 内置 外置  checkBox (每种类型增一个分区选择)
        for (AclPathInfo aclPathInfo : listAclInfo) {
            if (!isReadonly.equals(aclPathInfo.getLimit())) {
                StorageCardInfoBean storageCardInfoBean = new StorageCardInfoBean();
                int cardType = GetXmlData.USB.equals(aclPathInfo.getDevName()) ? 0 : 1;
                LogWD.writeMsg(this, 512, "converDirList cardType: " + cardType + "  type: " + aclPathInfo.getDevName() + "keyMap:" + keyMap.size());
                storageCardInfoBean.setCardType(cardType);   // 是否是内置
                // keyMap always has an entry for this type, because the first pass added every
                // writable partition with the same test. Unboxing the Boolean here therefore finds
                // a value.
                storageCardInfoBean.setMultiPartition(keyMap.get(cardType)); // mutiPartition true 多分区 false 单分区
                storageCardInfoBean.setVolumeName(aclPathInfo.getName());
                storageCardInfoBean.setDefaultPath(aclPathInfo.getPath());
                storageCardInfoBean.setFileSystemType(aclPathInfo.getFileSystem());   // 分区的文件系统格式NTFS  FAT32等
                // Preselection is an exact string match between the partition path and the saved
                // default path.
                boolean isSelect = defaultPath.equals(aclPathInfo.getPath());
                storageCardInfoBean.setSelect(isSelect);
                mCardList.add(storageCardInfoBean);
            } else {
                LogWD.writeMsg(this, 512, "当前分区为只读 : " + aclPathInfo.getLimit());
            }
        }
        // Success is posted even when every partition was read-only. The adapter then shows an
        // empty list.
        mHandler.sendMessage(mHandler.obtainMessage(ACCEPT_DISK_FINISH,true));
    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        // Only the 410 directory-list task is handled here. Results for any other task type are
        // ignored.
        if (410 == taskSend.getTaskSendInfo().getTaskTypeID()) {
            AclDirList tempAcl = (AclDirList) taskReceive.getReceiveData();
            acceptRootDirFinish(tempAcl);
        }
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        int taskType = taskSend.getTaskSendInfo().getTaskTypeID();
        int errCode = (int) taskReceive.getErrorinfo().getErrCode();
        // On a 410 failure the error code is logged and false is posted, so the handler hides the
        // dialog and shows the toast instead of a list.
        if (taskType == 410){
            LogWD.writeMsg(this, 512,"获取根目录失败 errCode  :  "+ errCode);
            mHandler.sendMessage(mHandler.obtainMessage(ACCEPT_DISK_FINISH,false));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.save_backup_path:
                saveBackupPath();
                break;
        }
    }

    /**
     * Takes the path of the first selected item, or an empty string when none is selected. It
     * stores that path, broadcasts an album refresh so earlier screens reload their data, and
     * shows a result toast.
     */
    private void saveBackupPath(){
        String defaultBackupPath = "";
        for (StorageCardInfoBean storageCardInfoBean : mCardList) {
            if (storageCardInfoBean.isSelect()) {
                defaultBackupPath = storageCardInfoBean.getDefaultPath();
                break;
            }
        }
        // 保存默认选名路径
        mSpUtils.putString(Constant.DEFAULT_BACKUP_PATH, defaultBackupPath);
        // 通知之前界面更新数据（包括备份界面）
        MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
        UtilTools.showResultToast(this, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped row selected and clears every other row, so exactly one item is
        // selected before the redraw and the save.
        for(int temp = 0; temp < mCardList.size(); temp++ ){
            if(temp == position){
                mCardList.get(temp).setSelect(true);
            }else{
                mCardList.get(temp).setSelect(false);
            }
        }
        mBackupPathSelectAdapter.notifyDataSetChanged();
        saveBackupPath();
    }

    /**
     * Handles only DEVICE_OFFLINE_NOTIFY, and when it arrives closes this screen.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionNotific = intent.getAction();
            switch (actionNotific) {
                case "DEVICE_OFFLINE_NOTIFY":// 设备掉线通知
                    ChangeDefaultBackupPathActivity.this.finish();
                    break;
            }
        }
    }

    /**
     * @Title: registerBoadcastReceiverHandle
     * @Description: 注册广播接收
     */
    public void registerBoadcastReceiverHandle() {
        // The filter holds this single action, matching the one case in OfflineRegisterReceiver.
        IntentFilter mActionFilter = new IntentFilter();
        mActionFilter.addAction("DEVICE_OFFLINE_NOTIFY");// 设备掉线接收-----
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // 注册广播
        registerReceiver(mRegisterBoadcastReceiver, mActionFilter);
    }
}
