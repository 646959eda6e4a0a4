/*
 * Runs a firmware update as three stages in a fixed order: download to the phone, upload to the
 * device, then upgrade. The current stage is stored as an Integer tag on mFirmwareTitle. Every
 * ProgressCallBackInterface callback reads that tag to choose the linear or the circular bar, and
 * transmissionEnd advances it and starts the next stage's worker. The views are relabelled for
 * each stage through mProgress.post, because callbacks may arrive off the UI thread. The tag is
 * set at once, outside the posted task, so that the next stage's callbacks are routed correctly
 * even before the relabel runs.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fwupdata.DownloadFirmware;
import com.valsadex.logicrelated.system.fwupdata.ProgressCallBackInterface;
import com.valsadex.logicrelated.system.fwupdata.UpgradeFirmware;
import com.valsadex.logicrelated.system.fwupdata.UploadFirmware;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.maincontrolpage.homepage.view.CircleProgressBar;

/**
 * 固件升级相关操作的对话框
 */
public class FirmwareOperationDialog extends Dialog implements View.OnClickListener, ProgressCallBackInterface{
	/** 固件下载 */
	public final static int FIRMWARE_DOWNLOAD = 0;
	/** 固件上传 */
	public final static int FIRMWARE_UPLOAD = 1;
	/** 固件升级 */
	public final static int FIRMWARE_UPGRADE = 2;
	
	//上下文对象
	private Context mContext;
	//标题
	private TextView mFirmwareTitle;
	//固件操作内容
	private TextView mFirmwareAction;
	//固件操作提示
	private TextView mFirmwarePrompt;
	//固件操作取消
	private TextView mFirmwareCancel;
	//进度条
	private ProgressBar mProgress;
	//圆形进度条
	private CircleProgressBar circleProgressBar;
	//分割线
	private View mViewLines;
	
	//下载固件类
	private DownloadFirmware downloadFirmware;
	//上传固件类
	private UploadFirmware uploadFirmware;
	//固件升级类
	private UpgradeFirmware upgradeFirmware;
	
	public FirmwareOperationDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_firmware_operation);
		setCancelable(false); // 设置不能取消
		initView();
		// initData must run before the download starts because it sets the tag. Callbacks unbox
		// that tag, so a missing tag would fail on the first progress report.
		initData(FIRMWARE_DOWNLOAD);
		initListener();
		//创建下载固件并下载
		downloadFirmware = new DownloadFirmware(mContext, this);
		downloadFirmware.downloadFirmware();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mFirmwareTitle = (TextView) findViewById(R.id.firmware_download_title);
		mFirmwareAction = (TextView) findViewById(R.id.firmware_download_text);
		mFirmwarePrompt = (TextView) findViewById(R.id.firmware_prompt);
		mFirmwareCancel = (TextView) findViewById(R.id.firmware_cancel);
		mProgress = (ProgressBar) findViewById(R.id.firmware_download_progress);
		mViewLines = (View) findViewById(R.id.firmware_lines);
		circleProgressBar = (CircleProgressBar) findViewById(R.id.firmware_circle_progressbar);
	}

	/**
	 * 根据不同的状态去初始化数据
	 * @param whatOperation 当前进行的什么操作
	 */
	private void initData(int whatOperation) {
		// The default branch sets no tag. Only the three named stages do.
		switch (whatOperation) {
		case FIRMWARE_DOWNLOAD:
			//下载
			mFirmwareTitle.setTag(FIRMWARE_DOWNLOAD);
			mFirmwareTitle.setText(Strings.getString(R.string.View_Backup_Data_Btn_Downloading, mContext));
			mFirmwareAction.setText(Strings.getString(R.string.Upgrade_Firmware_Download_To_Phone, mContext));
			mFirmwarePrompt.setText(Strings.getString(R.string.Upgrade_Firmware_Download_Prompt, mContext));
			mFirmwareCancel.setText(Strings.getString(R.string.Upgrade_Firmware_Cancel, mContext));
			break;
		case FIRMWARE_UPLOAD:
			//上传
			mFirmwareTitle.setTag(FIRMWARE_UPLOAD);
			// The upload stage always uses a 0–100 scale, while the download stage's maximum comes
			// from startTransmission.
			mProgress.setMax(100);
			mProgress.setProgress(0);
			mFirmwareTitle.setText(Strings.getString(R.string.Transfer_Lable_Add_Uploading, mContext));
			mFirmwareAction.setText(Strings.getString(R.string.Upgrade_Firmware_Upload_To_Equipment, mContext));
			break;
		case FIRMWARE_UPGRADE:
			//升级
			mFirmwareTitle.setTag(FIRMWARE_UPGRADE);
			// The upgrade stage switches to the circular bar, and the cancel text becomes a
			// disabled notice, so onClick is not reached during this stage.
			circleProgressBar.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			mFirmwareAction.setVisibility(View.GONE);
			mViewLines.setVisibility(View.GONE);
			mFirmwareTitle.setText(Strings.getString(R.string.Upgrade_Firmware_Is_Upgrading, mContext));
			mFirmwarePrompt.setText(Strings.getString(R.string.Upgrade_Firmware_Prompt, mContext));
			mFirmwareCancel.setTextSize(10);
			mFirmwareCancel.setTextColor(mContext.getResources().getColor(R.color.firmware_progress_un));
			mFirmwareCancel.setText(Strings.getString(R.string.Upgrade_Firmware_End_Prompt, mContext));
			mFirmwareCancel.setEnabled(false);
			break;
		default:
			//下载
			mFirmwareTitle.setText(Strings.getString(R.string.View_Backup_Data_Btn_Downloading, mContext));
			mFirmwareAction.setText(Strings.getString(R.string.Upgrade_Firmware_Download_To_Phone, mContext));
			mFirmwarePrompt.setText(Strings.getString(R.string.Upgrade_Firmware_Download_Prompt, mContext));
			mFirmwareCancel.setText(Strings.getString(R.string.Upgrade_Firmware_Cancel, mContext));
			break;
		}
	}

	/**
	 * 设置监听器
	 */
	private void initListener() {
		mFirmwareCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.firmware_cancel) {
			//获取判断用的自定义字段
			int operation_Code = (Integer)mFirmwareTitle.getTag();
			// Cancelling stops the active worker, and the dialog closes in either stage.
			if (operation_Code==FIRMWARE_DOWNLOAD&&downloadFirmware!=null) {
				downloadFirmware.cancel();
			}else if (operation_Code==FIRMWARE_UPLOAD) {
				if (uploadFirmware!=null) {
					uploadFirmware.cancel();
				}
			}
			dismiss();
		}
	}

	@Override
	public void startTransmission(int sum) {
		// Only the download stage takes the total. With sum 2048 the bar's maximum becomes 2048,
		// and later progress values are read in the same units.
		int operation_Code = (Integer)mFirmwareTitle.getTag();
		switch (operation_Code) {
		case FIRMWARE_DOWNLOAD:
			//设置最大值
			mProgress.setMax(sum);
			break;

		default:
			break;
		}
	}

	@Override
	public void inTransmission(int progress) {
		int operation_Code = (Integer)mFirmwareTitle.getTag();
		switch (operation_Code) {
		// The download and upload stages fall through to share the linear bar.
		case FIRMWARE_DOWNLOAD:
		case FIRMWARE_UPLOAD:
			//设置当前进度
			mProgress.setProgress(progress);
			break;
		case FIRMWARE_UPGRADE:
			//设置当前进度
			circleProgressBar.setProgress(progress);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void transmissionEnd(boolean isSuccess) {
		if (!isSuccess) {
			// A failed download or upload only logs. The dialog stays open showing that stage, and no
			// further stage starts. A failed upgrade closes the dialog, as its cancel control is disabled.
			LogWD.writeMsg(this, 512, "传输失败");
			if ((Integer)mFirmwareTitle.getTag() == FIRMWARE_UPGRADE) {
				dismiss();
			}
			return;
		}
		
		int operation_Code = (Integer)mFirmwareTitle.getTag();
		switch (operation_Code) {
		case FIRMWARE_DOWNLOAD:
			//提示完成
			LogWD.writeMsg(this, 512, "下载完成");
			//由于结束的初始化与上一行的代码是跨线程的故需要通过post方式
			mProgress.post(new Runnable() {
				@Override
				public void run() {
					//数据初始化为上传固件
					initData(FIRMWARE_UPLOAD);
				}
			});
			// The tag is set here as well as in the posted initData, so callbacks from the new
			// worker see the upload stage at once.
			mFirmwareTitle.setTag(FIRMWARE_UPLOAD);
			//创建上传固件并上传
			uploadFirmware = new UploadFirmware(mContext, this);
			uploadFirmware.upgradeFirmware();
			break;
		case FIRMWARE_UPLOAD:
			//提示完成
			LogWD.writeMsg(this, 512, "上传完成");
			//由于结束的初始化与上一行的代码是跨线程的故需要通过post方式
			mProgress.post(new Runnable() {
				@Override
				public void run() {
					//数据初始化为升级固件
					initData(FIRMWARE_UPGRADE);
				}
			});
			// As with the upload stage, the tag moves to upgrade before the worker starts, so its
			// progress goes to the circular bar.
			mFirmwareTitle.setTag(FIRMWARE_UPGRADE);
			//创建固件升级并升级
			upgradeFirmware = new UpgradeFirmware(mContext, this);
			upgradeFirmware.upgradeFirmware();
			break;

		// A successful upgrade is the last stage, and it closes the dialog.
		case FIRMWARE_UPGRADE:
			//关闭自身
			dismiss();
			break;
		default:
			break;
		}
	}
}
