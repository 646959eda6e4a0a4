/*
 * Removes a batch of songs from a group, and can also delete their source files, depending on the
 * checked radio button. For the localized "all music" group, each song is also removed from the
 * all-music table, from the group found by getGroupId2SongId and from favourites. Every song is
 * then removed from the selected group. Without file deletion, message 105 carrying groupInfo is
 * sent once the loop ends. With file deletion, local files are deleted at once and device files
 * through the WebDAV JNI wrapper, which calls back here. curDel counts the replies, and 105 is
 * sent when it reaches the list size.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.List;

public class RemoveLotMusicFromGroupDialog extends Dialog implements android.view.View.OnClickListener, IRecallHandle {

	private TextView          mRemoveTitle; // 删除标题
	private RadioGroup        mRadioGroup; // Radio group
	private RadioButton       mRadioButton1; // 不同时删除源文件
	private RadioButton       mRadioButton2; // 同时删除源文件
	private Context           mContext;
	private BaseButtonDialog  mReamoveBtns; // 取消，确定
	private List<SongsInfo>   songsInfos;   // 要删除的歌列表
	private Handler           mHandler;
	private MusicGroupInfo    groupInfo;
	/**
	 * Gives its results back through this dialog's IRecallHandle methods.
	 */
	protected WifiDiskWebDavJNIDaoImpl
	    wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
	public RemoveLotMusicFromGroupDialog(Context context) {
		super(context);
	}

	public RemoveLotMusicFromGroupDialog(Context context, int theme, List<SongsInfo> songsInfos, MusicGroupInfo groupInfo, Handler mHandler) {
		super(context, theme);
		this.mContext = context;
		this.songsInfos = songsInfos;
		this.groupInfo = groupInfo;
		this.mHandler = mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remove_music_group);
		initView();
		initListener();
	}
	

	/**
	 * 初始化布局
	 */
	private void initView() {

		mRemoveTitle    = (TextView) findViewById(R.id.remove_music_delete_title);
		mRadioGroup     = (RadioGroup) findViewById(R.id.remove_music_rg);
		mReamoveBtns    = (BaseButtonDialog) findViewById(R.id.remove_music_button);
		mRadioButton1   = (RadioButton) findViewById(R.id.remove_music_not_delete);
		mRadioButton2   = (RadioButton) findViewById(R.id.remove_music_delete);

		Drawable drawable =mContext.getResources().getDrawable(R.drawable.radio_buttom_select);
		// setCompoundDrawables draws at the drawable's own bounds, so each 60x60 box is set before
		// attaching.
		drawable.setBounds(0, 0, 60, 60);
		mRadioButton1.setCompoundDrawables(drawable, null, null, null);
		// A separate drawable per button keeps each one's bounds and checked state independent.
		Drawable drawable2 =mContext.getResources().getDrawable(R.drawable.radio_buttom_select);
		drawable2.setBounds(0, 0, 60, 60);
		mRadioButton2.setCompoundDrawables(drawable2, null, null, null);

		mRemoveTitle.setText(Strings.getString(R.string.MusicPlay_Remove_Song_Title, mContext));
		mRadioButton1.setText(Strings.getString(R.string.MusicPlay_Remove_Not_DeleteFile, mContext));
		mRadioButton2.setText(Strings.getString(R.string.MusicPlay_Remove_And_DeleteFile, mContext));

	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		mReamoveBtns.setBtnOnClickListener(this);
	}

	/**
	 * 点击事件处理
	 */

	public void onClick(View v) {

		if (v.getId() == mReamoveBtns.getBaseDialogCancelbtn()) {
			//取消
			this.dismiss();

		} else if (v.getId() == mReamoveBtns.getBaseDialogOKbtn()) {
			//确定
			int radioButtonId =mRadioGroup.getCheckedRadioButtonId();
			// The progress dialog is hidden as soon as the calls return. Device deletes may still
			// be pending and finish later through the callbacks.
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
			
			// Any other selection, including none checked (-1), takes the delete-files path.
			if (radioButtonId == R.id.remove_music_not_delete) {
				removeMusic2Group();
			}
			else  {
				removeMusic2GroupAndDeleteFile();
			}
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
		}

	}
	/**
	 * 从组中删除歌
	 */
	private void removeMusic2Group() {
		for (int i = 0; i < songsInfos.size(); i++) {
			SongsInfo songsInfo = songsInfos.get(i);
			int songId = songsInfo.getSongId();
			int groupId = groupInfo.getGroupId();
			String uuid = songsInfo.getUuid();
			// The group is treated as "all music" only when its name exactly equals the localized
			// title.
			if(groupInfo.getGroupName().equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, mContext))){
				//从全部音乐中删除
				DataBaseManager.getInstance().getmMusicSQLManager().removeMusic2All(songId, uuid);
				int id2songId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId2SongId(songsInfo);
				DataBaseManager.getInstance().getmMusicSQLManager().removeSongFromGroup(id2songId, songId, uuid);
				//从最爱中删除
				DataBaseManager.getInstance().getmMusicSQLManager().deleteCurSong(uuid, songId);
			}
			// Runs for every song, including after the all-music branch.
			DataBaseManager.getInstance().getmMusicSQLManager().removeSongFromGroup(groupId, songId, uuid);
		}
		Message message = Message.obtain();
		message.what = 105;
		message.obj = groupInfo;
		// Sent once after all database changes, even for an empty list.
		mHandler.sendMessage(message);
	}

	/**
	 * 从组中删除歌并且删除源文件
	 */
	private void removeMusic2GroupAndDeleteFile() {

		for (int i = 0; i < songsInfos.size(); i++) {
			SongsInfo songsInfo = songsInfos.get(i);
			int songId = songsInfo.getSongId();
			int groupId = groupInfo.getGroupId();
			String uuid = songsInfo.getUuid();

			if(groupInfo.getGroupName().equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, mContext))){
				//从全部音乐中删除
				DataBaseManager.getInstance().getmMusicSQLManager().removeMusic2All(songId, uuid);
				int id2songId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId2SongId(songsInfo);
				DataBaseManager.getInstance().getmMusicSQLManager().removeSongFromGroup(id2songId, songId, uuid);
				//从最爱中删除
				DataBaseManager.getInstance().getmMusicSQLManager().deleteCurSong(uuid, songId);
			}
			DataBaseManager.getInstance().getmMusicSQLManager().removeSongFromGroup(groupId, songId, uuid);
			FileNode fileNode = songsInfo.getFileNode();
			// Local songs are handled at once; device songs get their reply later through the
			// callbacks.
			if (fileNode.isLocal()) {
				// 删除本地歌曲: counted as the device's reply to a delete is
				String localPath = UtilTools.getUTF8CodeInfoFromURL(fileNode.getmFileDevPath());
				if (new File(localPath).delete()) {
					// The media database entry is removed only when the file delete succeeds.
					OperateLocalMedia.getInstance().updateDeleteMediaSqlite(WDApplication.getInstance().getApplicationContext(), localPath);
					recallHandleSuccess(null, null);
				} else {
					recallHandleError(null, null);
				}
			} else {
				//从设备中删除歌文件
				String sonePath = fileNode.getmFilePath();
				// Each call yields one later callback that advances curDel.
				wifiDJniDaoImpl.deleteFile(sonePath,RemoveLotMusicFromGroupDialog.this);
			}
		}

	}
	/**
	 * Counts finished deletions, from local results and device replies alike. It only increases,
	 * so one dialog instance handles one batch; with an empty list it never reaches the size
	 * check.
	 */
	private int curDel = 0;
	@Override
	public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
		curDel++;
		// Message 105 is sent only when the final reply arrives, whether it succeeds or fails.
		if(curDel == songsInfos.size()){
			Message message = Message.obtain();
			message.what = 105;
			message.obj = groupInfo;
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
		curDel++;
		if(curDel == songsInfos.size()){
			Message message = Message.obtain();
			message.what = 105;
			message.obj = groupInfo;
			mHandler.sendMessage(message);
			((AudioPlayerActivity)mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					UtilTools.showResultToast(mContext, false);
				}
			});
			
		}
		
	}

	@Override
	public void recallHandleException(TaskSend taskSend,
			TaskReceive taskReceive) {
		// Exceptions count as errors, so they advance curDel too.
		recallHandleError(taskSend, taskReceive);
	}

	/**
	 * Progress reports do not count toward curDel.
	 */
	@Override
	public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
	}
}
