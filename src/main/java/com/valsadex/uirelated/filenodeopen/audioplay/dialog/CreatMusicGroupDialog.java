/*
 * Shows a dialog with a text field and OK/Cancel buttons for creating a music group. On OK the
 * name is checked: it must not be empty or equal to the localized "all music" or "add to
 * favourites" titles. A valid name is added through the music database manager under the device
 * serial held by AudioPlayerActivity. On success the dialog sends empty message 0 so its handler
 * can refresh. Only Cancel dismisses the dialog; OK leaves it open whatever the outcome.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class CreatMusicGroupDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView                     mCreatTitle;    // title
	private EditText                     mEditGroupName;  // 输入组名
	private Context                      mContext;
	private BaseButtonDialog             mBtnOkOrCancel; // 取消，确定
	private Handler                      mHandler;

	/**
	 * Leaves mContext and mHandler unset. initView and the OK path read them, so they are set only
	 * by the three-argument constructor.
	 */
	public CreatMusicGroupDialog(Context context) {
		super(context);
	}
	
	public CreatMusicGroupDialog(Context context, int theme, Handler mHandler) {
		super(context, theme);
		this.mHandler = mHandler;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creat_music_group);
		// initView must run first, because initListener registers on the button bar that initView
		// finds.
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
		
		mCreatTitle.setText(Strings.getString(R.string.MusicPlay_Create_NewGroup,mContext));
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
		
		// View ids are compared with the ids BaseButtonDialog reports for its own buttons. Any
		// other view is ignored.
		if( v.getId() ==  mBtnOkOrCancel.getBaseDialogCancelbtn() )
		{
			
			//取消
			this.dismiss();
			
		} else if (v.getId() ==  mBtnOkOrCancel.getBaseDialogOKbtn())
		{
			
			//确定
			creatMusicGroup();
		}

	}
	
	


	/**
	 * 添加组操作
	 */
	private void creatMusicGroup() {

		String  newGroupName            = mEditGroupName.getText().toString();
		
		// Catches only null or "", so a name of spaces alone gets through to the database.
		if (TextUtils.isEmpty(newGroupName))
		{   
			//新创建组的名字不能为空
			Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_Group_Not_Empty,mContext), Toast.LENGTH_SHORT)
					.show();
		} else if (newGroupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title,mContext)) || newGroupName.equals(Strings.getString(R.string.MusicPlay_EditMenu_Addlike,mContext)))
		{   
			//新创建的组的名字不能为 ‘全部音乐’或 ‘加入最爱’
			Toast.makeText(mContext, Strings.getString(R.string.KHTransfer_Error_ExistHandle,mContext), Toast.LENGTH_SHORT)
					.show();
		} else
		{   
			   //新创建的组合法
				String       mDeviceSn	= AudioPlayerActivity.mDeviceSn;

				//向数据库中添加组 
				int result = DataBaseManager.getInstance().getmMusicSQLManager().addGroupList(2, newGroupName,mDeviceSn);
				
				// A result other than 0, 1 or 2 shows no message at all.
				if (result == 0) {
					//添加组已经存在
					Toast.makeText(mContext, Strings.getString(R.string.KHTransfer_Error_ExistHandle,mContext), Toast.LENGTH_SHORT).show();
				} else if (result == 1)
				{
					//添加成功
					UtilTools.showResultToast(mContext, true);
					// Sent only on success.
					mHandler.sendEmptyMessage(0);
				} else if (result == 2)
				{
					//添加失败
					UtilTools.showResultToast(mContext, false);
				}
				
				
		}
		

	}	
}
