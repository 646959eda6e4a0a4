/*
 * Works on files on the phone's own storage: deleting recursively, reading a whole file, copying
 * an asset out, reading a video's duration and sharing files with other apps. Sharing runs from
 * shareMultipleFile to shareMultipleFile2Path, which either hands one file to shareFile2LocalPath
 * or builds one multi-file intent. Both paths end in startShare, with content URIs from
 * FileProvider and MIME types from the extension. The reading and copying methods close their
 * streams in a finally block and report failure as null, false or 0.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地文件工具：删除、读取、分享
 */
public class FileUtil {

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		// A missing file or child gives false. Children go first because File.delete fails on a
		// non-empty folder, so one child left behind makes the folder's delete return false too.
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			// listFiles gives null when the folder cannot be listed; the delete below is still
			// tried.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * @return the whole file, or null when it cannot be read
	 */
	public static byte[] getByteForFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return readAll(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Copies a firmware file bundled in the app's assets to a path on the phone.
	 */
	public static boolean writeFirewareToSDCard(Context context, String assetName, String savePath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			File file = new File(savePath);
			File parent = file.getParentFile();
			// Missing parent folders are made first so the output stream can open.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			// Either stream may still be null when opening failed; close skips null.
			close(out);
		}
	}

	/**
	 * @return a local video's length in milliseconds, 0 when unknown
	 */
	public static long getVideoTime(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The duration comes as decimal milliseconds text; a value parseLong rejects ends in
			// the catch and gives 0.
			return duration == null ? 0 : Long.parseLong(duration);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				// Released in finally, also when setDataSource threw.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Offers a file on the phone to other apps.
	 */
	public static void shareFile2LocalPath(String path, Context context) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(getMimeType(file.getName()));
		intent.putExtra(Intent.EXTRA_STREAM, getUri(context, file));
		startShare(context, intent);
	}

	public static void shareMultipleFile(List<FileNode> fileNodes, Context context) {
		List<String> paths = new ArrayList<String>();
		for (FileNode node : fileNodes) {
			paths.add(node.getmFileDevPath());
		}
		shareMultipleFile2Path(paths, context);
	}

	public static void shareMultipleFile2Path(List<String> paths, Context context) {
		List<File> files = new ArrayList<File>();
		for (String path : paths) {
			// Null paths, folders and missing files are dropped; a single remaining file goes
			// through the one-file share.
			if (path != null && new File(path).isFile()) {
				files.add(new File(path));
			}
		}
		if (files.isEmpty()) {
			return;
		}
		if (files.size() == 1) {
			shareFile2LocalPath(files.get(0).getPath(), context);
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		String type = null;
		for (File file : files) {
			uris.add(getUri(context, file));
			String fileType = getMimeType(file.getName());
			type = (type == null || type.equals(fileType)) ? fileType : "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType(type);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startShare(context, intent);
	}

	private static void startShare(Context context, Intent intent) {
		// Lets the chosen app read the content URIs.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(intent, Strings.getString(R.string.EditModel_ToolBtn_Title_Share, context));
		// Starting an activity from a context that is not an Activity needs a new task.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Uri getUri(Context context, File file) {
		// The file must lie under a path declared for this authority, or FileProvider throws
		// IllegalArgumentException.
		return FileProvider.getUriForFile(context, FunctionSwitch.authorities, file);
	}

	private static String getMimeType(String fileName) {
		String extension = UtilTools.getFileTypeFromName(fileName).toLowerCase(Locale.ENGLISH);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return type == null ? "*/*" : type;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
