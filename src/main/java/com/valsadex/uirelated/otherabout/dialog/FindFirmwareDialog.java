/*
 * Shows a prompt that new firmware was found, with an upgrade button and an ignore button supplied
 * by a BaseButtonDialog. The content text is formatted from two fixed version strings. Ignore only
 * closes the prompt, and upgrade closes it and opens a FirmwareOperationDialog.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class FindFirmwareDialog extends Dialog implements View.OnClickListener{

	//基础按钮
	private BaseButtonDialog mBtnOkOrCancel;
	//标题
	private TextView mFirmwareTitle;
	//描述
	private TextView mFirmwareContent;
	//提醒
	private TextView mFirmwarePrompt;
	//上下文对象
	private Context mContext;

	public FindFirmwareDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_find_firmware);
		// A transparent window background leaves only the layout's own drawn shape visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		initView();
		initData();
		initListener();
	}
	
	private void initView() {
		mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
		mFirmwareTitle = (TextView) findViewById(R.id.find_firmware_title_text);
		mFirmwareContent = (TextView) findViewById(R.id.find_firmware_content_text);
		mFirmwarePrompt = (TextView) findViewById(R.id.find_firmware_prompt_text);
	}

	private void initData() {
		//设置基础按钮
		mBtnOkOrCancel.setButtonText(Strings.getString(R.string.New_Firmware_Upgrade, mContext), 
				Strings.getString(R.string.New_Firmware_Ignore, mContext));
		//标题
		mFirmwareTitle.setText(Strings.getString(R.string.New_Firmware_Found, mContext));
		//描述
		mFirmwareContent.setText(String.format(Strings.getString(R.string.New_Firmware_Found_Content, mContext), "2.0.136", "2.0.134"));
		//提示
		mFirmwarePrompt.setText(Strings.getString(R.string.New_Firmware_Found_Prompt, mContext));
	}

	private void initListener() {
		mBtnOkOrCancel.setBtnOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		//如果是取消则取消对话框
		if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
			dismiss();
		}else if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn())
		{
			//取消对话框
			dismiss();
			//跳转固件操作对话框
			FirmwareOperationDialog firmwareOperationDialog = new FirmwareOperationDialog(mContext);
			// The new dialog shares this context and is shown after this one is dismissed.
			firmwareOperationDialog.show();
		}
	}

}
