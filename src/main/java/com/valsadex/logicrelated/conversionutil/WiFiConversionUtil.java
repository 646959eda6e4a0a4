/*
 * Turns directory listings from the device into FileNode objects, and maps sort-mode codes into
 * the values a DLNA query uses. ACL root entries, WebDAV PROPFIND entries and DLNA entries each
 * gather their fields and then call addFileNodeToArray, which fills every shared FileNode field in
 * one place. The WebDAV path also appends each node to a caller-supplied list and, if one is
 * given, to a FileNodeArrayManager. The three sort helpers decode the same 201–208 codes into a
 * sort string, a direction and a field index.
 */
package com.valsadex.logicrelated.conversionutil;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaFileInfo;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;

import java.util.List;
import java.util.Locale;

/*
 * WiFi模式下解析数据
 */
public class WiFiConversionUtil {

	/*
	    重新填充集合数据
	    acl接口返回数据
	 */
	public static void getRootFileListEnd(AclDirList aclRootDirList, List<FileNode> list){

		// Every ACL root entry becomes a directory node: type mark 5, type "DIR", size "0", an
		// empty time and isFile false. The entry's limit is kept as the node's permission.
		List<AclPathInfo> listAclPathInfos = aclRootDirList.getListAclInfo();
		for(AclPathInfo acl:listAclPathInfos){
			String path = acl.getPath();
			String name = acl.getName();
			name.toUpperCase(Locale.getDefault());
			String fileSize = "0";
			String aclInfo = acl.getLimit();
			FileNode fileNode = new FileNode();
			addFileNodeToArray(path,name,5,fileSize,
					"",aclInfo,"DIR",fileNode,false);
			list.add(fileNode);
		}
	}

	/**
	 * 重新填充集合数据
	 */
	public static void addFileListNodeInfoToArray(
			List<ReceiveWebdavProfindFileInfo> fileInfo, boolean isChild,
			List<FileNode> list, FileNodeArrayManager arrayManager) {

		// Nodes are appended in the order the listing returns them, after anything already in the
		// list.
		for (ReceiveWebdavProfindFileInfo receiveWebdavProfindFileInfo : fileInfo) {

			addProfindFileToArray(receiveWebdavProfindFileInfo,isChild,list,arrayManager);

		}

	}

	/**
	 * 单独的实体类元素的填充
	 */

	public static void addProfindFileToArray(
			ReceiveWebdavProfindFileInfo fileInfo, boolean isChild,
			List<FileNode> list, FileNodeArrayManager arrayManager) {

		String filePath = fileInfo.getFilePath();
		String fileName = fileInfo.getFileName();
		String fileSize = fileInfo.getFileSize();
		String fileTime = fileInfo.getFileTime();
		// The raw time is reformatted before it is stored, so the time tag computed later in
		// addFileNodeToArray works on the formatted value.
		fileTime = UtilTools.formatGMTDate(fileTime);

		String fileUserPermission = fileInfo.getFileUserPerm();

		String tempFileType = UtilTools.getFileTypeFromName(fileName);
		int fileTypeMarked = 0;
		// For child listings every entry is forced to a directory, whatever its name. Otherwise
		// the type comes from the file name, and AdapterType turns it into the numeric mark.
		if(isChild){
			tempFileType = "DIR";
			fileTypeMarked = 5;
		} else {
			fileTypeMarked = AdapterType.getFileTypeMarked(tempFileType);
		}
		FileNode fileNode = new FileNode();
		addFileNodeToArray(filePath,fileName,fileTypeMarked,fileSize,
				fileTime,fileUserPermission,tempFileType,fileNode,!isChild);
		list.add(fileNode);

		// The manager is optional. With null, the node only goes into the list.
		if(arrayManager != null){
			arrayManager.addDlnaList(fileNode);
		}

	}

	/*
	 * addDlnaFileInfoToArray 重新封装dlna类别中的文件列表数据
	 */
	public static FileNode addDlnaFileInfoToArray(DlnaFileInfo fileInfo) {

		String filePath = "http://" + Constant.WIFILAN_DEVICE_HOST + ":" + SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDevicePort() + fileInfo.getFilePath();
		String fileName = fileInfo.getFileName();
		String fileSize = fileInfo.getFileSize();
		String fileTime = fileInfo.getFileTime();
		// replace swaps every "T", not only the first. For example, "aTb" becomes "a b".
		if(fileTime.contains("T")){
			fileTime = fileTime.replace("T"," ");
		}

		String tempFileType = UtilTools.getFileTypeFromName(fileName);
		int fileTypeMarked = AdapterType.getFileTypeMarked(tempFileType);

		FileNode fileNode = new FileNode();
		addFileNodeToArray(filePath,fileName,fileTypeMarked,fileSize,fileTime,"",
				tempFileType,fileNode,true);

		return fileNode;
	}

	/*
	 * addFileNodeToArray 讲FileNode 填充为所需类型
	 */
	public static void addFileNodeToArray(String filePath,String fileName,int fileTypeMarked,
										  String fileSize,String fileTime,String fileUserPermission,
										  String tempFileType,FileNode fileNode,boolean isFile) {
		// Marks the node as remote. mFilePath keeps the path exactly as given, while the device
		// path and the name are passed through getUTF8CodeInfoFromURL before being stored.
		fileNode.setLocal(false);

		fileNode.setmFilePath(filePath);
		String fileDevPath = converToDevicePath(filePath,false);
		fileNode.setmFileDevPath(UtilTools.getUTF8CodeInfoFromURL(fileDevPath));

		fileName = UtilTools.getUTF8CodeInfoFromURL(fileName);
		fileNode.setmFileName(fileName);
		fileNode.setmFileType(tempFileType);

		// The size is stored twice: formatted for display and as the raw string.
		fileNode.setmFileSize(UtilTools.FormetFileSize(fileSize));
		fileNode.setmFileSizeLong(fileSize);
		fileNode.setmFileTime(fileTime);

		// The time tag is taken from the same string stored as mFileTime, so the two stay
		// consistent.
		long timeTag = UtilTools.getTimeTag(fileTime);
		fileNode.setTimtTag(timeTag);

		fileNode.setmLimit(fileUserPermission);

		fileNode.setmFileTypeMarked(fileTypeMarked);
		fileNode.setFile(isFile);

	}

	/**
	 * 根据指定的参数，对 filePath 进行转换，提取得到设备下的路径信息
	 */
	public static String converToDevicePath(String filePath,boolean isAddDevice) {
		int coderPos = 0;
		String devString = "";
		if (!isAddDevice) {
			coderPos = filePath.indexOf("/data/");
			if (coderPos > -1) {
				devString = filePath.substring(coderPos);

				filePath = devString;
			}
		}
		return filePath;
	}


	/**
	 * Codes are paired: 203/204 map to title, 201/202 to date, 206/205 to suffix and 208/207 to
	 * size. The first code of each pair yields the "-" form. Any other code falls back to
	 * "+dc:title", the same result as 204.
	 */
	public static String getDlnaModeString(int sortMode){
		String dlnaModeString = "+dc:title";
		if(sortMode == 203){
			dlnaModeString = "-dc:title";
		}else if(sortMode == 204){
			dlnaModeString = "+dc:title";
		}else if(sortMode == 201){
			dlnaModeString = "-dc:date";
		}else if(sortMode == 202){
			dlnaModeString = "+dc:date";
		}else if(sortMode == 206){
			dlnaModeString = "-dc:suffix";
		}else if(sortMode == 205){
			dlnaModeString = "+dc:suffix";
		}else if(sortMode == 208){
			dlnaModeString = "-dc:size";
		}else if(sortMode == 207){
			dlnaModeString = "+dc:size";
		}
		return dlnaModeString;
	}

	/**
	 * Returns 1 exactly for 203, 201, 208 and 206, the codes that getDlnaModeString maps to a "-"
	 * string. Every other value gives 0.
	 */
	public static int getSortDir(int sortMode){
		int sortDir = 0;
		if(sortMode == 203 || sortMode == 201
				|| sortMode == 208 || sortMode == 206){
			sortDir = 1;
		}
		return sortDir;
	}


	/**
	 * Maps each pair to a field index: title 0, date 1, suffix 2, size 3. An unknown code also
	 * gives 0, so it cannot be told apart from a title sort.
	 */
	public static int getSortMode(int sortMode){
		int sortModeInt = 0;
		if(sortMode == 203 || sortMode == 204){
			sortModeInt = 0;
		}else if(sortMode == 201 || sortMode == 202){
			sortModeInt = 1;
		}else if(sortMode == 206 || sortMode == 205){
			sortModeInt = 2;
		}else if(sortMode == 208 || sortMode == 207){
			sortModeInt = 3;
		}
		return sortModeInt;
	}


}
