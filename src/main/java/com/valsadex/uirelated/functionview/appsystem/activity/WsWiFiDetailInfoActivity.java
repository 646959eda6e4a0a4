/*
 * onCreate reads the title, inType and the network bean from the extras. It shows the
 * static-address fields for type 2 or the password field for type 4, and gets a WiFiWanInfoHandle
 * that reports back through mRecallHandle. The OK button hides the keyboard and calls save, which
 * checks the input, shows the center progress dialog and sends one command. successRecall or
 * errorRecall then hides the dialog. initCenterProgressDialog runs first in onCreate so that later
 * showProgress calls have a dialog.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiWanInfoHandle;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSApInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.IPAddresValid;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanIP;

/**
 * One way for the device to reach the internet, by "inType": 1 PPPoE, 2 static address (IP and
 * mask), 3 DHCP, each saved as the device's wired way; 4 the network the device has joined
 * ("WSApInfoBean"), joined again with the password typed here. The title comes in "title". On
 * success the screen closes with RESULT_OK.
 */
public class WsWiFiDetailInfoActivity extends Activity implements View.OnClickListener {

    private int mInType;
    private WSApInfoBean mApInfoBean;
    /**
     * Created in onCreate with mRecallHandle, so its command results come back to that callback.
     */
    private WiFiWanInfoHandle mWiFiWanInfoHandle;

    private EditText mIpET;
    private EditText mMaskET;
    private EditText mPasswordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_detail_info);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);

        Bundle bundle = getIntent().getExtras();
        String title = "";
        if (bundle != null) {
            title = bundle.getString("title", "");
            // Without extras, or without this key, inType is 0: no extra field is shown and save
            // does nothing.
            mInType = bundle.getInt("inType", 0);
            mApInfoBean = (WSApInfoBean) bundle.getSerializable("WSApInfoBean");
        }

        TextView titleTV = (TextView) findViewById(R.id.app_topbar_center_text);
        ImageView backIV = (ImageView) findViewById(R.id.app_topbar_left_image);
        TextView ssidTV = (TextView) findViewById(R.id.tv_wifiDetail_ssid);
        LinearLayout staticLL = (LinearLayout) findViewById(R.id.ll_wifiDetail_static);
        LinearLayout passwordLL = (LinearLayout) findViewById(R.id.ll_wifiDetail_password);
        mIpET = (EditText) findViewById(R.id.et_wifiDetail_ip);
        mMaskET = (EditText) findViewById(R.id.et_wifiDetail_mask);
        mPasswordET = (EditText) findViewById(R.id.et_wifiDetail_password);
        TextView okBtn = (TextView) findViewById(R.id.tv_wifiDetail_okBtn);

        titleTV.setText(title);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        ssidTV.setText(title);
        if (mInType == 2) {
            staticLL.setVisibility(View.VISIBLE);
        } else if (mInType == 4) {
            passwordLL.setVisibility(View.VISIBLE);
            okBtn.setText(Strings.getString(R.string.App_Login_Label_Connect, this));
        }

        // mRecallHandle is a field initialized at construction, so it is already set when passed
        // here.
        mWiFiWanInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiWanInfoHandle(mRecallHandle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.tv_wifiDetail_okBtn:
                UtilTools.hideSoftKeyboard(this, v.getWindowToken());
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        LogWD.writeMsg(this, 32768, "save() inType = " + mInType);
        // Left empty for types 1, 3 and 4; only type 2 fills in the IP and mask.
        WifiWanIP wanIP = new WifiWanIP();
        switch (mInType) {
            case 1:
                showProgress(true);
                // The first argument does not equal inType: type 1 sends 2, type 2 sends 0, type 3
                // sends 1.
                mWiFiWanInfoHandle.sendSetWiFiWanCmd(2, wanIP);
                break;
            case 2: {
                String ip = mIpET.getText().toString().trim();
                String mask = mMaskET.getText().toString().trim();
                // The IP check passes false and the mask check passes true to
                // IPAddresValid.isStrError; on either error a toast is shown and nothing is sent,
                // so no progress dialog appears.
                if (ip.equals("") || IPAddresValid.isStrError(ip, false)) {
                    UtilTools.showToast(this, Strings.getString(R.string.Settings_MSG_IP_Errors, this));
                    return;
                }
                if (mask.equals("") || IPAddresValid.isStrError(mask, true)) {
                    UtilTools.showToast(this, Strings.getString(R.string.Settings_MSG_Mask_Error, this));
                    return;
                }
                wanIP.setIP(ip);
                wanIP.setMask(mask);
                showProgress(true);
                mWiFiWanInfoHandle.sendSetWiFiWanCmd(0, wanIP);
                break;
            }
            case 3:
                showProgress(true);
                mWiFiWanInfoHandle.sendSetWiFiWanCmd(1, wanIP);
                break;
            case 4: {
                // Without the bean from the extras there is no network to join, so the tap is
                // ignored without a message.
                if (mApInfoBean == null) {
                    return;
                }
                WifiInfo wifiInfo = mApInfoBean.getApInfo().getWifiInfo();
                // The password is not trimmed, unlike the IP and mask, and it is written into the
                // bean's own WifiInfo before sending.
                wifiInfo.setPasswd(UtilTools.getURLCodeInfoFromUTF8(mPasswordET.getText().toString()));
                // restartWifi is 0 when the handle reports isRestartDevice and 1 otherwise; the
                // last argument is true only in the 0 case.
                int restartWifi = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().isRestartDevice() ? 0 : 1;
                showProgress(true);
                mWiFiWanInfoHandle.sendSetApInfo(wifiInfo, wanIP, 1, restartWifi, restartWifi == 0);
                break;
            }
            default:
                break;
        }
    }

    private void showProgress(boolean isShow) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(isShow);
    }

    private WiFiCmdRecallHandle mRecallHandle = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int cmdTag) {
            // Other tags are ignored here, so the progress dialog stays up until one of these two
            // arrives.
            if (cmdTag == WiFiWanInfoHandle.CMD_SET_WIFI_WAN || cmdTag == WiFiWanInfoHandle.CMD_SET_AP_INFO) {
                showProgress(false);
                // RESULT_OK tells the caller a setting was applied; leaving with back keeps the
                // default result, RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void errorRecall(int cmdTag) {
            showProgress(false);
            // Every error tag lands here; the screen stays open, so the user can correct the input
            // and press OK again.
            UtilTools.showToast(WsWiFiDetailInfoActivity.this, mWiFiWanInfoHandle.getErrorInfo());
        }
    };
}
