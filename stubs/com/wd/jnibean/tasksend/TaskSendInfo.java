package com.wd.jnibean.tasksend;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.tasksend): type id and command id of a command
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class TaskSendInfo {
    private int taskTypeID;
    private int taskCmdID;

    public TaskSendInfo() {
    }

    public int getTaskTypeID() {
        return taskTypeID;
    }

    public int getTaskCmdID() {
        return taskCmdID;
    }

    public void setTaskTypeID(int taskTypeID) {
        this.taskTypeID = taskTypeID;
    }

    public void setTaskCmdID(int taskCmdID) {
        this.taskCmdID = taskCmdID;
    }
}
