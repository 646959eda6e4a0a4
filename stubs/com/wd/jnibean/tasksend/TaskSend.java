package com.wd.jnibean.tasksend;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.tasksend): one command for the device: its type and command id, the device it goes to and its send struct
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class TaskSend {
    private String ID;
    private TaskSendInfo taskSendInfo;
    private Object sendData;

    public TaskSend() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public TaskSendInfo getTaskSendInfo() {
        return taskSendInfo;
    }

    public void setTaskSendInfo(TaskSendInfo taskSendInfo) {
        this.taskSendInfo = taskSendInfo;
    }

    public Object getSendData() {
        return sendData;
    }

    public void setSendData(Object sendData) {
        this.sendData = sendData;
    }
}
