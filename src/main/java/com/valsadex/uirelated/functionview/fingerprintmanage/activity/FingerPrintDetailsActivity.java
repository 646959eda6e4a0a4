/*
 * Shows one enrolled fingerprint, identified by the name and id in the starting intent, and lets
 * the user rename or delete it. A rename is checked by validation and sent to the
 * FingerprintIdentify singleton only when the text differs from the original name. Delete opens
 * FingerPrintDeleteDialog, which is given mHandler; a DELETE_SUSS message on that handler runs
 * deleteFingerPrint, and a successful delete returns to FingerPrintManageActivity. A receiver
 * registered in onCreate and unregistered in onDestroy closes the page when the device goes
 * offline and reapplies text when the language changes.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.dialog.FingerPrintDeleteDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/***
 * 指纹详情管理
 */
public class FingerPrintDetailsActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout topBarView;
	private TextView mBack, mComplete;
	private TextView mTopBarTitle;
	private TextView mFingerprintNameTv;
	private TextView mDeleteTv;
	private EditText mFingerprintName;
	private String fName;
	/**
	 * Read from the "id" extra; it falls back to 0 when the extra is absent.
	 */
	private int fId;
	/**
	 * Only message code mHandler acts on; it triggers the actual deletion, and any other code is
	 * ignored.
	 */
	public static final int DELETE_SUSS = 1;

	/**
	 * Built without an explicit Looper, so it binds to the thread that creates the activity, and
	 * deleteFingerPrint runs there.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_SUSS:
				deleteFingerPrint();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fingerprint_details);
		Intent intent = getIntent();
		fName = intent.getStringExtra("name");
		fId = intent.getIntExtra("id", 0);
		initView();
		initData();
		initListener();
		// Runs after initView and initData because the receiver's language branch calls initData,
		// which needs the views in place.
		registerBoadcastReceiverHandle();  //注册广播接收器
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver is always set when this runs.
		unregisterReceiver(mRegisterBoadcastReceiver);
	}
	
	private void initView() {
		topBarView = (RelativeLayout) findViewById(R.id.app_top_bar);
		mBack = (TextView) topBarView.findViewById(R.id.top_bar_left_tv);
		mComplete = (TextView) topBarView.findViewById(R.id.top_bar_right_tv);
		mTopBarTitle = (TextView) topBarView.findViewById(R.id.top_bar_title);
		mFingerprintNameTv = (TextView) findViewById(R.id.fingerprint_name_tv);
		mDeleteTv = (TextView) findViewById(R.id.fingerprint_delete_tv);
		mFingerprintName = (EditText) findViewById(R.id.fingerprint_edit);
	}
	
	private void initData() {
		mBack.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Cancel, this));
		mComplete.setText(Strings.getString(R.string.App_Title_Complete, this));
		mFingerprintNameTv.setText(Strings.getString(R.string.Fingerprint_Manage_Name, this));
		mFingerprintName.setHint(Strings.getString(R.string.Fingerprint_Manage_Add_Hint, this));
		mDeleteTv.setText(Strings.getString(R.string.Fingerprint_Manage_Delete, this));
		// A null or empty name leaves the title and field blank, so only the hint shows; otherwise
		// the cursor is put after the last character.
		if (!TextUtils.isEmpty(fName)) {
			mTopBarTitle.setText(fName);
			mFingerprintName.setText(fName);
			mFingerprintName.setSelection(fName.length());
		}
		// Under this configuration the name is capped at 10 characters, so a pasted 12-character
		// name keeps its first 10.
		if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 && FunctionSwitch.MAX_DISK_NUMBER == 1) {
			InputFilter[] filters = {new InputFilter.LengthFilter(10)};
			mFingerprintName.setFilters(filters);
		}
	}

	private void initListener() {
		mBack.setOnClickListener(this);
		mComplete.setOnClickListener(this);
		mDeleteTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_bar_left_tv:
			finish();
			break;
		case R.id.top_bar_right_tv:
			String nName = mFingerprintName.getText().toString();
			if (!validation(nName)) {
				return ;
			}
			// An unchanged name skips the device call; the rename result code is only logged, and
			// the page closes either way.
			if (!nName.equals(fName)) {
				LogWD.writeMsg(FingerPrintDetailsActivity.this, 8, "nName :" + nName);
			FingerprintIdentify ft = FingerprintIdentify.getInstance();
				LogWD.writeMsg(FingerPrintDetailsActivity.this, 8, "修改指纹名 code: " + ft.modificationName(fId, nName, 0));
			}
			finish();
			break;
		case R.id.fingerprint_delete_tv:
			// Outside the single-disk configuration, deleting is refused when the list holds one
			// entry or none: a size of 1 shows a toast, a size of 2 opens the dialog, and a null
			// list is not checked.
			if (!(FunctionSwitch.IS_FINGERPRINT_DISK && FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 && FunctionSwitch.MAX_DISK_NUMBER == 1)) {
				if (FunctionSwitch.fList != null && FunctionSwitch.fList.size() <= 1) {
					UtilTools.showToast(this, Strings.getString(R.string.Fingerprint_Manage_Delete_Failure, this));
					return;
				}
			}
			// The dialog is built once and reused, so it keeps the fName it was given on first
			// use.
			if (deleteDialog == null) {
				deleteDialog = new FingerPrintDeleteDialog(this, fName, mHandler);
			}
			deleteDialog.show();
			break;
		default:
			break;
		}
	}
	private FingerPrintDeleteDialog deleteDialog;

	private void deleteFingerPrint() {
		FingerprintIdentify st = FingerprintIdentify.getInstance();
		// On this disk type, deleteUser is wrapped by entering the operation mode before it and
		// leaving it after, whatever the delete result.
		if (st.isIsAoaDisk()) {
			st = FingerprintIdentify.getInstance();
			LogWD.writeMsg(FingerPrintDetailsActivity.this, 8, "删除指纹  进入指纹操作模式  code: " + st.insertFingerprintModel(3));
		}
		st = FingerprintIdentify.getInstance();
		int code = st.deleteUser(fId);
		if (FingerprintIdentify.getInstance().isIsAoaDisk()) {
			st = FingerprintIdentify.getInstance();
			LogWD.writeMsg(FingerPrintDetailsActivity.this, 8, "删除指纹  退出指纹操作模式  code: " + st.exitFingerprintModel());
		}
		// A result of 0 is success; if that removed the last fingerprint, the fingerprint switch
		// is turned off before the manage page opens and this page closes.
		if (code == 0) {
			LogWD.writeMsg(FingerPrintDetailsActivity.this, 8, "删除指纹成功");
			st = FingerprintIdentify.getInstance();
			if (!st.hasFingerprint()) {
				st = FingerprintIdentify.getInstance();
				st.openOrCloseFingerprintSwitch(false);
			}
			Intent intent = new Intent();
			intent.setClass(FingerPrintDetailsActivity.this, FingerPrintManageActivity.class);
			startActivity(intent);
			finish();
		} else {
			// On failure, only the code is logged and the page stays open.
			LogWD.writeMsg(FingerPrintDetailsActivity.this, 8, "删除指纹失败: " + code);
		}
	}
	private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
	/**
	 * 注册广播接收器
	 */
	public void registerBoadcastReceiverHandle()
	{
		// Seven actions are registered, but the receiver acts on two of them; the rest reach the
		// default branch.
		IntentFilter paramIntentFilter=new IntentFilter();
		paramIntentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
		paramIntentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
		paramIntentFilter.addAction("CARD_INSEART_NOTIFY");
		paramIntentFilter.addAction("CARD_PULLOUT_NOTIFY");
		paramIntentFilter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
		paramIntentFilter.addAction("ALBUM_REFLASH_NOTIFY");
		paramIntentFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");
		mRegisterBoadcastReceiver=new OfflineRegisterReceiver();
		registerReceiver(mRegisterBoadcastReceiver,paramIntentFilter);
	}

	private class OfflineRegisterReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			String receivceAction = paramIntent.getAction();
			LogWD.writeMsg(this, 64,"HomePageRegisterReceiver onReceive() action = "+receivceAction);
			switch (receivceAction) {
			case "DEVICE_OFFLINE_NOTIFY":
				// The pending accept is cancelled first, then the page finishes only if it is not
				// already finishing or destroyed.
				PhoneBackupDataInstance.getInstance().cancelAccept();
				if (!isDestroyed() && !isFinishing()) {
					finish();
				}
				break;
			case "LANGUAGE_CHANGE_NOTIFY":
				changeLanguage();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 切换语言刷新 page
	 */
	private void changeLanguage() {
		// Rerunning initData reloads the localized labels, but it also resets the title and the
		// edit field to the original name, so text typed but not saved is lost.
		initData();
	}
	/**
	 * 已录入指纹则进入指纹验证页面，否则进入解密页面
	 */
	private void goUnlockPage() {
		FingerprintIdentify fp_ft
		 = FingerprintIdentify.getInstance();
		// Any enrolled fingerprint leads to the validation page; with none, the decryption page
		// opens instead, both with the value 0x01.
		if(fp_ft.hasFingerprint()){   
			MainFrameHandleInstance.getInstance().showFingerPrintValidationActivity(FingerPrintDetailsActivity.this, 0x01);
		}else{
			MainFrameHandleInstance.getInstance().showDecryptionActivity(FingerPrintDetailsActivity.this, 0x01);
		}
	}
}
