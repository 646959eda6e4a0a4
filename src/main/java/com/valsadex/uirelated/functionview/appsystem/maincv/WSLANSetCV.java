/*
 * Shows the device's LAN settings as a list and opens an editing screen when the IP, mask or DLNA
 * row is tapped. The constructor connects the adapter to mLANSetLvbeans and registers the click
 * listener. It then asks the LAN info handle for the current address while showing the progress
 * dialog, and builds rows at once from whatever the handle holds. When the reply succeeds, the
 * callback hides the dialog, and refreshChildValue posts message 1, whose handler rebuilds the
 * rows from the handle. Each row's clickType decides what onItemClick opens.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiLanInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;

/**
 * @ClassName: WSLANSetCV.java
 * @Description:  LAN Set : IP
 *
 */
public class WSLANSetCV extends WsCenterView implements AdapterView.OnItemClickListener{


	/**
	 * Backing list of the adapter, cleared and refilled in place by addBeansConflvList;
	 * deleteObject sets it to null, after which rebuilds return at once.
	 */
	private ArrayList<WSBean> mLANSetLvbeans = new ArrayList<WSBean>();
	private WSAdapter mLANSetLvAdapter;
	private WiFiLanInfoHandle mWiFiLanInfoHandle;
	/**
	 * Built with the default Handler constructor, so it is tied to the looper of the thread that
	 * constructs this view. dispatchMessage is overridden directly and reacts only to what == 1,
	 * which refreshChildValue posts, so the rebuild runs on that thread rather than on the
	 * callback's thread.
	 */
	private Handler mWSHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (msg.what == 1) {
				addBeansConflvList();
			}
		};
	};


	public WSLANSetCV(Context context) {
		super(context);
		this.context = context;
		// The adapter must wrap the same list object that addBeansConflvList clears and refills,
		// because later changes are announced only through notifyDataSetChanged.
		mLANSetLvAdapter = new WSAdapter(context, mLANSetLvbeans);
		mSettingListview.setAdapter(mLANSetLvAdapter);
		
		initListener();
		initCmdHandle();
		// Builds rows from whatever the handle holds now; if no address is stored yet this gives
		// placeholder rows, which are replaced once the success callback triggers a rebuild.
		listAddBeans();
	}
	/**
	 * Reply callback for the LAN address request; both branches cast context to Activity to reach
	 * runOnUiThread, so this view must be built with an Activity context.
	 */
	private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
		@Override
		public void successRecall(final int cmdRecallType) {
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
				}
			});
			// Not wrapped in runOnUiThread because refreshChildValue only posts a message; the
			// list itself is changed on mWSHandler's thread.
			refreshChildValue();
		}
		
		@Override
		public void errorRecall(int cmdRecallType) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On error the rows are left as they were and only the dialog is hidden.
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
				}
			});
		}
	};
	private Context context;
	
	private void initCmdHandle(){
		mWiFiLanInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiLanInfoHandle(mWiFiCmdRecallHandle);
		mWiFiLanInfoHandle.sendGetWiFiLanIpCmd();
		// The dialog shown here is hidden again by either branch of mWiFiCmdRecallHandle.
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
	}

	private void listAddBeans() {
		addBeansConflvList();
	}

	
	private void addBeansConflvList() {
		if( mLANSetLvbeans == null){
			return;
		}
		mLANSetLvbeans.clear();
		// With no address stored, three unselectable empty rows are added, plus a fourth when
		// support_can_set_dlnapath is on, so the row count matches the filled layout.
		if( mWiFiLanInfoHandle.getmWifiLanIP() == null){
			addBeansConflvList("", "", true);
			addBeansConflvList("", "", true);
			addBeansConflvList("", "", true);
			if( FunctionSwitch.support_can_set_dlnapath){
				addBeansConflvList("", "", true);
			}
		}else{
			// The MAC row is display-only, with canNotSelect true and clickType -100, which falls
			// to onItemClick's default case. The rows below carry 110, 111 and 112, the values
			// onItemClick switches on.
			addBeansConflvList(R.string.Settings_Label_Mac,
					Strings.getString(R.string.Settings_Label_Mac, context),
					mWiFiLanInfoHandle.getmWifiLanIP().getMac(), true, -100);
			
			addBeansConflvList(R.string.Settings_Label_IP_Setting,
					Strings.getString(R.string.Settings_Label_IP_Setting, context),
					mWiFiLanInfoHandle.getmWifiLanIP().getIP(), false, 110);
			
			addBeansConflvList(R.string.Settings_Label_Mask,
					Strings.getString(R.string.Settings_Label_Mask, context),
					mWiFiLanInfoHandle.getmWifiLanIP().getMask(), false, 111);
			
			if( FunctionSwitch.support_can_set_dlnapath){
				// The DLNA row shows no value text and only leads to WSDlnaServiceCV.
				addBeansConflvList(R.string.Settings_Label_Dlna_Service,
						Strings.getString(R.string.Settings_Label_Dlna_Service, context),
						"", false, 112);
			}
		}
		mLANSetLvAdapter.notifyDataSetChanged();
	}

	/**
	 * Used for placeholder rows; no title id or click type is set, so the click type stays at
	 * whatever WSBean gives by default.
	 */
	private void addBeansConflvList(String stringRid, String wsInfo,
			boolean canNotSelect) {
		WSBean mWSBean = new WSBean();
		mWSBean.setWSTitle(stringRid);
		mWSBean.setWSInfo(wsInfo);
		mWSBean.setCanNotSelect( canNotSelect);
		mWSBean.setHasOnOff(false);
		mLANSetLvbeans.add(mWSBean);
	}
	
	private void addBeansConflvList(int titleId, String stringRid, String wsInfo,boolean canNotSelect,int clickType) {
		WSBean mWSBean = new WSBean();
		mWSBean.setTitleId(titleId);
		mWSBean.setWSTitle(stringRid);
		mWSBean.setWSInfo(wsInfo);
		mWSBean.setClickType(clickType);
		mWSBean.setCanNotSelect( canNotSelect);
		mWSBean.setHasOnOff(false);
		mLANSetLvbeans.add(mWSBean);
	}

	private void initListener() {
		mSettingListview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mLANSetLvbeans directly, so the adapter must show rows in list order.
		// For example, with an address present, position 1 is the IP row (110) and opens
		// WSModifyIPAddressCV.
		switch (mLANSetLvbeans.get(position).getClickType()) {
		case 110:
			WSModifyIPAddressCV modifyiip = new WSModifyIPAddressCV(context);
			modifyiip.setCvTitle(R.string.Settings_Label_IP_Setting);
			sendAddNewView(modifyiip);
			break;
		case 111:
			WSModifyMaskAddressCV modifymip = new WSModifyMaskAddressCV(context);
			modifymip.setCvTitle(R.string.Settings_Label_Mask);
			sendAddNewView(modifymip);
			break;
		case 112:
			WSDlnaServiceCV wsDlnaServiceCV = new WSDlnaServiceCV( this.context);
			wsDlnaServiceCV.setCvTitle(R.string.Settings_Label_Dlna_Service);
			sendAddNewView(wsDlnaServiceCV);
			break;
		default:
			break;
		}
	}

	@Override
	public void deleteObject( ) {
		super.deleteObject();
		// Once the list is null, any rebuild still posted through mWSHandler stops at the null
		// check in addBeansConflvList.
		mLANSetLvbeans = null;
	}

	@Override
	public void refreshChildValue() {
		super.refreshChildValue();
		// Posting instead of rebuilding directly moves the work onto mWSHandler's thread.
		mWSHandler.sendEmptyMessage(1);
	}

	

}
