/*
 * Edits the device host name. The constructor sets the label and plain-text input, registers the
 * save click and mTextWatcher, then creates a WifiDeviceHandle and asks it for the current name.
 * When a 141 reply arrives, mhandle copies the name into beforeNameStr and the text field.
 * mTextWatcher keeps the save button enabled only while the text differs from that stored name.
 * Saving checks the length and UtilTools.isMatchValidator2 before sendSetHostName, and a 142 reply
 * sends message 24 to WsWifiSettingCVActivity.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class WSModifyHostNameCV extends WSModifyCV {

	
	private String curNameStr;
	/**
	 * The last name read from the device. While it is null or empty, mTextWatcher keeps the save
	 * button disabled, so nothing can be saved before the first reply.
	 */
	private String beforeNameStr;
	private WifiDeviceHandle mWifiDeviceHandle;
	
	/**
	 * Default-constructor Handler, so handleMessage runs on the thread that built this view; it
	 * ignores msg.what and reads the name from mWifiDeviceHandle.
	 */
	private Handler mhandle = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String hostname = mWifiDeviceHandle.getHostName().getName();
			beforeNameStr = hostname;
			// Setting the text fires mTextWatcher with text equal to beforeNameStr, which disables
			// the save button.
			getWs_modify_ll_modifyet().setText(hostname);
		}
	};

	private Context context;

	public WSModifyHostNameCV(Context context) {
		// INPUT_TYPE_ID_HOSTNAME has no case in the base tw_list, so mTextWatcher alone drives the
		// save button here.
		super(context, INPUT_TYPE_ID_HOSTNAME);
		this.context = context;
		initShowTv();
		setUIListener();
		sendCmd();
	}
	
	private void sendCmd()
	{
		// mWiFiCmdRecallHandle is a field of this subclass and is already initialized when this
		// constructor body runs.
		mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
		mWifiDeviceHandle.sendGetHostName();
	}

	private void initShowTv() {
		getWs_modify_ll_modifytv().setText(Strings.getString(R.string.Settings_Label_Input_Hsot_Name, context));
		getWs_modify_ll_modifyet().setInputType(InputType.TYPE_CLASS_TEXT);
		initChildValue();
	}

	private void setUIListener() {
		getWs_modify_ll02_okbtn().setOnClickListener(onClickListener);
		getWs_modify_ll_modifyet().addTextChangedListener(mTextWatcher);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			UtilTools.hideSoftKeyboard(context ,getWindowToken());
			String name = getWs_modify_ll_modifyet().getText().toString().trim();
			
			// Length is checked on the trimmed text and must be 2 to 8 inclusive: "ab" passes,
			// while "a" and a nine-character name fail with the same message as a name the
			// validator rejects.
			if (name.length()<2 ||name.length()>8) {
	            Message message = Message.obtain();
	            message.what = 212;
	            message.obj = Strings.getString(R.string.Settings_MSG_Host_Name_Is_Nil, context);
	            WsWifiSettingCVActivity.sendMessage(message);
	            return ;
            }
		
			if( UtilTools.isMatchValidator2( name)){
				// Message 26 precedes the set command, and the callback sends 27 when the reply
				// comes.
				WsWifiSettingCVActivity.sendEmptyMessage(26);
				mWifiDeviceHandle.sendSetHostName(name);
				
			}else{
				Message message = Message.obtain();
	            message.what = 212;
	            message.obj = Strings.getString(R.string.Settings_MSG_Host_Name_Is_Nil, context);
	            WsWifiSettingCVActivity.sendMessage(message);
			}
		}
	};
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (beforeNameStr == null || beforeNameStr.isEmpty()) {
				getWs_modify_ll02_okbtn().setEnabled(false);
				return;
			}
			curNameStr = s.toString();
			// Compares the untrimmed text, so trailing spaces count as a change and enable the
			// button even though onClick trims them.
			if (!TextUtils.equals(beforeNameStr, curNameStr)) {
				getWs_modify_ll02_okbtn().setEnabled(true);
			} else {
				getWs_modify_ll02_okbtn().setEnabled(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * @Description: host name : cmdRecall Handle
	 */
	private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {

		@Override
		public void successRecall(int cmdRecallType) {
			// 27 is sent for every success before the reply type is checked.
			WsWifiSettingCVActivity.sendEmptyMessage(27);
			// 141: host name received, 142: host name set
			if (cmdRecallType == 141) {
				mhandle.sendEmptyMessage(0);
			} else if (cmdRecallType == 142) {
				WsWifiSettingCVActivity.sendEmptyMessage(24);
			}
		}

		@Override
		public void errorRecall(int cmdRecallType) {
			Message message = Message.obtain();
			message.what = 212;
			message.obj = mWifiDeviceHandle.getErrorInfo();
			WsWifiSettingCVActivity.sendMessage(message);
			WsWifiSettingCVActivity.sendEmptyMessage(27);
		}
	};
	
	@Override
	public void refreshChildValue() {
		super.refreshChildValue();
		initShowTv();
		// Re-runs initShowTv, which disables the button, then loads the stored name; beforeNameStr
		// is not updated here.
		getWs_modify_ll_modifyet().setText(mWifiDeviceHandle.getHostName().getName( ));
	}

}
