/*
 * Restores the selected data types one after another. It takes the first list entry that is
 * selected and not yet restored. A type-4 entry goes to a contact transfer and any other type to a
 * media transfer. When that transfer calls restoreTansferFinish, the handler starts the next
 * entry. Begin, finish, capacity and progress callbacks from the transfers pass through this
 * handler to the outer delegate given at construction. A cancel flag stops the chain from choosing
 * further entries and cancels the transfers it created.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer;

import android.content.Context;

import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.LinkedList;
import java.util.List;

//多类型备份或者恢复的处理
public class RestoreTransferHandler implements MediaRestoreTransfer.IMediaRestoreTransferDelegate, IBackupOrRestoreDelegate
{
    private Context mContext;
    /**
     * Held by reference and scanned from the start every time a type is chosen, so list order
     * decides restore order.
     */
    private List<RestoreDataBean> mRestoreList;
    /**
     * Each of these two fields holds only the most recently created transfer of its kind.
     * cancelRestore uses them.
     */
    private MediaRestoreTransfer mMediaRestoreTransfer;
    private ContactRestoreTransfer mContactRestoreTransfer;
    private IBackupOrRestoreDelegate iBackupOrRestoreDelegate;
    /**
     * Set only by cancelRestore and never cleared, so a cancelled handler cannot start another
     * type.
     */
    private boolean mISCancel = false;
    public RestoreTransferHandler(Context context,List<RestoreDataBean> restoreList,IBackupOrRestoreDelegate iBackupOrRestoreDelegate)
    {
        this.mContext = context;
        this.mRestoreList = restoreList;
        this.iBackupOrRestoreDelegate = iBackupOrRestoreDelegate;
    }
    //开始进入恢复逻辑处理
    public void restoreHandleBegin()
    {
        // Entry point for the whole run. If nothing is selected, every selected entry is already
        // restored, or cancel was requested, the outer delegate at once gets a finish with type 5
        // and a null error list.
        RestoreDataBean restoreDataBean = acceptNextRestoreData();

        if(restoreDataBean != null)
        {
            restoreBackupDataHandler(restoreDataBean,restoreDataBean.getmDataType());
        }else
        {
            LogWD.writeMsg(this,16384,"没有需要处理类型 结束");
            typeBackupOrRestoreFinish(5,null);
        }
    }

    /**
     * Called after a type finishes. Unlike the no-argument form, it reports no final finish when
     * nothing is left, and dataType only goes into the log.
     */
    public void restoreHandleBegin(int dataType)
    {
        RestoreDataBean restoreDataBean = acceptNextRestoreData();

        if(restoreDataBean != null)
        {
            restoreBackupDataHandler(restoreDataBean,restoreDataBean.getmDataType());
        }else
        {
            // The type that just ended reports its own finish (media in its transfer, contacts in
            // restoreTansferFinish), so its last finish is not reported a second time here.
            LogWD.writeMsg(this,16384,"没有需要处理类型 结束 dataType: "+dataType);
        }
    }

    //停止恢复
    public void cancelRestore()
    {
        // The flag is set before the transfers are cancelled, so a finish callback that arrives
        // during cancellation finds no next entry.
        mISCancel = true;
        if(mMediaRestoreTransfer != null)
        {
            mMediaRestoreTransfer.cancelRestore();
        }

        if(mContactRestoreTransfer != null)
        {
            mContactRestoreTransfer.cancelRestore();
        }
    }


    //处理获取到的恢复数据 类型4为联系人
    private void restoreBackupDataHandler(RestoreDataBean restoreDataBean,int dataType)
    {
        LogWD.writeMsg(this,16384,"需要处理类型 dataType: "+dataType);
        // Type 4 starts with a contact permission check; every other type starts by reading child
        // folders. This handler fills both callback arguments, so the finish chain and the
        // forwarded callbacks come back here.
        if(dataType == 4)
        {
            mContactRestoreTransfer = new ContactRestoreTransfer(mContext,restoreDataBean,dataType,this,this);
            mContactRestoreTransfer.checkContactPermissions();
        }else
        {
            mMediaRestoreTransfer = new MediaRestoreTransfer(restoreDataBean,dataType,this,this);
            mMediaRestoreTransfer.acceptChildFolder();
        }
    }

    //获取下一个可用恢复源
    private RestoreDataBean acceptNextRestoreData()
    {
        RestoreDataBean restoreDataBean = null;
        LogWD.writeMsg(this,16384,"获取下一个需要处理类型");
        if(mISCancel)
        {
            LogWD.writeMsg(this,16384,"已经取消");
            return restoreDataBean;
        }
        // First match wins. With entries photo (selected, restored), video (selected) and contacts
        // (selected), video is returned.
        for(RestoreDataBean restoreDataBeanTemp:mRestoreList)
        {
            if(restoreDataBeanTemp.ismIsSelect() && !restoreDataBeanTemp.ismIsRestore())
            {
                restoreDataBean = restoreDataBeanTemp;
                LogWD.writeMsg(this,16384,"获取下一个需要处理类型 存在");
                break;
            }
        }

        if(restoreDataBean == null)
        {
            LogWD.writeMsg(this,16384,"获取下一个需要处理类型 不存在");
        }
        return restoreDataBean;
    }

    @Override
    public void restoreTansferFinish(int dataType) {

        LogWD.writeMsg(this,16384,"完成一个类型 dataType："+dataType);
        // This chains to the next pending type. Media reports its own finish; the contact
        // transfer does not, so its finish is reported here.
        restoreHandleBegin(dataType);

        // The next type has already been started by the line above when the contact finish is
        // forwarded.
        if(dataType == 4)
        {
            typeBackupOrRestoreFinish(dataType,null);
        }
    }

    @Override
    public void typeBackupOrRestoreBegin(int dataType) {

        LogWD.writeMsg(this,16384,"typeBackupOrRestoreBegin  backupType: "+dataType);

        // Begin, finish, capacity and progress calls are passed through without filtering or
        // changes.
        iBackupOrRestoreDelegate.typeBackupOrRestoreBegin(dataType);
    }

    @Override
    public void typeBackupOrRestoreFinish(int dataType, LinkedList<CopyTaskInfoBean> errorList) {

        LogWD.writeMsg(this,16384,"typeBackupOrRestoreFinish  backupType: "+dataType);

        iBackupOrRestoreDelegate.typeBackupOrRestoreFinish(dataType,errorList);
    }

    @Override
    public void disketteCapacity() {

        iBackupOrRestoreDelegate.disketteCapacity();
    }

    @Override
    public void updataBackupOrRestoreProcess(int singleCommOpProcess, int allCommOpProcess, int backupType,int dataType ,FileNode fileNode, int currentProcessFileIndex) {
        LogWD.writeMsg(this,16384,"updataBackupOrRestoreProcess  allBackupProcess: "+backupType+"  singleFileFrocess: "+dataType);

        // All six progress values reach the outer delegate unchanged.
        iBackupOrRestoreDelegate.updataBackupOrRestoreProcess(singleCommOpProcess,allCommOpProcess,backupType,dataType,fileNode,currentProcessFileIndex);
    }
}
