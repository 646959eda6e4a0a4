/*
 * Runs a periodic job that sums the sizes of the entries directly inside the folder given by
 * AppPathInfo.getOriginalCachePath() and deletes them once that sum reaches MAX_FILE_SIZE.
 * getInstance hands out one shared instance. autoClearCacheBegin starts a Timer from a short-lived
 * thread, and the Timer first checks 10 minutes after the call and then every 10 minutes.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 定时任务，定时清理缓存数据
 */
public class AutoClearCacheInstance {

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed object.
     */
    public static volatile AutoClearCacheInstance transFHInStance;
    private static Lock reentantLock = new ReentrantLock();

    /**
     * 清理频率 10分钟
     */
    final static int CLEAR_DURATION = 10 * 60 * 1000;
    /**
     * 清理条件 缓存文件夹内文件大小 1G = 1024 * 1024 * 1024
     */
    final static long MAX_FILE_SIZE = 1024 * 1024 * 1024;

    /**
     * Each autoClearCacheBegin call assigns a new Timer here without cancelling the previous one,
     * so two calls run two schedules.
     */
    private Timer mTimer;

    /**
     * Double-checked locking: the second null test under the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static AutoClearCacheInstance getInstance() {

        if (transFHInStance == null) {
            try {
                reentantLock.lock();
                if (transFHInStance == null) {
                    transFHInStance = new AutoClearCacheInstance();
                }
            } finally {
                reentantLock.unlock();
            }

        }
        return transFHInStance;

    }

    public AutoClearCacheInstance() {


    }

    public void autoClearCacheBegin() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                mTimer = new Timer();
                // Delay and period are both CLEAR_DURATION, 600000 ms.
                mTimer.schedule(new ClearCacheTask(), CLEAR_DURATION, CLEAR_DURATION);
            }
        };
        thread.start();
    }


    private class ClearCacheTask extends TimerTask {

        @Override
        public void run() {
            long acceptCacheSize = acceptCacheSize();
            LogWD.writeMsg(this, 8192, "acceptCacheSize(): " + acceptCacheSize);
            // Uses >=, so a cache of exactly 1073741824 bytes is cleared.
            if (acceptCacheSize >= MAX_FILE_SIZE) {
                LogWD.writeMsg(this, 8192, "需要清理缓存");
                clearCache();
            }
        }
    }

    /**
     * 获取缓存文件夹内大小
     *
     * @return 缓存文件夹内文件大小之和
     */
    private long acceptCacheSize() {
        File cacheFile = new File(AppPathInfo.getOriginalCachePath());
        // listFiles returns null when the path is not a directory or cannot be read, which counts
        // as size 0.
        File[] files = cacheFile.listFiles();
        long cacheSize = 0;
        if (files != null && files.length > 0) {
            for (File file : files) {
                // Only top-level entries are counted; File.length of a subdirectory does not
                // include its contents.
                cacheSize += file.length();
            }
        }
        return cacheSize;
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        File cacheFile = new File(AppPathInfo.getOriginalCachePath());
        File[] files = cacheFile.listFiles();
        if (files != null && files.length > 0) {
            LogWD.writeMsg(this, 8192, "清理缓存 files.length: " + files.length);
            for (File file : files) {
                // The delete result is not checked, and File.delete does not remove a non-empty
                // directory.
                file.delete();

            }
        }
    }


}
