package com.valsadex.uirelated.otherabout.valsadexUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */
public class ThreadManager {

	private static ThreadPollProxy mThreadPollProxy;

	public static synchronized ThreadPollProxy getThreadPollProxy() {
		if (mThreadPollProxy == null) {
			int cpu = Runtime.getRuntime().availableProcessors();
			mThreadPollProxy = new ThreadPollProxy(cpu + 1, 60L);
		}
		return mThreadPollProxy;
	}

	public static class ThreadPollProxy {

		private ThreadPoolExecutor mExecutor;

		private ThreadPollProxy(int poolSize, long keepAliveSeconds) {
			mExecutor = new ThreadPoolExecutor(poolSize, poolSize, keepAliveSeconds, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
			mExecutor.allowCoreThreadTimeOut(true);
		}

		public void execute(Runnable task) {
			if (task != null) {
				mExecutor.execute(task);
			}
		}

		/**
		 * Takes a task off the queue if it has not started yet.
		 */
		public void removeTask(Runnable task) {
			if (task != null) {
				mExecutor.getQueue().remove(task);
			}
		}
	}
}
