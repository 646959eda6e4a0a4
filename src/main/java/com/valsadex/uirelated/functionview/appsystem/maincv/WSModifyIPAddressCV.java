/*
 * Edits the device LAN IP address. The constructor passes INPUT_TYPE_ID_IPADDRESS to the base, so
 * the base tw_list compares typed text with the stored LAN IP. It then sets the label, registers
 * the save click and takes a LAN info handle tied to mWiFiCmdRecallHandle. Filling the field is
 * posted as WSMIACV_ET_SHOW rather than done inline, so showValue runs from the message queue
 * after construction. Saving validates the text, writes it into the handle's LAN IP object and
 * sends that object with the set command.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiLanInfoHandle;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.IPAddresValid;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class WSModifyIPAddressCV extends WSModifyCV {

	private static final int WSMIACV_ET_SHOW = 1001;

	

	private Context context;
	private WiFiLanInfoHandle mWiFiLanInfoHandle;

	/**
	 * Default-constructor Handler whose overridden dispatchMessage acts only on WSMIACV_ET_SHOW.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (msg.what == WSMIACV_ET_SHOW) {
				showValue();
			}
		};
	};

	public WSModifyIPAddressCV(Context context) {
		super(context, INPUT_TYPE_ID_IPADDRESS);
		this.context = context;
		initShowTv();
		setUIListener();
		// No get command is sent here; showValue reads the IP the handle already stores.
		mWiFiLanInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiLanInfoHandle(mWiFiCmdRecallHandle);
		handler.sendEmptyMessage(WSMIACV_ET_SHOW);
	}

	private void initShowTv() {
		getWs_modify_ll_modifytv().setText(Strings.getString(R.string.Settings_MSG_IP, context));
		initChildValue();
	}

	private void setUIListener() {
		getWs_modify_ll02_okbtn().setOnClickListener(onClickListener);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String ipstr = getWs_modify_ll_modifyet().getText().toString().trim();
			// Empty text and text flagged by IPAddresValid.isStrError both send message 211 to the
			// activity, each with its own string; only valid text reaches the set command.
			if (!ipstr.equals("")) {
				if (!IPAddresValid.isStrError(ipstr, false)) {
					sendHandleMsg(26);
					// The new IP is written into the handle's LAN IP object before sending, and
					// that same object is the command's argument.
					mWiFiLanInfoHandle.getmWifiLanIP().setIP(ipstr);
					mWiFiLanInfoHandle.sendSetWiFiLanIpCmd(mWiFiLanInfoHandle.getmWifiLanIP());
				} else {
					Message message = Message.obtain();
					message.obj = Strings.getString(
							R.string.Settings_MSG_IP_Errors, context);
					message.what = 211;
					WsWifiSettingCVActivity.sendMessage(message);
				}
			} else {
				Message message = Message.obtain();
				message.obj = Strings.getString(
						R.string.Settings_MSG_IP_Errors_Empty, context);
				message.what = 211;
				WsWifiSettingCVActivity.sendMessage(message);
			}
			// Runs after every branch, so the keyboard closes after a save and after a validation
			// error alike.
			UtilTools.hideSoftKeyboard(context ,getWindowToken());
		}
	};
	
	private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {


		@Override
		public void errorRecall(int cmdRecallType) {
			Message message = Message.obtain();
			message.what = 212;
			message.obj = mWiFiLanInfoHandle.getErrorInfo();
			WsWifiSettingCVActivity.sendMessage( message);
			WsWifiSettingCVActivity.sendEmptyMessage(27);
		}


		// successRecall does nothing; message 24 comes from sendRefreshUi, which the base class
		// calls when its AP-handle callback succeeds.
		@Override
		public void successRecall(int cmdRecallType) {
		}
		
	};
	
	@Override
	public void sendRefreshUi() {
		WsWifiSettingCVActivity.sendEmptyMessage(24);
	}

	/**
	 * @Description: show ip address value
	 */
	private void showValue() {
		// Returns early if the handle or the field is missing. Otherwise the text becomes the
		// stored IP, so the base watcher keeps the save button disabled.
		if( mWiFiLanInfoHandle == null)return;
		if( getWs_modify_ll_modifyet() == null)return;
		getWs_modify_ll_modifyet().setText( mWiFiLanInfoHandle.getmWifiLanIP().getIP());
	}

}
