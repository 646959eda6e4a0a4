/*
 * Single shared manager for copy-and-paste. setCopyListData collects the chosen files, and
 * beginCopyTaskFileHandle turns them into copy tasks for the target path and then empties the
 * pending list. The tasks go to a TransferFileParseHandler, which receives this object as its
 * delegate and reports progress and completion back here. Those reports are passed on to an
 * optional listener set through setiTransferTaskDelegate. Successful tasks of certain types are
 * first saved to the transfer database.
 */
package com.valsadex.logicrelated.function.copypaste;

import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 *复制粘贴 管理类
 * */
public class CopyPasteInstance implements ITransferTaskDelegate {
	/**
	 * volatile makes the fully built instance visible to threads that read it outside the lock in
	 * getInstance.
	 */
	public static volatile CopyPasteInstance transFHInStance = null;
	/**
	 * One static lock guards both creating the instance and every change to the pending copy list.
	 */
	private static Lock reentantLock = new ReentrantLock();
	//数据
	//暂存 的复制数据 在 复制开始动作时 开始设置
	private List<FileNode> copyFileNodes = new ArrayList<FileNode>();

	
	private TransferFileParseHandler mTransferFileParseHandler;
	

	private ITransferTaskDelegate iTransferTaskDelegate;

	public CopyPasteInstance()
	{
		// Passing this as the delegate routes the handler's callbacks into the overrides below.
		this.mTransferFileParseHandler = new TransferFileParseHandler(5, this);
	}


	public static CopyPasteInstance getInstance()
	{
		// Double-checked: the unlocked test avoids locking once the instance exists, and the
		// second test inside the lock stops two threads from each creating one.
		if (transFHInStance == null)
		{
			try
			{
				reentantLock.lock();
				if (transFHInStance == null)
				{
					transFHInStance = new CopyPasteInstance();
				}
			}
			finally
			{
				reentantLock.unlock();
			}

		}
		return transFHInStance;
	}

	/**
	 * @param filesource 保存 需要复制的文件的数据
	 */
	public void setCopyListData(List<FileNode> filesource)
	{
		try
		{
			reentantLock.lock();
			// Appends rather than replaces. Repeated calls add up, duplicates included, until a
			// paste or cancelPast empties the list.
			copyFileNodes.addAll(filesource );
		}
		finally
		{
			reentantLock.unlock();
		}
	}

	/**
	 * 取消粘贴 ，清楚复制数据
	 */
	public void cancelPast()
	{
		try
		{
			reentantLock.lock();
			copyFileNodes.clear();
		}
		finally
		{
			reentantLock.unlock();
		}

	}

	/**
	 * 开始复制粘贴动作
	 * */
	public void beginCopyTaskFileHandle(String copyTargetPath,boolean isCopyLocal)
	{
		LogWD.writeMsg(this, 256, "beginCopyTaskFileHandle savePath: " + copyTargetPath + "   isLocal: " + isCopyLocal);
		
		LinkedList<CopyTaskInfoBean> mCopyTasks;
		try
		{
			reentantLock.lock();
			// Converted and cleared under the lock, so a concurrent setCopyListData cannot slip
			// files in between. Clearing stops a second paste from copying the same files again.
			mCopyTasks = TransferConversionUtil.fileNode2TaskInfo(copyFileNodes, copyTargetPath, isCopyLocal);
			
			this.copyFileNodes.clear();
		}
		finally
		{
			reentantLock.unlock();
		}
		
		// The handler is called after the lock is released, so queuing and starting tasks never
		// blocks callers that add or cancel pending files.
		mTransferFileParseHandler.addNewTansferTaskHandler(mCopyTasks);
		
		mTransferFileParseHandler.startTransferTaskHandler();
	}
	/**
	 * 复制任务 删除 
	 * 
	 */
	public void cancelAllTansferTaskHandler()
	{
		LogWD.writeMsg(this, 256, "cancelAllTansferTaskHandler ");
		mTransferFileParseHandler.cancelAllTansferTaskHandler();
	}

	public void cancelSingleTansferTaskHandler(CopyTaskInfoBean copyTaskInfoBean)
	{
		LogWD.writeMsg(this, 256, "cancelSingleTansferTaskHandler ");
		mTransferFileParseHandler.cancelSingleTansferTaskHandler(copyTaskInfoBean);
	}

	public void changeTansferTaskStatusHandler(CopyTaskInfoBean copyTaskInfoBean, int taskStatus)
	{
		LogWD.writeMsg(this, 256, "changeTansferTaskStatusHandler taskStatus: " + taskStatus);
		mTransferFileParseHandler.changeTansferTaskStatusHandler(copyTaskInfoBean, taskStatus);
	}

	public void removeAllTansferTaskHandler()
	{
		LogWD.writeMsg(this, 256, "removeAllTansferTaskHandler ");
		mTransferFileParseHandler.removeAllTansferTaskHandler();
	}

	public void removeSingleTansferTaskHandler(CopyTaskInfoBean copyTaskInfoBean)
	{
		LogWD.writeMsg(this, 256, "removeSingleTansferTaskHandler ");
		mTransferFileParseHandler.removeSingleTansferTaskHandler(copyTaskInfoBean);
	}

	@Override
	public void finishAllCopyTaskCommandHandle()
	{
		LogWD.writeMsg(this, 256, "finishAllCopyTaskCommandHandle ");
		// With no listener set, completion and progress reports are dropped after logging.
		if(iTransferTaskDelegate != null)
		{
			iTransferTaskDelegate.finishAllCopyTaskCommandHandle();
		}
	}

	@Override
	public void finishSngleCopyTaskCommandHandle(int errorCode, CopyTaskInfoBean copyTaskInfoBean)
	{
		// An errorCode of 0 is the success case. Only successful tasks whose type is 1, 2, 3 or 4
		// are saved.
		if (errorCode == 0)
		{
			LogWD.writeMsg(this, 256, "finishSngleCopyTaskCommandHandle 传输任务成功");
			int fileType = copyTaskInfoBean.getTaskType();
			if (fileType==3||fileType==4||fileType==1||fileType==2)
			{
				LogWD.writeMsg(this, 256, "传输任务成功 添加到数据库");
				DataBaseManager.getInstance().getmTransferDataBaseManager().saveCopyTaskInfoBeanInfo(copyTaskInfoBean);
			}

		}

		// The listener hears about every task, successful or not, after any database save.
		if(iTransferTaskDelegate != null)
		{
			iTransferTaskDelegate.finishSngleCopyTaskCommandHandle(errorCode, copyTaskInfoBean);
		}
	}

	@Override
	public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean)
	{
		if(iTransferTaskDelegate != null)
		{
			iTransferTaskDelegate.updataTransferProgress(progress, copyTaskInfoBean);
		}
	}

	public ITransferTaskDelegate getiTransferTaskDelegate()
	{
		return iTransferTaskDelegate;
	}

	public void setiTransferTaskDelegate(ITransferTaskDelegate iTransferTaskDelegate)
	{
		this.iTransferTaskDelegate = iTransferTaskDelegate;
	}

	/**
	 * Returns the handler's own task list, not a copy.
	 */
	public LinkedList<CopyTaskInfoBean> getmCopyTasks()
	{
		return mTransferFileParseHandler.getmCopyTasks();
	}

	public String getmTempUploadPath()
	{
		return mTempUploadPath;
	}

	public void setmTempUploadPath(String mTempUploadPath)
	{
		this.mTempUploadPath = mTempUploadPath;
	}
	
	
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private String mTempUploadPath;
}
