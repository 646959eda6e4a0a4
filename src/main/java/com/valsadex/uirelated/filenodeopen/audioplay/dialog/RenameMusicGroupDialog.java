/*
 * Dialog that renames a music group, reusing the create-group layout. The four-argument
 * constructor supplies the handler and the group. onCreate fills the text box with the current
 * name, fully selected, and the OK button passes the edited text to updataGroupList. Empty text
 * and the two reserved localized names are rejected with a toast before the database is touched.
 * On success, the handler receives empty message 0.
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
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class RenameMusicGroupDialog extends Dialog implements
		View.OnClickListener {

	private TextView mCreatTitle;

	private EditText mEditGroupName;

	private BaseButtonDialog mBtnOkOrCancel;

	private Handler mHandler;

	private Context mContext;

	private MusicGroupInfo musicGroupInfo;

	/**
	 * Only the other constructor sets musicGroupInfo and mContext, which initView reads.
	 */
	public RenameMusicGroupDialog(Context context) {
		super(context);
	}

	public RenameMusicGroupDialog(Context context, int theme, Handler mHandler,
			MusicGroupInfo musicGroupInfo) {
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

	private void initView() {
		mCreatTitle = (TextView) findViewById(R.id.creat_music_dialog_title);
		mEditGroupName = (EditText) findViewById(R.id.creat_music_dialog_edit);
		mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.creat_group_button);

		mCreatTitle.setText(Strings.getString(
				R.string.MusicPlay_Rename_Group, mContext));
		mEditGroupName.setText(musicGroupInfo.getGroupName());
		// Selecting the whole current name lets the first keystroke replace it.
		mEditGroupName.setSelection(0, musicGroupInfo.getGroupName().length());
	}

	private void initListener() {
		mBtnOkOrCancel.setBtnOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
			this.dismiss();
		} else if (view.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
			creatMusicGroup();
		}
	}

	/**
	 * Renames rather than creates. updataGroupList's result picks the outcome: 0 shows the
	 * name-exists toast, 1 shows success and sends message 0, and 2 shows failure; any other value
	 * shows nothing. The dialog is not dismissed in any of these cases.
	 */
	private void creatMusicGroup() {
		String editText = mEditGroupName.getText().toString();
		if (TextUtils.isEmpty(editText)) {
			Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_Rename_Group_not_empty, mContext), 0)
					.show();
		} else if (editText.equals(Strings.getString(
				R.string.MusicPlay_AllGroup_Title, mContext))
				|| editText.equals(Strings.getString(
						R.string.MusicPlay_EditMenu_Addlike, mContext))) {
			// The all-music and liked titles are reserved, so they are rejected with the same
			// name-exists message as a duplicate.
			Toast.makeText(mContext,
					Strings.getString(R.string.KHTransfer_Error_ExistHandle, mContext), 0).show();
		} else {
			int	 insert = DataBaseManager.getInstance().getmMusicSQLManager()
					.updataGroupList(editText,musicGroupInfo);
			if (insert == 0) {
				Toast.makeText(
						mContext,
						Strings.getString(
								R.string.KHTransfer_Error_ExistHandle, mContext),
						Toast.LENGTH_SHORT).show();
			} else if (insert == 1) {
				UtilTools.showResultToast(mContext, true);
				mHandler.sendEmptyMessage(0);
			} else if (insert == 2) {
				UtilTools.showResultToast(mContext, false);
			}
		}
	}
}
