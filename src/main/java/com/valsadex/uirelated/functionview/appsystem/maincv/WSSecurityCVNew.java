/*
 * Lets the user pick a WiFi security type from five rows and type a password, then sends the
 * change to the device. The constructor inflates ws_security_info, gets a WiFiApInfoHandle bound
 * to mRecallHandle and fills the page through refreshChildValue, which also runs when the page is
 * shown again. A row tap sets mSecurity and shows or hides the password field. Save checks the
 * password, writes it and mSecurity into the WifiInfo and sends one of two set commands;
 * mRecallHandle then closes the page or shows the error.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSChooseAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSChooseBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;

import java.util.ArrayList;

/**
 * 路由器WiFi-阶段-安全设置界面: the security of the device's WiFi (none, OPENWEP, WPA-PSK, WPA2-PSK,
 * mixed WPA/WPA2-PSK, values 0 to 4 as in WSWiFiSetCV) and its password.
 */
public class WSSecurityCVNew extends CenterView implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Indexed by security value, 0 to 4; slot 0 is null because row 0 takes the localized "None"
     * string.
     */
    private static final String[] SECURITY_NAMES = {null, WSWiFiSetCV.ws_security_openwep,
            WSWiFiSetCV.ws_security_wpapsk, WSWiFiSetCV.ws_security_wpa2psk, WSWiFiSetCV.ws_security_mixed};

    private Context context;
    private ListView mSecurityListView;
    private TextView mPasswordTV;
    private EditText mPasswordET;
    private TextView mSaveBtn;
    private ArrayList<WSChooseBean> mSecurityBeans = new ArrayList<>();
    private WSChooseAdapter mAdapter;
    private WiFiApInfoHandle mWiFiApInfoHandle;
    /**
     * Security value of the ticked row; 0 means none and hides the password.
     */
    private int mSecurity = 0;

    public WSSecurityCVNew(Context context) {
        super(context);
        this.context = context;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        getInflater().inflate(R.layout.ws_security_info, this);
        mSecurityListView = (ListView) findViewById(R.id.ws_security_listview);
        mPasswordTV = (TextView) findViewById(R.id.ws_security_password_tv);
        mPasswordET = (EditText) findViewById(R.id.ws_security_password_et);
        mSaveBtn = (TextView) findViewById(R.id.ws_security_okbtn);
        mSecurityListView.setOnItemClickListener(this);
        mSaveBtn.setOnClickListener(this);

        mWiFiApInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiApInfoHandle(mRecallHandle);
        refreshChildValue();
    }

    @Override
    public void refreshChildValue() {
        WifiInfo wifiInfo = mWiFiApInfoHandle.getmWifiInfo();
        // With no WifiInfo yet, the page shows none and leaves the password field as it was.
        mSecurity = wifiInfo == null ? 0 : wifiInfo.getSecurity();
        mSecurityBeans.clear();
        for (int i = 0; i < SECURITY_NAMES.length; i++) {
            WSChooseBean bean = new WSChooseBean();
            bean.setWSChTitle(i == 0 ? Strings.getString(R.string.Settings_Label_None, context) : SECURITY_NAMES[i]);
            // The value equals the index, so getWSChValue in onItemClick yields the security
            // number.
            bean.setWSChValue(i);
            bean.setChSelect(i == mSecurity);
            mSecurityBeans.add(bean);
        }
        // A new adapter is built on each refresh over the rebuilt list.
        mAdapter = new WSChooseAdapter(context, mSecurityBeans, null);
        mSecurityListView.setAdapter(mAdapter);
        if (wifiInfo != null && wifiInfo.getPasswd() != null) {
            // A null password from the device leaves the field as it was; otherwise the value is
            // converted with getInfoUTF8toStr before it is shown.
            mPasswordET.setText(UtilTools.getInfoUTF8toStr(wifiInfo.getPasswd()));
        }
        showPassword();
        mSaveBtn.setText(Strings.getString(R.string.My_Function_Label_Save, context));
    }

    private void showPassword() {
        int visibility = mSecurity == 0 ? GONE : VISIBLE;
        mPasswordTV.setVisibility(visibility);
        mPasswordET.setVisibility(visibility);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (WSChooseBean bean : mSecurityBeans) {
            bean.setChSelect(false);
        }
        WSChooseBean bean = mSecurityBeans.get(position);
        bean.setChSelect(true);
        mSecurity = bean.getWSChValue();
        mAdapter.notifyDataSetChanged();
        showPassword();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.ws_security_okbtn) {
            return;
        }
        UtilTools.hideSoftKeyboard(context, getWindowToken());
        WifiInfo wifiInfo = mWiFiApInfoHandle.getmWifiInfo();
        // Without a WifiInfo there is nothing to fill, so Save does nothing and shows no wait.
        if (wifiInfo == null) {
            return;
        }
        String password = mPasswordET.getText().toString();
        // Any type but none needs a password with no spaces and 5 to 32 characters. For example,
        // "abcd" fails with the length message and a 32-character password passes. None stores an
        // empty password.
        if (mSecurity != 0) {
            if (password.contains(" ")) {
                sendError(Strings.getString(R.string.Settings_MSG_Password_Error_Space, context));
                return;
            }
            if (password.length() < 5 || password.length() > 32) {
                sendError(Strings.getString(R.string.Settings_MSG_WiFi_Security_Length, context));
                return;
            }
            // The password is converted with getURLCodeInfoFromUTF8 before it is stored.
            wifiInfo.setPasswd(UtilTools.getURLCodeInfoFromUTF8(password));
        } else {
            wifiInfo.setPasswd("");
        }
        wifiInfo.setSecurity(mSecurity);
        // On the 5G path the command is sent without wifiInfo; otherwise the edited WifiInfo is
        // passed to sendSetWifiApCmd.
        if (DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW) {
            mWiFiApInfoHandle.sendSet5GWifiInfoCmd();
        } else {
            mWiFiApInfoHandle.sendSetWifiApCmd(wifiInfo);
        }
        // Shown after the command is sent, and dismissed by either callback of mRecallHandle.
        WsWifiSettingCVActivity.sendEmptyMessage(WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_WAIT);
    }

    /**
     * Used both for the local password checks and for failures reported by the device.
     */
    private void sendError(String text) {
        Message message = Message.obtain();
        message.what = WsWifiSettingCVActivity.SETTING_ERROR;
        message.obj = text;
        WsWifiSettingCVActivity.sendMessage(message);
    }

    /**
     * Success dismisses the wait and closes the page with a refresh; failure dismisses it and
     * shows the handle's error text.
     */
    private WiFiCmdRecallHandle mRecallHandle = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int cmdTag) {
            WsWifiSettingCVActivity.sendEmptyMessage(WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_WAIT_DISMISS);
            WsWifiSettingCVActivity.sendEmptyMessage(WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_CLOSE_REFRESH);
        }

        @Override
        public void errorRecall(int cmdTag) {
            WsWifiSettingCVActivity.sendEmptyMessage(WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_WAIT_DISMISS);
            sendError(mWiFiApInfoHandle.getErrorInfo());
        }
    };
}
