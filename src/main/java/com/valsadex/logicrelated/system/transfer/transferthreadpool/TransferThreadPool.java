package com.valsadex.logicrelated.system.transfer.transferthreadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one pool that runs transfer tasks; tasks wait in its queue until a worker is free.
 */
public class TransferThreadPool {

	private static TransferThreadPool instance;

	private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(3, 3, 60L,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	public static synchronized TransferThreadPool getInstance() {
		if (instance == null) {
			instance = new TransferThreadPool();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		mExecutor.execute(runnable);
	}

	public boolean remove(Runnable runnable) {
		return mExecutor.remove(runnable);
	}

	/** The tasks still waiting for a worker. */
	public BlockingQueue<Runnable> getExectorQunue() {
		return mExecutor.getQueue();
	}
}
