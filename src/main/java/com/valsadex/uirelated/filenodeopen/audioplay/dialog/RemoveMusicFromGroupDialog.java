/*
 * Confirmation dialog that takes a song out of a music group, either only from the music tables or
 * also deleting the song's file. The five-argument constructor supplies the song, its group and a
 * handler. onCreate builds the view, and the OK button routes to one of two removal methods based
 * on the checked radio button. Both methods update the tables through the DataBaseManager
 * singleton and post message 53, carrying the group, to the handler so the list is refreshed. For
 * remote files, the result arrives later through the IRecallHandle callbacks, which either post
 * the same message or show a failure toast.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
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
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;

public class RemoveMusicFromGroupDialog extends Dialog implements View.OnClickListener,
		IRecallHandle {

	private TextView mRemoveTitle;

	private RadioGroup mRadioGroup;

	private RadioButton mRadioButton1;

	private RadioButton mRadioButton2;

	private BaseButtonDialog mReamoveBtns;

	private Context mContext;

	private Handler mHandler;

	private SongsInfo songsInfo;

	private MusicGroupInfo groupInfo;
	
	/**
	 * Sends remote delete requests; this dialog passes itself as the callback for each one.
	 */
	protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

	/**
	 * Only the other constructor sets mContext, songsInfo, groupInfo and mHandler, which initView
	 * and both removal paths read.
	 */
	public RemoveMusicFromGroupDialog(Context context) {
		super(context);
	}

	/**
	 * mContext is also cast to AudioPlayerActivity in recallHandleError, so it must be that
	 * activity.
	 */
	public RemoveMusicFromGroupDialog(Context context, int theme,
			SongsInfo songsInfo, MusicGroupInfo groupInfo, Handler mHandler) {
		super(context, theme);
		this.mContext = context;
		this.songsInfo = songsInfo;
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

	private void initView() {
		mRemoveTitle = (TextView) findViewById(R.id.remove_music_delete_title);
		mRadioGroup = (RadioGroup) findViewById(R.id.remove_music_rg);
		mReamoveBtns = (BaseButtonDialog) findViewById(R.id.remove_music_button);
		mRadioButton1 = (RadioButton) findViewById(R.id.remove_music_not_delete);
		mRadioButton2 = (RadioButton) findViewById(R.id.remove_music_delete);
		Drawable drawable1 = mContext.getResources().getDrawable(
				R.drawable.radio_buttom_select);
		// setCompoundDrawables draws using the bounds already set, so each icon is given a 60x60
		// box here; each button gets its own drawable instance.
		drawable1.setBounds(0, 0, 60, 60);
		mRadioButton1.setCompoundDrawables(drawable1, null, null, null);
		Drawable drawable2 = mContext.getResources().getDrawable(
				R.drawable.radio_buttom_select);
		drawable2.setBounds(0, 0, 60, 60);
		mRadioButton2.setCompoundDrawables(drawable2, null, null, null);
		mRemoveTitle.setText(Strings.getString(
				R.string.MusicPlay_Remove_Song_Title, mContext));
		mRadioButton1.setText(Strings.getString(
				R.string.MusicPlay_Remove_Not_DeleteFile, mContext));
		mRadioButton2.setText(Strings.getString(
				R.string.MusicPlay_Remove_And_DeleteFile, mContext));
	}

	private void initListener() {
		mReamoveBtns.setBtnOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == mReamoveBtns.getBaseDialogCancelbtn()) {
			this.dismiss();
		} else if (view.getId() == mReamoveBtns.getBaseDialogOKbtn()) {
			// Any id other than the keep-file button, including -1 when nothing is checked, takes
			// the delete-file path.
			int checkedRadioButtonId = mRadioGroup.getCheckedRadioButtonId();
			if (checkedRadioButtonId == R.id.remove_music_not_delete) {

				removeMusic2Group();

			} else {

				removeMusic2GroupAndDeleteFile();

			}
		}
	}

	/**
	 * Removes only the database entries; the song's file is left in place.
	 */
	private void removeMusic2Group() {
		int songId = this.songsInfo.getSongId(); // 歌曲ID
		int groupId = this.groupInfo.getGroupId(); // 歌曲组ID
		int groupid2songid;
		String uuid = songsInfo.getUuid();

		// The all-music group is recognised only by its name matching the localized title, so the
		// check depends on the current language string.
		if (groupInfo.getGroupName().equals(
				Strings.getString(R.string.MusicPlay_AllGroup_Title, mContext))) {

			// 在全部音乐中，删除歌曲
			DataBaseManager.getInstance().getmMusicSQLManager()
					.removeMusic2All(songId,uuid);
			// For the all-music group, the song is also removed from the group found by
			// getGroupId2SongId and from the current song list, so it disappears from those as
			// well.
			groupid2songid = DataBaseManager.getInstance().getmMusicSQLManager()
					.getGroupId2SongId(songsInfo);

			DataBaseManager.getInstance().getmMusicSQLManager()
					.removeSongFromGroup(groupid2songid, songId,uuid);

			// 从当前歌曲列表中删除歌曲
			DataBaseManager.getInstance().getmMusicSQLManager()
					.deleteCurSong(uuid, songId);
		}

		// 在音乐列表中，删除歌曲ID
		DataBaseManager.getInstance().getmMusicSQLManager()
				.removeSongFromGroup(groupId, songId,uuid);

		// 刷新界面
		Message msg = Message.obtain();
		// The refresh is posted without checking any database result; the handler receives the
		// group as obj.
		msg.what = 53;
		msg.obj = groupInfo;
		mHandler.sendMessage(msg);
	}

	/**
	 * Runs the same database steps as removeMusic2Group before touching the file, so the entries
	 * are already gone even if the file deletion then fails.
	 */
	private void removeMusic2GroupAndDeleteFile() {
		int songId = this.songsInfo.getSongId(); // 歌曲ID
		int groupId = this.groupInfo.getGroupId(); // 歌曲组ID
		int groupid2songid;
		String uuid = songsInfo.getUuid();
		if (groupInfo.getGroupName().equals(
				Strings.getString(R.string.MusicPlay_AllGroup_Title, mContext))) {

			// 在全部音乐中，删除歌曲
			DataBaseManager.getInstance().getmMusicSQLManager()
					.removeMusic2All(songId,uuid);
			groupid2songid = DataBaseManager.getInstance().getmMusicSQLManager()
					.getGroupId2SongId(songsInfo);

			DataBaseManager.getInstance().getmMusicSQLManager()
					.removeSongFromGroup(groupid2songid, songId,uuid);

			// 从当前歌曲列表中删除歌曲
			DataBaseManager.getInstance().getmMusicSQLManager()
					.deleteCurSong(uuid, songId);

		}

		// 在音乐列表中，删除歌曲
		DataBaseManager.getInstance().getmMusicSQLManager()
				.removeSongFromGroup(groupId, songId,uuid);

		FileNode fileNode = this.songsInfo.getFileNode();
		// A local file is deleted at once on this thread, using a path decoded from the
		// URL-encoded device path.
		if (fileNode.isLocal()) {
			// 删除本地歌曲
			String path = UtilTools.getUTF8CodeInfoFromURL(fileNode.getmFileDevPath());
			File file = new File(path);
			// The refresh and the media library update happen only when File.delete returns true;
			// otherwise a failure toast is shown and no message is sent.
			if (file.delete()) {
				// 刷新界面
				Message msg = Message.obtain();
				msg.what = 53;
				msg.obj = groupInfo;
				mHandler.sendMessage(msg);

				// 设备同步更新图库数据
				updateLocalMediaLib(path);
			} else {
				UtilTools.showResultToast(mContext, false);
			}
		} else {
			// 删除远程歌曲
			String path = fileNode.getmFilePath();
			// Remote deletion completes asynchronously, and its outcome is reported through the
			// recallHandle methods below.
			wifiDJniDaoImpl.deleteFile(path, this);
		}
	}

	/**
	 * Maps the /mnt/sdcard prefix onto the external storage directory before updating the media
	 * database. For example, "/mnt/sdcard/Music/a.mp3" with storage "/storage/emulated/0" becomes
	 * "/storage/emulated/0/Music/a.mp3", because substring(11) drops the 11-character prefix.
	 */
	public void updateLocalMediaLib(String deletepath) {
		LogWD.writeMsg(this, 0x100,
				"updateLocalMediaLib() deletepath = " + deletepath);
		if (deletepath.contains("/mnt/sdcard")) {
			deletepath = Environment.getExternalStorageDirectory()
					.toString()
					+ deletepath.substring(11);
		}

		OperateLocalMedia.getInstance().updateDeleteMediaSqlite(
				WDApplication.getInstance().getApplicationContext()
						, deletepath);
	}

	/**
	 * Success posts the same refresh message as the local path, going through the handler rather
	 * than runOnUiThread.
	 */
	@Override
	public void recallHandleSuccess(TaskSend task, TaskReceive taskreceive) {
		// 刷新界面
		Message msg = Message.obtain();
		msg.what = 53;
		msg.obj = groupInfo;
		mHandler.sendMessage(msg);
	}

	/**
	 * The failure toast is run on the activity's UI thread, which is why mContext must be an
	 * AudioPlayerActivity.
	 */
	@Override
	public void recallHandleError(TaskSend task, TaskReceive taskreceive) {
		((AudioPlayerActivity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				UtilTools.showResultToast(mContext, false);
			}
		});
	}

	@Override
	public void recallHandleException(TaskSend task, TaskReceive taskreceive) {
		// Exceptions are reported the same way as errors.
		recallHandleError(task, taskreceive);
	}

	/**
	 * Progress updates are ignored.
	 */
	@Override
	public void recallHandleProcess(TaskSend task, TaskReceive taskreceive) {

	}
}
