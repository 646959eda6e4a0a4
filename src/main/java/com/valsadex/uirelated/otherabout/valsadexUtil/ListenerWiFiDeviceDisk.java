/*
 * A singleton that polls the device's disk list through WifiDeviceHandle, which answers via
 * successRecall or errorRecall. Each answer schedules the next request after
 * Constant.SEARCH_DEVICE_LOOP_TIME on a fresh thread, forming one chain of requests.
 * setmIsContinue(true) has to come before the start call, which otherwise does nothing. Setting it
 * false ends the chain at the next answer or wake-up, where mIsRunning is cleared so a later start
 * can run again.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.os.SystemClock;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfoList;

/**
 * WiFi 设备磁盘监听
 * While on, asks the WiFi device for its disks every few seconds. When more disks show up than
 * known, a card-insert notice goes out; when fewer, a card-pullout notice.
 */
public class ListenerWiFiDeviceDisk implements WiFiCmdRecallHandle {

	/**
	 * Answers with any other tag are ignored.
	 */
	private static final int GET_DISK_INFO = 606;

	private static ListenerWiFiDeviceDisk instance;

	private WifiDeviceHandle mWifiDeviceHandle;
	private volatile boolean mIsContinue = false;
	private volatile boolean mIsRunning = false;
	// known number of disks, -1 until the first answer
	private int mDiskSize = -1;

	private ListenerWiFiDeviceDisk() {
		mWifiDeviceHandle = new WifiDeviceHandle(this);
	}

	public static synchronized ListenerWiFiDeviceDisk getInstance() {
		if (instance == null) {
			instance = new ListenerWiFiDeviceDisk();
		}
		return instance;
	}

	public void setmIsContinue(boolean mIsContinue) {
		this.mIsContinue = mIsContinue;
	}

	/**
	 * Setting -1 makes the next answer a new baseline that sends no notice.
	 */
	public synchronized void setmDiskSize(int mDiskSize) {
		this.mDiskSize = mDiskSize;
	}

	/**
	 * Starts the listening, unless it runs already.
	 */
	public synchronized void sendGetListenDiskInfoDiskAndPlugCountInfo() {
		if (!mIsContinue || mIsRunning) {
			return;
		}
		mIsRunning = true;
		sendGetDiskInfo();
	}

	private void sendGetDiskInfo() {
		LogWD.writeMsg(this, 2, "sendGetDiskInfo()");
		mWifiDeviceHandle.sendGetDiskInfo();
	}

	@Override
	public void successRecall(int cmdTag) {
		if (cmdTag != GET_DISK_INFO) {
			return;
		}
		DiskInfoList diskInfoList = mWifiDeviceHandle.getDiskInfoList();
		if (diskInfoList != null && diskInfoList.getmListDiskInfo() != null) {
			diskCountHandler(diskInfoList.getmListDiskInfo().size());
		}
		// An answer without a disk list still schedules the next poll, as does an error.
		waitAndSendNext();
	}

	@Override
	public void errorRecall(int cmdTag) {
		if (cmdTag != GET_DISK_INFO) {
			return;
		}
		waitAndSendNext();
	}

	private void diskCountHandler(int diskCount) {
		int lastCount;
		synchronized (this) {
			lastCount = mDiskSize;
			mDiskSize = diskCount;
		}
		LogWD.writeMsg(this, 2, "disk count: " + lastCount + " -> " + diskCount);
		// No notice on the first answer or an unchanged count. Going from 1 to 2 disks sends the
		// insert notice and 2 to 1 the pullout notice; the stored count is updated either way.
		if (lastCount < 0 || lastCount == diskCount) {
			return;
		}
		if (diskCount > lastCount) {
			MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
		} else {
			MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();
		}
	}

	private void waitAndSendNext() {
		if (!mIsContinue) {
			mIsRunning = false;
			return;
		}
		new Thread() {
			@Override
			public void run() {
				SystemClock.sleep(Constant.SEARCH_DEVICE_LOOP_TIME);
				if (mIsContinue) {
					sendGetDiskInfo();
				} else {
					mIsRunning = false;
				}
			}
		}.start();
	}
}
