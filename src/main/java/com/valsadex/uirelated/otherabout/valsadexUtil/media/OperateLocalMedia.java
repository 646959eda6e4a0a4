package com.valsadex.uirelated.otherabout.valsadexUtil.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

/**
 * 更新手机媒体库
 * Keeps the phone's media database in step with files the app adds or deletes, so galleries and
 * players see the change.
 */
public class OperateLocalMedia {

	private static OperateLocalMedia instance;

	private OperateLocalMedia() {
	}

	public static synchronized OperateLocalMedia getInstance() {
		if (instance == null) {
			instance = new OperateLocalMedia();
		}
		return instance;
	}

	/**
	 * A new file: the media scanner adds it.
	 */
	public void updateMediaSqlite(Context context, String filePath) {
		if (filePath == null) {
			return;
		}
		MediaScannerConnection.scanFile(context, new String[] { filePath }, null, null);
	}

	/**
	 * A deleted file: its entry is removed from the media database.
	 */
	public void updateDeleteMediaSqlite(Context context, String filePath) {
		if (filePath == null) {
			return;
		}
		try {
			context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
					MediaStore.MediaColumns.DATA + "=?", new String[] { filePath });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
