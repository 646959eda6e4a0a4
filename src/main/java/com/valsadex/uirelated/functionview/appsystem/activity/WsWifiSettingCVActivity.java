/*
 * Hosts the device Wi-Fi settings as a stack of CenterView pages shown one at a time in a single
 * container, starting with a WSConfigurationCV. Other code reaches it through the static mHandler
 * using sendMessage or sendEmptyMessage. Those messages push pages, show message dialogs, toggle
 * the shared progress dialog, or start the Wi-Fi apply command. Back, from the top bar or the
 * hardware key, pops one page; on the last page it either asks about restarting the device or
 * finishes.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.maincv.WSConfigurationCV;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.dialog.MsgShowDialog;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WsWifiSettingCVActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * This is the back stack, and its last element is the page on screen. initData puts the first
     * page in, and backHandler pops only while more than one page remains, so the list never drops
     * below one entry.
     */
    protected List<CenterView> mContentList = new ArrayList<>();
    protected RelativeLayout   mContentRl;
    protected TextView         mTitle;
    protected ImageView        mBack;
    private MsgShowDialog msDialog = null;
    public static final int    HANDLER_MESSAGE_NAVBAR_PUSH_NEWVIEW    = 21;

    /**
     * SETTING_ERROR and HANDLER_MESSAGE_SHOW_DIALOG share one branch; both carry the text to show
     * in msg.obj.
     */
    public static final int    SETTING_ERROR    = 212;

    public static final int    HANDLER_MESSAGE_NAVBAR_CLOSE_REFRESH   = 24;
    public static final int    HANDLER_MESSAGE_NAVBAR_WAIT            = 26;
    public static final int    HANDLER_MESSAGE_NAVBAR_WAIT_DISMISS    = 27;
    public static final int    HANDLER_MESSAGE_SHOW_DIALOG    = 211;

    public static final int     MSG_RESTART_RECALL         = 0x00;
    /**
     * The handler below has no case for MSG_RESTART_DIALOG_OK, so it falls to default.
     */
    public static final int     MSG_RESTART_DIALOG_OK      = 0x01;

    /**
     * The field is static so callers without an instance can post to it. Each new activity
     * replaces it in initData, and the weak reference means messages are dropped once the activity
     * has been collected.
     */
    public static WeakHandler   mHandler;

    private static class WeakHandler extends Handler {
        private WeakReference<WsWifiSettingCVActivity> mWeakReference;

        WeakHandler(WsWifiSettingCVActivity mActivity) {
            mWeakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WsWifiSettingCVActivity mActivity = mWeakReference.get();
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case 2200:
                    // Because this is posted rather than called directly, the progress dialog
                    // appears on a later pass of the message loop.
                    mHandler.sendEmptyMessage(HANDLER_MESSAGE_NAVBAR_WAIT);
                    DeviceWiFiManageHandle.getDeviceWiFiManageHandle().sendSetWiFiActiveCmd(mHandler);
                    // This marks the device offline in the shared search-and-register state.
                    SearchAndRegistHandlerInstance.getInstance().setmIsOnline(false);

                    break;
                case HANDLER_MESSAGE_SHOW_DIALOG:
                case SETTING_ERROR:
                    // msg.obj must be a non-null String, since showDialog calls isEmpty on it.
                    mActivity.showDialog((String)msg.obj);
                    break;
                case MSG_RESTART_RECALL:
                    mHandler.sendEmptyMessage(HANDLER_MESSAGE_NAVBAR_WAIT_DISMISS);
                    // Stored Wi-Fi manager values are cleared before the screen closes.
                    DeviceWiFiManageHandle.getDeviceWiFiManageHandle().clearValue();
                    mActivity.finish();
                    break;
                case HANDLER_MESSAGE_NAVBAR_WAIT:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    break;
                case HANDLER_MESSAGE_NAVBAR_WAIT_DISMISS:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    break;
                case HANDLER_MESSAGE_NAVBAR_PUSH_NEWVIEW:
                    // msg.obj must be a CenterView; it becomes the new top of the stack.
                    mActivity.addWsVIew((CenterView) msg.obj);
                    break;
                case HANDLER_MESSAGE_NAVBAR_CLOSE_REFRESH:
                    mActivity.backHandler();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        if (msDialog != null) {
            msDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key makes it pop one page, as the top-bar button does, instead of
        // closing the activity straight away.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            backHandler();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mContentRl = (RelativeLayout) findViewById(R.id.app_about_icon_rl);
    }

    private void initData() {
        // Until this line first runs, the static sendMessage and sendEmptyMessage do nothing,
        // because mHandler is still null.
        mHandler = new WeakHandler(this);

        mTitle.setText(Strings.getString(R.string.Settings_Label_WiFi,WsWifiSettingCVActivity.this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        WSConfigurationCV wsTipCV = new WSConfigurationCV(this);
        wsTipCV.setCvTitle(R.string.Settings_Label_WiFi);
        mContentList.add(wsTipCV);
        mContentRl.addView(wsTipCV);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                backHandler();
                break;
            default:
                break;
        }
    }

    private void backHandler(){
        // For example, with [config] (size 1) the restart check decides. With [config, detail]
        // (size 2) the top page is popped and config is shown again.
        if (mContentList.size()<=1){
            if (DeviceWiFiManageHandle.getDeviceWiFiManageHandle().isRestartDevice()) {
                showDeviceRestartDialog();
            } else {
                finish();
            }
        }else{
            pushWsView();
        }
    }

    private void showDeviceRestartDialog() {
        // The dialog is given mHandler and this message, and it cannot be dismissed by tapping
        // outside it.
        GeneralDialog generalDialog = new GeneralDialog(this,R.style.wdDialog, mHandler,R.string.Settings_MSG_Restart_Device);
        generalDialog.setCanceledOnTouchOutside(false);
        generalDialog.show();
    }

    public static void sendMessage(Message msg){
        if(mHandler != null){
            mHandler.sendMessage(msg);
        }
    }

    public static void sendEmptyMessage(int what){
        if(mHandler != null){
            mHandler.sendEmptyMessage(what);
        }
    }

    /**
     * The container is cleared first, so only the newly pushed page is shown. The title comes from
     * that page's getTitleId.
     */
    public void addWsVIew(CenterView view){
        mContentRl.removeAllViews();
        mContentList.add(view);
        mTitle.setText(Strings.getString(view.getTitleId(),WsWifiSettingCVActivity.this));
        mContentRl.addView(view);
    }

    private void pushWsView(){
        // This removes the top page and shows the new top. For example, [A, B, C] becomes [A, B]
        // and B is displayed. refreshChildValue runs first, so values changed on the removed page
        // can show up.
        mContentList.remove(mContentList.get(mContentList.size()-1));
        CenterView mLastView = mContentList.get(mContentList.size()-1);
        mContentRl.removeAllViews();
        mTitle.setText(Strings.getString(mLastView.getTitleId(),WsWifiSettingCVActivity.this));
        mLastView.refreshChildValue();
        mContentRl.addView(mLastView);
    }
    private void showDialog(String msg){
        // One dialog is created lazily and reused for every message; onDestroy dismisses it.
        if (msDialog==null){
            msDialog  = new MsgShowDialog(WsWifiSettingCVActivity.this,R.style.wdDialog);
        }
        // An empty message shows nothing. setTV runs only after show().
        if(!msg.isEmpty()) {
            msDialog.setMsgShow(msg);
            msDialog.show();
            msDialog.setTV();
        }
    }
}
