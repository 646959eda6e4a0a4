/*
 * Fronts the restore flow in two stages. acceptPhoneBackupData starts a CheckBackupDirEnvironment
 * scan, and that scan reports back through checkBackupDirFinish. checkBackupDirFinish caches the
 * resulting map of names to restore entries and passes it on to the caller's IAcceptPhoneDelegate.
 * startRestoreHandler then takes one name's list from that cached map and hands it to a new
 * RestoreTransferHandler, whose per-type, progress and capacity callbacks come back here and are
 * forwarded to the IBackupOrRestoreDelegate given at start. The map must have been set, by the
 * scan finishing or by setmRestoreData, before startRestoreHandler runs.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore;

import android.content.Context;

import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.acceptphone.CheckBackupDirEnvironment;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer.RestoreTransferHandler;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * @brief 还原备份数据 对外部类
 */
public class RestoreBackupDataHandler implements IAcceptPhoneDelegate, IBackupOrRestoreDelegate {

    /**
     * Set by acceptPhoneBackupData and read only by checkBackupDirFinish.
     */
    private IAcceptPhoneDelegate iAcceptPhoneDelegate;
    /**
     * Set by startRestoreHandler and read by every forwarding callback below.
     */
    private IBackupOrRestoreDelegate iBackupOrRestoreDelegate;

    /**
     * Keyed by the names found during the scan; each value holds the entries to restore for that
     * name, gathered across all scanned categories.
     */
    private HashMap<String, List<RestoreDataBean>> mRestoreData;//还原数据

    /**
     * Null until startRestoreHandler runs, which keeps cancelRestore a no-op before any restore
     * has started.
     */
    private RestoreTransferHandler mRestoreTransferHandler;

    private SpUtils mSpUtils;

    private String mDeviceRootDir;

    private DeviceInfoBean mDeviceInfoBean;

    public RestoreBackupDataHandler(Context context) {
        mSpUtils = new SpUtils(context);
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
    }

    /*******************************************获取备份手机数据************************************************/

    /**
     * @param iAcceptPhoneDelegate 接受手机委托
     * @brief 接受手机备份数据 设置委托 开始接受
     */
    public void acceptPhoneBackupData(IAcceptPhoneDelegate iAcceptPhoneDelegate) {
        this.iAcceptPhoneDelegate = iAcceptPhoneDelegate;
        LogWD.writeMsg(this, 1 << 14, "获取备份手机数据");
        // The checker gets this object as its delegate, so its result reaches checkBackupDirFinish
        // below rather than the caller directly.
        new CheckBackupDirEnvironment(mSpUtils, this).acceptRootDir();
    }

    /**
     * @param restoreData ->  HashMap<String, List<RestoreDataBean>>
     * @brief 判断备份目录环境完成 判断完成时 已经将手机备份数据添加进 restoreData
     */
    @Override
    public void checkBackupDirFinish(HashMap<String, List<RestoreDataBean>> restoreData) {
        LogWD.writeMsg(this, 1 << 14, "checkBackupDirFinish size：" + restoreData.size());
        // Cached before forwarding, so a caller reacting to this callback can immediately call
        // startRestoreHandler with one of the map's keys.
        this.mRestoreData = restoreData;
        iAcceptPhoneDelegate.checkBackupDirFinish(restoreData);
    }

    /**************************************开始还原数据*********************************************************/
    /**
     * @param context
     * @param phoneName
     * @brief 开始数据还原 将所需要还原的文件全部进入传输队列
     */
    public void startRestoreHandler(Context context, String phoneName, IBackupOrRestoreDelegate iBackupOrRestoreDelegate) {
        // Stored before the transfer handler is created, because restoreHandleBegin can start the
        // callbacks below, and all of them dereference this field.
        this.iBackupOrRestoreDelegate = iBackupOrRestoreDelegate;
        LogWD.writeMsg(this, 1 << 14, "开始还原 phone：" + phoneName);
        // Looks up the list built for this name during the scan; a name that is not a key gives
        // null from HashMap.get.
        List<RestoreDataBean> restoreDataBeans = mRestoreData.get(phoneName);

        // Each call builds a new transfer handler and replaces the previous reference, so a later
        // cancelRestore reaches only the most recent one.
        mRestoreTransferHandler = new RestoreTransferHandler(context, restoreDataBeans, this);
        mRestoreTransferHandler.restoreHandleBegin();
    }

    //取消还原
    public void cancelRestore(){
        if (mRestoreTransferHandler != null) {
            mRestoreTransferHandler.cancelRestore();
        }
    }


    /**************************开始 回调数据 ***************************/
    /**
     * @param backupType
     * @brief 开始备份 或者还原 某一种类型
     */
    @Override
    public void typeBackupOrRestoreBegin(int backupType) {
        // The begin, finish and progress callbacks only log and then pass their arguments
        // unchanged to the delegate set in startRestoreHandler.
        LogWD.writeMsg(this, 1 << 14, "typeBackupOrRestoreBegin  backupType: " + backupType);
        iBackupOrRestoreDelegate.typeBackupOrRestoreBegin(backupType);
    }

    /**
     * @param taskList
     * @brief 备份结束 或者还原 某一种类型 成功或者失败的文件列表
     */
    @Override
    public void typeBackupOrRestoreFinish(int backupType, LinkedList<CopyTaskInfoBean> taskList) {
        LogWD.writeMsg(this, 1 << 14, "typeBackupOrRestoreFinish  backupType: " + backupType);
        iBackupOrRestoreDelegate.typeBackupOrRestoreFinish(backupType, taskList);
    }

    /**
     * 磁盘空间不足
     */
    @Override
    public void disketteCapacity() {
        // Forwarded as it is, without the logging the other relays do.
        iBackupOrRestoreDelegate.disketteCapacity();
    }

    /**
     * @brief 备份或还原进度 转发给委托
     */
    @Override
    public void updataBackupOrRestoreProcess(int upgradeStr, int totalUpgradeTime, int realUpgradeTime, int upgradePercentage, FileNode ftpClientFile, int totalCount) {
        LogWD.writeMsg(this, 1 << 14, "updataBackupOrRestoreProcess  allBackupProcess: "+ realUpgradeTime + "  singleFileFrocess: " + upgradePercentage);
        iBackupOrRestoreDelegate.updataBackupOrRestoreProcess(upgradeStr, totalUpgradeTime, realUpgradeTime, upgradePercentage, ftpClientFile, totalCount);
    }

    /******************************getset**************************************/

    public HashMap<String, List<RestoreDataBean>> getmRestoreData() {
        // Returns the live map itself, so changes the caller makes are seen by a later
        // startRestoreHandler.
        return mRestoreData;
    }

    public void setmRestoreData(HashMap<String, List<RestoreDataBean>> mRestoreData) {
        // Lets a caller supply the map directly, which gives startRestoreHandler its non-null map
        // without running the scan.
        this.mRestoreData = mRestoreData;
    }
}
