package com.wd.jnibean.receivestruct.receivewebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewebdavstruct): state of a copy or move: 0 stopped or failed, 1 done, 2 running
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class ReceiveCopyFileSpeed {
    private int status;
    private int process;

    public ReceiveCopyFileSpeed(int status, int process) {
        this.status = status;
        this.process = process;
    }

    public int getStatus() {
        return status;
    }

    public int getProcess() {
        return process;
    }
}
