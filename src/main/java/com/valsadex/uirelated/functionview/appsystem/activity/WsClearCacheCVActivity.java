/*
 * Shows how much space three cache directories take up and deletes the top-level files of the ones
 * the user marks. Each directory is scanned or cleared on its own background thread. The thread
 * posts a formatted size to mHandler with what set to 0, 1 or 2, and the handler fills the
 * matching row and hides its progress bar. Whether a row is marked is kept in the selected flag of
 * its label, and the clear action is enabled only while at least one row is marked. A receiver
 * registered in onCreate and unregistered in onDestroy finishes the screen on
 * DEVICE_OFFLINE_NOTIFY.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;

//清理设备中的缓存文件
public class WsClearCacheCVActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * The codes 0, 1 and 2 match the index values that acceptCacheSize and clearCacheHandler put
	 * in Message.what, and the literals mHandler switches on, so changing one means changing those
	 * literals too.
	 */
	private final static int ACCEPT_THUMB_CACHE_SIZE_FINISH = 0;
	private final static int ACCEPT_ORIGINAL_CACHE_SIZE_FINISH = 1;
	private final static int ACCEPT_OTHER_CACHE_SIZE_FINISH = 2;

	protected TextView mTitle;
	protected ImageView mBack;

	/**
	 * Each of the three rows has four parts: a label whose selected flag says whether that cache
	 * is marked for clearing, a clickable row container, a size text, and a progress bar that
	 * stands in for the text while work runs.
	 */
	private TextView mRadioButtonThumb = null;
	private RelativeLayout mClearThumbRl = null;
	private TextView mThumbContent = null;
	private ProgressBar mThumbProgressBar = null;
	private TextView mRadioButtonOriginal = null;
	private RelativeLayout mClearOriginalRl = null;
	private TextView mOriginalContent = null;
	private ProgressBar mOriginalProgressBar = null;
	private TextView mRadioButtonOther = null;
	private RelativeLayout mClearOtherRl = null;
	private TextView mOtherContent = null;
	private ProgressBar mOtherProgressBar = null;
	private TextView mClearCacheAction = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_cache);
		SystemUtil.setStatusBarColor(WsClearCacheCVActivity.this);
		initView();
		initData();
		initListener();
		// onDestroy unregisters the receiver registered here, so each created activity registers
		// it exactly once.
		registerBoadcastReceiverHandle();
	}
	
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }
	
	private void initView()
	{
		mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
		mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
		mRadioButtonThumb = (TextView) findViewById(R.id.clear_cache_thumb);
		mClearThumbRl = (RelativeLayout) findViewById(R.id.clear_cache_thumb_rl);
		mThumbContent = (TextView) findViewById(R.id.clear_cache_thumb_content);
		mThumbProgressBar = (ProgressBar) findViewById(R.id.clear_cache_thumb_waiting);
		mRadioButtonOriginal = (TextView) findViewById(R.id.clear_cache_original);
		mClearOriginalRl = (RelativeLayout) findViewById(R.id.clear_cache_original_rl);
		mOriginalContent = (TextView) findViewById(R.id.clear_cache_original_content);
		mOriginalProgressBar = (ProgressBar) findViewById(R.id.clear_cache_original_waiting);
		mRadioButtonOther = (TextView) findViewById(R.id.clear_cache_other);
		mClearOtherRl = (RelativeLayout) findViewById(R.id.clear_cache_other_rl);
		mOtherContent = (TextView) findViewById(R.id.clear_cache_other_content);
		mOtherProgressBar = (ProgressBar) findViewById(R.id.clear_cache_other_waiting);
		mClearCacheAction = (TextView) findViewById(R.id.clear_cache_action);
	}


	private void initData() {
		mTitle.setText(Strings.getString(R.string.Settings_Label_Clean_Cache,this));
		mBack.setImageResource(R.drawable.ic_app_back);
		mBack.setVisibility(View.VISIBLE);

		mRadioButtonThumb.setText(Strings.getString(R.string.Settings_Label_Clean_Thumbnail_Cache,this));//缩略图缓存
		mRadioButtonOriginal.setText(Strings.getString(R.string.Settings_Label_Clean_Image_Cache,this));//原图缓存
		mRadioButtonOther.setText(Strings.getString(R.string.Settings_Label_Clean_Tmp_Cache,this));//临时缓存
		mClearCacheAction.setText(Strings.getString(R.string.Settings_Label_Clean_Cache,this));//清理缓存
		// Each label gets its own drawable, bounded to 60 by 60 pixels, because
		// setCompoundDrawables draws with the drawable's existing bounds instead of measuring it.
		Drawable clickDrawable= getResources().getDrawable(R.drawable.radio_buttom_select);
		clickDrawable.setBounds(0,0,60,60);
		mRadioButtonThumb.setCompoundDrawables(clickDrawable,null,null,null);
		clickDrawable= getResources().getDrawable(R.drawable.radio_buttom_select);
		clickDrawable.setBounds(0,0,60,60);
		mRadioButtonOriginal.setCompoundDrawables(clickDrawable,null,null,null);
		clickDrawable= getResources().getDrawable(R.drawable.radio_buttom_select);
		clickDrawable.setBounds(0,0,60,60);
		mRadioButtonOther.setCompoundDrawables(clickDrawable,null,null,null);
		// Thumbnails start unmarked, while the original and temporary caches start marked.
		mRadioButtonThumb.setSelected(false);
		mRadioButtonOriginal.setSelected(true);
		mRadioButtonOther.setSelected(true);
		
		// The three scans run on separate threads, so their results can reach mHandler in any
		// order; each one fills only the row named by its index.
		acceptCacheSize(AppPathInfo.getThumbCachePath(), 0);
		acceptCacheSize(AppPathInfo.getOriginalCachePath(), 1);
		acceptCacheSize(AppPathInfo.getTempTransferDownloadPath(), 2);
	}

	private void initListener()
	{
		mBack.setOnClickListener(this);
		mClearThumbRl.setOnClickListener(this);
		mClearOriginalRl.setOnClickListener(this);
		mClearOtherRl.setOnClickListener(this);
		mRadioButtonThumb.setOnClickListener(this);
		mRadioButtonOriginal.setOnClickListener(this);
		mRadioButtonOther.setOnClickListener(this);
		mClearCacheAction.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Tapping either the label or its row container toggles the same flag, and the clear
		// action is then enabled or disabled to match.
		switch (v.getId())
		{
		case R.id.app_topbar_left_image: //返回按钮
		{
			WsClearCacheCVActivity.this.finish();
		}
			break;
		case R.id.clear_cache_thumb:
		case R.id.clear_cache_thumb_rl:
		{
			mRadioButtonThumb.setSelected(!mRadioButtonThumb.isSelected());
			reflashActionStatus();
		}
			break;
		case R.id.clear_cache_original:
		case R.id.clear_cache_original_rl:
		{
			mRadioButtonOriginal.setSelected(!mRadioButtonOriginal.isSelected());
			reflashActionStatus();
		}
			break;
		case R.id.clear_cache_other:
		case R.id.clear_cache_other_rl:
		{
			mRadioButtonOther.setSelected(!mRadioButtonOther.isSelected());
			reflashActionStatus();
		}
			break;
		case R.id.clear_cache_action: //执行清理操作
		{
			clearCacheBegin();
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each marked cache shows its progress bar, starts deletion on a background thread and is
	 * unmarked at once. After this call nothing is marked, so the clear action stays disabled
	 * until the user marks a row again.
	 */
	private void clearCacheBegin()
	{
		if(mRadioButtonThumb.isSelected())
		{
			mThumbProgressBar.setVisibility(View.VISIBLE);
			mThumbContent.setVisibility(View.GONE);
			clearCacheHandler(AppPathInfo.getThumbCachePath(), 0);
			mRadioButtonThumb.setSelected(false);
			reflashActionStatus();
		}
		if(mRadioButtonOriginal.isSelected())
		{
			mOriginalProgressBar.setVisibility(View.VISIBLE);
			mOriginalContent.setVisibility(View.GONE);
			clearCacheHandler(AppPathInfo.getOriginalCachePath(), 1);
			mRadioButtonOriginal.setSelected(false);
			reflashActionStatus();
		}
		if(mRadioButtonOther.isSelected())
		{
			mOtherProgressBar.setVisibility(View.VISIBLE);
			mOtherContent.setVisibility(View.GONE);
			clearCacheHandler(AppPathInfo.getTempTransferDownloadPath(), 2);
			// The temporary row clears two directories, each on its own thread posting code 2.
			// That row is therefore refreshed twice, and its progress bar hides when the first of
			// the two threads finishes.
			clearCacheHandler(AppPathInfo.getLogPath(), 2);
			mRadioButtonOther.setSelected(false);
			reflashActionStatus();
		}
	}
	
	private void reflashActionStatus()
	{
		// The action is enabled when at least one row is marked; for example, thumbnails off and
		// original on gives enabled.
		boolean sel = mRadioButtonThumb.isSelected() || mRadioButtonOriginal.isSelected() || mRadioButtonOther.isSelected();
		if(sel)
		{
			mClearCacheAction.setEnabled(true);
		}
		else
		{
			mClearCacheAction.setEnabled(false);
		}
	}
	
	/**
	 * Sums File.length over the directory's direct children only, so a subdirectory adds its own
	 * entry length, not its contents. A missing directory gives null and an empty one an empty
	 * array, and both leave the total at 0. Example: files of 1000 and 24 bytes give "1024", which
	 * is passed as a string to UtilTools.FormetFileSize. The formatted text is posted with what
	 * set to index.
	 */
	private void acceptCacheSize(final String filePath, final int index)
	{
		new Thread(){
			public void run()
			{
				File thumbDir = new File(filePath);
				File[] thumbFileList = thumbDir.listFiles();
				long thumbRootFolderSize = 0;
				if (null != thumbFileList && thumbFileList.length > 0)
				{
					for (File file : thumbFileList) {
						thumbRootFolderSize = thumbRootFolderSize + file.length();
					}
				}
				String thumbSize = UtilTools.FormetFileSize("" + thumbRootFolderSize);
				Message message = Message.obtain();
				message.what= index;
				message.obj = thumbSize;
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Deletes the directory's direct children. File.delete removes a directory only when it is
	 * empty, so non-empty subdirectories remain. After the loop, "0.0B" is posted as the new size
	 * whatever the individual delete results were.
	 */
	private void clearCacheHandler(final String cacheFilePath, final int index)
	{
		new Thread(){
        	public void run()
        	{
        		File thumbDir = new File(cacheFilePath);
				File[] thumbFileList = thumbDir.listFiles();
				if(null != thumbFileList && thumbFileList.length > 0)
				{
					for (File file : thumbFileList) {
						file.delete();
					}
				}
				Message message = Message.obtain();
				message.what= index;
				message.obj = "0.0B";
				mHandler.sendMessage(message);
        	}
        }.start();
	}
	
	/**
	 * Called from mHandler for code 0, after either a size scan or a clear. It swaps the progress
	 * bar back for the size text, then broadcasts.
	 */
	private void reflashThumbCache(String sizeResult)
	{
		mThumbContent.setText(sizeResult);
		mThumbContent.setVisibility(View.VISIBLE);
		mThumbProgressBar.setVisibility(View.GONE);
		sendReflashBrasdcast();
	}
	
	private void reflashOtherCache(String sizeResult)
	{
		mOtherContent.setText(sizeResult);
		mOtherContent.setVisibility(View.VISIBLE);
		mOtherProgressBar.setVisibility(View.GONE);
		sendReflashBrasdcast();
	}
	
	private void reflashOriginalCache(String sizeResult)
	{
		mOriginalContent.setText(sizeResult);
		mOriginalContent.setVisibility(View.VISIBLE);
		mOriginalProgressBar.setVisibility(View.GONE);
		sendReflashBrasdcast();
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so the background threads hand their results here to touch views.
	 * Overriding dispatchMessage handles every message directly. msg.obj is a String in every
	 * message, since acceptCacheSize and clearCacheHandler are the only senders.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg)
		{
			int code = msg.what;
			switch (code) {
			case 0: //显示缩略图目录大小
			{
				String sizeResult = (String) msg.obj;
				reflashThumbCache(sizeResult);
			}
				break;
			case 1: //显示原图目录大小
			{
				String sizeResult = (String) msg.obj;
				reflashOriginalCache(sizeResult);
			}
				break;
			case 2: //显示临时缓存目录大小
			{
				String sizeResult = (String) msg.obj;
				reflashOtherCache(sizeResult);
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends a broadcast with action LANGUAGE_CHANGE_NOTIFY after each row refresh, once for every
	 * message mHandler handles.
	 */
	private void sendReflashBrasdcast()
	{
	    Intent intent = new Intent();
        intent.setAction("LANGUAGE_CHANGE_NOTIFY");
        sendBroadcast(intent);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
    /**
     * Finishes the activity when DEVICE_OFFLINE_NOTIFY arrives and ignores other actions, although
     * the filter built in registerBoadcastReceiverHandle admits only that one.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action_name = intent.getAction();
            switch(action_name)
            {
                case "DEVICE_OFFLINE_NOTIFY":{
                	WsClearCacheCVActivity.this.finish();

                }break;
                default:{

                }break;
            }
        }
    }
	
	/**
	 * Builds a filter with the single action DEVICE_OFFLINE_NOTIFY and keeps the receiver in
	 * mRegisterBoadcastReceiver, so onDestroy can unregister that same instance.
	 */
	public void registerBoadcastReceiverHandle()
	{
	    IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
	}
}
