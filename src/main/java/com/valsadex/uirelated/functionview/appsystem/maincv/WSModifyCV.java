/*
 * Base edit screen with one label, one text field and a save button, shared by the WiFi setting
 * pages that change a single device value. Construction inflates ws_modify_info into the view
 * itself and binds the three widgets. It then attaches tw_list and gets a WiFi AP info handle tied
 * to mWifiWiFiCmdRecallHandle. mInputTypeId selects which device value tw_list compares the typed
 * text with, so the save button stays disabled while the text equals the current value. Subclasses
 * set the label, call initChildValue, attach their own click handling and override sendRefreshUi,
 * which runs after the AP handle reports success.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.view.ClearEditText;

public class WSModifyCV extends CenterView {

	private TextView ws_modify_ll_modifytv;
	private EditText ws_modify_ll_modifyet;
	private TextView ws_modify_ll02_okbtn;
	
	/**
	 * Shared with subclasses: its getmWifiInfo supplies the SSID compared in tw_list, and its
	 * getErrorInfo supplies the text sent on failure.
	 */
	protected WiFiApInfoHandle mwifiApInfoHandle ;
	
	/**
	 * Type ids read by tw_list. INPUT_TYPE_ID_HOSTNAME has no case there, so a subclass using it
	 * must drive the save button itself.
	 */
	public final static int INPUT_TYPE_ID_SSID = 1;
	public final static int INPUT_TYPE_ID_IPADDRESS = 2;
	public final static int INPUT_TYPE_ID_HOSTNAME = 3;
	public final static int INPUT_TYPE_ID_MASS_ADDRESS = 4;
	
	/**
	 * Stays 0 when the two-argument AttributeSet constructor is used, so tw_list falls to its
	 * default case and never changes the button.
	 */
	private int mInputTypeId;
	private Context context;
	
	public WSModifyCV(Context context, int inputTypeId) {
		super(context);
		mInputTypeId = inputTypeId;
		this.context = context;
		// tw_list and mWifiWiFiCmdRecallHandle are declared below, but as field initializers they
		// are already set when this body runs after super(context), so initBindViewId can register
		// them.
		initBindViewId();
	}
	

	public WSModifyCV(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initBindViewId();
	}

	public WSModifyCV(Context context, AttributeSet attrs, int inputTypeId) {
		super(context, attrs);
		this.context = context;
		mInputTypeId = inputTypeId;
		initBindViewId();
	}

	/**
	 * @Description:  initialization view bind id
	 */
	private void initBindViewId() {
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Passing this as root attaches the layout to the view itself, and the returned root is
		// cast to LinearLayout.
		LinearLayout mXmlLinearLayout = (LinearLayout) getInflater().inflate(
				R.layout.ws_modify_info, this);
		mXmlLinearLayout.setLayoutParams(mLayoutParams);
		setWs_modify_ll_modifytv((TextView)findViewById(R.id.ws_modify_ll_modifytv));
		// The cast requires the layout's ws_modify_ll_modifyet to be a ClearEditText, or a
		// ClassCastException is thrown here.
		setWs_modify_ll_modifyet((ClearEditText) findViewById(R.id.ws_modify_ll_modifyet));
		
		setWs_modify_ll02_okbtn((TextView)findViewById(R.id.ws_modify_ll02_okbtn));

		// Registered for every subclass; a subclass that adds its own watcher gets both.
		ws_modify_ll_modifyet.addTextChangedListener(tw_list);
		mwifiApInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiApInfoHandle(mWifiWiFiCmdRecallHandle);
	}

	/**
	 * @Description: init child view value
	 */
	public void initChildValue( ) {
		String btnStr = Strings.getString(R.string.My_Function_Label_Save, context);
		// Turns off the all-caps transform on API 21 and higher so the save label keeps the
		// string's own case.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			ws_modify_ll02_okbtn.setAllCaps( false);
		}
		ws_modify_ll02_okbtn.setText(btnStr);
		// The button starts disabled; tw_list or a subclass watcher enables it once the text
		// differs from the device value.
		ws_modify_ll02_okbtn.setEnabled(false);
	}

	/**
	 * Enables the save button only when the input differs from the current device value.
	 */
	TextWatcher tw_list = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			switch( mInputTypeId){
				case INPUT_TYPE_ID_SSID:{
					String ssid = mwifiApInfoHandle.getmWifiInfo().getSSID();
					if(s.toString().equals(ssid)){
						ws_modify_ll02_okbtn.setEnabled(false);
					}else {
						ws_modify_ll02_okbtn.setEnabled(true);
					}
				}
				break;
				case INPUT_TYPE_ID_IPADDRESS:{
					// The IP and mask cases fetch the LAN info handle again on each keystroke,
					// passing this class's callback.
					String sip = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiLanInfoHandle(mWifiWiFiCmdRecallHandle).getmWifiLanIP().getIP();
					if(s.toString().equals(sip)){
						ws_modify_ll02_okbtn.setEnabled(false);
					}else {
						ws_modify_ll02_okbtn.setEnabled(true);
					}
				}
				break;
				case INPUT_TYPE_ID_MASS_ADDRESS:{
					String smass = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiLanInfoHandle(mWifiWiFiCmdRecallHandle).getmWifiLanIP().getMask();
					if(s.toString().equals(smass)){
						ws_modify_ll02_okbtn.setEnabled(false);
					}else {
						ws_modify_ll02_okbtn.setEnabled(true);
					}
				}
				break;
				default:
				break;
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
	 * @Description: WiFi AP : cmdRecall Handle
	 */
	private WiFiCmdRecallHandle mWifiWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {

		@Override
		public void successRecall(int cmdRecallType) {
			// Message 27 goes to the activity first on both success and error; subclasses send 26
			// just before issuing a command.
			WsWifiSettingCVActivity.sendEmptyMessage(27);
			sendRefreshUi( );
		}

		@Override
		public void errorRecall(int cmdRecallType) {
			WsWifiSettingCVActivity.sendEmptyMessage(27);
			Message message = Message.obtain();
			message.what = 212;
			// The error text is read from the AP handle, not from any subclass handle.
			message.obj = mwifiApInfoHandle.getErrorInfo();
			WsWifiSettingCVActivity.sendMessage(message);
		}
	};

	/**
	 * @Description: called after a modify command succeeded; subclasses refresh their UI here
	 */
	public void sendRefreshUi( ) {
		
	}


	/*~~~~~~~~~~~~~~~~~~~~~~~~Get/Set~~~~~~~~~~~~~~~~~~~~~~~~~~*/

	public TextView getWs_modify_ll_modifytv() {
		return ws_modify_ll_modifytv;
	}

	public void setWs_modify_ll_modifytv(TextView ws_modify_ll_modifytv) {
		this.ws_modify_ll_modifytv = ws_modify_ll_modifytv;
	}


	public EditText getWs_modify_ll_modifyet() {
		return ws_modify_ll_modifyet;
	}


	public void setWs_modify_ll_modifyet(EditText ws_modify_ll_modifyet) {
		this.ws_modify_ll_modifyet = ws_modify_ll_modifyet;
	}


	public TextView getWs_modify_ll02_okbtn() {
		return ws_modify_ll02_okbtn;
	}


	public void setWs_modify_ll02_okbtn(TextView ws_modify_ll02_okbtn) {
		this.ws_modify_ll02_okbtn = ws_modify_ll02_okbtn;
	}
}
