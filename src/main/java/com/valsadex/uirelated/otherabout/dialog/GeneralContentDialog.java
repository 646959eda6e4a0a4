/*
 * Shows a two-button dialog with a title and body text, both looked up by string resource id
 * through Strings in onCreate. OK dismisses it and posts BUTTON_CLICK_OK with the constructor's Ok
 * value in obj, which lets one Handler tell several such dialogs apart. Cancel only dismisses and
 * posts nothing. The two getters return TextViews that stay null until onCreate has run.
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

public class GeneralContentDialog extends Dialog implements View.OnClickListener{
	
	private TextView mDialogTitle;
	private TextView mDialogContent;
	private BaseButtonDialog mBtnOkOrCancel;
	
	private Context mContext;
	private int mTitleId;
	private int mContentId;
	/**
	 * A caller-chosen value returned in msg.obj on OK, boxed as an Integer; for example, passing 7
	 * makes the receiver read (Integer) msg.obj == 7.
	 */
	private int mOkId;
	
	public static final int BUTTON_CLICK_OK = 210;
	public static final int BUTTON_CLICK_CANCEL = 211;
	private Handler mHandler;

	public GeneralContentDialog(Context context) {
		super(context);
	}

	public GeneralContentDialog(Context context, Handler handler,
			int titleId, int contentId, int Ok) {
		super(context, R.style.wdDialog);
		mContext = context;
		this.mHandler = handler;
		this.mTitleId = titleId;
		this.mContentId = contentId;
		this.mOkId = Ok;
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
		mDialogContent = findViewById(R.id.dialog_universal_content);
		// The body is made visible explicitly; GeneralDialog uses the same layout and never
		// touches this view.
		mDialogContent.setVisibility(View.VISIBLE);
		mDialogContent.setText(Strings.getString(mContentId, mContext));
		mBtnOkOrCancel = findViewById(R.id.dialog_universal_button);
	}

	private void initListener() {
		mBtnOkOrCancel.setBtnOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
			dismiss();
		} else if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
			this.dismiss();
			Message msg = Message.obtain();
			msg.obj = mOkId;
			msg.what = BUTTON_CLICK_OK;
			// A null Handler from the one-argument constructor is not checked here, unlike in
			// GeneralDialog.
			mHandler.sendMessage(msg);
		}
	}
	
	public TextView getmDialogTitle() {
		return mDialogTitle;
	}

	public TextView getmDialogContent() {
		return mDialogContent;
	}

}
