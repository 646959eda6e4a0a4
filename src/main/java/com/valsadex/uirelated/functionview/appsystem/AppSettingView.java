/*
 * Builds the settings page inside a host view: it inflates fragment_setting, attaches it to the
 * host's app_show_contentview container, labels three storage cards and places a WsMainCv in the
 * centre area. The local disk figures are read synchronously through LocalFileDevices. The device
 * disk figures are requested through AcceptDeviceStorageHandler, which reports back as messages
 * with what 201 on mHandler; reflashDecviceDisk then sends each one to the first or third card by
 * slot. A two-item grid opens backup settings directly, or requests contacts permission and opens
 * contacts backup only after the permission callback reports it granted.
 */
package com.valsadex.uirelated.functionview.appsystem;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanagersdk.bean.UsbDiskInfo;
import com.filemanagersdk.filemanager.localfilemanager.LocalFileDevices;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.maincv.WsMainCv;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.adapter.TypeSelectAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AcceptDeviceStorageHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;

import java.util.LinkedList;

public class AppSettingView extends RelativeLayout implements AdapterView.OnItemClickListener, CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {
    private Context mContext;
    protected RelativeLayout mParentview;
    protected TextView mTitle;
    private TextView mStroageTwoContent, mStroageThreeContent, mStroageOneContent;
    private TextView mDeviceOneTitle, mDeviceTwoTitle, mDeviceThreeTitle;
    private TextView mStroageOneTitle, mStroageTwoTitle, mStroageThreeTitle;
    private CirclePercentBar mWaveDeviceView, mWaveLocalView, mWaveThreeView;

    private LinearLayout mDeviceCard2;//第二个卡
    private GridView mGridView;
    private TypeSelectAdapter mFileTypeSelectAdapter;//adapter，显示类别

    /**
     * Resolved once at construction through getContext(), which already works here because field
     * initializers run after super(context). The order must match mFunctionIcons and the positions
     * handled in onItemClick.
     */
    private String mFunctionTitles[] = {
            Strings.getString(R.string.Settings_Label_Backup, getContext()),
            Strings.getString(R.string.My_Function_Label_Contacts_Backup, getContext())
    };
    /**
     * Each index pairs with the title at the same index, so the two arrays must stay the same
     * length.
     */
    private int mFunctionIcons[] = {
            R.drawable.ic_phone_backup,
            R.drawable.ic_contacts_backup
    };

    private SpUtils spUtils;
    private WifiDeviceHandle mWifiDeviceHandle;
    private WsMainCv wsMainCv;
    private RelativeLayout mShowContentView;
    private CenterView mShowView = null;
    
    private LinkedList<CenterView> mShowViewArray = new LinkedList<>();

    /**
     * Stores only the context, so every view field stays null and no page is built; only the
     * two-argument constructor produces a working view.
     */
    public AppSettingView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The order is required: initChildView assigns the views that initData writes to, and
     * initListener needs mGridView to exist.
     */
    public AppSettingView(Context context, View parent) {
        super(context);
        this.mContext = context;
        this.mTitle = mTitle;
        initChildView(parent);
        initData();
        initListener();
    }

    private void initChildView(View parent) {
        View view = View.inflate(mContext, R.layout.fragment_setting, null);

        // The host passed as parent must contain app_show_contentview and app_topbar_center_text,
        // because both lookups are used without a null check.
        mParentview = parent.findViewById(R.id.app_show_contentview);
        mParentview.addView(view);

        mTitle = parent.findViewById(R.id.app_topbar_center_text);
        mWaveDeviceView = view.findViewById(R.id.app_storage_progress);
        mWaveLocalView = view.findViewById(R.id.app_local_progress);

        mWaveThreeView = view.findViewById(R.id.app_three_progress);
        mDeviceOneTitle = view.findViewById(R.id.app_device_one_title);
        mDeviceTwoTitle = view.findViewById(R.id.app_device_two_title);
        mDeviceThreeTitle = view.findViewById(R.id.app_device_three_title);

        mStroageOneTitle = view.findViewById(R.id.app_storage_one_title);
        mStroageTwoTitle = view.findViewById(R.id.app_storage_two_title);
        mStroageThreeTitle = view.findViewById(R.id.app_storage_three_title);
        mStroageOneContent = view.findViewById(R.id.app_storage_one_content);
        mStroageTwoContent = view.findViewById(R.id.app_storage_two_content);
        mStroageThreeContent = view.findViewById(R.id.app_storage_three_content);
        mDeviceCard2 = view.findViewById(R.id.app_device_card2);

        mGridView = view.findViewById(R.id.app_function_setting);

        // 中间显示布局
        mShowContentView = view.findViewById(R.id.show_content_view);
    }

    /**
     * 初始化展示界面
     */
    private void initData() {
        mTitle.setText(Strings.getString(R.string.Settings_Label, mContext));
        mDeviceOneTitle.setText(Strings.getString(R.string.My_Device_Disk, mContext));
        mDeviceTwoTitle.setText(Strings.getString(R.string.My_Local_Disk, mContext));
        mDeviceThreeTitle.setText(Strings.getString(R.string.My_Device_Disk, mContext));

        mStroageOneTitle.setText(Strings.getString(R.string.My_Storage_Space, mContext));
        mStroageTwoTitle.setText(Strings.getString(R.string.My_Storage_Space, mContext));
        mStroageThreeTitle.setText(Strings.getString(R.string.My_Storage_Space, mContext));

        // The local card is filled immediately, while the device cards are filled later when the
        // handler's messages arrive.
        acceptLocalStroage();
        acceptDeviceStroage();

        // 下方功能按钮栏
        mFileTypeSelectAdapter = new TypeSelectAdapter(mContext, mFunctionTitles, mFunctionIcons);
        mGridView.setAdapter(mFileTypeSelectAdapter);

        wsMainCv = new WsMainCv(mContext, false);
        wsMainCv.setCvTitle(R.string.Settings_Label);
        mShowContentView.addView(wsMainCv);
        mTitle.setText(Strings.getString(R.string.Settings_Label, mContext));

    }

    private void initListener() {
        mGridView.setOnItemClickListener(this);
    }

    /**
     * 获取本地磁盘容量
     */
    private void acceptLocalStroage() {
        UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
        // A return of 0 means success; any other value leaves the card at "0 / 0" with an empty
        // bar.
        int ret = LocalFileDevices.getDiskInfo(usbDiskInfo);
        LogWD.writeMsg(this, 2, "设置磁盘容量, 查询Local的结果为: " + ret);
        if (ret == 0) {// 获取成功,更新磁盘大小
            String used = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize()));
            String all = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize()));
            mStroageTwoContent.setText(used + " / " + all);

            // The rounded ratio is scaled to a percentage, so if getRoundDecimal yields 0.253, the
            // bar is animated to 25.3.
            double percent = UtilTools.getRoundDecimal(usbDiskInfo.getDiskUsedSize(), usbDiskInfo.getDiskAllSize(), 3) * 100;
            LogWD.writeMsg(this, 2, "设置磁盘容量, 计算后的进度值为: " + percent);
            mWaveLocalView.setPercentData((float) percent, new DecelerateInterpolator());
        } else {
            mStroageTwoContent.setText("0 / 0");

            mWaveLocalView.setPercentData(0, new DecelerateInterpolator());
        }
    }

    /**
     * 获取设备磁盘容量
     */
    private void acceptDeviceStroage() {
        // The helper is given mHandler so that its results come back as messages. mHandler is a
        // field initializer, so it is already set when the constructor body reaches this call.
        AcceptDeviceStorageHandler acceptDeviceStorageHandler = new AcceptDeviceStorageHandler(mHandler);
        acceptDeviceStorageHandler.acceptDeviceStroage();
    }

    /**
     * arg1 carries the result code, arg2 the slot and obj the UsbDiskInfo. Slot 0 fills the first
     * card; any other slot first reveals the second card and then fills the third card's text and
     * bar.
     */
    private void reflashDecviceDisk(Message msg) {
        int slot = msg.arg2;
        int ret = msg.arg1;
        UsbDiskInfo usbDiskInfo = (UsbDiskInfo) msg.obj;
        if (slot == 0) {
            setStorageDiskValue(ret, usbDiskInfo, mStroageOneContent, mWaveDeviceView);
        } else {
            mDeviceCard2.setVisibility(VISIBLE);
            setStorageDiskValue(ret, usbDiskInfo, mStroageThreeContent, mWaveThreeView);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds this view. Overriding dispatchMessage handles messages directly, and only what
     * 201 is acted on; every other message is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // 201: 设备磁盘信息刷新
            if (msg.what == 201) {
                reflashDecviceDisk(msg);
            }
        }
    };

    /**
     * Shared by both device slots. The parameter names shadow fields, but they refer to whichever
     * card's text and bar the caller passes; the success and failure handling matches
     * acceptLocalStroage.
     */
    private void setStorageDiskValue(int ret, UsbDiskInfo usbDiskInfo, TextView mStroageTwoContent, CirclePercentBar mWaveLocalView) {
        if (ret == 0) {// 获取成功,更新磁盘大小
            String used = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize()));
            String all = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize()));
            mStroageTwoContent.setText(used + " / " + all);

            double percent = UtilTools.getRoundDecimal(usbDiskInfo.getDiskUsedSize(), usbDiskInfo.getDiskAllSize(), 3) * 100;
            LogWD.writeMsg(this, 2, "设置磁盘容量, 计算后的进度值为: " + percent);
            mWaveLocalView.setPercentData((float) percent, new DecelerateInterpolator());
        } else {
            mStroageTwoContent.setText("0 / 0");

            mWaveLocalView.setPercentData(0, new DecelerateInterpolator());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of mFunctionTitles; any position other than 0 or 1 does
        // nothing.
        switch (position) {
            case 0:
                MainFrameHandleInstance.getInstance().showBackupSettingActivity(mContext);
                break;
            case 1:
                // 请求联系人权限
                CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext, 120, this);
                break;
        }
    }

    /**
     * Acts only when the permission is granted and the code is 120; a denial produces no visible
     * response.
     */
    @Override
    public void checkPermissionsFinish(boolean granted, int requestCode) {
        if (granted) {
            if (requestCode == 120) {
                MainFrameHandleInstance.getInstance().showContactsBackupActivity(mContext);
            }
        }
    }
}
