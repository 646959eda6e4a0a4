package com.valsadex.librelated.communicatemodule;

import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * 设备命令回调接口: the answers to a command sent through DeviceCommunicateJniLibInstance, on the
 * main thread. Progress may come several times, then one success, error or exception.
 */
public interface IRecallHandle {

    void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive);

    void recallHandleError(TaskSend taskSend, TaskReceive taskReceive);

    void recallHandleException(TaskSend taskSend, TaskReceive taskReceive);

    void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive);
}
