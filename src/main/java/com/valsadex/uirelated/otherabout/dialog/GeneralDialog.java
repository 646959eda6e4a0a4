/*
 * Shows a two-button dialog with only a title and reports both OK and Cancel to an optional
 * Handler. Each press dismisses the dialog first. If a Handler was given, it then posts
 * BUTTON_CLICK_OK or BUTTON_CLICK_CANCEL with the setTag value in obj. When the five-argument
 * constructor received a non-zero type, that type also goes in arg1. With type 0, arg1 keeps the
 * value 0 that Message.obtain gives, so receivers can't tell the default from an explicit 0.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class GeneralDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TextView mDialogTitle;
	private BaseButtonDialog mBtnOkOrCancel;
	
	/**类型:0为默认，非0时随消息的arg1传出**/
	private int mType; 
	
	private int mTitleId;
	public static final int BUTTON_CLICK_OK = 2200;
	public static final int BUTTON_CLICK_CANCEL = 2201;
	
	private Handler mHandler;

	/**
	 * Starts at -1, so a dialog without setTag still sends a defined obj. The value is read at
	 * click time, so setTag must be called before the user presses a button.
	 */
	private int tag = -1;

	public GeneralDialog(Context context) {
		super(context);
	}

	public GeneralDialog(Context context, int theme, Handler handler, int id) {
		super(context, theme);
		this.mContext = context;
		this.mHandler = handler;
		this.mTitleId = id;
	}

	public GeneralDialog(Context context, int theme, Handler handler, 
					int id, int type) {
		super(context, theme);
		this.mContext = context;
		this.mHandler = handler;
		this.mTitleId = id;
		this.mType = type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_universal_layout);

		initView();
		initListener();
	}

	private void initView() {
		mDialogTitle = findViewById(R.id.dialog_universal_title);
		mDialogTitle.setText(Strings.getString(mTitleId, mContext));
		mBtnOkOrCancel = findViewById(R.id.dialog_universal_button);
	}

	private void initListener() {
		mBtnOkOrCancel.setBtnOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
			dismiss();
			// Without a Handler a press only closes the dialog; both branches guard this the same
			// way.
			if (mHandler != null) {
				Message msg = Message.obtain();
				msg.what = BUTTON_CLICK_CANCEL;
				msg.obj = tag;
				if(mType != 0){
					msg.arg1 = mType;
				}
				mHandler.sendMessage(msg);
			}
		} else if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
			dismiss();
			if (mHandler != null) {
				Message msg = Message.obtain();
				msg.what = BUTTON_CLICK_OK;
				msg.obj = tag;
				if(mType != 0){
					msg.arg1 = mType;
				}
				mHandler.sendMessage(msg);
			}
		}

	}

	public void setTag(int tag) {
		this.tag = tag;
	}

}
