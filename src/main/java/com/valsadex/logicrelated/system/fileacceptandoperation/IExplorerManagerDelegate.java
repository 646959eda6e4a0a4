package com.valsadex.logicrelated.system.fileacceptandoperation;

import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.IFileListWebDavCommandDelegate;

/**
 * 文件浏览的回调: list results from the data source and results of file operations.
 */
public interface IExplorerManagerDelegate extends IAcceptFileListDataDelegate, IFileListWebDavCommandDelegate {
}
