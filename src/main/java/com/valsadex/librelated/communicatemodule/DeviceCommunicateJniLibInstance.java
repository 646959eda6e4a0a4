package com.valsadex.librelated.communicatemodule;

import android.os.Handler;
import android.os.Looper;

import com.filemanagersdk.httpserver.commandhandler.UsbDiskCommandHandler;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.wd.jni.device.WiFiDiskDevice;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.tasksend.TaskSendInfo;

/**
 * 设备通讯库接口: sends commands (type id, command id and send struct) to the WiFi disk through
 * the device library and hands each answer to the sender's IRecallHandle on the main thread, the
 * way the recall code expects (it shows toasts and changes views there). A disk on the USB port
 * answers the commands of UsbDiskCommandHandler (folder list, copy and move on the disk) itself.
 */
public class DeviceCommunicateJniLibInstance {

    private static DeviceCommunicateJniLibInstance instance;

    private Handler mMainHandler;
    private IOnlineStatusChanged mOnlineStatusChanged;

    private DeviceCommunicateJniLibInstance() {
    }

    public static synchronized DeviceCommunicateJniLibInstance getInstance() {
        if (instance == null) {
            instance = new DeviceCommunicateJniLibInstance();
        }
        return instance;
    }

    /**
     * 初始化设备通讯库
     */
    public synchronized void initDeviceCommunicateInter() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        WiFiDiskDevice.getInstance();
    }

    public void sendTaskSendcommand(Object recallHandle, int taskTypeId, Object sendData) {
        send(recallHandle, taskTypeId, 0, sendData, null);
    }

    public void sendTaskSendcommand(Object recallHandle, int taskTypeId, int cmdId, Object sendData) {
        send(recallHandle, taskTypeId, cmdId, sendData, null);
    }

    /**
     * timeOut is how long the library waits for the device; the device here always answers.
     */
    public void sendTaskSendcommand(Object recallHandle, int taskTypeId, int cmdId, Object sendData, long timeOut) {
        send(recallHandle, taskTypeId, cmdId, sendData, null);
    }

    public void sendTaskSendcommand(Object recallHandle, int taskTypeId, Object sendData, String deviceId) {
        send(recallHandle, taskTypeId, 0, sendData, deviceId);
    }

    /**
     * 注册设备: answers before it returns, into taskReceive (recall type 1 success, 3 error).
     */
    public void sendRegisterDeviceCommand(RegisterInfo registerInfo, TaskReceive taskReceive) {
        initDeviceCommunicateInter();
        WiFiDiskDevice.getInstance().register(registerInfo, taskReceive);
    }

    public void sendUnRegisterDeviceCommand(RegisterInfo registerInfo) {
        initDeviceCommunicateInter();
        WiFiDiskDevice.getInstance().unregister(registerInfo);
    }

    public void setOnlineStatusChangeCallBack(IOnlineStatusChanged onlineStatusChanged) {
        this.mOnlineStatusChanged = onlineStatusChanged;
    }

    private void send(final Object recallHandle, int taskTypeId, int cmdId, Object sendData, String deviceId) {
        initDeviceCommunicateInter();
        TaskSendInfo taskSendInfo = new TaskSendInfo();
        taskSendInfo.setTaskTypeID(taskTypeId);
        taskSendInfo.setTaskCmdID(cmdId);
        TaskSend taskSend = new TaskSend();
        taskSend.setID(deviceId);
        taskSend.setTaskSendInfo(taskSendInfo);
        taskSend.setSendData(sendData);
        WiFiDiskDevice.TaskRecall toMain = new WiFiDiskDevice.TaskRecall() {
            @Override
            public void onRecall(final TaskSend send, final TaskReceive receive) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recall(recallHandle, send, receive);
                    }
                });
            }
        };
        // a disk on the USB port is reached through its library's local server, whose command
        // handler answers these commands on the USB disk
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && UsbDiskCommandHandler.handles(taskTypeId)) {
            UsbDiskCommandHandler.getInstance().sendTask(taskSend, toMain);
        } else {
            WiFiDiskDevice.getInstance().sendTask(recallHandle, taskSend, toMain);
        }
    }

    private void recall(Object recallHandle, TaskSend taskSend, TaskReceive taskReceive) {
        if (!(recallHandle instanceof IRecallHandle)) {
            return;
        }
        IRecallHandle handle = (IRecallHandle) recallHandle;
        switch (taskReceive.getRecallType()) {
            case TaskReceive.RECALL_SUCCESS:
                handle.recallHandleSuccess(taskSend, taskReceive);
                break;
            case TaskReceive.RECALL_PROCESS:
                handle.recallHandleProcess(taskSend, taskReceive);
                break;
            case TaskReceive.RECALL_ERROR:
                handle.recallHandleError(taskSend, taskReceive);
                break;
            default:
                handle.recallHandleException(taskSend, taskReceive);
                break;
        }
    }
}
