/*
 * Shows a non-cancelable device-search dialog with fixed status texts and a progress bar that
 * loops from 0 to 100, one step every 100 ms, so one sweep takes about ten seconds. A Timer thread
 * advances mProgress and posts to mHandler, which sets the bar on the dialog's thread. onStop
 * cancels the timer and drops pending updates, and onStart starts a new one.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.Timer;
import java.util.TimerTask;

public class FindDeviceDialog extends Dialog {
	private TextView mSacanDevice;
	// 正在寻找中状态信息描述
	private TextView mSacanDeviceStatus;
	/** 更新进度条 */
	public static final int UPDATA_PROGRESS = 0;

	private Context mContext;
	private ProgressBar mSacanDeviceProgress;
	/**
	 * Wraps to 0 after reaching 100, so it stays within 0 to 100.
	 */
	private int mProgress = 0;

	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_PROGRESS:
				mSacanDeviceProgress.setProgress(mProgress);
				break;
			}
		}
	};

	private Timer timer;
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			if (mProgress >= 100)
				mProgress = 0;
			else {
				mProgress = mProgress + 1;
			}
			mHandler.sendEmptyMessage(UPDATA_PROGRESS);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_find_device);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (timer == null) {
			timer = new Timer();
			// A TimerTask may be scheduled only once, so a restart after onStop wraps the existing
			// timerTask in a fresh task. On first show, initData has already created the timer, so
			// this branch is skipped.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timerTask.run();
				}
			}, 0, 100);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Clears updates already posted so the bar does not move after the dialog stops.
		mHandler.removeMessages(UPDATA_PROGRESS);
	}

	private void initView() {
		mSacanDevice = (TextView) findViewById(R.id.app_scan_device);
		mSacanDeviceStatus = (TextView) findViewById(R.id.app_scan_device_status);
		mSacanDeviceProgress = (ProgressBar) findViewById(R.id.app_find_device_progress);

	}

	private void initData() {

		mSacanDevice.setText(Strings.getString(
				R.string.Init_Frame_Device_Init_Message, mContext));

		mSacanDeviceStatus.setText(Strings.getString(
				R.string.Init_Frame_Device_Init_Tip_Message, mContext));
		timer = new Timer();
		timer.schedule(timerTask, 0, 100);
	}

	public FindDeviceDialog(Context context) {
		super(context, R.style.wdDialog);
		mContext = context;
	}

	/**
	 * Switches both texts and their colours to the no-device error state; the progress timer is
	 * left running.
	 */
	private void registErrorHandler() {
		// 提示扫描服务器失败
		mSacanDevice.setText(Strings.getString(
				R.string.Init_Frame_Device_Init_Error_Message, mContext));

		mSacanDeviceStatus.setText(Strings.getString(
				R.string.Init_Frame_NoDevice_Tip_Message, mContext));

		mSacanDevice.setTextColor(mContext.getResources().getColor(
				R.color.apptextblack));

		mSacanDeviceStatus.setTextColor(mContext.getResources().getColor(
				R.color.apptextblack2));

	}
}
