/*
 * Shows a device's WiFi access point settings as a list of rows and opens an editor view for the
 * chosen row. On construction it posts a query for either the 2.4G or the 5G AP info, chosen by
 * DataContants.isInto5GWiFiSetView. It then builds rows from whatever info the WiFiApInfoHandle
 * already holds. When the handle reports success through cmdRecall, the handler rebuilds the rows
 * from the updated info. Rows live in mWiFiSetLvbeans, a list shared with the adapter, and each
 * row's click type decides which view or activity onItemClick opens.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.filemanagersdk.utils.Constants;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;

/**
 * WiFi Settings
 */
public class WSWiFiSetCV extends WsCenterView implements AdapterView.OnItemClickListener {

    /**
     * Handler code for the adapter refresh that addBeansConflvList posts 100 ms after it rebuilds
     * the rows.
     */
    private static final int HANDLER_DELAYED_REFLUSH_UI = 1003;
    private Context context;
    /**
     * Selects click type 103 instead of 102 for the hide-SSID switch row; it is read only while
     * rows are being built.
     */
    private boolean mIs5G = false;
    private WSAdapter mWiFiSetLvAdapter;
    /**
     * Display text for mode codes: getWifiLanMode maps codes 1 to 4 onto the first four constants,
     * and get5GWifiLanMode maps them onto the four 11a-based ones.
     */
    public static final String ws_mode_11bgn = "11b/g/n";
    public static final String ws_mode_11mbps = "11Mbps(802.11b)";
    public static final String ws_mode_54mbps = "54Mbps(802.11g)";
    public static final String ws_mode_150mbps = "300Mbps(802.11n)";
    public static final String ws_mode_11a_only = "11a";
    public static final String ws_mode_11a_n_mixed = "11a/n";
    public static final String ws_mode_11vht_ac_an_a = "11ac/a/n";
    public static final String ws_mode_11vht_ac_an = "11ac/n";
    /**
     * Display text for security codes 1 to 4 in getSecurityMode; code 0 shows a localized label
     * instead.
     */
    public static final String ws_security_wpa2psk = "WPA2-PSK";
    public static final String ws_security_mixed = "Mixed WPA/WPA2-PSK";
    public static final String ws_security_wpapsk = "WPA-PSK";
    public static final String ws_security_openwep = "OPENWEP";
    /**
     * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps
     * seeing the same instance.
     */
    private ArrayList<WSBean> mWiFiSetLvbeans = new ArrayList<WSBean>();
    /**
     * Receives replies to commands sent through mWiFiApInfoHandle; both outcomes post 27 to the
     * activity, pairing with the 26 posted when the query goes out.
     */
    private WiFiCmdRecallHandle cmdRecall = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int commandSendID) {
            LogWD.writeMsg(this, 32768, "successRecall() commandSendID = " + commandSendID);
            WsWifiSettingCVActivity.sendEmptyMessage(27);
            // Message 1 makes the handler call refreshChildValue, which rebuilds every row from
            // the info the handle now holds.
            mWSHandler.sendEmptyMessage(1);
        }

        @Override
        public void errorRecall(int commandSendID) {
            LogWD.writeMsg(this, 32768, "errorRecall() commandSendID = " + commandSendID);
            WsWifiSettingCVActivity.sendEmptyMessage(27);
            // On error the rows are left unchanged, and the handle's error info travels to the
            // activity as the obj of message 212.
            Message message = Message.obtain();
            message.what = 212;
            message.obj = mWiFiApInfoHandle.getErrorInfo();
            WsWifiSettingCVActivity.sendMessage(message);
        }
    };
    /**
     * Declared after cmdRecall so that the callback is already assigned when it is passed in,
     * because field initializers run in textual order.
     */
    private WiFiApInfoHandle mWiFiApInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiApInfoHandle(cmdRecall);

    /**
     * Order matters here: the adapter wraps the still-empty list, the query is only posted, and
     * the first rows are built from whatever info the handle already holds. During this first
     * build mIs5G is still false.
     */
    public WSWiFiSetCV(Context context) {
        super(context);
        this.context = context;
        initListener();
        mWiFiSetLvAdapter = new WSAdapter(context, mWiFiSetLvbeans);
        mWiFiSetLvAdapter.setmHandler(mWSHandler);
        mSettingListview.setAdapter(mWiFiSetLvAdapter);

        sendCmd();
        listAddBeans();
    }

    private void initListener() {
        mSettingListview.setOnItemClickListener(this);
    }

    /**
     * Posts message 3 instead of sending the query directly, so the query runs from the handler's
     * queue rather than inside the constructor.
     */
    private void sendCmd() {
        mWSHandler.sendEmptyMessage(3);
    }

    private void listAddBeans() {
        addBeansConflvList();
    }

    /**
     * Rebuilds every row from scratch, so repeated calls never duplicate rows.
     */
    private void addBeansConflvList() {
        mWiFiSetLvbeans.clear();
        // Without WiFi info, four empty unselectable rows are added and none of the getters below
        // is called, because each getter reads getmWifiInfo() without a null check.
        if (mWiFiApInfoHandle.getmWifiInfo() == null) {
            addBeansConflvList("", "", true);
            addBeansConflvList("", "", true);
            addBeansConflvList("", "", true);
            addBeansConflvList("", "", true);
        } else {
            // Optional switch row that shows the SSID as its info; a getHideSsid value of 0 sets
            // the switch off, and any other value sets it on.
            if (FunctionSwitch.support_HideOrShow_devicessid) {
                addBeansConflvList(
                        R.string.Settings_Label_SSID_Hiden,
                        Strings.getString(R.string.Settings_Label_SSID_Hiden,
                                context),
                        UtilTools.getInfoUTF8toStr(mWiFiApInfoHandle
                                .getmWifiInfo().getSSID()),
                        true, true, mWiFiApInfoHandle.getmWifiInfo()
                                .getHideSsid());
            }
            // The click types 120 to 124 given to these rows are the values that onItemClick
            // dispatches on.
            addBeansConflvList(
                    R.string.Settings_Label_SSID,
                    Strings.getString(R.string.Settings_Label_SSID, context),
                    UtilTools.getInfoUTF8toStr(mWiFiApInfoHandle
                            .getmWifiInfo().getSSID()),
                    false, 120);
            addBeansConflvList(
                    R.string.Settings_Label_Channel,
                    Strings.getString(R.string.Settings_Label_Channel, context),
                    getChannel(), false, 121);
            // In the 5G view the mode row uses get5GWifiLanMode and is selectable; otherwise it
            // uses getWifiLanMode and is unselectable. Either way, click type 122 does nothing in
            // onItemClick.
            if (DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW) {
                addBeansConflvList(
                        R.string.Settings_Label_Mode,
                        Strings.getString(R.string.Settings_Label_Mode, context),
                        get5GWifiLanMode(), false, 122);
            } else {
                addBeansConflvList(
                        R.string.Settings_Label_Mode,
                        Strings.getString(R.string.Settings_Label_Mode, context),
                        getWifiLanMode(), true, 122);
            }
            addBeansConflvList(
                    R.string.Settings_Label_Security,
                    Strings.getString(R.string.Settings_Label_Security, context),
                    getSecurityMode(), false, 123);
        }
        // speedtest
        if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE && FunctionSwitch.support_test_speed) {
            // This row is added even when no WiFi info is present, because it sits outside the
            // null check.
            addBeansConflvList(R.string.Setting_Label_SpeedTest_DeviceTest, Strings.getString(R.string.Setting_Label_SpeedTest_DeviceTest, context), "", false, 124);
        }
        // The adapter is told about the new rows 100 ms later through HANDLER_DELAYED_REFLUSH_UI,
        // not at once.
        mWSHandler.sendEmptyMessageDelayed(HANDLER_DELAYED_REFLUSH_UI, 100);
    }

    /**
     * Maps the 2.4G mode code, so 3 gives "300Mbps(802.11n)" and 4 gives "11b/g/n"; codes outside
     * 1 to 4 give an empty string. It needs non-null WiFi info.
     */
    public String getWifiLanMode() {
        return mWiFiApInfoHandle.getmWifiInfo().getMode() == 4 ? ws_mode_11bgn : mWiFiApInfoHandle.getmWifiInfo()
                .getMode() == 1 ? ws_mode_11mbps : mWiFiApInfoHandle.getmWifiInfo().getMode() == 2 ? ws_mode_54mbps
                : mWiFiApInfoHandle.getmWifiInfo().getMode() == 3 ? ws_mode_150mbps
                : "";
    }

    /**
     * The 5G counterpart: 1 gives "11a", 2 "11a/n", 3 "11ac/a/n" and 4 "11ac/n", while any other
     * code gives an empty string.
     */
    public String get5GWifiLanMode() {
        return mWiFiApInfoHandle.getmWifiInfo().getMode() == 1 ? ws_mode_11a_only : mWiFiApInfoHandle.getmWifiInfo()
                .getMode() == 2 ? ws_mode_11a_n_mixed : mWiFiApInfoHandle.getmWifiInfo().getMode() == 3 ? ws_mode_11vht_ac_an_a : mWiFiApInfoHandle
                .getmWifiInfo().getMode() == 4 ? ws_mode_11vht_ac_an : "";
    }

    /**
     * Channel 0 shows the localized Auto label; any other value is shown as its number, so 6
     * becomes "6".
     */
    private String getChannel() {
        return mWiFiApInfoHandle.getmWifiInfo().getChannel() == 0 ? Strings.getString(
                R.string.Settings_Label_Auto, context) : "" + mWiFiApInfoHandle.getmWifiInfo().getChannel();
    }

    /**
     * Security code 0 shows the localized None label, codes 1 to 4 map to the constants above (3
     * gives "WPA2-PSK"), and any other code gives an empty string.
     */
    public String getSecurityMode() {
        return mWiFiApInfoHandle.getmWifiInfo().getSecurity() == 0 ? Strings
                .getString(R.string.Settings_Label_None, context) : mWiFiApInfoHandle.getmWifiInfo().getSecurity() == 1 ? ws_security_openwep : mWiFiApInfoHandle
                .getmWifiInfo().getSecurity() == 2 ? ws_security_wpapsk
                : mWiFiApInfoHandle.getmWifiInfo().getSecurity() == 3 ? ws_security_wpa2psk : mWiFiApInfoHandle
                        .getmWifiInfo().getSecurity() == 4 ? ws_security_mixed : "";
    }

    /**
     * Builds a placeholder row with no title id, no click type and no switch.
     */
    private void addBeansConflvList(String title, String info, boolean cantNotSelect) {
        WSBean lvBean = new WSBean();
        lvBean.setWSTitle(title);
        lvBean.setWSInfo(info);
        lvBean.setCanNotSelect(cantNotSelect);
        lvBean.setHasOnOff(false);
        mWiFiSetLvbeans.add(lvBean);
    }

    /**
     * Builds a plain row; clickType is the value onItemClick switches on.
     */
    private void addBeansConflvList(int titleId, String tittle, String info, boolean cantNotSelect, int clickType) {
        WSBean lvBean = new WSBean();
        lvBean.setTitleId(titleId);
        lvBean.setWSTitle(tittle);
        lvBean.setWSInfo(info);
        lvBean.setCanNotSelect(cantNotSelect);
        lvBean.setHasOnOff(false);
        lvBean.setClickType(clickType);
        mWiFiSetLvbeans.add(lvBean);
    }

    /**
     * Builds the switch row. Its click type comes from mIs5G rather than from a parameter: 102 for
     * 2.4G and 103 for 5G, and onItemClick handles neither value.
     */
    private void addBeansConflvList(int titleId, String tittle, String info, boolean cantNotSelect, boolean hasONoff, int hasHideSsid) {
        WSBean lvBean = new WSBean();
        lvBean.setTitleId(titleId);
        lvBean.setWSTitle(tittle);
        lvBean.setWSInfo(info);
        lvBean.setCanNotSelect(cantNotSelect);
        lvBean.setHasOnOff(hasONoff);
        if (hasHideSsid == 0) {
            lvBean.setOn(false);
        } else {
            lvBean.setOn(true);
        }
        if (mIs5G == false) {
            lvBean.setClickType(102);
        } else {
            lvBean.setClickType(103);
        }
        mWiFiSetLvbeans.add(lvBean);
    }

    /**
     * Reached through message 1 after a successful reply, this rebuilds the rows from the current
     * info.
     */
    @Override
    public void refreshChildValue() {
        addBeansConflvList();
    }

    private Handler mWSHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DELAYED_REFLUSH_UI:
                    mWiFiSetLvAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    refreshChildValue();
                    break;
                case 3:
                    // The same flag that chooses the mode row's getter also chooses which band is
                    // queried.
                    if (DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW) {
                        mWiFiApInfoHandle.sendGet5GWifiInfoCmd();
                    } else {
                        mWiFiApInfoHandle.sendGetWifiApCmd();
                    }
                    WsWifiSettingCVActivity.sendEmptyMessage(26);
                    break;
                case 1001:// 设置SSID是否广播
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    // Sends the opposite of the current hide value, so 0 becomes 1 and any other
                    // value becomes 0.
                    int currentHideSsid = mWiFiApInfoHandle.getmWifiInfo().getHideSsid();
                    // arg1 picks the band: 0 sends the 2.4G command, and any other value sends the
                    // 5G one.
                    int freq = msg.arg1;
                    if (currentHideSsid == 0) {
                        if (freq == 0) {
                            mWiFiApInfoHandle.sendSetSSIDIsHide(mWiFiApInfoHandle.getmWifiInfo(), 1);
                        } else {
                            mWiFiApInfoHandle.sendSetSSID5GIsHide(mWiFiApInfoHandle.getmWifiInfo(), 1);
                        }
                    } else {
                        if (freq == 0) {
                            mWiFiApInfoHandle.sendSetSSIDIsHide(mWiFiApInfoHandle.getmWifiInfo(), 0);
                        } else {
                            mWiFiApInfoHandle.sendSetSSID5GIsHide(mWiFiApInfoHandle.getmWifiInfo(), 0);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the row's click type rather than its position, because the optional switch
        // row shifts every later position. Types 102, 103 and 122 fall through without any action.
        switch (mWiFiSetLvbeans.get(position).getClickType()) {
            case 120:
                // Each editor view is created fresh on every click, given its title, and handed to
                // sendAddNewView.
                WSModifySSIDCV mWsModifySSIDCV = new WSModifySSIDCV(context);
                mWsModifySSIDCV.setCvTitle(R.string.Settings_Label_SSID);
                sendAddNewView(mWsModifySSIDCV);
                break;
            case 121:
                WSChannelCV wsChannelCV = new WSChannelCV(context);
                wsChannelCV.setCvTitle(R.string.Settings_Label_Channel);
                sendAddNewView(wsChannelCV);
                break;
            case 122:
                break;
            case 123:
                WSSecurityCVNew wsSecurityCVNew = new WSSecurityCVNew(context);
                wsSecurityCVNew.setCvTitle(R.string.Settings_Label_Security);
                sendAddNewView(wsSecurityCVNew);
                break;
            case 124:
                MainFrameHandleInstance.getInstance().showDeviceSpeedTestActivity(context);
                break;
            default:
                break;
        }
    }

    /**
     * Takes effect only at the next rebuild of the rows, because this setter does not refresh the
     * list itself.
     */
    public void setmIs5G(boolean mIs5G) {
        this.mIs5G = mIs5G;
    }

}
