/*
 * Keeps the list of copy tasks for one transfer type, starts one TransferQueueTaskManager over it,
 * and sorts finished tasks into success and error lists before passing each event on to its own
 * delegate. Tasks are added with addNewTansferTaskHandler and run with startTransferTaskHandler,
 * and the manager reports back through the ITransferTaskDelegate methods here. A ReentrantLock
 * guards the task list and the start flag, and that same lock is handed to the manager.
 */
package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.logicrelated.system.transfer.transferthreadpool.TransferQueueTaskManager;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TransferFileParseHandler implements ITransferTaskDelegate {
	/**
	 * Static, so every instance and every manager it creates share this one lock; being reentrant
	 * lets removeAllTansferTaskHandler call cancelAllTansferTaskHandler while already holding it.
	 */
	private static Lock reentantLock = new ReentrantLock();
	private int mTransferType;
	private LinkedList<CopyTaskInfoBean> mCopyTasks;
	private LinkedList<CopyTaskInfoBean> mCopyErrorTasks = new LinkedList<CopyTaskInfoBean>();
	private LinkedList<CopyTaskInfoBean> mCopySuccessfulTasks = new LinkedList<CopyTaskInfoBean>();
	private TransferQueueTaskManager mTaskManager;
	
	private ITransferTaskDelegate iTransferTaskDelegate;	
	
	private boolean mIsBeginWorkThread = false;
	
	public TransferFileParseHandler(int transferType,ITransferTaskDelegate iTransferTaskDelegate){
		this.mTransferType = transferType;
		this.iTransferTaskDelegate = iTransferTaskDelegate;
	}
	
	public void startTransferTaskHandler(){ 
		// Results of an earlier run are cleared, while pending tasks in mCopyTasks are kept and
		// handed to the manager.
		mCopySuccessfulTasks.clear();
		mCopyErrorTasks.clear();
		LogWD.writeMsg(this, 256, "startTransferTaskHandler ");
		beginTransferCommand();
	}
	
	public void cancelAllTansferTaskHandler(){
		try{
			LogWD.writeMsg(this, 256, "cancelAllTansferTaskHandler ");
			reentantLock.lock();
			if(mTaskManager != null)
			{
				mTaskManager.cancelAllTansferTaskHandler();
			}
			// Tasks still waiting are recorded as cancelled
			if(mCopyTasks != null)
			for(CopyTaskInfoBean infoBean: mCopyTasks){
				if(infoBean.getStatus() == 1){
					infoBean.setErrorCode(63);
					mCopyErrorTasks.add(infoBean);
				}
			}
		}finally
		{
			reentantLock.unlock();
		}
	}
	
	public void cancelSingleTansferTaskHandler(CopyTaskInfoBean infoBean){
		LogWD.writeMsg(this, 256, "cancelSingleTansferTaskHandler ");
		if(mTaskManager != null)
		{
			mTaskManager.cancelSingleTansferTaskHandler(infoBean);
		}
	}
	
	public void changeTansferTaskStatusHandler(CopyTaskInfoBean infoBean,int status){
		LogWD.writeMsg(this, 256, "cancelSingleTansferTaskHandler ");
		infoBean.setStatus(status);
	}
	
	public void removeAllTansferTaskHandler(){
		try{
			reentantLock.lock();
			cancelAllTansferTaskHandler();
			if(mCopyTasks != null)
			mCopyTasks.clear();
		}finally
		{
			reentantLock.unlock();
		}
	}
	
	public void removeSingleTansferTaskHandler(CopyTaskInfoBean infoBean ){
		try{
			reentantLock.lock();
			cancelSingleTansferTaskHandler(infoBean);
			// Needs addNewTansferTaskHandler to have run first, since mCopyTasks is used here
			// without a null check.
			mCopyTasks.remove(infoBean);
		}finally
		{
			reentantLock.unlock();
		}
	}
	
	
	public void addNewTansferTaskHandler(LinkedList<CopyTaskInfoBean> copyTasks){
		try{
		reentantLock.lock();
		// The first call stores the caller's list object itself, not a copy, so later calls append
		// to that same list, which is also the one passed to the manager.
		if(mCopyTasks != null)
		{
			mCopyTasks.addAll(copyTasks);
		}else
		{
			mCopyTasks = copyTasks;
		}
		}finally
		{
			reentantLock.unlock();
		}
	}
	
	
	public LinkedList<CopyTaskInfoBean> getmCopyTasks() {
		return mCopyTasks;
	}

	public LinkedList<CopyTaskInfoBean> getmCopyErrorTasks() {
		return mCopyErrorTasks;
	}

	public LinkedList<CopyTaskInfoBean> getmCopySuccessfulTasks() {
		return mCopySuccessfulTasks;
	}
	
	
	@Override
	public void finishAllCopyTaskCommandHandle() {
		mIsBeginWorkThread = false;
		iTransferTaskDelegate.finishAllCopyTaskCommandHandle();

	}

	@Override
	public void finishSngleCopyTaskCommandHandle(int handlerType,CopyTaskInfoBean copyTaskInfoBean) {
		// Type 0 moves the task from the pending list to the success list; types 1 and 4 add it to
		// the error list but leave it pending; any other type records nothing yet is still
		// forwarded.
		if(handlerType == 0){
			mCopySuccessfulTasks.add(copyTaskInfoBean);
			mCopyTasks.remove(copyTaskInfoBean);
		}else if(handlerType == 1){
			mCopyErrorTasks.add(copyTaskInfoBean);
		} else if(handlerType == 4){
			mCopyErrorTasks.add(copyTaskInfoBean);
		}
		
		//When some error occur,such as storage is full
		if(copyTaskInfoBean.getErrorCode() == 60)
		{
			// Error 60 is the code CopyTaskTransferHandle sets when the destination capacity check
			// fails, and it triggers this whatever the handlerType.
			cancelAllTansferTaskHandler();
		}
		
		iTransferTaskDelegate.finishSngleCopyTaskCommandHandle(handlerType,copyTaskInfoBean);

	}

	@Override
	public void updataTransferProgress(int progress,CopyTaskInfoBean copyTaskInfoBean) {
		iTransferTaskDelegate.updataTransferProgress(progress,copyTaskInfoBean);
	}
	
	/**
	 * Starts the queue manager only once until all tasks are finished
	 */
	private void beginTransferCommand(){
		try{
			reentantLock.lock();
			//若多次进入可能会重复启动
			if(mIsBeginWorkThread == false){
				// The flag is cleared only in finishAllCopyTaskCommandHandle, so starting again
				// before the manager finishes keeps the running manager instead of building a
				// second one.
				mIsBeginWorkThread = true;
				mTaskManager = new TransferQueueTaskManager(mCopyTasks, mTransferType,reentantLock, this);
				mTaskManager.initTransferQuneueWorkRun();
			}
		}finally
		{
			reentantLock.unlock();
		}
	}

}
