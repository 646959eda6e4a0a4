/*
 * Shows a non-cancelable progress dialog for a firmware upgrade: it opens with a spinner and a
 * prompt, and the owner later calls fwUpSuss or fwUpErr to swap the spinner for a result icon and
 * message. Both result methods use views that initView assigns, so they work only after onCreate
 * has run, that is, once the dialog has been shown.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class FwLodingDialog extends Dialog {
	
	private ProgressBar progressBar;

	private ImageView progressSuss;
	
	private TextView promptTv;
	
	public FwLodingDialog(Context context) {
		super(context, R.style.wdDialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_fw_loding);
		
		// The back key and outside taps can't close it, so the owner must dismiss it after
		// reporting a result.
		this.setCancelable(false);
		
		initView();
	}
	
	private void initView() {
		promptTv = findViewById(R.id.dialog_fw_up_tv);
		promptTv.setText(Strings.getString(R.string.Upgrade_Firmware_Prompt, getContext()));
		progressBar = findViewById(R.id.progress_loading);
		progressSuss = findViewById(R.id.progress_suss);
		progressBar.setVisibility(View.VISIBLE);
		progressSuss.setVisibility(View.GONE);
	}
	
	/**
	 * The success and error methods differ only in the text and drawable; the same ImageView shows
	 * either outcome.
	 */
	public void fwUpSuss() {
		promptTv.setText(Strings.getString(R.string.Upgrade_Firmware_End_Prompt, getContext()));
		progressBar.setVisibility(View.GONE);
		progressSuss.setVisibility(View.VISIBLE);
		progressSuss.setImageResource(R.drawable.ic_fw_up_suss);
	}
	
	public void fwUpErr() {
		promptTv.setText(Strings.getString(R.string.Upgrade_Firmware_Err, getContext()));
		progressBar.setVisibility(View.GONE);
		progressSuss.setVisibility(View.VISIBLE);
		progressSuss.setImageResource(R.drawable.ic_fw_up_err);
	}
	
}
