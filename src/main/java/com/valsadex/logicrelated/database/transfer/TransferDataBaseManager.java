/*
 * Acts as a thin facade over two table helpers. Copy-task calls go to a TransferTaskInfoDataOpt
 * and transfer-history calls go to a TransferHistoryPathOpt; each helper is created once along
 * with the manager. Every public method writes a LogWD line, then passes its arguments unchanged
 * to one helper and returns that helper's result. Most methods return false or null instead of
 * calling when their helper field is null. The manager keeps no other state.
 */
package com.valsadex.logicrelated.database.transfer;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

/********
 * 用于管理与传输任务相关的内容
 */
public class TransferDataBaseManager {

    /**
     * Receives every copy-task call; it is assigned only here at field initialization and is never
     * reassigned in this class.
     */
    private TransferTaskInfoDataOpt mTransferTaskInfoDataOpt = new TransferTaskInfoDataOpt();

    /**
     * Receives every history call; its rows are selected by device SN and task type.
     */
    private TransferHistoryPathOpt mTransferHistoryPathOpt = new TransferHistoryPathOpt();

    /*****
     *
     * 保存传输信息到数据库
     */
    public boolean saveCopyTaskInfoBeanInfo(CopyTaskInfoBean tee){
        LogWD.writeMsg(this, 32, "保存当前CopyTaskInfoBean记录");
        // When the helper is absent the save is reported as failed rather than throwing.
        if(mTransferTaskInfoDataOpt != null){
            return mTransferTaskInfoDataOpt.saveCopyTaskInfoBeanInfo(tee);
        }
        return false;
    }

    /*****
     *
     * 查询数据库返回传输信息
     *
     */
    public List<CopyTaskInfoBean> acceptDownloadOrUploadCopyTaskInfoBean(String deviceSN, int taskType){
        LogWD.writeMsg(this, 32, "保存当前CopyTaskInfoBean记录");
        if(mTransferTaskInfoDataOpt != null){
            return mTransferTaskInfoDataOpt.acceptDownloadOrUploadCopyTaskInfoBean(deviceSN, taskType);
        }
        // Callers must handle both a null result and an empty list.
        return null;
    }



    /*****
     *
     * 根据SN清除某类型的传输任务记录
     */
    public boolean clearCopyTaskInfoBeanForDevSn(String deviceSN, int taskType){
        LogWD.writeMsg(this, 32, "清除当前CopyTaskInfoBean记录");
        // The true or false result comes straight from the copy-task helper for that SN and task
        // type.
        return mTransferTaskInfoDataOpt.clearCopyTaskInfoBeanForDevSn(deviceSN, taskType);
    }

    /*****
     *
     * 保持传输历史记录到数据库
     */
    public boolean saveTransferHistoryInfoBean(TransferHistoryInfoBean tee){
        LogWD.writeMsg(this, 32, "保存当前TransferHistory记录");
        if(mTransferHistoryPathOpt != null){
            return mTransferHistoryPathOpt.saveTransferHistoryInfoBean(tee);
        }
        return false;
    }

    /*****
     *
     * 查询数据库结果返回传输历史记录列表
     */
    public List<TransferHistoryInfoBean> acceptTransferHistoryInfo(String deviceSN, int taskType){
        LogWD.writeMsg(this, 32, "获取当前TransferHistory记录");
        if(mTransferHistoryPathOpt != null){
            return mTransferHistoryPathOpt.acceptTransferHistoryPathInfoFromTaskType(deviceSN, taskType);
        }
        return null;
    }

    /*****
     *
     * 返回最后的设备传输历史记录
     */
    public TransferHistoryInfoBean acceptLastTransferHistoryInfo(String deviceSN, int taskType){
        LogWD.writeMsg(this, 32, "获取当前TransferHistory记录");
        if(mTransferHistoryPathOpt != null){
            return mTransferHistoryPathOpt.acceptLastTransferHistoryPathInfoFromTaskType(deviceSN, taskType);
        }
        return null;
    }


    /*******
     * 根据SN清除数据内容
     */
    public boolean clearTableDataForDevSn(String deviceSN, int taskType){
        LogWD.writeMsg(this, 32, "清除当前TransferHistory记录");
        if(mTransferHistoryPathOpt != null){
            // Deletes only rows matching both the SN and the task type, so other task types for
            // the same device remain. It returns false when no row was deleted.
            return mTransferHistoryPathOpt.clearTableDataForDevSn(deviceSN, taskType);
        }
        return false;
    }

    /***********
     * 清除表格数据
     */
    public void clearTableData(){
        LogWD.writeMsg(this, 32, "清除当前TransferHistory记录");
        if(mTransferHistoryPathOpt != null){
            // Empties the whole history table for every device and type, and nothing reports
            // whether that succeeded.
            mTransferHistoryPathOpt.clearTableData();
        }
    }


}
