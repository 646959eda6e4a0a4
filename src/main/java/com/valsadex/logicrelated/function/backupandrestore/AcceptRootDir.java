/*
 * Fetches the registered user's root directory list from the device and turns it into selectable
 * storage entries. acceptRootDir sends task 410 with the user name and the device's IP and port.
 * For task 410, the success callback passes the returned AclDirList to acceptRootDirFinish on a
 * thread-pool thread. A non-empty list is stored in mListAclInfo and the delegate hears true, so
 * the delegate runs on that pool thread. checkLastBackDirExist and converDirList only read that
 * stored list, so they give useful results only after the delegate has been told true.
 */
package com.valsadex.logicrelated.function.backupandrestore;

import com.filemanagersdk.httpserver.commandhandler.GetXmlData;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户根目录
 *
 */
public class AcceptRootDir implements IRecallHandle{

	public static final int ACCEPT_ROOT_DIR_FINISH_EXIST = 51;
	public static final int ACCEPT_ROOT_DIR_FINISH_NOT_EXIST = 52;
    private static final String isReadonly = "r";

	private AcceptRootDirDelegate acceptRootDirDelegate;
	/**
	 * Written only by acceptRootDirFinish when the reply holds at least one entry; an empty or
	 * missing reply leaves any earlier list in place.
	 */
	private List<AclPathInfo> mListAclInfo;
	public AcceptRootDir(AcceptRootDirDelegate tempAcceptRootDirDelegate){
		acceptRootDirDelegate = tempAcceptRootDirDelegate;
	}
	public void acceptRootDir(){
        LogWD.writeMsg(this, 512, "acceptRootDir ");
        final DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // Building the request or sending it may throw; either way the delegate hears false at
        // once and no callback is expected.
        try {
            GetUserDirList getUserDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(),
                    deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());
            DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, getUserDirList);
        } catch (Exception e) {
            e.printStackTrace();
            acceptRootDirDelegate.acceptRootDirFinish(false);
        }
    }

    private void acceptRootDirFinish(AclDirList adlist){
        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
        // A null or empty list counts as failure, so a successful reply with no partitions still
        // reports false to the delegate.
        if(listAclInfo != null && listAclInfo.size() >0)
        {
        	mListAclInfo = listAclInfo;
        	acceptRootDirDelegate.acceptRootDirFinish(true);
        }
        else
        {
        	LogWD.writeMsg(this, 512, "获取磁盘分区为0");
        	acceptRootDirDelegate.acceptRootDirFinish(false);
        }
    }
    //检查磁盘路径列表中，有没有存在上次备份的磁盘路径
    public boolean checkLastBackDirExist(String lastPath){
    	LogWD.writeMsg(this, 512, "checkLastBackDirExist lastPath: "+lastPath);
    	if(mListAclInfo == null){
    		return false;
    	}
    	if(TextUtils.isEmpty(lastPath)){
    		return false;
    	}
    	
    	boolean isExist = false;
    	for(AclPathInfo mAclPathInfo : mListAclInfo){
    		String path = mAclPathInfo.getPath();
    		LogWD.writeMsg(this, 512, "checkLastBackDirExist path: "+path);
    		if(path.equals(lastPath)){
    			isExist = true;
    			break;
    		}
    	}
    	LogWD.writeMsg(this, 512, "checkLastBackDirExist isExist: "+isExist);
    	return isExist;
    }
    
    //转化磁盘列表信息
 	public List<StorageCardInfoBean> converDirList(){
 		List<StorageCardInfoBean> mList = new ArrayList<StorageCardInfoBean>();
 		if(mListAclInfo == null || mListAclInfo.size() == 0){
 			return mList;
 		}
		for (int i = 0; i < mListAclInfo.size(); i++) {
			AclPathInfo mAclPathInfo = mListAclInfo.get(i);

			StorageCardInfoBean mStorageCardInfoBean = new StorageCardInfoBean();
            //在这里只读的不要显示
            if(isReadonly.equals(mAclPathInfo.getLimit()))
                continue;

			//设备接口：USB --0
					//   其他 --1
			int cardType = 0;
			if(GetXmlData.USB.equals(mAclPathInfo.getDevName())){
                cardType = 1;
            }
            // The flip turns the USB flag into the documented codes: a USB entry goes 1 to 0, and
            // any other device name goes 0 to 1.
            cardType ^= 1;
            LogWD.writeMsg(this, 512, "converDirList cardType: "+cardType+"  type: " +mAclPathInfo.getDevName());
			mStorageCardInfoBean.setCardType(cardType);
			
			//name 
			mStorageCardInfoBean.setVolumeName(mAclPathInfo.getName());
			//路径
			mStorageCardInfoBean.setDefaultPath(mAclPathInfo.getPath());
			//文件系统格式
			mStorageCardInfoBean.setFileSystemType(mAclPathInfo.getFileSystem());

			//默认选中第一个分区
			if(mList.isEmpty()){
				 // Only the first returned item is preselected. Read-only entries are skipped
				 // before this point.
				 mStorageCardInfoBean.setSelect(true);
			}else{
				 mStorageCardInfoBean.setSelect(false);
			}
			mList.add(mStorageCardInfoBean);
		}
 		return mList;
 	}
	@Override
	public void recallHandleError(TaskSend send, TaskReceive receive) {
        // Only task 410 is handled here; the delegate then hears false, just as for a failed send.
        if (send.getTaskSendInfo().getTaskTypeID() == 410) {
            LogWD.writeMsg(this, 512, "acceptRootFileList successful()");
            acceptRootDirDelegate.acceptRootDirFinish(false);
        }
	}

	@Override
	public void recallHandleException(TaskSend send, TaskReceive receive) {

	}

	@Override
	public void recallHandleProcess(TaskSend send, TaskReceive receive) {

	}

	@Override
	public void recallHandleSuccess(TaskSend send, TaskReceive receive) {
        if (send.getTaskSendInfo().getTaskTypeID() == 410) {
            LogWD.writeMsg(this, 512, "acceptRootFileList successful()");
			// The cast assumes that task 410 always replies with an AclDirList.
			final AclDirList adlist = (AclDirList) receive.getReceiveData();
			// acceptRootDirFinish runs off the callback thread, so the delegate is called from a
			// pool thread.
			ThreadManager.getThreadPollProxy().execute(new Runnable() {
				@Override
				public void run() {
					acceptRootDirFinish(adlist);
				}
			});
        }
	}
	
    /**
     * Called once per acceptRootDir attempt: true only when a non-empty directory list was stored.
     */
    public interface AcceptRootDirDelegate{
    	public void acceptRootDirFinish(boolean isSuccess);
    }
    
	/**
	 * Returns the stored list itself, which may be null before the first successful reply.
	 */
	public List<AclPathInfo> getmListAclInfo() {
		return mListAclInfo;
	}
}
