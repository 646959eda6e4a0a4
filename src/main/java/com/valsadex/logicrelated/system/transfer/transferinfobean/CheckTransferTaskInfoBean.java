/*
 * Carries the result of one scan of the copy queue: whether all tasks are finished, whether a
 * waiting task was found, and that task. The defaults mean "all finished, nothing to run", so a
 * scan of an empty queue reports completion.
 */
package com.valsadex.logicrelated.system.transfer.transferinfobean;

public class CheckTransferTaskInfoBean {
	
	
	private boolean mIsFinishAll = true;
	private boolean mIsHasWorkTask = false;
	/**
	 * Null until set; the queue scan sets it together with mIsHasWorkTask.
	 */
	private CopyTaskInfoBean copyTaskInfoBean;
	
	public boolean ismIsFinishAll() {
		return mIsFinishAll;
	}
	
	public void setmIsFinishAll(boolean mIsFinishAll) {
		this.mIsFinishAll = mIsFinishAll;
	}

	
	public boolean ismIsHasWorkTask() {
		return mIsHasWorkTask;
	}

	public void setmIsHasWorkTask(boolean mIsHasWorkTask) {
		this.mIsHasWorkTask = mIsHasWorkTask;
	}
	
	public CopyTaskInfoBean getCopyTaskInfoBean() {
		return copyTaskInfoBean;
	}

	public void setCopyTaskInfoBean(CopyTaskInfoBean copyTaskInfoBean) {
		this.copyTaskInfoBean = copyTaskInfoBean;
	}

	
	
}
