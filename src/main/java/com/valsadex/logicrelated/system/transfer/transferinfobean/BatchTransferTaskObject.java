/*
 * Holds the settings for one batch copy or move: the file nodes to transfer, the source and target
 * paths, whether sources are deleted afterwards, and whether each end is local or the device.
 * getCopyTaskType folds the two side codes and the delete flag into one task-type number. Both
 * side codes start at 0, so both must be set before that call gives a nonzero result.
 */
package com.valsadex.logicrelated.system.transfer.transferinfobean;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class BatchTransferTaskObject {
	
	
	/**
	 * These are the two side codes that originSource and destiSource are compared against.
	 */
	public final static int BATCH_DATA_SOURCE_FROM_LOCAL  = 1;
	public final static int BATCH_DATA_SOURCE_FROM_DEVICE = 2;
	
	
	
	//要拷贝的数据
	private List<FileNode> clipBoardArray = new ArrayList<FileNode>();
	//目标目录
	private String         destiPath;
	//原始目录
	private String         originPath;
	//拷贝文件还是目录
	private boolean        isCopyFile = false;
	//是否需要同时删除源文件
	private boolean        isDelOrigin = false;
	//拷贝来源,初始化为0意为未定
	private int            originSource = 0;
	//拷贝目标,初始化为0意为未定
	private int            destiSource = 0;
	

	
	/**
	 * Codes by direction are local to device 1 or 2, device to local 3 or 4, device to device 5 or
	 * 6, and local to local 7 or 8, taking the even value when isDelOrigin is set. Any origin
	 * other than 1, including the initial 0, takes the device branch, so origin 0, target 1 and no
	 * delete gives 3. It returns 0 whenever the target code is neither constant.
	 */
	public int getCopyTaskType(){
		
		LogWD.writeMsg(this, 256, "getCopyTaskType()");
		
		if (originSource == BATCH_DATA_SOURCE_FROM_LOCAL) {
			
			if (destiSource == BATCH_DATA_SOURCE_FROM_LOCAL) {
				
				if (isDelOrigin) {
					return 8;
				}
				else
					return 7;
				
			}else if (destiSource == BATCH_DATA_SOURCE_FROM_DEVICE)
			{
				if (isDelOrigin) {
					
					return 2;
					
				}
				else
					return 1;
				
			}
		}
		else	//原始来源从设备获取
		{
			if (destiSource == BATCH_DATA_SOURCE_FROM_LOCAL) {
				
				if (isDelOrigin) {
					return 4;
				}
				else
					return 3;
				
			}else if (destiSource == BATCH_DATA_SOURCE_FROM_DEVICE)
			{
				if (isDelOrigin) {
					return 6;
				}
				else
					return 5;
				
			}

		}
		
		return 0;
		
		
	}
	
	
	public List<FileNode> getClipBoardArray() {
		return clipBoardArray;
	}
	/**
	 * Appends to the existing list instead of replacing it, so repeated calls accumulate nodes,
	 * and a null argument makes addAll throw.
	 */
	public void setClipBoardArray(List<FileNode> clipBoardArray) {
		this.clipBoardArray.addAll(clipBoardArray);
	}
	public String getDestiPath() {
		return destiPath;
	}
	public void setDestiPath(String destiPath) {
		this.destiPath = destiPath;
	}
	public String getOriginPath() {
		return originPath;
	}
	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}
	public boolean isCopyFile() {
		return isCopyFile;
	}
	public void setCopyFile(boolean isCopyFile) {
		this.isCopyFile = isCopyFile;
	}
	public boolean isDelOrigin() {
		return isDelOrigin;
	}
	public void setDelOrigin(boolean isDelOrigin) {
		this.isDelOrigin = isDelOrigin;
	}
	public int getOriginSource() {
		return originSource;
	}
	public void setOriginSource(int originSource) {
		this.originSource = originSource;
	}
	public int getDestiSource() {
		return destiSource;
	}
	public void setDestiSource(int destiSource) {
		this.destiSource = destiSource;
	}
	
	

}
