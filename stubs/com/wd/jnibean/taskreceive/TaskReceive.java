package com.wd.jnibean.taskreceive;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.taskreceive): one answer of the device to a command
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class TaskReceive {
    public static final int RECALL_SUCCESS = 1;
    public static final int RECALL_PROCESS = 2;
    public static final int RECALL_ERROR = 3;
    public static final int RECALL_EXCEPTION = 4;

    // 1 success, 2 progress, 3 error, 4 exception
    private int recallType;
    private Object receiveData;
    private RecErrorInfo errorinfo;

    public TaskReceive() {
    }

    public TaskReceive(int recallType, Object receiveData, RecErrorInfo errorinfo) {
        this.recallType = recallType;
        this.receiveData = receiveData;
        this.errorinfo = errorinfo;
    }

    public int getRecallType() {
        return recallType;
    }

    public void setRecallType(int recallType) {
        this.recallType = recallType;
    }

    public Object getReceiveData() {
        return receiveData;
    }

    public void setReceiveData(Object receiveData) {
        this.receiveData = receiveData;
    }

    public RecErrorInfo getErrorinfo() {
        return errorinfo;
    }

    public void setErrorinfo(RecErrorInfo errorinfo) {
        this.errorinfo = errorinfo;
    }
}
