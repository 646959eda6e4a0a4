package com.valsadex.logicrelated.conversionutil;

import com.filemanagersdk.bean.FileInfo;
import com.filemanagersdk.httpserver.HttpserverInstanse;
import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

/*
 * Storage(U盘)模式下解析数据: the device path is kept as mFileDevPath, and mFilePath is the URL of
 * the file on the local HTTP server that serves the storage device.
 */
public class StorageConversionUtil {

	public static void fileInfo2FileNode(FileInfo fileInfo, FileNode fileNode) {
		String filePath = fileInfo.getFilePath();
		String fileName = fileInfo.getFileName();
		boolean isFolder = fileInfo.isFolder();
		String fileType = isFolder ? "DIR" : UtilTools.getFileTypeFromName(fileName);
		String fileSize = isFolder ? "0" : fileInfo.getFileSize() + "";

		fileNode.setLocal(false);
		fileNode.setmFileDevPath(filePath);
		fileNode.setmFilePath("http://127.0.0.1:" + HttpserverInstanse.getInstance().getPort()
				+ UtilTools.getURLCodeInfoFromUTF8(filePath));
		fileNode.setmFileName(fileName);
		fileNode.setmFileType(fileType);
		fileNode.setmFileTypeMarked(isFolder ? 5 : AdapterType.getFileTypeMarked(fileType));
		fileNode.setmFileSize(UtilTools.FormetFileSize(fileSize));
		fileNode.setmFileSizeLong(fileSize);
		fileNode.setmFileTime(UtilTools.getTimeFromLong(fileInfo.getFileMotifyTime()));
		fileNode.setTimtTag(fileInfo.getFileMotifyTime());
		fileNode.setFile(!isFolder);
	}

	/**
	 * Sort codes (201/202 time, 203/204 name, 205/206 type, 207/208 size, as in ShowSortStyle) to
	 * the storage API's sort model; an unknown code sorts by name ascending.
	 */
	public static int getSortTypeModel(int sortMode) {
		Constants.FileListSortType sortType;
		switch (sortMode) {
			case 201:
				sortType = Constants.FileListSortType.FileListSortTypeWithTimeDescending;
				break;
			case 202:
				sortType = Constants.FileListSortType.FileListSortTypeWithTimeAscending;
				break;
			case 203:
				sortType = Constants.FileListSortType.FileListSortTypeWithNameDescending;
				break;
			case 205:
				sortType = Constants.FileListSortType.FileListSortTypeWithTypeAscending;
				break;
			case 206:
				sortType = Constants.FileListSortType.FileListSortTypeWithTypeDescending;
				break;
			case 207:
				sortType = Constants.FileListSortType.FileListSortTypeWithSizeAscending;
				break;
			case 208:
				sortType = Constants.FileListSortType.FileListSortTypeWithSizeDescending;
				break;
			default:
				sortType = Constants.FileListSortType.FileListSortTypeWithNameAscending;
				break;
		}
		return sortType.getSortType();
	}

	/**
	 * Category types (1 audio, 2 video, 3 photo, 4 document) to the storage API's file class.
	 */
	public static int getFileType(int dlnaType) {
		Constants.FileClassifiesType fileType;
		switch (dlnaType) {
			case 1:
				fileType = Constants.FileClassifiesType.FileTypeWithMusic;
				break;
			case 2:
				fileType = Constants.FileClassifiesType.FileTypeWithVideo;
				break;
			case 3:
				fileType = Constants.FileClassifiesType.FileTypeWithPic;
				break;
			default:
				fileType = Constants.FileClassifiesType.FileTypeWithDoc;
				break;
		}
		return fileType.getFileType();
	}

	/**
	 * The class searched in: a category type gives its file class, any other type (5, folders)
	 * the whole device, type 5, as the folder search does.
	 */
	public static int getSearchType(int searchType) {
		if (searchType >= 1 && searchType <= 4) {
			return getFileType(searchType);
		}
		return 5;
	}
}
