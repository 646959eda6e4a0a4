/*
 * Lets the user view and change how the device connects: it reads the device's uplink mode, then
 * lists either wireless access points to join or the wired options, and shows the current
 * connection in a header. Commands go out through a WiFiWanInfoHandle obtained from
 * DeviceWiFiManageHandle. Their replies arrive in mWiFiCmdRecallHandle, which rebuilds the lists
 * and posts codes to mHandler, and mHandler updates the views and sends follow-up commands. The
 * first onResume must run before any list query, because it creates the handle and sends the mode
 * query whose reply drives the branches below. The tapped AP, the connected AP and the
 * connect-in-progress flag are fields shared by these paths, and a DEVICE_OFFLINE_NOTIFY broadcast
 * closes the screen.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSApListAdapter;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSWireListAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiWanInfoHandle;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.SmartWiFiConnectBean;
import com.valsadex.uirelated.otherabout.bean.WSApInfoBean;
import com.valsadex.uirelated.otherabout.bean.WSWireInfoBean;
import com.valsadex.uirelated.otherabout.dialog.ConnectWiFiTipDialog;
import com.valsadex.uirelated.otherabout.dialog.IConnectClickListener;
import com.valsadex.uirelated.otherabout.dialog.WifiInputPWDDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AppVendor;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ApInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.LinkSSIDInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiApList;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanIP;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 上网设置界面
 */
public class WsWiFiConfigActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The top bar comes from an included layout, so titleTV, backBtnIV and delBtnIV are found
     * inside it; delBtnIV is kept invisible on this screen.
     */
    private LinearLayout NetConfigTopBarLayout; //顶部Bar部分
    private TextView titleTV; //标题栏职称
    private ImageView backBtnIV;  //返回图标
    private ImageView delBtnIV;  //可删除图标

    private TextView showConnectInfoTitleTV;  //显示当前连接项的标题
    /**
     * Wraps the whole header; showWiredView hides it and showWirelessView shows it again.
     */
    private LinearLayout showConnectAllInfoLayout;
    private TextView showConnectInfoNoIpTipTV;  //显示当前连接状态，未连接，或无Ip提示

    /**
     * In the wireless view, showNoConnectWiFiViewChange and showHaveConnectWiFiViewChange swap
     * between this detail layout and the no-connection tip.
     */
    private RelativeLayout showConnectInfoLayout; //显示当前连接项的详情
    /**
     * While connecting, this spinner is shown and the status icon is hidden; on success or failure
     * they flip, and the icon shows a connected or failed image.
     */
    private ProgressBar showConnectingStatusPB;  //显示连接进度状态
    private ImageView showConnectedStatusIV; //显示连接完成后的状态

    private TextView showConnectSSIDTV;  //显示详情连接SSID
    private ImageView showConnectEncrypStatusIV; //显示加密图标的状态
    private ImageView showConnectWiFiLevelIV; //当前连接的AP点强度大小
    /**
     * Tapping this opens the detail screen for curConnectAPInfo; it is disabled while a connect is
     * shown as in progress.
     */
    private ImageView showConnectDetailInfoIV; //显示连接的详情信息按钮


    private TextView searchWiFiTipTV; //扫描Wifi提示
    /**
     * Shows a spinner while a list query runs and the refresh button once the list is drawn; the
     * wired view hides the whole row.
     */
    private RelativeLayout searchStatusLayout; //扫描WiFi部分显示
    private ProgressBar showSearchStatusPB; //显示扫描进度
    private ImageView refreshWiFiListBtnTV; //刷新WiFi列表

    private ListView wifiListContentLV; //显示WiFi列表的内容

    /**
     * Raw list read from the AP client handle after a list reply or a set-AP reply;
     * getApinfoHandle turns it into mWSApInfoList.
     */
    private WifiApList mWifiApList = null; //无线Ap点列表（原始获取）

    /**
     * The AP last tapped. It is set in wirelessItemClickHandler and read by setApInfoJNI, the
     * connecting view and the Static and DHCP wired bundles. It is reset to null when the tip
     * dialog goes from hidden to shown.
     */
    private WSApInfoBean mSaveApInfo = null;//当前保存的Ap点
    /**
     * First entry with default flag 1 or 2 found by getApinfoHandle; it is removed from
     * mWSApInfoList and drawn in the header instead, and cleared when the detail screen returns
     * RESULT_OK.
     */
    private WSApInfoBean curConnectAPInfo = null; //当前已经连接的Ap点，单独拿出来，要显示其他的上面

    /**
     * Backing list of wsApListAdapter; it is cleared and refilled in place, so the adapter keeps
     * the same reference and notifyDataSetChanged is enough.
     */
    private List<WSApInfoBean> mWSApInfoList = new ArrayList<WSApInfoBean>(); //无线Ap点列表（处理后）
    private List<WSWireInfoBean> mWSWireList = new ArrayList<WSWireInfoBean>(); //有线的列表

    /**
     * Both adapters are created lazily on the first matching update message and set on the same
     * ListView, so the list shows whichever was set last.
     */
    private WSApListAdapter wsApListAdapter;
    private WSWireListAdapter wsWireListAdapter;

    /**
     * Obtained once in the first initVariable; every query and set command goes through it or its
     * sub-handles, and its getters hold the reply data read afterwards.
     */
    private WiFiWanInfoHandle mWiFiWanInfoHandle;//访问远程的核心类

    //自定义Msg通信码
    private final int SHOW_PB = 1; //显示进度
    /**
     * Message codes for mHandler; recall callbacks post these instead of changing views
     * themselves, and mHandler maps each one to view changes and follow-up commands.
     */
    private final int HIDE_PB = 2; //隐藏进度
    private final int SHOW_WIRELESSORWIRED_VIEW = 3;//显示无线或有线的View
    private final int GET_WIRELESSLIST_HANDLER = 4;//获得无线列表
    private final int UPDATE_WIRELESS_APLIST = 5;//刷新无线列表
    private final int UPDATE_WIRED_APLIST = 6;//刷新有线列表
    private final int RESTORE_APITEM_STATUS = 7; //恢复AP点状态
    private final int CONNECT_AP_HANDLER = 8;//连接Ap点
    private final int GET_WIRELESSLIST_UNENCODE_HANDLER = 9;//获得无线列表

    /**
     * Position of the last tapped wireless row, -1 until a tap; restoreApclinckStatus uses it to
     * reset that row's joining state.
     */
    private int curAplistPositon = -1; //当前Ap列表的位置0开头
    /**
     * Chooses between the full start-up query in initVariable and the lighter refresh done on
     * later resumes.
     */
    private boolean isFirstRun = true;

    /**
     * Cleared in setApSuccessHandler and, for command 2214 or 2241, in errorRecall before any
     * error-code check.
     */
    private boolean isApConnecting = false; //标记是否 正在连接Ap点
    /**
     * Recomputed on each wireless tap by the method of the same name; when true, setApInfoJNI
     * sends the 5G set command instead of the normal one.
     */
    private boolean isClick5GAp; //是否是一个已经连接过的2.4G，然后连接上5G WIFI的

    /**
     * Created on first use and reused, so repeated connect errors do not stack dialogs.
     */
    private ConnectWiFiTipDialog tipDialog;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregisterReceiver throws for a receiver that is not registered.
     */
    private InternetRegisterReceiver loginBroadCastReceiver;

    /**
     * Views and the offline receiver are set up once here; network queries start in onResume
     * instead, so they run again each time the screen comes back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_wifi_networkconfig);
        initView();
        registerLoginBroadCast();
    }

    /**
     * Sets this activity as the current context and progress-dialog owner in
     * MainFrameHandleInstance before initVariable, because the queries show their progress dialog
     * through it.
     */
    @Override
    protected void onResume() {
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        initVariable();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginBroadCastReceiver);
    }

    /**
     * 离线广播接收广播，关闭当前界面
     */
    private void registerLoginBroadCast() {
        // Any broadcast with action DEVICE_OFFLINE_NOTIFY reaches InternetRegisterReceiver, which
        // finishes this activity.
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        loginBroadCastReceiver = new InternetRegisterReceiver();
        registerReceiver(loginBroadCastReceiver, homeFilter);
    }

    /**
     * On the first call this creates the handle with mWiFiCmdRecallHandle and sends the mode
     * query; the 2201 reply continues the chain. Later calls refresh only the list of the current
     * mode: mode 3 posts GET_WIRELESSLIST_HANDLER and mode 1 sends the wired info query. Any other
     * mode, or no mode yet, sends nothing.
     */
    private void initVariable() {
        LogWD.writeMsg(this, 32768, "initVariable() isFirstRun = " + isFirstRun);
        if (isFirstRun) {
            if (mWiFiWanInfoHandle == null) {
                mWiFiWanInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiWanInfoHandle(mWiFiCmdRecallHandle);
            }
            isFirstRun = false;
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            // The progress dialog shown just above stays up until a later reply hides it.
            mWiFiWanInfoHandle.sendGetWiFiPhymodeCmd(0);//先发送获取联网类型，再根据联网的类型，进行获取相应的信息

        } else {
            // Returning here keeps a resume from sending a list query while a set-AP command
            // started from the password dialog is still pending.
            if (isApConnecting) { //正在发送中，不予操作其他可能破坏效果的操作
                return;
            }

            //非第一次进入，那么只主动查询一次
            if (mWiFiWanInfoHandle != null) {
                // Passes mWiFiCmdRecallHandle to the handle again before the refresh below, as
                // wirelessItemClickHandler also does before a tap is handled.
                mWiFiWanInfoHandle.setRecallHandle(mWiFiCmdRecallHandle);
            }

            if (getIsSelectThisInternetMode(3)) {
                mHandler.sendEmptyMessage(GET_WIRELESSLIST_HANDLER);
            } else if (getIsSelectThisInternetMode(1)) {
                mHandler.sendEmptyMessage(SHOW_PB);
                mWiFiWanInfoHandle.sendGetWiFiwanCmd(1);
            }

        }

    }

    /**
     * Views must be found before setClickListener and setComponentValue run; initView calls them
     * in that order at its end.
     */
    private void initView() {
        LogWD.writeMsg(this, 32768, "initView()");
        NetConfigTopBarLayout = (LinearLayout) findViewById(R.id.include_NetConfigView_topBar);
        titleTV = (TextView) NetConfigTopBarLayout.findViewById(R.id.app_topbar_center_text);
        backBtnIV = (ImageView) NetConfigTopBarLayout.findViewById(R.id.app_topbar_left_image);
        backBtnIV.setVisibility(View.VISIBLE);
        backBtnIV.setImageResource(R.drawable.ic_app_back);
        delBtnIV = (ImageView) NetConfigTopBarLayout.findViewById(R.id.app_topbar_right_image);
        showConnectInfoTitleTV = (TextView) findViewById(R.id.tv_NetConfigView_detailInfo_title);

        showConnectAllInfoLayout = (LinearLayout) findViewById(R.id.ll_all_connectInfo);
        showConnectInfoNoIpTipTV = (TextView) findViewById(R.id.tv_NetConfigView_detailInfo_noNetTip);
        showConnectInfoLayout = (RelativeLayout) findViewById(R.id.rl_NetConfigView_detailLayout);
        showConnectingStatusPB = (ProgressBar) findViewById(R.id.pb_NetConfigView_connectTip);
        showConnectedStatusIV = (ImageView) findViewById(R.id.iv_NetConfigView_connectedStatus);

        showConnectSSIDTV = (TextView) findViewById(R.id.tv_NetConfigView_detailInfo_showSSID);
        showConnectEncrypStatusIV = (ImageView) findViewById(R.id.iv_NetConfigView_encryption);
        showConnectWiFiLevelIV = (ImageView) findViewById(R.id.iv_NetConfigView_WiFiLevel);
        showConnectDetailInfoIV = (ImageView) findViewById(R.id.iv_NetConfigView_connectStatus);

        searchWiFiTipTV = (TextView) findViewById(R.id.tv_NetConfigView_searchTitle);
        searchStatusLayout = (RelativeLayout) findViewById(R.id.rl_NetConfigView_search);
        showSearchStatusPB = (ProgressBar) findViewById(R.id.pb_NetConfigView_searchTip);
        refreshWiFiListBtnTV = (ImageView) findViewById(R.id.tv_NetConfigView_refreshBtn);

        wifiListContentLV = (ListView) findViewById(R.id.lv_NetConfigView_IPList);
        delBtnIV.setVisibility(View.INVISIBLE);
        setClickListener();
    }

    /**
     * All clicks go to onClick, which switches on the view id, and list taps go to onItemClick.
     */
    private void setClickListener() {
        LogWD.writeMsg(this, 32768, "setClickListener()");
        backBtnIV.setOnClickListener(this);
        showConnectDetailInfoIV.setOnClickListener(this);
        refreshWiFiListBtnTV.setOnClickListener(this);
        showConnectDetailInfoIV.setOnClickListener(this);
        wifiListContentLV.setOnItemClickListener(this);

        setComponentValue();
    }

    /**
     * These starting texts assume the wireless layout; showWiredView replaces them once the mode
     * reply says wired.
     */
    private void setComponentValue() {
        LogWD.writeMsg(this, 32768, "setComponentValue()");
        titleTV.setText(Strings.getString(R.string.Settings_Label_Internet_Settings, this));
        showConnectInfoTitleTV.setText(Strings.getString(R.string.WiFiConfigView_Label_Wireless, this));
        showConnectInfoNoIpTipTV.setText(Strings.getString(R.string.WiFiConfigView_Msg_WirelessNoConnect, this));
    }

    /**
     * If no connected AP is shown yet, this makes the no-connection tip visible so the header is
     * not left empty.
     */
    private void showWirelessView() {
        LogWD.writeMsg(this, 32768, "showWirelessView()");
        showConnectInfoTitleTV.setText(Strings.getString(R.string.WiFiConfigView_Label_Wireless, this));
        showConnectAllInfoLayout.setVisibility(View.VISIBLE);
        showConnectInfoTitleTV.setVisibility(View.VISIBLE);
        searchWiFiTipTV.setText(Strings.getString(R.string.WiFiConfigView_Msg_WirelessSearchTip, this));

        if (showConnectInfoLayout.getVisibility() == View.GONE) {
            showNoConnectWiFiViewChange();
        }
        searchStatusLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the header and the search row, leaving only the list, which then holds the wired rows
     * built by getWireInfoHandle.
     */
    private void showWiredView() {
        LogWD.writeMsg(this, 32768, "showWiredView()");
        showConnectAllInfoLayout.setVisibility(View.GONE);
        showConnectInfoTitleTV.setVisibility(View.GONE);
        String searchTitle = Strings.getString(R.string.WiFiConfigView_Label_Wired, this) +
                "(" + Strings.getString(R.string.Settings_MSG_Internet_Settings_Confi, this) + ")";

        searchWiFiTipTV.setText(searchTitle);
        showConnectInfoNoIpTipTV.setVisibility(View.GONE);
        showConnectInfoLayout.setVisibility(View.GONE);
        searchStatusLayout.setVisibility(View.GONE);
    }

    /**
     * 显示没有连接任何WiFi的视图
     */
    private void showNoConnectWiFiViewChange() {
        LogWD.writeMsg(this, 32768, "showNoConnectWiFiViewChange()");
        showConnectInfoNoIpTipTV.setVisibility(View.VISIBLE);
        showConnectInfoLayout.setVisibility(View.GONE);
    }

    /**
     * 显示已经连接有一个WiFi的视图
     */
    private void showHaveConnectWiFiViewChange() {
        LogWD.writeMsg(this, 32768, "showHaveConnectWiFiViewChange()");
        showConnectInfoNoIpTipTV.setVisibility(View.GONE);
        showConnectInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the header for one AP: its SSID, a lock icon shown unless security is 0, and a signal
     * icon chosen from the AP's dbm text.
     */
    private void setAPDetailInfoShow(WSApInfoBean wsApInfoBean) {
        LogWD.writeMsg(this, 32768, "setAPDetailInfoShow()");
        showConnectSSIDTV.setText(wsApInfoBean.getApInfo().getWifiInfo().getSSID());
        int security = wsApInfoBean.getApInfo().getWifiInfo().getSecurity();
        if (security == 0) {
            showConnectEncrypStatusIV.setVisibility(View.INVISIBLE);
        } else {
            showConnectEncrypStatusIV.setVisibility(View.VISIBLE);
        }

        // The dbm text has '%' and double quotes removed before parsing, and an empty string keeps
        // level 0. For example, 45% wrapped in quotes becomes 45. Any other non-digit text makes
        // Integer.parseInt throw NumberFormatException, which is not caught here.
        String dbm = wsApInfoBean.getApInfo().getDbm();
        int level = 0;
        if (!dbm.isEmpty()) {
            if (dbm.contains("%")) {
                dbm = dbm.replace("%", "");
            }
            if (dbm.contains("\"")) {
                dbm = dbm.replace("\"", "");
            }
            level = Integer.parseInt(dbm);
        }

        // Levels 0 to 20 pick intensity_1, 21 to 50 pick intensity_2, and above 50 pick
        // intensity_3. A negative level matches none of these, so the icon keeps its previous
        // image. Example: 45 gives intensity_2, and 0 from an empty dbm gives intensity_1.
        if (level >= 0 && level <= 20) {
            showConnectWiFiLevelIV.setImageResource(R.drawable.ic_settingview_wifi_intensity_1);
        } else if (level > 20 && level <= 50) {
            showConnectWiFiLevelIV.setImageResource(R.drawable.ic_settingview_wifi_intensity_2);
        } else if (level > 50) {
            showConnectWiFiLevelIV.setImageResource(R.drawable.ic_settingview_wifi_intensity_3);
        }

    }

    /**
     * 显示连接中的WiFi视图
     */
    private void showConnectingWiFiViewChange() {
        // While connecting, the header shows the saved AP and the detail button is disabled; if no
        // AP is saved, the header text and the button state are left unchanged.
        LogWD.writeMsg(this, 32768, "showConnectingWiFiViewChange()");
        showConnectingStatusPB.setVisibility(View.VISIBLE);
        showConnectedStatusIV.setVisibility(View.GONE);

        if (getSaveApInfo() != null) {
            setAPDetailInfoShow(getSaveApInfo());
            showConnectDetailInfoIV.setEnabled(false);
        }

    }

    /**
     * 显示连接成功的WiFi视图
     * @param wsApInfoBean
     */
    private void showConnectedSuccessWiFiViewChange(WSApInfoBean wsApInfoBean) {
        // The success and failure views differ only in the status image; both re-enable the detail
        // button that the connecting view disabled.
        LogWD.writeMsg(this, 32768, "showConnectedSuccessWiFiViewChange()");
        showConnectingStatusPB.setVisibility(View.GONE);
        showConnectedStatusIV.setVisibility(View.VISIBLE);
        showConnectedStatusIV.setImageResource(R.drawable.ic_loginview_connect);
        setAPDetailInfoShow(wsApInfoBean);
        showConnectDetailInfoIV.setEnabled(true);
    }

    /**
     * 显示连接失败的WiFi视图
     * @param wsApInfoBean
     */
    private void showConnectedFailWiFiViewChange(WSApInfoBean wsApInfoBean) {
        LogWD.writeMsg(this, 32768, "showConnectedFailWiFiViewChange()");
        showConnectingStatusPB.setVisibility(View.GONE);
        showConnectedStatusIV.setVisibility(View.VISIBLE);
        showConnectedStatusIV.setImageResource(R.drawable.ic_settingview_apconnect_fail);
        setAPDetailInfoShow(wsApInfoBean);
        showConnectDetailInfoIV.setEnabled(true);
    }

    /**
     * 搜索中的界面显示
     */
    private void showSearchingWiFiViewChange() {
        // Called each time a list query is sent; showCanRefreshWiFiViewChange reverses it when
        // UPDATE_WIRELESS_APLIST is handled.
        LogWD.writeMsg(this, 32768, "showSearchingWiFiViewChange()");
        searchWiFiTipTV.setText(Strings.getString(R.string.WiFiConfigView_Msg_WirelessSearchTip, this));
        showSearchStatusPB.setVisibility(View.VISIBLE);
        refreshWiFiListBtnTV.setVisibility(View.GONE);
    }

    /**
     * 搜索完成，可刷新WiFi的界面
     */
    private void showCanRefreshWiFiViewChange() {
        LogWD.writeMsg(this, 32768, "showCanRefreshWiFiViewChange()");
        searchWiFiTipTV.setText(Strings.getString(R.string.WiFiConfigView_Msg_WirelessSelectTip, this));
        showSearchStatusPB.setVisibility(View.GONE);
        refreshWiFiListBtnTV.setVisibility(View.VISIBLE);
    }

    //实现点击事件
    @Override
    public void onClick(View v) {
        // Back finishes the screen, refresh posts a new list query, and the detail icon opens
        // WsWiFiDetailInfoActivity only when an AP is shown as connected.
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.tv_NetConfigView_refreshBtn:
                mHandler.sendEmptyMessage(GET_WIRELESSLIST_HANDLER);
                break;
            //显示当前连接信息的详情图表
            case R.id.iv_NetConfigView_connectStatus:
                if (curConnectAPInfo != null) {
                    //已经连接上AP点
                    Bundle b = new Bundle();
                    b.putString("title", curConnectAPInfo.getApInfo().getWifiInfo().getSSID());
                    b.putInt("inType", 4);
                    b.putSerializable("WSApInfoBean", curConnectAPInfo);
                    Intent mIntent = new Intent(this, WsWiFiDetailInfoActivity.class);
                    mIntent.putExtras(b);
                    // Request code 44 is matched in onActivityResult, which drops curConnectAPInfo
                    // on RESULT_OK; the onResume that follows then refreshes the list and rebuilds
                    // it.
                    startActivityForResult(mIntent, 44);
                }
                break;
            default:
                break;
        }
    }

    //listview视图监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches by the current mode; in any mode other than 3 or 1, a tap does nothing.
        LogWD.writeMsg(this, 32768, "onItemClick()");
        if (getIsSelectThisInternetMode(3)) {
            //无线上网的方式
            wirelessItemClickHandler(parent, view, position, id);
        } else if (getIsSelectThisInternetMode(1)) {
            //有线上网的处理方式
            wiredItemClickHandler(parent, view, position, id);
        }
    }

    /**
     * 无线状态Item的点击事件处理
     */
    private void wirelessItemClickHandler(AdapterView<?> parent, View view, final int position, long id) {
        // Ignores a tap on the AP already marked as connected (default 1) and any tap while
        // another row is joining. Otherwise it saves the tapped AP. It connects at once for an
        // open AP or one with a stored password, and asks for a password first otherwise.
        LogWD.writeMsg(this, 32768, "wirelessItemClickHandler()");
        if (mWiFiWanInfoHandle != null) {
            mWiFiWanInfoHandle.setRecallHandle(mWiFiCmdRecallHandle); //重新设置为当前的回调接口
        }

        // Stored for restoreApclinckStatus, which resets this row's joining state after a set-AP
        // reply.
        curAplistPositon = position;
        WSApInfoBean selectWSApInfoBean = (WSApInfoBean) parent.getItemAtPosition(position);
        final ApInfo apItemInfo = selectWSApInfoBean.getApInfo();

        if (apItemInfo.getDefault() == 1) {
            //已经是连接上的设备，则不用操作
            return;
        }

        if (isHaveJoining()) {
            return;     //连接按钮没有恢复
        }

        final WifiInfo wifiInfo = apItemInfo.getWifiInfo();

        // The SSID is converted with getUTF8CodeInfoFromURL and written back into the tapped bean,
        // so the saved AP, the dialog and the set command all carry the converted form.
        String strSSID = UtilTools.getUTF8CodeInfoFromURL(wifiInfo.getSSID());
        selectWSApInfoBean.getApInfo().getWifiInfo().setSSID(strSSID);
        setSaveApInfo(selectWSApInfoBean);
        // Relies on mWiFiWanInfoHandle, which the first initVariable sets before any list can be
        // filled.
        isClick5GAp = isClick5GAp(selectWSApInfoBean, mWiFiWanInfoHandle.getmWiFiWanApClientHandle().getmWifi5GApList());

        // An empty stored password counts as none stored; an open AP (security 0) with no stored
        // password sends an empty string.
        if ((wifiInfo.getSecurity() == 0) || ("".equals(wifiInfo.getPasswd()) == false)) {
            //如果是不加密或者是已经存有密码
            selectWSApInfoBean.setJoin(true);
            if ("".equals(wifiInfo.getPasswd())) {
                setApInfoJNI("");
            } else {
                setApInfoJNI(apItemInfo.getWifiInfo().getPasswd());
            }
            // Redraws the list after the row's join flag was set; isHaveJoining then refuses
            // further taps until restoreJoinStatus or a list rebuild clears the flag.
            wsApListAdapter.notifyDataSetChanged(); //刷新列表

        } else {
            //如果连接的是加密WiFi
            SmartWiFiConnectBean innerSmartWiFiBean = new SmartWiFiConnectBean();
            innerSmartWiFiBean.setSSID(strSSID);
            // For a secured AP with no stored password, this dialog collects the password, and
            // nothing is sent unless its connect callback fires.
            WifiInputPWDDialog smartWiFiDialog = new WifiInputPWDDialog(this, innerSmartWiFiBean);
            smartWiFiDialog.setConnectClickListener(new IConnectClickListener() {
                @Override
                public void connectCustomWiFi(SmartWiFiConnectBean smartWiFiConnectBean) {
                    // isApConnecting stays true until the set-AP reply arrives, success or
                    // error. While it is true, onResume does not query again, so it does not
                    // disturb the connect in progress.
                    isApConnecting = true;
                    setApInfoJNI(smartWiFiConnectBean.getPassWord());
                }
            });
            smartWiFiDialog.show();
        }

    }

    /**
     * Shows the connect tip once. The saved AP is cleared only when the dialog goes from hidden to
     * shown, so a later connect needs a new tap.
     */
    private void showTipDialog() {
        LogWD.writeMsg(this, 32768, "showTipDialog()");
        if (tipDialog == null) {
            tipDialog = new ConnectWiFiTipDialog(this);
        }

        if (!tipDialog.isShowing()) {
            tipDialog.show();
            setSaveApInfo(null);
        }
    }

    /**
     * Checks every row and returns true if any has its join flag set; an empty list gives false.
     */
    public boolean isHaveJoining() {
        LogWD.writeMsg(this, 32768, "isHaveJoining()");
        boolean is_joining = false;
        for (int i = 0; i < mWSApInfoList.size(); i++) {
            WSApInfoBean wsApInfoBean = mWSApInfoList.get(i);
            if (wsApInfoBean.isJoin() == true) {
                is_joining = true;
            }
        }

        LogWD.writeMsg(this, 32768, "isHaveJoining() result = " + is_joining);
        return is_joining;
    }

    /**
     * 判断是否是点击这个5G的AP点
     *
     * @param wsApInfoBean
     * @param w5gApList
     * @return
     */
    private boolean isClick5GAp(WSApInfoBean wsApInfoBean, WifiApList w5gApList) {
        // SSIDs are compared exactly, and a null 5G list gives false. Example: if the 5G list
        // holds SSIDs A and B and the tap is on B, the result is true.
        LogWD.writeMsg(this, 32768, "isClick5GAp()");
        boolean result = false;
        if (w5gApList != null) {
            for (int i = 0; i < w5gApList.getApInfoList().size(); i++) {
                if (wsApInfoBean.getApInfo().getWifiInfo().getSSID().equals(w5gApList.getApInfoList().get(i).getWifiInfo().getSSID())) {
                    result = true;
                }
            }
        }

        LogWD.writeMsg(this, 32768, "isClick5GAp() result = " + result);
        return result;
    }

    /**
     * 连接AP点
     */
    public void setApInfoJNI(String password) {
        // Needs a saved AP. The password is stored into its WifiInfo before sending, so the
        // command carries it; the password is first passed through getURLCodeInfoFromUTF8.
        LogWD.writeMsg(this, 32768, "setApInfoJNI()");
        password = UtilTools.getURLCodeInfoFromUTF8(password);
        getSaveApInfo().getApInfo().getWifiInfo().setPasswd(password);//保存密码

        // is_restartWifi is 0 when isRestartDevice is true and 1 otherwise; in the non-5G path the
        // final boolean equals isRestartDevice, so the two arguments always express the same
        // choice in opposite forms.
        int is_restartWifi = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().isRestartDevice() ? 0 : 1;

        mHandler.sendEmptyMessage(SHOW_PB);
        // The 5G command takes the WifiInfo without a WifiWanIP, while the normal command also
        // gets a fresh WifiWanIP.
        if (isClick5GAp) { //如果是已经连接的是2G，点击5G连接的
            mWiFiWanInfoHandle.sendSetApInfo5G(getSaveApInfo().getApInfo().getWifiInfo(), 1, is_restartWifi);

        } else {
            if (1 == is_restartWifi) {
                mWiFiWanInfoHandle.sendSetApInfo(getSaveApInfo().getApInfo().getWifiInfo(), new WifiWanIP(), 1, is_restartWifi, false);
            } else {
                mWiFiWanInfoHandle.sendSetApInfo(getSaveApInfo().getApInfo().getWifiInfo(), new WifiWanIP(), 1, is_restartWifi, true);
            }
        }

    }

    /**
     * 处理有线方式的点击事件：PPPOE->静态IP->动态IP
     */
    private void wiredItemClickHandler(AdapterView<?> adapterView, View view, int position, long l) {
        // The wired list omits the PPPoE row when havePPPOEllimit is false, so the position is
        // shifted by one to keep the switch cases fixed. Example: without that row, tapping row 0
        // (Static) becomes position 1 and sends inType 2.
        LogWD.writeMsg(this, 32768, "wiredItemClickHandler() position = " + position);
        Bundle b;
        // The PPPoE, static and DHCP rows map to inType 1, 2 and 3. Any other position passes a
        // null Bundle.
        if (!AppVendor.havePPPOEllimit()) {
            position++;
        }
        switch (position) {
            case 0:
                b = new Bundle();
                b.putString("title", Strings.getString(R.string.Settings_Label_PPPOE, this));
                b.putInt("inType", 1);
                break;
            case 1:
                b = new Bundle();
                b.putString("title", Strings.getString(R.string.Settings_Label_Static, this));
                b.putInt("inType", 2);
                b.putSerializable("WSApInfoBean", getSaveApInfo());
                break;
            case 2:
                b = new Bundle();
                b.putString("title", Strings.getString(R.string.Settings_Label_DHCP, this));
                b.putInt("inType", 3);
                b.putSerializable("WSApInfoBean", getSaveApInfo());
                break;
            default:
                b = null;
                break;
        }
        // PPPoE opens without a WSApInfoBean, while Static and DHCP pass the saved AP, which stays
        // null unless a wireless row was tapped earlier and the tip dialog has not cleared it
        // since.
        MainFrameHandleInstance.getInstance().showWsWiFiDetailInfoActivity(this, b);
    }


    /**
     * 设置Ap点成功后的处理方法
     */
    private void setApSuccessHandler() {
        // Called from the recall callback. Hiding progress and resetting the row go through
        // mHandler, while the raw list is re-read and rebuilt right here before
        // UPDATE_WIRELESS_APLIST redraws it.
        LogWD.writeMsg(this, 32768, "setApSuccessHandler()");
        isApConnecting = false;
        mHandler.sendEmptyMessage(HIDE_PB);
        mHandler.sendEmptyMessage(RESTORE_APITEM_STATUS);
        mWifiApList = mWiFiWanInfoHandle.getmWiFiWanApClientHandle().getWifiApList();
        getApinfoHandle();
        mHandler.sendEmptyMessage(UPDATE_WIRELESS_APLIST);
    }

    /**
     * 回调接口
     */
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {

        // Each reply triggers the next step: 2201 starts the mode-specific query, 2221 fills the
        // wired list, 2235 posts a wireless list query, 2213 rebuilds the wireless list, and 2214
        // and 2241 finish a connect. Other IDs are ignored.
        @Override
        public void successRecall(int commandSendID) {
            LogWD.writeMsg(this, 32768, "mWiFiCmdRecallHandle successRecall() commandSendID = " + commandSendID);
            // Replies are dropped while either mWiFiWanInfoHandle or mHandler is null.
            if (mWiFiWanInfoHandle == null || mHandler == null) {
                return;
            }
            switch (commandSendID) {
                case 2201:
                    // 联网类型返回，再根据类型获取相应的信息
                    mHandler.sendEmptyMessage(SHOW_WIRELESSORWIRED_VIEW);
                    if (getIsSelectThisInternetMode(3)) {
                        // With connect_ssid_function_switch on, sendGetLinkSsid is sent first
                        // instead of the list query; otherwise GET_WIRELESSLIST_HANDLER is posted
                        // directly. The linked SSID later read by addLinkSSIDToList comes from
                        // getmLinkSsidInfo.
                        if (FunctionSwitch.connect_ssid_function_switch) {
                            mHandler.sendEmptyMessage(SHOW_PB);
                            mWiFiWanInfoHandle.sendGetLinkSsid();
                        } else {
                            mHandler.sendEmptyMessage(GET_WIRELESSLIST_HANDLER);
                        }

                    } else if (getIsSelectThisInternetMode(1)) {
                        mHandler.sendEmptyMessage(SHOW_PB);
                        mWiFiWanInfoHandle.sendGetWiFiwanCmd(1);
                    } else if (getIsSelectThisInternetMode(2)) {
                        mHandler.sendEmptyMessage(SHOW_PB);
                        mWiFiWanInfoHandle.getWiFiWan3GClientHandle().sendGetWifi3G();
                    }
                    break;
                case 2221:
                    //有线信息返回
                    getWireInfoHandle();
                    mHandler.sendEmptyMessage(UPDATE_WIRED_APLIST);
                    break;
                case 2235:
                    mHandler.sendEmptyMessage(GET_WIRELESSLIST_HANDLER);
                    break;
                case 2213:
                    //无线列表返回
                    mWifiApList = mWiFiWanInfoHandle.getmWiFiWanApClientHandle().getWifiApList();
                    getApinfoHandle();
                    mHandler.sendEmptyMessage(UPDATE_WIRELESS_APLIST);
                    break;
                case 2214:
                case 2241:
                    //设置Ap点成功返回
                    setApSuccessHandler();
                    break;
                default:
                    break;
            }
        }

        // isApConnecting is cleared for a failed set-AP command before the switch, so later
        // resumes may refresh again whatever the error code is.
        @Override
        public void errorRecall(int commandSendID) { //错误回调
            // The error code stays 0 when no handle exists, which for 2213 counts as a case for
            // the retry below.
            long lastErrorCode = 0L;
            if (mWiFiWanInfoHandle != null) {
                lastErrorCode = mWiFiWanInfoHandle.getErrorCode();
            }
            LogWD.writeMsg(this, 32768, "mWiFiCmdRecallHandle errorRecall() commandSendID = " + commandSendID + " errorCode = " + lastErrorCode);
            if (commandSendID == 2214 || commandSendID == 2241) {
                isApConnecting = false;
            }

            switch (commandSendID) {
                case 2213:
                    // For a failed list query with error code 0 or 20100000, the list is requested
                    // again with the unencode command; other codes send nothing further.
                    if (lastErrorCode == 0 || lastErrorCode == 20100000) {
                        mHandler.sendEmptyMessage(HIDE_PB);
                        mHandler.sendEmptyMessage(GET_WIRELESSLIST_UNENCODE_HANDLER); //ssid转码再获取
                    }
                    break;
                case 2214:
                    // For a failed 2214 with error code 20000005 or 20000001, CONNECT_AP_HANDLER
                    // shows the AP as connecting and opens the tip dialog; other codes send
                    // nothing further.
                    if (lastErrorCode == 20000005 || lastErrorCode == 20000001) {
                        mHandler.sendEmptyMessage(HIDE_PB);
                        mHandler.sendEmptyMessage(CONNECT_AP_HANDLER);
                    }
                    break;
                case 2235:
                // Failures of 2235 or 2240 still lead to a list query, so the list is requested
                // even when that step fails.
                case 2240:
                    mHandler.sendEmptyMessage(GET_WIRELESSLIST_HANDLER);
                    break;

                default:
                    // Any other failure, including 2241, hides the progress dialog and resets the
                    // tapped row's joining state.
                    mHandler.sendEmptyMessage(HIDE_PB);
                    mHandler.sendEmptyMessage(RESTORE_APITEM_STATUS);

                    // 未分类的通用操作
                    break;
            }
        }
    };

    /**
     * 消息处理句柄
     */
    private Handler mHandler = new Handler() {
        // Overrides dispatchMessage, so each message sent with sendEmptyMessage lands here. The
        // no-argument Handler uses the looper of the thread that builds the activity, which is the
        // main thread, so these view changes run there.
        @Override
        public void dispatchMessage(Message msg) {
            LogWD.writeMsg(this, 32768, "mHandler msgWhat = " + msg.what);
            switch (msg.what) {
                case SHOW_PB:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    break;
                case HIDE_PB:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    break;

                case SHOW_WIRELESSORWIRED_VIEW:
                    // Only modes 3 and 1 change the layout; other modes leave it as initView set
                    // it.
                    if (isWiFiModeNotNull() && (mWiFiWanInfoHandle.getmWifiMode().getMode() == 3)) {
                        showWirelessView();
                    } else if (isWiFiModeNotNull() && (mWiFiWanInfoHandle.getmWifiMode().getMode() == 1)) {
                        showWiredView();
                    }
                    break;

                // The progress dialog and the searching state set here are undone when
                // UPDATE_WIRELESS_APLIST is handled.
                case GET_WIRELESSLIST_HANDLER://获得无线列表
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    mWiFiWanInfoHandle.getmWiFiWanApClientHandle().sendGetWiFiClientInfoCmd();
                    showSearchingWiFiViewChange();  //扫描时的界面
                    break;

                // The adapter is created on first use with mWSApInfoList and mHandler; after that,
                // the same list is rebuilt in place and only notified. The header then follows
                // curConnectAPInfo: default 1 shows connected, 2 shows failed, and null shows the
                // no-connection tip.
                case UPDATE_WIRELESS_APLIST://刷新无线列表
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    if (wsApListAdapter == null) {
                        wsApListAdapter = new WSApListAdapter(WsWiFiConfigActivity.this, mWSApInfoList, mHandler);
                        wifiListContentLV.setAdapter(wsApListAdapter);
                    } else {
                        wsApListAdapter.notifyDataSetChanged();
                    }
                    //无线Ap更新成功之后进行的处理
                    if (curConnectAPInfo != null) {
                        if (curConnectAPInfo.getApInfo().getDefault() == 1) {
                            showHaveConnectWiFiViewChange();
                            //显示连接成功后的视图
                            showConnectedSuccessWiFiViewChange(curConnectAPInfo);
                        } else if (curConnectAPInfo.getApInfo().getDefault() == 2) {
                            //连接失败后显示视图
                            showHaveConnectWiFiViewChange();
                            showConnectedFailWiFiViewChange(curConnectAPInfo);
                        }
                    } else {
                        //无连接的视图
                        showNoConnectWiFiViewChange();
                    }
                    //搜索完成后视图
                    showCanRefreshWiFiViewChange();
                    break;

                // Same lazy set-up for the wired adapter, which is given no handler.
                case UPDATE_WIRED_APLIST://刷新有线列表
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    if (wsWireListAdapter == null) {
                        wsWireListAdapter = new WSWireListAdapter(WsWiFiConfigActivity.this, mWSWireList, null);
                        wifiListContentLV.setAdapter(wsWireListAdapter);
                    } else {
                        wsWireListAdapter.notifyDataSetChanged();
                    }
                    break;

                // Rebuilds the rows from the last mWifiApList, then shows the saved AP as
                // connecting in the header.
                case CONNECT_AP_HANDLER: //连接Ap点
                    mHandler.sendEmptyMessage(RESTORE_APITEM_STATUS);
                    getApinfoHandle();
                    if (wsApListAdapter == null) {
                        wsApListAdapter = new WSApListAdapter(WsWiFiConfigActivity.this, mWSApInfoList, mHandler);
                        wifiListContentLV.setAdapter(wsApListAdapter);
                    } else {
                        wsApListAdapter.notifyDataSetChanged();
                    }
                    // The connecting view reads the saved AP, so it must run before showTipDialog,
                    // which clears it.
                    showHaveConnectWiFiViewChange();
                    showConnectingWiFiViewChange();

                    // Skips the dialog while the activity is finishing, because showing a dialog
                    // on a finishing activity can fail when its window is gone.
                    if (!isFinishing()) {
                        showTipDialog();
                    }
                    break;

                // Same as GET_WIRELESSLIST_HANDLER but sends the unencode variant; it is posted
                // only from errorRecall for 2213.
                case GET_WIRELESSLIST_UNENCODE_HANDLER://获得无线列表Unencode
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    mWiFiWanInfoHandle.getmWiFiWanApClientHandle().sendGetWiFiClientInfoUnEncodeCmd();
                    showSearchingWiFiViewChange();  //扫描时的界面
                    break;
                case RESTORE_APITEM_STATUS: //恢复Ap点状态
                    restoreApclinckStatus();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 处理getWireInfo接口调用，获取到WSWifiInfoBean信息
     */
    private void getWireInfoHandle() {
        // Rebuilds the wired rows from the handle's WifiWanInfo. The list is cleared first, so a
        // null info leaves it empty. A row is checked when the wan mode matches: 2 for PPPoE, 0
        // for Static and 1 for DHCP. Example: mode 1 with the PPPoE row present checks the third
        // row.
        LogWD.writeMsg(this, 32768, "getWireInfoHandle()");
        WifiWanInfo mWifiWanInfo = mWiFiWanInfoHandle.getWifiWanInfo();
        mWSWireList.clear();
        if (mWifiWanInfo == null) {
            return;
        }

        // The PPPoE row appears only when havePPPOEllimit is true; wiredItemClickHandler relies on
        // this to shift tapped positions.
        if (AppVendor.havePPPOEllimit()) {

            WSWireInfoBean wssWireInfoBean = new WSWireInfoBean();
            wssWireInfoBean.setWSTitle(Strings.getString(R.string.Settings_Label_PPPOE, this));
            wssWireInfoBean.setWSCheck((mWifiWanInfo.getMode() == 2) ? true : false);
            mWSWireList.add(wssWireInfoBean);

        }


        WSWireInfoBean wsWireInfoBean_static = new WSWireInfoBean();
        wsWireInfoBean_static.setWSTitle(Strings.getString(R.string.Settings_Label_Static, this));
        wsWireInfoBean_static.setWSCheck((mWifiWanInfo.getMode() == 0) ? true : false);
        mWSWireList.add(wsWireInfoBean_static);

        WSWireInfoBean wsWireInfoBean_dhcp = new WSWireInfoBean();
        wsWireInfoBean_dhcp.setWSTitle(Strings.getString(R.string.Settings_Label_DHCP, this));
        wsWireInfoBean_dhcp.setWSCheck((mWifiWanInfo.getMode() == 1) ? true : false);
        mWSWireList.add(wsWireInfoBean_dhcp);
    }

    /**
     * 处理Ap点信息，以便于显示
     */
    private void getApinfoHandle() {
        // Builds the display list in five steps: copy APs with a non-empty SSID, append the linked
        // hidden SSID, drop duplicate SSIDs, take out the connected entry, then sort. A null raw
        // list leaves it empty.
        LogWD.writeMsg(this, 32768, "getApinfoHandle()");
        mWSApInfoList.clear();
        if (mWifiApList == null) {
            return;
        }
        for (int i = 0; i < mWifiApList.getApInfoList().size(); i++) {
            WSApInfoBean wsApInfoBean = new WSApInfoBean();
            wsApInfoBean.setApInfo(mWifiApList.getApInfoList().get(i));
            wsApInfoBean.setJoin(false);

            LogWD.writeMsg(this, 32768, "得到的原始AP点SSID名称：" + i + " " + wsApInfoBean.getApInfo().getWifiInfo().getSSID());

            //处理编码情况
            if (!"".equals(wsApInfoBean.getApInfo().getWifiInfo().getSSID())) {
                // Each kept SSID is converted with getInfoUTF8toStr before any comparison, so the
                // duplicate check and the hidden-SSID check compare converted names.
                String strSSID = UtilTools.getInfoUTF8toStr(wsApInfoBean.getApInfo().getWifiInfo().getSSID());
                wsApInfoBean.getApInfo().getWifiInfo().setSSID(strSSID);

                mWSApInfoList.add(wsApInfoBean);

                LogWD.writeMsg(this, 32768, "添加到列表的AP点SSID名称：" + i + " " + wsApInfoBean.getApInfo().getWifiInfo().getSSID() + " 是否是连接的Ap点" + wsApInfoBean.getApInfo().getDefault());

            }
        }

        // The hidden SSID is appended before de-duplication and extraction, so it can become
        // curConnectAPInfo.
        addLinkSSIDToList();
        filterListSSIDName();

        //获取当前已经连接的SSID信息项
        curConnectAPInfo = null;
        // Removing at index i and breaking at once keeps the loop index valid.
        for (int i = 0; i < mWSApInfoList.size(); i++) {
            WSApInfoBean wsApInfoBean = mWSApInfoList.get(i);
            // Only the first entry whose default flag is 1 or 2 is taken out of the list and held
            // as curConnectAPInfo. If no such entry exists, curConnectAPInfo stays null.
            if (wsApInfoBean.getApInfo().getDefault() == 1 || wsApInfoBean.getApInfo().getDefault() == 2) {
                curConnectAPInfo = wsApInfoBean;
                mWSApInfoList.remove(i);
                break;
            }

        }
        // Sorting happens after extraction, so the connected entry is never among the sorted rows.
        do_sort(mWSApInfoList);
    }

    //把隐藏的链接点加到列表中。
    private void addLinkSSIDToList() {
        // Adds the linked SSID as a row only when it is non-empty, has default 1 and no listed row
        // has the same SSID. The new ApInfo is built from the linked info's fields and marked
        // default 1.
        LogWD.writeMsg(this, 32768, "addLinkSSIDToList()");

        LinkSSIDInfo mLinkSSIDInfo = mWiFiWanInfoHandle.getmLinkSsidInfo();
        if (mLinkSSIDInfo == null) {
            //没有获取到隐藏的链接点信息
            return;
        }

        boolean is_exist = false;
        for (int i = 0; i < mWSApInfoList.size(); i++) {
            String cur_ssid_in_list = mWSApInfoList.get(i).getApInfo().getWifiInfo().getSSID();

            if (mWSApInfoList.get(i).getApInfo() != null
                    && cur_ssid_in_list != null && mLinkSSIDInfo.getSSID() != null
                    && !"".equals(mLinkSSIDInfo.getSSID())
                    && mLinkSSIDInfo.getSSID().equals(cur_ssid_in_list)
                    ) {
                is_exist = true;
                break;
            }
        }
        if (is_exist) {
            return;
        }

        if (mWiFiWanInfoHandle.getmLinkSsidInfo() != null && mWiFiWanInfoHandle.getmLinkSsidInfo().getDefault() == 1) {
            if (mLinkSSIDInfo.getSSID() != null && !"".equals(mLinkSSIDInfo.getSSID())) {
                LogWD.writeMsg(this, 32768, "显示的隐藏AP点SSID名称：" + mLinkSSIDInfo.getSSID() + " 是否是连接的Ap点" + mLinkSSIDInfo.getDefault());

                WifiInfo wifiInfo = new WifiInfo();
                wifiInfo.clearValue();
                wifiInfo.setSSID(mLinkSSIDInfo.getSSID());
                wifiInfo.setSecurity(mLinkSSIDInfo.getSecurity());
                wifiInfo.setEncrypType(mLinkSSIDInfo.getEncryptype());
                wifiInfo.setPasswd(mLinkSSIDInfo.getPasswd());

                WifiWanIP wantIP = new WifiWanIP();
                wantIP.clearValue();
                wantIP.setIP(mLinkSSIDInfo.getIP());
                wantIP.setMask(mLinkSSIDInfo.getMask());
                wantIP.setGateWay(mLinkSSIDInfo.getGateWay());
                wantIP.setDNS1(mLinkSSIDInfo.getDns1());
                wantIP.setDNS2(mLinkSSIDInfo.getDns2());

                ApInfo apInfo = new ApInfo();
                apInfo.clearValue();
                apInfo.setDefault(1);
                apInfo.setDhcpStatus(mLinkSSIDInfo.getDhcp());
                apInfo.setWifiInfo(wifiInfo);
                apInfo.setWanIP(wantIP);

                WSApInfoBean wsApInfoBean = new WSApInfoBean();
                wsApInfoBean.setApInfo(apInfo);
                wsApInfoBean.setIsCheck("");
                wsApInfoBean.setJoin(false);
                mWSApInfoList.add(wsApInfoBean);
            }
        }

    }

    //按SSID名称去重，保留最先出现的项
    private void filterListSSIDName() {
        // Keeps the first bean for each SSID and drops later ones, preserving order. Example: rows
        // A, B, A give A, B.
        LogWD.writeMsg(this, 32768, "filterListSSIDName()");
        List<WSApInfoBean> wsApInfoBeanslist5g = new ArrayList<>();

        for (WSApInfoBean wsApInfoBean : mWSApInfoList) {
            String mSSID = wsApInfoBean.getApInfo().getWifiInfo().getSSID();
            boolean is_exist_list = false;
            for (WSApInfoBean apBean5g : wsApInfoBeanslist5g) {
                String current_5g_ssid = apBean5g.getApInfo().getWifiInfo().getSSID();
                if (mSSID.equals(current_5g_ssid)) {
                    is_exist_list = true;
                    break;
                }
            }

            if (0 == wsApInfoBeanslist5g.size() || false == is_exist_list) {
                wsApInfoBeanslist5g.add(wsApInfoBean);
            }
        }

        // Refills mWSApInfoList in place, so the adapter's reference stays valid.
        mWSApInfoList.clear();
        mWSApInfoList.addAll(wsApInfoBeanslist5g);
    }

    //排序
    private void do_sort(List<WSApInfoBean> aPInfos) {
        // Orders rows by default flag, highest first, comparing the flags as strings; for
        // one-digit flags this matches numeric order, for example 2, then 1, then 0.
        // Collections.sort is stable, so rows with equal flags keep their order.
        LogWD.writeMsg(this, 32768, "do_sort() wSApInfoListSize = " + aPInfos.size());
        if (!aPInfos.isEmpty()) {
            Collections.sort(aPInfos, new Comparator<WSApInfoBean>() {

                @Override
                public int compare(WSApInfoBean lhs, WSApInfoBean rhs) {
                    return (rhs.getApInfo().getDefault() + "").compareTo(lhs.getApInfo().getDefault() + "");
                }
            });
        }
    }

    /**
     * 恢复WiFi列表项状态
     */
    private void restoreApclinckStatus() {
        // Acts only in wireless mode and after a tap; wsApListAdapter exists by then, because a
        // row can only be tapped on a list the adapter filled.
        LogWD.writeMsg(this, 32768, "restoreApclinckStatus()");
        if (getIsSelectThisInternetMode(3)) {
            //恢复显示状态
            if (curAplistPositon != -1) {
                wsApListAdapter.restoreJoinStatus(curAplistPositon);
                wsApListAdapter.notifyDataSetChanged();
            }
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogWD.writeMsg(this, 32768, "onActivityResult() requestCode = " + requestCode);
        if (resultCode == RESULT_OK && requestCode == 44) {
            curConnectAPInfo = null;
        }

    }

    /**
     * 得到当前选中的模式值
     *
     * @param selectValue 模式值   wifi:3   wire:1
     * @return
     */
    public boolean getIsSelectThisInternetMode(int selectValue) {
        // Returns false until the mode reply is stored in the handle, so mode checks made before
        // then take no branch.
        LogWD.writeMsg(this, 32768, "getIsSelectThisInternetMode() mode = " + selectValue);
        return isWiFiModeNotNull() && selectValue == mWiFiWanInfoHandle.getmWifiMode().getMode();
    }

    /**
     * 设置当前选中的AP点
     * @param wsApInfoBean
     */
    public void setSaveApInfo(WSApInfoBean wsApInfoBean) {
        mSaveApInfo = wsApInfoBean;
    }

    public WSApInfoBean getSaveApInfo() {
        return mSaveApInfo;
    }

    private boolean isWiFiModeNotNull() {
        return (mWiFiWanInfoHandle != null) && (mWiFiWanInfoHandle.getmWifiMode() != null);
    }

    //登录广播，如果掉线，则直接关闭这个界面
    private class InternetRegisterReceiver extends BroadcastReceiver {
        /**
         * Finishes the screen on DEVICE_OFFLINE_NOTIFY; the filter registers only that action, so
         * no other action reaches this receiver.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() actionCode = " + actionCode);
            switch (actionCode) {
                case "DEVICE_OFFLINE_NOTIFY"://离线通知
                    finish();
                    break;
            }
        }
    }

}
