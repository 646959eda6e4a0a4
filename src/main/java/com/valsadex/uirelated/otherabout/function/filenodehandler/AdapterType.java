package com.valsadex.uirelated.otherabout.function.filenodehandler;

import com.valsadex.onemodern.R;

import java.util.Locale;

/**
 * 文件类型标识
 * Maps a file extension to the type mark kept in FileNode.mFileTypeMarked, and a mark to its icon:
 * 1 picture, 2 video, 3 audio, 4 document, 5 folder, 0 any other file.
 */
public class AdapterType {

	public static final int TYPE_OTHER = 0;
	public static final int TYPE_PICTURE = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_AUDIO = 3;
	public static final int TYPE_DOC = 4;
	public static final int TYPE_FOLDER = 5;

	private static final String[] PICTURE_TYPES = { "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif" };
	private static final String[] VIDEO_TYPES = { "mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "rmvb", "rm",
			"mpg", "mpeg", "m4v", "ts", "vob", "webm", "asf" };
	private static final String[] AUDIO_TYPES = { "mp3", "wav", "aac", "m4a", "flac", "ogg", "wma", "ape", "amr",
			"mid", "midi" };
	private static final String[] DOC_TYPES = { "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "rtf",
			"csv", "wps", "et", "dps", "htm", "html", "xml", "vcf", "epub", "chm" };

	/**
	 * @param fileType the extension without the dot, in any case, e.g. "JPG"; "DIR" for a folder
	 */
	public static int getFileTypeMarked(String fileType) {
		if (fileType == null) {
			return TYPE_OTHER;
		}
		String type = fileType.toLowerCase(Locale.ENGLISH);
		if (type.equals("dir")) {
			return TYPE_FOLDER;
		}
		if (contains(PICTURE_TYPES, type)) {
			return TYPE_PICTURE;
		}
		if (contains(VIDEO_TYPES, type)) {
			return TYPE_VIDEO;
		}
		if (contains(AUDIO_TYPES, type)) {
			return TYPE_AUDIO;
		}
		if (contains(DOC_TYPES, type)) {
			return TYPE_DOC;
		}
		return TYPE_OTHER;
	}

	/**
	 * @param filePath a file's path or name
	 * @return whether its extension is a document's
	 */
	public static boolean checkFileIsDoc(String filePath) {
		if (filePath == null) {
			return false;
		}
		int dot = filePath.lastIndexOf('.');
		if (dot < 0 || dot < filePath.lastIndexOf('/')) {
			return false;
		}
		return getFileTypeMarked(filePath.substring(dot + 1)) == TYPE_DOC;
	}

	/**
	 * @return the icon for a type mark
	 */
	public static int getPicID(int fileTypeMarked) {
		switch (fileTypeMarked) {
			case TYPE_PICTURE:
				return R.drawable.ic_file_photo;
			case TYPE_VIDEO:
				return R.drawable.ic_file_video;
			case TYPE_AUDIO:
				return R.drawable.ic_mode_add_audio;
			case TYPE_FOLDER:
				return R.drawable.ic_file_folder;
			default:
				return R.drawable.ic_mode_add_doc;
		}
	}

	private static boolean contains(String[] types, String type) {
		for (String t : types) {
			if (t.equals(type)) {
				return true;
			}
		}
		return false;
	}
}
