/*
 * Shows the router configuration menu: LAN, Internet, WiFi, an optional 5G WiFi row, and System.
 * Each row carries a click type from 100 to 104, which onItemClick maps to the next view or
 * activity. Construction shows the center progress dialog. With
 * FunctionSwitch.support_showorset_5gapinfo set it requests 5G WiFi info; otherwise it posts
 * REFLASH_UI directly. A reply tagged 2245 sets the shared DataContants.isConnect5GWiFi flag, then
 * posts REFLASH_UI, which rebuilds the rows and hides the dialog. The 5G row appears only while
 * that flag says connected.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;

import java.util.ArrayList;

/**
 * 路由器WiFi-阶段-路由器配置界面
 */
public class WSConfigurationCV extends WsCenterView implements WiFiCmdRecallHandle, AdapterView.OnItemClickListener {

	private Context context;

	private WSAdapter mConfLvAdapter;

	private ArrayList<WSBean> mConfLvbeans = new ArrayList<WSBean>();

	/**
	 * Created lazily in sendCmd, with this view as its callback.
	 */
	private WiFiApInfoHandle sendCmdHandler;
	private static final int REFLASH_UI = 0;

	private Handler curUIHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// super.dispatchMessage runs the default handleMessage before the switch handles
			// REFLASH_UI.
			super.dispatchMessage(msg);
			switch (msg.what) {
				case REFLASH_UI:
					initUI();
					break;

				default:
					break;
			}
		}
	};

	public WSConfigurationCV(Context context) {
		super(context);
		this.context = context;

		initListener();
		sendCmd();
	}

	private void initListener() {
		mSettingListview.setOnItemClickListener(this);
	}

	/**
	 * 发送wifi配置指令，有的话就获取WiFi配置信息
	 */
	private void sendCmd() {

		// An existing handle is reused, and this view is registered again as its callback.
		if (sendCmdHandler == null) {
			sendCmdHandler = new WiFiApInfoHandle(this);
		} else {
			sendCmdHandler.setRecallHandle(this);
		}
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);

		// Without 5G support no request is sent and no reply comes, so the rows are built right
		// away. The shared 5G flag then keeps whatever value it had before.
		if (FunctionSwitch.support_showorset_5gapinfo) {
			sendCmdHandler.sendGet5GWifiInfoCmd();
		} else {
			curUIHandler.sendEmptyMessage(REFLASH_UI);
		}
	}

	/**
	 * 接收wifi配置指令后，进行一系列更新操作
	 */
	private void initUI() {

		addBeansConflvList();
		// A new adapter wraps the same list on every rebuild, so list positions match
		// mConfLvbeans.
		mConfLvAdapter = new WSAdapter(context, mConfLvbeans);
		mSettingListview.setAdapter(mConfLvAdapter);

		MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);

	}

	/**
	 * 添加局域网、广域网、无线网络、系统设置列表项
	 */
	private void addBeansConflvList() {

		if (mConfLvbeans == null) {
			mConfLvbeans = new ArrayList<WSBean>();
		} else {
			mConfLvbeans.clear();
		}

		WSBean mLanBean = new WSBean();
		mLanBean.setTitleId(R.string.Settings_Label_LAN_Settings);
		mLanBean.setWSTitle(Strings.getString(R.string.Settings_Label_LAN_Settings, context));
		mLanBean.setHasOnOff(false);
		mLanBean.setClickType(100);// 局域网设置
		mConfLvbeans.add(mLanBean);

		WSBean mInternetBean = new WSBean();
		mInternetBean.setTitleId(R.string.Settings_Label_Internet_Settings);
		mInternetBean.setWSTitle(Strings.getString(R.string.Settings_Label_Internet_Settings, context));
		mInternetBean.setClickType(101);// 广域网设置
		mInternetBean.setHasOnOff(false);
		mConfLvbeans.add(mInternetBean);

		WSBean mWifiBean = new WSBean();
		mWifiBean.setTitleId(R.string.Settings_Label_WiFi_Settings);
		mWifiBean.setWSTitle(Strings.getString(R.string.Settings_Label_WiFi_Settings, context));
		mWifiBean.setClickType(102); // 无线设置网络
		mWifiBean.setHasOnOff(false);
		mConfLvbeans.add(mWifiBean);

		// With the flag set there are five rows; without it, System moves from index 4 to index 3.
		if (DataContants.isConnect5GWiFi == DataContants.IsConnect5GWiFi.IS_CONNECT_5G_WIFI) {
			WSBean mWifi5GBean = new WSBean();
			mWifi5GBean.setTitleId(R.string.Settings_Label_5GWiFi_Settings);
			mWifi5GBean.setWSTitle(Strings.getString(R.string.Settings_Label_5GWiFi_Settings, context));
			mWifi5GBean.setHasOnOff(false);
			mWifi5GBean.setClickType(103); // 5G无线设置网络
			mConfLvbeans.add(mWifi5GBean);
		}

		WSBean mSysBean = new WSBean();
		mSysBean.setTitleId(R.string.Settings_Label_System_Settings);
		mSysBean.setWSTitle(Strings.getString(R.string.Settings_Label_System_Settings, context));
		mSysBean.setHasOnOff(false);
		mSysBean.setClickType(104); // 系统设置
		mConfLvbeans.add(mSysBean);

	}

	/**
	 * ListView条目设置
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are dispatched by click type, not by position, because the optional 5G row shifts
		// the positions of the rows after it.
		int clickType = mConfLvbeans.get(position).getClickType();

		switch (clickType) {
			case 100:
				// 局域网设置

				WSLANSetCV mWSLANSetCV = new WSLANSetCV(context);
				mWSLANSetCV.setCvTitle(R.string.Settings_Label_LAN_Settings);
				sendAddNewView(mWSLANSetCV);
				break;
			case 101:
				// 跳转AP网络设置
				MainFrameHandleInstance.getInstance().showWsWiFiConfigActivity(context);
				break;
			case 102:
				// 无线设置网络

				WSWiFiSetCV mWiFiSetCV = new WSWiFiSetCV(context);
				mWiFiSetCV.setCvTitle(R.string.Settings_Label_WiFi_Settings);
				sendAddNewView(mWiFiSetCV);
				break;
			case 103:
				// 5G无线设置网络

				WSWiFiSetCV mWiFiSetCV5G = new WSWiFiSetCV(context);
				// The 5G mode is set before the view is pushed, so the pushed view starts in 5G
				// mode.
				mWiFiSetCV5G.setmIs5G(true);
				mWiFiSetCV5G.setCvTitle(R.string.Settings_Label_5GWiFi_Settings);
				sendAddNewView(mWiFiSetCV5G);
				break;
			case 104:
				// 系统设置

				WSSystemSetCV mSystemSetCV = new WSSystemSetCV(context);
				mSystemSetCV.setCvTitle(R.string.Settings_Label_System_Settings);
				sendAddNewView(mSystemSetCV);
				break;

			default:
				break;
		}
	}

	/**
	 * 请求回调
	 */
	@Override
	public void successRecall(int cmdTag) {
		// Only the 5G info reply is handled; other tags are ignored.
		if (cmdTag == 2245) {
			WsWifiSettingCVActivity.sendEmptyMessage(27);
			WifiInfo wifiInfo = sendCmdHandler.getmWifiInfo();
			// Connected only on success with non-null info, a non-empty SSID and 5G support. For
			// example, a reply whose SSID is "" sets NO_CONNECT_5G_WIFI.
			if (wifiInfo != null && !wifiInfo.getSSID().equals("") && FunctionSwitch.support_showorset_5gapinfo) {
				DataContants.isConnect5GWiFi = DataContants.IsConnect5GWiFi.IS_CONNECT_5G_WIFI;
			} else {
				DataContants.isConnect5GWiFi = DataContants.IsConnect5GWiFi.NO_CONNECT_5G_WIFI;
			}
			curUIHandler.sendEmptyMessage(REFLASH_UI);
		}
	}

	@Override
	public void errorRecall(int cmdTag) {

		// On error the flag is cleared, so the menu is still built, without the 5G row.
		if (cmdTag == 2245) {
			WsWifiSettingCVActivity.sendEmptyMessage(27);
			DataContants.isConnect5GWiFi = DataContants.IsConnect5GWiFi.NO_CONNECT_5G_WIFI;
			curUIHandler.sendEmptyMessage(REFLASH_UI);
		}
	}
}
