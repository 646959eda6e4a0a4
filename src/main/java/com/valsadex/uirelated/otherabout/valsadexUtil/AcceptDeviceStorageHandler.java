/*
 * Collects storage capacity from the connected device and posts it to a caller-supplied Handler,
 * with what set to GET_DEVICE_DISK_DATA_FINISH. When FunctionSwitch.CURRENT_DEVICE_TYPE is 2, a
 * background thread queries UStorageDeviceCommandAPI once per card slot. Otherwise a
 * WifiDeviceHandle requests the disk list, and its callback requests the partitions of each disk
 * by name. Each partition list is then summed into one UsbDiskInfo and posted. mDiskName carries
 * each disk's nickname from the disk-list reply to the partition-list reply, where it decides
 * arg2.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.os.Handler;
import android.os.Message;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.UsbDiskInfo;
import com.filemanagersdk.utils.Constants;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfoList;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskPartInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskPartInfoList;

import java.util.HashMap;
import java.util.List;

public class AcceptDeviceStorageHandler {

    /**
     * Set as Message.what on every message this class posts, both results and the disk-list error,
     * so the Handler can tell them from its other messages.
     */
    public static final int GET_DEVICE_DISK_DATA_FINISH = 201;
    /**
     * Replaced with a new handle on each Wi-Fi query and read back by the callback to fetch the
     * lists; stays null until the first Wi-Fi query.
     */
    private WifiDeviceHandle mWifiDeviceHandle;
    /**
     * Disk name to nickname, filled when a non-empty disk list arrives and read when each
     * partition list arrives.
     */
    private HashMap<String, String> mDiskName = new HashMap<>();
    private Handler mHandler;

    /**
     * Results from getStroageDisk are sent from a worker thread; Handler.sendMessage delivers them
     * on the Handler's own looper thread.
     */
    public AcceptDeviceStorageHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Only exceptions thrown on the calling thread are caught here; failures inside the worker
     * thread or the Wi-Fi callback are outside this try.
     */
    public void acceptDeviceStroage() {
        try {
            if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                LogWD.writeMsg(this, 2, "获取Stroage容量");
                getStroageDisk();
            } else {
                LogWD.writeMsg(this, 2, "获取wifi容量");
                getWiFiStroageDisk();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int commandSendID) {
            LogWD.writeMsg(this, 2, "successRecall() commandSendID = " + commandSendID);
            switch (commandSendID) {
                // disk list received
                case 606:
                    if (mWifiDeviceHandle != null) {
                        DiskInfoList diskInfoList = mWifiDeviceHandle.getDiskInfoList();
                        LogWD.writeMsg(this, 2, "get diskinfo successful");
                        // Triggers one partition request per listed disk.
                        sendAcceptPartInfo(diskInfoList);
                    }
                    break;
                // partition list received
                case 605:
                    if (mWifiDeviceHandle != null) {
                        DiskPartInfoList diskPartInfoList = mWifiDeviceHandle.getDiskPartInfoList();
                        LogWD.writeMsg(this, 2, "AcceptPartInfo successful start get storage");
                        // Posts one message for this partition list.
                        getStorageSize(diskPartInfoList);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void errorRecall(int commandSendID) {
            LogWD.writeMsg(this, 2, "errorRecall() commandSendID = " + commandSendID + " errorCode = " + mWifiDeviceHandle.getErrorCode());
            // Only a failed disk-list request reaches the Handler, as arg1 -1, arg2 0 and no obj;
            // other failures are only logged.
            if (commandSendID == 606) {
                Message msg = Message.obtain();
                msg.arg1 = -1;
                msg.arg2 = 0;
                msg.what = GET_DEVICE_DISK_DATA_FINISH;
                mHandler.sendMessage(msg);
            }
        }
    };

    private void getStroageDisk() {
        new Thread() {
            public void run() {
                for (int i = 0; i < Constants.CARD; i++) {
                    UsbDiskInfo diskInfo = new UsbDiskInfo();
                    // With exactly one card configured and card 1 online, i jumps from 0 to 1 so
                    // slot 1 is queried; i++ then makes i 2 and the loop ends after that single
                    // pass.
                    if (Constants.CARD == 1 && Constants.CARD1_IS_ONLINE) {
                        i = 1;
                    }
                    // The API fills diskInfo; its return code goes to arg1 and the slot index to
                    // arg2.
                    int externalResult = UStorageDeviceCommandAPI.getInstance().getDiskInfo(diskInfo, i);
                    LogWD.writeMsg(this, 2, "externalResult: " + externalResult + "    i: " + i);
                    Message msg = Message.obtain();
                    msg.obj = diskInfo;
                    msg.arg1 = externalResult;
                    msg.arg2 = i;
                    msg.what = GET_DEVICE_DISK_DATA_FINISH;
                    // One message goes out per slot whatever the result code, so the receiver must
                    // check arg1.
                    mHandler.sendMessage(msg);
                }
            }

            ;
        }.start();
    }

    private void getWiFiStroageDisk() {
        mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
        mWifiDeviceHandle.sendGetDiskInfo();
    }

    private void sendAcceptPartInfo(DiskInfoList list) {
        // A null or empty list posts nothing and leaves mDiskName unchanged.
        if (list != null && list.getmListDiskInfo().size() > 0) {
            mDiskName.clear();
            // Records the disk count with ListenerWiFiDeviceDisk before any partition request is
            // sent.
            ListenerWiFiDeviceDisk.getInstance().setmDiskSize(list.getmListDiskInfo().size());
            for (DiskInfo info : list.getmListDiskInfo()) {
                // The nickname is stored before the request goes out, so the partition reply can
                // look it up by disk name.
                mDiskName.put(info.getDiskName(), info.getNicky());
                mWifiDeviceHandle.sendAcceptPartInfo(info.getDiskName());
            }
        }
    }

    private void getStorageSize(DiskPartInfoList list) {
        LogWD.writeMsg(this, 2, "开始计算 容量大小 mDiskPartInfoLists： ");
        List<DiskPartInfo> listDiskPartInfo = list.getListDiskPartInfo();
        LogWD.writeMsg(this, 2, "开始计算 容量大小 listDiskPartInfo.size()： " + listDiskPartInfo.size());
        long total = 0;
        long free = 0;
        long unFree = 0;
        for (DiskPartInfo info : listDiskPartInfo) {
            total += info.getTotal();
            free += info.getFree();
            unFree += info.getUnFree();
            LogWD.writeMsg(this, 2, "计算 容量大小 total： " + total + "free" + free + "unFree" + unFree);
        }
        LogWD.writeMsg(this, 2, "结束计算 容量大小");
        UsbDiskInfo diskInfo = new UsbDiskInfo();
        // Each sum is scaled by 1024 * 1024 in long arithmetic; a total of 2048 becomes
        // 2147483648.
        diskInfo.setDiskAllSize(total * 1024 * 1024);
        diskInfo.setDiskAvailSize(free * 1024 * 1024);
        diskInfo.setDiskUsedSize(unFree * 1024 * 1024);
        String devName = list.getDevName();
        // The device name must already have been recorded by sendAcceptPartInfo.
        String nickny = mDiskName.get(devName);
        Message msg = Message.obtain();
        msg.obj = diskInfo;
        msg.arg1 = 0;
        // arg2 is 1 when the nickname begins with "SD" and 0 otherwise; arg1 is always 0 on this
        // path.
        msg.arg2 = nickny.startsWith("SD") ? 1 : 0;
        msg.what = GET_DEVICE_DISK_DATA_FINISH;
        mHandler.sendMessage(msg);
    }
}
