/*
 * Confirms and deletes a music group. It reuses the create-group layout, hides the text field and
 * sets the title from a localized template that names the group. On OK the group is removed by
 * uuid and group id with deleteGroupWithoutSongs. A result toast is shown, and on success the
 * handler gets empty message 0. The dialog is not dismissed after OK.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class DeleteMusicGroupDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView                     mCreatTitle;    // title
	private EditText                     mEditGroupName;  // 输入组名
	private Context                      mContext;
	private BaseButtonDialog             mBtnOkOrCancel; // 取消，确定
	private Handler                      mHandler;
	private MusicGroupInfo musicGroupInfo;
	/**
	 * initView reads musicGroupInfo, so this dialog needs the four-argument constructor.
	 */
	public DeleteMusicGroupDialog(Context context) {
		super(context);
	}
	public DeleteMusicGroupDialog(Context context, int theme, Handler mHandler,MusicGroupInfo musicGroupInfo) {
		super(context, theme);
		this.mHandler = mHandler;
		this.mContext = context;
		this.musicGroupInfo = musicGroupInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creat_music_group);
		initView();
		initListener();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {

		mCreatTitle       = (TextView) findViewById(R.id.creat_music_dialog_title);
		
		mEditGroupName    = (EditText) findViewById(R.id.creat_music_dialog_edit);
		
		mBtnOkOrCancel    = (BaseButtonDialog) findViewById(R.id.creat_group_button);
		
		// The shared layout's input field is not needed for a confirmation, so it is removed from
		// the layout with GONE.
		mEditGroupName.setVisibility(View.GONE);
		
		String title = Strings.getString(R.string.MusicPlay_Ensure_Delete_Group, mContext);
		// Every literal "name" in the template is replaced, so a template "Delete name?" with
		// group "Rock" shows "Delete Rock?".
		String title_info = title.replace("name", musicGroupInfo.getGroupName());
		mCreatTitle.setText(title_info);
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		mBtnOkOrCancel.setBtnOnClickListener(this);
	}
	

	/**
	 * 点击事件处理
	 */
	public void onClick(View v) {
		
		// Ids come from the BaseButtonDialog bar. Clicks on other views do nothing.
		if( v.getId() ==  mBtnOkOrCancel.getBaseDialogCancelbtn() )
		{
			
			//取消
			this.dismiss();
			
		} else if (v.getId() ==  mBtnOkOrCancel.getBaseDialogOKbtn())
		{
			
			//确定
			deleteGroup();
		}

	}
	
	


	/**
	 * 删除组
	 */
	private void deleteGroup() {

		int groupID = musicGroupInfo.getGroupId();
		String uuid = musicGroupInfo.getUuid();
		// Both the group's uuid and its id are passed, and the boolean result picks the success or
		// failure toast.
		if(DataBaseManager.getInstance().getmMusicSQLManager().deleteGroupWithoutSongs(uuid, groupID)){
			UtilTools.showResultToast(mContext, true);
			mHandler.sendEmptyMessage(0);
		}else{
			UtilTools.showResultToast(mContext, false);
		}

}
}
