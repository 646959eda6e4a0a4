/*
 * Turns phone files, media-library entries and storage volumes into local FileNode entries. All
 * three paths fill the node through one shared setter routine, so every local node is filled the
 * same way.
 */
package com.valsadex.logicrelated.conversionutil;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer.localfilemanage.MountFileBean;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;

/*
 * 手机本地模式下解析数据: local nodes carry the file's path both as mFilePath and mFileDevPath.
 */
public class LocalConversionUtil {

	/**
	 * 本地文件转换为 FileNode; a folder gets type "DIR" and marker 5.
	 */
	public static void file2FileNode(File file, FileNode fileNode) {
		// Anything that is not a regular file is treated as a folder, so a missing path also
		// becomes a "DIR" node.
		boolean isFile = file.isFile();
		String fileType = isFile ? UtilTools.getFileTypeFromName(file.getName()) : "DIR";
		int fileTypeMarked = isFile ? AdapterType.getFileTypeMarked(fileType) : 5;
		// Only files report a byte count. For example, a 2048-byte file gives "2048", while a
		// folder always gives "0".
		String fileSize = isFile ? file.length() + "" : "0";
		addFileNodeToArray(file.getPath(), file.getName(), fileType, fileTypeMarked, fileSize,
				file.lastModified(), isFile, fileNode);
	}

	/**
	 * 分类(媒体库)文件转换为 FileNode, with the marker of its category (1 photo, 2 video, 3 audio,
	 * 4 document).
	 */
	public static void dlanFile2FileNode(String filePath, String fileName, long lastModified,
										 int fileTypeMarked, String fileSize, FileNode fileNode) {
		addFileNodeToArray(filePath, fileName, UtilTools.getFileTypeFromName(fileName), fileTypeMarked,
				fileSize, lastModified, true, fileNode);
	}

	/**
	 * 存储卷转换为根目录节点
	 */
	public static void rootDir2FileNode(MountFileBean mountFileBean, FileNode fileNode) {
		// The volume is read through File only for its time; for a path that does not exist,
		// lastModified gives 0.
		File file = new File(mountFileBean.getmMountPath());
		addFileNodeToArray(mountFileBean.getmMountPath(), mountFileBean.getmMountName(), "DIR", 5, "0",
				file.lastModified(), false, fileNode);
	}

	private static void addFileNodeToArray(String filePath, String fileName, String fileType, int fileTypeMarked,
										   String fileSize, long lastModified, boolean isFile, FileNode fileNode) {
		// The node is marked local, so fileNode2TaskInfo later chooses task type 1 or 7 for it.
		fileNode.setLocal(true);
		fileNode.setmFilePath(filePath);
		// The device path is the same as the file path, because later steps, such as building a
		// task's source folder, read the device path.
		fileNode.setmFileDevPath(filePath);
		fileNode.setmFileName(fileName);
		fileNode.setmFileType(fileType);
		fileNode.setmFileTypeMarked(fileTypeMarked);
		// Two forms of the size are kept: a formatted one for display, and the raw string that
		// copy tasks use as their size.
		fileNode.setmFileSize(UtilTools.FormetFileSize(fileSize));
		fileNode.setmFileSizeLong(fileSize);
		fileNode.setmFileTime(UtilTools.getTimeFromLong(lastModified));
		// The raw millisecond time is stored next to the formatted one.
		fileNode.setTimtTag(lastModified);
		fileNode.setFile(isFile);
	}
}
