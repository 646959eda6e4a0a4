/*
 * Shows a non-cancelable prompt offering a firmware upgrade, with the new and current version
 * strings passed to the constructor. Confirming dismisses the dialog and posts BUTTON_CLICK_OK to
 * the given Handler. Cancelling only dismisses it, so the caller gets no message on that path.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class FwUpDialog extends Dialog implements View.OnClickListener {
	
	private String deviceFw;
	
	private String newFw;
	
	private TextView fw_prompt;
	
	private TextView firm;
	
	private TextView mCancel;
	
	private Handler mHandler;
	
	/**
	 * The what value of the message posted on confirm; receivers compare against this constant to
	 * start the upgrade flow.
	 */
	public final static int BUTTON_CLICK_OK = 20000;

	public FwUpDialog(Context context, String deviceFw, String newFw, Handler mHandler) {
		super(context, R.style.wdDialog);
		this.deviceFw = deviceFw;
		this.newFw = newFw;
		this.mHandler = mHandler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_fw_up);
		
		// Only the two text buttons can close the dialog, so every exit goes through onClick.
		this.setCancelable(false);
		
		initView();
		initListener();
	}
	
	private void initView() {
		fw_prompt = findViewById(R.id.dialog_fw_up_prompt_tv);
		firm = findViewById(R.id.dialog_fw_up_frim);
		mCancel = findViewById(R.id.dialog_fw_up_cancel);
		
		// The format string takes two %s values, new firmware first, then current.
		fw_prompt.setText(String.format(Strings.getString(R.string.New_Firmware_Found_Content, getContext()), newFw, deviceFw));
		firm.setText(Strings.getString(R.string.App_Button_OK, getContext()));
		mCancel.setText(Strings.getString(R.string.App_Button_Cancel, getContext()));
	}

	private void initListener() {
		firm.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the message is posted, so the handler's code runs with
		// this dialog already closing.
		switch (v.getId()) {
		case R.id.dialog_fw_up_frim:
			this.dismiss();
			mHandler.sendEmptyMessage(BUTTON_CLICK_OK);
			break;
		
		case R.id.dialog_fw_up_cancel:
			this.dismiss();
			break;

		default:
			break;
		}
		
	}
}
