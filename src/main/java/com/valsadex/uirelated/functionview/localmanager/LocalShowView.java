/*
 * Shows a grid of five local-storage entries inside a host screen and replaces it with a
 * LocalFileManagerView when one is tapped. The two-argument constructor inflates the layout, adds
 * it to the host's content area, takes over the host's top-bar title, labels the entries and makes
 * this object their click listener. A tap builds a new child with a type code and the shared
 * handler; the child posts message 240 back to remove itself and bring the grid back. Language and
 * connectivity changes reach the child only while one is open.
 */
package com.valsadex.uirelated.functionview.localmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class LocalShowView extends RelativeLayout implements View.OnClickListener{

	private Context mContext;
	
	protected View mView;
	protected RelativeLayout mParentview;
	protected TextView mTitle;
	
	private RelativeLayout mViewContainer;
	
	private LinearLayout mViewType;
	
	private RelativeLayout mLocalVideo;
	private TextView mLocalVideoText;
	private RelativeLayout mLocalAudio;
	private TextView mLocalAudioText;
	private RelativeLayout mLocalPhoto;
	private TextView mLocalPhotoText;
	private RelativeLayout mLocalFile;
	private TextView mLocalFileText;
	private RelativeLayout mDownloadFile;
	private TextView mDownloadFileText;
	
	private LocalFileManagerView mLocalFileManagerView;
	
	/**
	 * Time of the last accepted tap in milliseconds; starting at 0 lets the first tap pass the 200
	 * ms check in onClick.
	 */
	private long lastClickTime = 0;
	private long clickIntervalTime = 200l;
	
	/**
	 * Created on the thread that constructs this view, so the child's close message is handled on
	 * that thread's looper.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// Sent by the child view to return to the type selection
			if (msg.what == 240) {
				mViewContainer.removeAllViews();
				// With the reference cleared, changeLanguage and offlineOrLinrView stop forwarding
				// and getLocalFileManagerView returns null.
				mLocalFileManagerView = null;
				mTitle.setText(Strings.getString(R.string.My_Local_Disk,mContext));
				mViewContainer.setVisibility(View.GONE);
				mViewType.setVisibility(View.VISIBLE);
			}
		}
	};
	
	public LocalShowView(Context context) {
		super(context);
	}
	
	/**
	 * view is the host screen holding the content area and top bar; mContext must be set before
	 * initView, which must run before initData and initListener because both use the views it
	 * looks up.
	 */
	public LocalShowView(Context context,View view) {
		super(context);
		mContext = context;
		initView(view);
		initData();
		initListener();
	}
	
	private void initView(View view) {
		// Inflated without a parent so initParentView can add it to the host content area itself.
		View mLocalView = View.inflate(mContext,R.layout.fragment_localmanager,null);
		initParentView(view,mLocalView);
		initChildView(mLocalView);
	}
	
	private void initChildView(View localView) {
		
		mViewContainer = localView.findViewById(R.id.localmanager_container);
		mViewType = localView.findViewById(R.id.localmanager_rl);
		
		mLocalVideo = localView.findViewById(R.id.localmanager_video_ll);
		mLocalVideoText = localView.findViewById(R.id.localmanager_video_text);
		mLocalAudio = localView.findViewById(R.id.localmanager_audio_ll);
		mLocalAudioText = localView.findViewById(R.id.localmanager_audio_text);
		mLocalPhoto = localView.findViewById(R.id.localmanager_photo_ll);
		mLocalPhotoText = localView.findViewById(R.id.localmanager_photo_text);
		mLocalFile = localView.findViewById(R.id.localmanager_file_ll);
		mLocalFileText = localView.findViewById(R.id.localmanager_file_text);
		mDownloadFile = localView.findViewById(R.id.localmanager_download_ll);
		mDownloadFileText = localView.findViewById(R.id.localmanager_downloadtext);
	}

	private void initParentView(View view, View childView) {
		mView = view;
		mParentview = view.findViewById(R.id.app_show_contentview);
		mParentview.addView(childView);
		mTitle = view.findViewById(R.id.app_topbar_center_text);
		mTitle.setText(Strings.getString(R.string.My_Local_Disk, mContext));
	}
	
	private void initData() {
		mLocalVideoText.setText(Strings.getString(R.string.Add_Actionbar_Label_Video, mContext));
		mLocalAudioText.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext));
		mLocalPhotoText.setText(Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext));
		mLocalFileText.setText(Strings.getString(R.string.App_Homepage_Label_File, mContext));
		mDownloadFileText.setText(Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext));
	}
	
	private void initListener() {
		mLocalVideo.setOnClickListener(this);
		mLocalAudio.setOnClickListener(this);
		mLocalPhoto.setOnClickListener(this);
		mLocalFile.setOnClickListener(this);
		mDownloadFile.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		// With a tap accepted at 1000 ms, a tap at 1150 is dropped (150 < 200) without moving
		// lastClickTime, so a tap at 1250 is accepted (250 after 1000).
		if(currentTime - lastClickTime < clickIntervalTime) {
			return;
		}
		lastClickTime = currentTime;
		// Each entry passes its code unchanged to LocalFileManagerView; only the download entry
		// also passes a second code, through the two-argument overload.
		switch (v.getId()) {
		case R.id.localmanager_video_ll:
			openLocalType(2);
			break;
		case R.id.localmanager_audio_ll:
			openLocalType(1);
			break;
		case R.id.localmanager_photo_ll:
			openLocalType(3);
			break;
		case R.id.localmanager_file_ll:
			openLocalType(5);
			break;
		case R.id.localmanager_download_ll:
			openLocalType(5,7);
			break;
		}
	}
	
	private void openLocalType(int dataType) {
		// A fresh child is built on every open; mHandler lets it post the close message handled
		// above, and mView gives it the same host screen.
		mLocalFileManagerView = new LocalFileManagerView(mContext, mView,mHandler,dataType);
		mViewContainer.addView(mLocalFileManagerView);
		mViewContainer.setVisibility(View.VISIBLE);
		// A GONE grid gets no taps, so no second category can be opened while a child is showing.
		mViewType.setVisibility(View.GONE);
	}
	
	private void openLocalType(int dataType,int dataSubType) {
		mLocalFileManagerView = new LocalFileManagerView(mContext, mView,mHandler,dataType,dataSubType);
		mViewContainer.addView(mLocalFileManagerView);
		mViewContainer.setVisibility(View.VISIBLE);
		mViewType.setVisibility(View.GONE);
	}
	
	/**
	 * Re-reads the grid labels and the title through Strings, then lets an open child refresh its
	 * own text.
	 */
	public void changeLanguage() {
		mLocalVideoText.setText(Strings.getString(R.string.Add_Actionbar_Label_Video, mContext));
		mLocalAudioText.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext));
		mLocalPhotoText.setText(Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext));
		mLocalFileText.setText(Strings.getString(R.string.App_Homepage_Label_File, mContext));
		mDownloadFileText.setText(Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext));
		mTitle.setText(Strings.getString(R.string.My_Local_Disk,mContext));
		if (mLocalFileManagerView != null) {
			mLocalFileManagerView.changeLanguage();
		}
	}
	
	public void offlineOrLinrView(boolean offline){
		if (mLocalFileManagerView != null) {
			mLocalFileManagerView.offlineOrLinrView(offline);
		}
	}
	
	public LocalFileManagerView getLocalFileManagerView() {
		return mLocalFileManagerView;
	}
	
	public void reflsahView() {
		
	}
}
