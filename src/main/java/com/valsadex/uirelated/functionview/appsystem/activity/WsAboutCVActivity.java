/*
 * Shows an About screen for the app and its connected storage device: product name, serial number,
 * firmware version, app version, USB type, and a hidden logging toggle. onCreate inflates the
 * layout, binds the views and fills them. The data comes from the registration handler singleton,
 * the device command API and the package manager. It then wires click handling and registers a
 * receiver that closes the screen when a "DEVICE_OFFLINE_NOTIFY" broadcast arrives. The logging
 * toggle saves its state through SpUtils and sets static log switches in several modules, so its
 * effect reaches beyond this screen.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.FindFirmwareDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;

/**
 * app版本信息
 */
public class WsAboutCVActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mAppName, mAppVersion, mProductName, mDeviceSn, mFirmwareName, mFirmwareVersion, mUsbValue;
    private TextView mProductTitle, mDeviceSnTitle;
    protected TextView mTitle;
    protected ImageView mBack;
    private ImageView mIcon;
    private Switch mSwitch;
    private RelativeLayout mSwitchRl;
    private SpUtils spUtils;
    /**
     * Counts taps on the icon; it returns to 0 on every tenth tap and lives only as long as this
     * activity instance.
     */
    private int num;
    private RelativeLayout upgradeFirmwareLl;
    private TextView newUpgradeFirmware;
    private RelativeLayout mUsbRl;
    /**
     * Created in registerBoadcastReceiverHandle and unregistered in onDestroy, so the two calls
     * must stay paired.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        SystemUtil.setStatusBarColor(this);
        // initView must run first because initData and initListener both use the view fields it
        // fills. initData must come before initListener because setLogCat creates spUtils, which
        // the switch click handler uses.
        initView();
        initData();
        initListener();

        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate so the closed activity no longer gets
        // offline broadcasts.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initView() {
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);

        mIcon = (ImageView) findViewById(R.id.app_about_icon);
        mProductTitle = (TextView) findViewById(R.id.app_about_product_name);
        mProductName = (TextView) findViewById(R.id.app_about_product_content);
        mDeviceSnTitle = (TextView) findViewById(R.id.app_about_sn);
        mDeviceSn = (TextView) findViewById(R.id.app_about_sn_content);
        mFirmwareName = (TextView) findViewById(R.id.app_about_firmware_name);
        mFirmwareVersion = (TextView) findViewById(R.id.app_about_firmware_version);
        mAppName = (TextView) findViewById(R.id.app_about_app_name);
        mAppVersion = (TextView) findViewById(R.id.app_about_app_version);

        mSwitch = (Switch) findViewById(R.id.app_about_logcat_switch);
        mSwitchRl = (RelativeLayout) findViewById(R.id.app_about_logcat);
        upgradeFirmwareLl = (RelativeLayout) findViewById(R.id.upgrade_firmware);
        newUpgradeFirmware = (TextView) findViewById(R.id.upgrade_firmware_version);

        mUsbRl = (RelativeLayout) findViewById(R.id.usb_rl);
        mUsbValue = (TextView) findViewById(R.id.app_about_usb_value);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        mTitle.setText(Strings.getString(R.string.Settings_Label_About, this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        // setFirmwareInfo runs later and, for device type 2, sets this row's visibility again, so
        // the hiding here lasts only for other device types.
        if (FunctionSwitch.IS_FINGERPRINT_DISK) {
            upgradeFirmwareLl.setVisibility(View.GONE);
        }

        // Fetched once and passed to both the serial and the firmware setters.
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
                .getDeviceInfoBean();
        // Each setter is preceded by a log message, so a failure inside one setter can be located
        // by the last message written.
        LogWD.writeMsg(this, 512, "设置产品名称");
        setProductInfo();
        LogWD.writeMsg(this, 512, "设置设备sn");
        setDeviceSnInfo(deviceInfoBean);
        LogWD.writeMsg(this, 512, "固件");
        setFirmwareInfo(deviceInfoBean);
        LogWD.writeMsg(this, 512, "app");
        setAppVersionInfo();
        LogWD.writeMsg(this, 512, "usb");
        setUsbInfo();

        LogWD.writeMsg(this, 512, "log");
        setLogCat();
    }


    private void setLogCat() {
        // This is where spUtils is first assigned; the switch branch of onClick relies on it.
        spUtils = new SpUtils(this);
        // Defaults to off when the key has never been saved.
        boolean logcatOn = spUtils.getBoolean(Constant.LOGCAT_SWITCH, false);
        mSwitch.setChecked(logcatOn);
    }

    /**
     * 设置AppVersion信息
     */
    private void setAppVersionInfo() {
        mAppName.setText(Strings.getString(R.string.Settings_Label_About_Version, this));
        String appVersion;
        PackageManager pm = getPackageManager();
        try {
            // Flag 0 requests no extra package details; only versionName is read. If the package
            // lookup fails, the catch shows the no-version text instead.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogWD.writeMsg(e);
            appVersion = Strings.getString(R.string.Error_MSG_Device_Error_No_Version, this);
        }
        mAppVersion.setText(appVersion);
    }

    /**
     * 设置固件信息
     */
    private void setFirmwareInfo(DeviceInfoBean deviceInfoBean) {
        mFirmwareName.setText(Strings.getString(R.string.Settings_Label_About_Firmware, this));
        String firmwareVersion;
        // For device type 2 the version is read from the device through the command API, which
        // fills aoaDeviceFirmInfo and returns 0 on success. Both the online flag and a 0 result
        // are required; otherwise the no-version text is shown and the upgrade row is hidden.
        // Other device types use the version stored in the registration bean.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
            int ret = UStorageDeviceCommandAPI.getInstance().getFirmwareInfo(aoaDeviceFirmInfo);

            //连接状态和获取的状态一样，设备才是在线
            LogWD.writeMsg(this,8,"isOnline: " + SearchAndRegistHandlerInstance.getInstance().ismIsOnline());
            if (SearchAndRegistHandlerInstance.getInstance().ismIsOnline() && ret == 0) {
                LogWD.writeMsg(this,8,"aoaDeviceFirmInfo.getFwVersion(): " + aoaDeviceFirmInfo.getFwVersion());
                firmwareVersion = aoaDeviceFirmInfo.getFwVersion();
                upgradeFirmwareLl.setVisibility(View.VISIBLE);
            }else{
                firmwareVersion = Strings.getString(R.string.Error_MSG_Device_Error_No_Version, this);
                upgradeFirmwareLl.setVisibility(View.GONE);
            }
        } else {
            firmwareVersion = deviceInfoBean.getmDeviceVersion();
        }
        mFirmwareVersion.setText(firmwareVersion);
    }

    /**
     * 设置deviceSn信息
     */
    private void setDeviceSnInfo(DeviceInfoBean deviceInfoBean) {
        mDeviceSnTitle.setText(Strings.getString(R.string.Settings_Label_About_Sn, this));
        String deviceSn;
        // Device type 2 asks the device for its serial number; other types use the serial number
        // held in FunctionSwitch.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSn = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        mDeviceSn.setText(deviceSn);
    }

    /**
     * 设置usb信息
     */
    private void setUsbInfo() {
        // The USB type is shown only while the device is online; when offline the field is cleared
        // rather than left showing an old value.
        if (SearchAndRegistHandlerInstance.getInstance().ismIsOnline()) {

            int usbtype = UStorageDeviceModule.getInstance().usbtype;
            // The integer is shown as a major version, e.g. usbtype 3 displays "3.0".
            mUsbValue.setText(usbtype + ".0");
        } else {
            mUsbValue.setText("");
        }
    }


    private void setProductInfo() {
        mProductTitle.setText(Strings.getString(R.string.Settings_Label_About_ProductName, this));
        // The product name comes from the nsotglib library's app_name resource, not from this
        // app's own R class.
        mProductName.setText(Strings.getString(com.norelsys.nsotglib.R.string.app_name, this));
    }

    /**
     * 事件监听
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        upgradeFirmwareLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;

            case R.id.app_about_icon:
                // Ten taps toggle the visibility of the logging row: taps 1–9 do nothing, the 10th
                // shows the row, and the next ten hide it again.
                num = num + 1;
                if (num == 10) {
                    num = 0;
                    if (mSwitchRl.getVisibility() == View.VISIBLE) {
                        mSwitchRl.setVisibility(View.GONE);
                    } else {
                        mSwitchRl.setVisibility(View.VISIBLE);
                    }
                }

                break;

            case R.id.app_about_logcat_switch:
                // The new state is saved before it is applied, so setLogCat restores the switch
                // position the next time this screen opens.
                spUtils.putBoolean(Constant.LOGCAT_SWITCH, mSwitch.isChecked());
                if (mSwitch.isChecked()) {
                    UStorageDeviceModule.getInstance();
                    UStorageDeviceModule.sdk_switch = 1;
                    // The same value is written to all three LogManagerWD classes so their
                    // switches stay in step; the off branch resets them all to 0.
                    LogManagerWD.LOG_SWITCH = 0xFFFFFF;
                    com.valsadex.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0xFFFFFF;
                    com.filemanagersdk.logmanage.LogManagerWD.LOG_SWITCH = 0xFFFFFF;
                } else {
                    UStorageDeviceModule.getInstance();
                    UStorageDeviceModule.sdk_switch = 0;
                    LogManagerWD.LOG_SWITCH = 0;
                    com.valsadex.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0;
                    com.filemanagersdk.logmanage.LogManagerWD.LOG_SWITCH = 0;
                }

                break;

            case R.id.upgrade_firmware:
                // A new dialog is created on each click.
                FindFirmwareDialog dialog = new FindFirmwareDialog(this);
                dialog.show();
                break;
        }
    }

    /**
     * The filter admits only the offline action; this method is called once, from onCreate.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilters = new IntentFilter();
        intentFilters.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilters);

    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Because the filter matches only "DEVICE_OFFLINE_NOTIFY", the default branch is not
            // reached through this registration.
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // Closes the outer activity; its onDestroy then unregisters this receiver.
                    WsAboutCVActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

    }

}
