/*
 * Fetches folder listings from the registered device for a DLNA directory picker. Each send method
 * refreshes the device IP and port, then issues a JNI command with this object as the callback.
 * The reply is stored in adlist (command 410) or rwpf (command 2101), and an empty message 1 or 2
 * is sent to the caller's Handler, which then reads the result through the getters. Success, error
 * and exception replies all follow this same path.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import android.os.Handler;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

public class WSDlnaServiceSelectDirViewLogic implements IRecallHandle {

    /**
     * Post-incremented on each send, so this instance's commands get IDs 0, 1, 2 and so on.
     */
    private int cmdID = 0;
    private String sendIp;
    private int sendPort;
    private AclDirList adlist;
    private ReceiveWebdavProfindFileList rwpf;
    
    private Handler mCmdHandler;
	
	public WSDlnaServiceSelectDirViewLogic(Handler mHandler) {
		mCmdHandler = mHandler;
	}

	private int getCommandID(){
        return cmdID++;
    }

    /**
     * Called before each send, so a change of device address between commands is picked up.
     */
    private void getIpAndPortInfo(){
        sendIp = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                .getmDeviceIP();
        sendPort = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                .getmDevicePort();
    }
	
	public void sendGetRootArray(){
        getIpAndPortInfo();
        // The root list is requested for the logged-in user's name.
        String name = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName();
        GetUserDirList rootArray = new GetUserDirList(name, sendIp, sendPort);
        //410: 获取用户目录列表
        DeviceCommunicateJniLibInstance.getInstance().
        	sendTaskSendcommand(this, 410, getCommandID(), rootArray);
    }

	public void sendGetChildFileList(String filePath){
        getIpAndPortInfo();
        PropFindFile propFindFileInfo = new PropFindFile(filePath, sendIp, sendPort);
        //2101: WebDAV PROPFIND 文件列表
        DeviceCommunicateJniLibInstance.getInstance().
                sendTaskSendcommand(this, 2101, getCommandID(), propFindFileInfo);
    }
	
	/**
	 * Progress callbacks are ignored; only final outcomes notify the Handler.
	 */
	@Override
    public void recallHandleProcess(TaskSend ts, TaskReceive tr) {
		
	}

    @Override
    public void recallHandleSuccess(TaskSend ts, TaskReceive tr) {

        // The sent command's type, not the reply, selects which field is filled and which what is
        // sent: 1 for directories, 2 for files.
        if (ts.getTaskSendInfo().getTaskTypeID() == 410){
        	adlist = new AclDirList();
        	adlist = (AclDirList) tr.getReceiveData();
        	
            // The field is set before the message is sent, so the Handler can read it through
            // getAdlist when message 1 arrives.
            mCmdHandler.sendEmptyMessage(1);
        }else if (ts.getTaskSendInfo().getTaskTypeID() == 2101){
        	rwpf = new ReceiveWebdavProfindFileList();
        	rwpf = (ReceiveWebdavProfindFileList) tr.getReceiveData();
        	mCmdHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void recallHandleError(TaskSend ts, TaskReceive tr) {
        // On error, the receive data is still stored and the same message is sent, so the Handler
        // is notified and can read the result.
        if (ts.getTaskSendInfo().getTaskTypeID() == 410){
        	adlist = new AclDirList();
        	adlist = (AclDirList) tr.getReceiveData();
        	mCmdHandler.sendEmptyMessage(1);
        }else if (ts.getTaskSendInfo().getTaskTypeID() == 2101){
        	rwpf = new ReceiveWebdavProfindFileList();
        	rwpf = (ReceiveWebdavProfindFileList) tr.getReceiveData();
        	mCmdHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void recallHandleException(TaskSend ts, TaskReceive tr) {
    	// Exceptions are handled like errors, so message 1 or 2 may carry whatever data the failed
    	// reply holds.
    	recallHandleError(ts, tr);
    }

	/**
	 * Holds the last reply to command 410; it is null until one arrives.
	 */
	public AclDirList getAdlist() {
		return adlist;
	}

	public void setAdlist(AclDirList adlist) {
		this.adlist = adlist;
	}

	public ReceiveWebdavProfindFileList getRwpf() {
		return rwpf;
	}

	public void setRwpf(ReceiveWebdavProfindFileList rwpf) {
		this.rwpf = rwpf;
	}
	
}
