/*
 * Runs a shared list of copy tasks through TransferThreadPool, WORK_THREAD_NUM tasks at a time.
 * initTransferQuneueWorkRun scans the list under the shared lock for a task with status 1, wraps
 * it in a CopyTaskTransferHandle and submits it. When the handle reports back through
 * finishCopyTaskCommandHandle, the task gets status 5 or 4, the outer delegate is told, and the
 * next waiting task is started. Once no task has status 1 or 3, the delegate receives
 * finishAllCopyTaskCommandHandle. The cancel methods set a flag that stops this chaining and send
 * cancel commands to queued handles and to the last one started.
 */
package com.valsadex.logicrelated.system.transfer.transferthreadpool;

import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CheckTransferTaskInfoBean;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;

public class TransferQueueTaskManager implements ISingleTaskTransferDelegate {
	
	//传输队列
	private LinkedList<CopyTaskInfoBean> mCopyTasks;
	//传输类型
	private int mTransferType;
	//工作线程数
	private int WORK_THREAD_NUM = 1;
	
	/**
	 * Receives per-task progress, per-task completion and the all-done signal.
	 */
	private ITransferTaskDelegate iTransferTaskDelegate;
	
	/**
	 * Holds only the most recently submitted handle; earlier ones are reachable only through the
	 * pool's queue.
	 */
	private CopyTaskTransferHandle mCopyTaskTransferHandle;
	
	/**
	 * While set, finishSingleTaskHandler starts no new task; initWorkThread clears it.
	 */
	private boolean mIsCancel = false;
	
	private Lock reentantLock;
	
	
	public TransferQueueTaskManager(LinkedList<CopyTaskInfoBean> tasks ,int transferType ,Lock reentantLock
			,ITransferTaskDelegate iTransferTaskDelegate){
		this.mCopyTasks            = tasks;
		this.mTransferType         = transferType;
		this.reentantLock          = reentantLock;
		this.iTransferTaskDelegate = iTransferTaskDelegate;
		
	}
	
	/**
	 * setWorkThreadParmeter must run first so the loop in initWorkThread uses the count for this
	 * transfer type.
	 */
	public void initTransferQuneueWorkRun(){
		
		LogWD.writeMsg(this, 256, "传输线程池初始化 ");
		
		setWorkThreadParmeter();
		initWorkThread();
		
	}
	
	public void cancelAllTansferTaskHandler(){
		
		LogWD.writeMsg(this, 256, "cancelAllTansferTaskHandler ");
		
		mIsCancel = true;
		
		// Every queued runnable is cast to CopyTaskTransferHandle, given a cancel command and
		// removed from the pool.
		for (Runnable runnable : TransferThreadPool.getInstance().getExectorQunue()) {
			
			CopyTaskTransferHandle mCopyTaskTransferHandle = (CopyTaskTransferHandle) runnable;
			
			mCopyTaskTransferHandle.sendCancelTaskCommand();
			
			TransferThreadPool.getInstance().remove(mCopyTaskTransferHandle);
			
		}

		// The handle that is already running is no longer in the queue, so it is cancelled through
		// the stored reference.
		if (mCopyTaskTransferHandle != null) {
			mCopyTaskTransferHandle.sendCancelTaskCommand();
		}
		
		
		
	}
	
	
	public void cancelSingleTansferTaskHandler(CopyTaskInfoBean bean){
		
		LogWD.writeMsg(this, 256, "cancelSingleTansferTaskHandler ");
		
		for (Runnable runnable : TransferThreadPool.getInstance().getExectorQunue()) {
			
			// The match is by identity, and the loop stops after the first queued handle for this
			// bean.
			if (((CopyTaskTransferHandle) runnable).getmCurTransferFile() == bean) {
				((CopyTaskTransferHandle) runnable).sendCancelTaskCommand();
				TransferThreadPool.getInstance().remove(((CopyTaskTransferHandle) runnable));
				break;
			}
		}

		// This covers a task that is already running rather than still queued.
		if (mCopyTaskTransferHandle != null && mCopyTaskTransferHandle.getmCurTransferFile() == bean) {
			mCopyTaskTransferHandle.sendCancelTaskCommand();
		}

	}
	
	
	/**
	 * Types 1 to 5 each give one thread; any other value keeps the current count, which starts at
	 * 1.
	 */
	private void setWorkThreadParmeter(){
		
		if (mTransferType == 1) {
			
			WORK_THREAD_NUM = 1;
			
		}else if (mTransferType == 2) {
			
			WORK_THREAD_NUM = 1;
			
		}else if (mTransferType == 3) {
			
			WORK_THREAD_NUM = 1;
			
		}else if (mTransferType == 4) {
			
			WORK_THREAD_NUM = 1;
			
		}else if (mTransferType == 5) {
			
			WORK_THREAD_NUM = 1;
			
		}
	}
	
	
	private void initWorkThread(){
		
		mIsCancel = false;
		
		// Each pass scans for a waiting task, and a pass that finds none submits nothing.
		for (int i=0;i<WORK_THREAD_NUM;i++) {
			
			CheckTransferTaskInfoBean bean = hasNeedWorkTaskInfo();
			
			if (bean.ismIsHasWorkTask()) {
				
				mCopyTaskTransferHandle = TransferConversionUtil
						.copyTask2CopyTaskRunnable(bean.getCopyTaskInfoBean(), TransferQueueTaskManager.this);
				
				TransferThreadPool.getInstance().execute(mCopyTaskTransferHandle);
				
			}

		}
	}
	
	/**
	 * Runs after each task ends. Unless cancelled, it starts the next waiting task; otherwise it
	 * reports completion only when no task has status 1 or 3. For example, after a cancel with one
	 * task still at status 1, mIsFinishAll is false, so neither branch runs and no all-done signal
	 * is sent.
	 */
	private void finishSingleTaskHandler(){
		
		LogWD.writeMsg(this, 256, "finishSingleTaskHandler ");
		
		CheckTransferTaskInfoBean bean = hasNeedWorkTaskInfo();
		
		if ((!mIsCancel) && bean.ismIsHasWorkTask()) {
			
			mCopyTaskTransferHandle = TransferConversionUtil
					.copyTask2CopyTaskRunnable(bean.getCopyTaskInfoBean(), TransferQueueTaskManager.this);
			
			TransferThreadPool.getInstance().execute(mCopyTaskTransferHandle);
			
		}else if (bean.ismIsFinishAll()) {
			
			iTransferTaskDelegate.finishAllCopyTaskCommandHandle();
			
		}
		
	}
	
	
	
	/**
	 * Walks the list in order and returns at the first task with status 1; a status 3 task only
	 * clears mIsFinishAll, and null entries are skipped. Statuses [5, 3, 1] give finishAll false,
	 * hasWork true and the third task; statuses [5, 4] give finishAll true and hasWork false.
	 */
	public CheckTransferTaskInfoBean hasNeedWorkTaskInfo(){
		
		try {
			
			// The finally block releases the lock on both return paths.
			reentantLock.lock();
			
			LogWD.writeMsg(this, 256, "acceptNextCopyTaskFileCommand()");
			
			CheckTransferTaskInfoBean bean = new CheckTransferTaskInfoBean();
			
			for (CopyTaskInfoBean copyTaskInfoBean : mCopyTasks) {
				
				if (copyTaskInfoBean == null)continue;
				
				if (copyTaskInfoBean.getStatus() == 3) {
					
					LogWD.writeMsg(this, 256, "存在正在拷贝 ");
					
					bean.setmIsFinishAll(false);
					
				}
				
				
				
				if (copyTaskInfoBean.getStatus() == 1) {
					
					LogWD.writeMsg(this, 256, "存在等待 ");
					
					bean.setmIsFinishAll(false);
					bean.setmIsHasWorkTask(true);
					bean.setCopyTaskInfoBean(copyTaskInfoBean);
					return bean;
				}
			}
			
			return bean;
			
		} finally{
			reentantLock.unlock();
		}
		
	}
	
	/*单个完成*/
	@Override
	public void finishCopyTaskCommandHandle(int errorCode,CopyTaskInfoBean copyTaskInfoBean) {
		
		// Error code 0 sets status 5 and any other code sets 4. This happens before the next task
		// is chained, so the following scan sees this task as neither waiting nor running.
		LogWD.writeMsg(this, 256, "完成单个 ");
		
		if (errorCode == 0) {
			
			LogWD.writeMsg(this, 256, "完成单个 成功");
			
			copyTaskInfoBean.setStatus(5);
			
		}else{
			
			LogWD.writeMsg(this, 256, "完成单个 失败");
			
			copyTaskInfoBean.setStatus(4);
		}
		/*通知一个任务状态结束 error==0 success*/
		iTransferTaskDelegate.finishSngleCopyTaskCommandHandle(errorCode,copyTaskInfoBean);
		/*触发下次任务*/
		finishSingleTaskHandler();
		
	}
	
	
	/**
	 * Passes the progress straight to the outer delegate.
	 */
	@Override
	public void updataTransferProgress(int progress,CopyTaskInfoBean copyTaskInfoBean) {
		
		LogWD.writeMsg(this, 256, "更新进度 progress："+ progress);
		/*通知外部 更新某个任务的进度*/
		iTransferTaskDelegate.updataTransferProgress(progress,copyTaskInfoBean);
		
	}
	


}
