/*
 * Sets the shared low-battery flag from each battery-changed broadcast. The flag is true when the
 * reported level is 20 or less and the status is anything but charging, and false in every other
 * case.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * 监听电量广播，电量低于20%且未在充电时标记为低电量
 */

public class BatteryBroadcastReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            // 0当前电量，从系统中获取
            int level = intent.getIntExtra("level", 0);
            // total获取电池容量，系统中获取
            int total = intent.getIntExtra("scale", 100);
            // 获取当前充电状态，系统中获取  BatteryManager.BATTERY_STATUS_CHARGING 充电状态
            int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Missing extras fall back to level 0, scale 100 and an unknown status, so a broadcast
            // without a level counts as low unless it reports charging.
            LogWD.writeMsg(this, 512, "电量监听 level: " + level + "  total: " + total + "  status: " + status);
            // The level is compared with 20 as it arrives and is not divided by the scale, which
            // is only logged. For example, level 15 while discharging sets the flag, and the same
            // level while charging clears it.
            if (level <= 20 && status != BatteryManager.BATTERY_STATUS_CHARGING) {
                // 当前电量低于20% 且未在充电
                LogWD.writeMsg(this, 512, "电量监听 当前电量低于20% 且未在充电");
                MainFrameHandleInstance.getInstance().setmIsLowBattery(true);
            } else
                MainFrameHandleInstance.getInstance().setmIsLowBattery(false);
        }

    }
}
