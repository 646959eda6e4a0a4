/*
 * Creates a nested directory path under a root one level at a time and reports the result to a
 * delegate, together with the full target path and the caller's own object. creatMkdirs splits the
 * relative path into segments in mDirs. The storage branch then creates each cumulative path
 * synchronously in a loop. The WiFi branch sends a WebDAV MKCOL for the head segment, and each
 * success callback removes that segment and sends the next, until the list is empty. mRootdir is
 * moved down one level before each level is created, so it always holds the deepest path
 * attempted.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.text.TextUtils;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.LinkedList;

/**
 * 创建多级目录
 */
public class DeviceMkdirsHandler implements IRecallHandle {
    protected IDeviceMkdirsDelegate iDeviceMkdirsDelegate;
    /**
     * WebDAV command sender whose replies come back to this instance's IRecallHandle methods.
     */
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

    private Object mObject;//传入的Object 方便使用者传入变量
    private String mCreatPath;//最终创建路径
    private String mRootdir;//创建多级文件夹的根目录
    private LinkedList<String> mDirs = new LinkedList<>();//路径拆分开来后的数据

    public DeviceMkdirsHandler(IDeviceMkdirsDelegate iDeviceMkdirsDelegate) {
        this.iDeviceMkdirsDelegate = iDeviceMkdirsDelegate;
    }

    /**
     * 创建目录
     *
     * @param rootdir
     * @param creatDirs
     */
    public void creatMkdirs(String rootdir, String creatDirs, Object o) {
        LogWD.writeMsg(this, 2, "创建多级目录 rootdir: " + rootdir + "   creatDirs: " + creatDirs);
        this.mRootdir = rootdir;
        // Plain concatenation with no separator added, e.g. "/sda1" + "/a/b" gives "/sda1/a/b". It
        // is reported unchanged to the delegate on success and on failure.
        mCreatPath = rootdir + creatDirs;
        mObject = o;
        splitMulitDir(creatDirs);
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            //设备
            creatStorageMkdirs();
        } else {
            creatWifiMkdirs();
        }
    }

    /**
     * 拆分 多级目录 加入到mDirs
     *
     * @param dirPath
     */
    private void splitMulitDir(String dirPath) {
        // Empty pieces are skipped, so "/a//b/" yields just "a" and "b". An empty string yields no
        // segments, and both branches then report success at once.
        String[] dirs = dirPath.split("/");
        for (String dir : dirs) {
            if (!TextUtils.isEmpty(dir)) {
                LogWD.writeMsg(this, 2, "切割多级文件夹 dir = " + dir);
                mDirs.addLast(dir);
            }
        }
    }

    //-------------------------------------------设备---------------------------------------------------------------
    private void creatStorageMkdirs() {
        //逐级创建目录
        for (String filepath : mDirs) {
            LogWD.writeMsg(this, 2, "创建文件夹 filepath = " + filepath);
            // Each pass extends mRootdir, so root "/sda1" with segments a, b creates "/sda1/a" and
            // then "/sda1/a/b".
            String creatPath = mRootdir + File.separator + filepath;
            mRootdir = creatPath;
            LogWD.writeMsg(this, 2, "创建文件夹 creatPath = " + creatPath);
            int createFile = UStorageDeviceCommandAPI.getInstance().createFile(creatPath, true, System.currentTimeMillis());
            // The first non-zero result stops the loop and reports false; levels already created
            // stay in place.
            if (createFile != 0) {
                iDeviceMkdirsDelegate.mkdirsFinsih(false, mCreatPath, mObject);
                return;
            }
        }
        iDeviceMkdirsDelegate.mkdirsFinsih(true, mCreatPath, mObject);
    }

    //-------------------------------------------设备---------------------------------------------------------------

    //-------------------------------------------wifi---------------------------------------------------------------
    private void creatWifiMkdirs() {
        if (mDirs.size() > 0) {
            // The head is only read here; it is removed in recallHandleSuccess, so after a failure
            // it is still the level that did not get created.
            String filepath = mDirs.getFirst();
            creatFolder2WiFiDisk(filepath);
        } else {
            LogWD.writeMsg(this, 2, "创建多级目录完成");
            iDeviceMkdirsDelegate.mkdirsFinsih(true, mCreatPath, mObject);
        }
    }

    /**
     * 创建单个文件夹
     *
     * @param filepath
     */
    private void creatFolder2WiFiDisk(String filepath) {
        LogWD.writeMsg(this, 2, "创建文件夹 filepath = " + filepath);
        String creatPath = mRootdir + File.separator + filepath;
        // mRootdir is advanced before the request goes out, so the next call builds on this level
        // without waiting for the reply.
        mRootdir = creatPath;
        LogWD.writeMsg(this, 2, "创建文件夹 creatPath = " + creatPath);
        // Each level's path is URL-encoded separately before sending.
        String currntPath = UtilTools.getURLCodeInfoFromUTF8(creatPath);
        wifiDJniDaoImpl.sendMkcolFolderCommand(currntPath, this);
    }

    //-------------------------------------------wifi---------------------------------------------------------------

    @Override
    public void recallHandleSuccess(TaskSend send, TaskReceive receive) {
        // Every success response drops the level just made and starts the next one, so the MKCOL
        // requests are strictly sequential.
        mDirs.removeFirst();
        creatWifiMkdirs();
    }

    @Override
    public void recallHandleError(TaskSend send, TaskReceive receive) {
        // The first error stops the chain with false, and the remaining segments are not
        // attempted.
        LogWD.writeMsg(this, 2, "创建多级目录失败 errCode：" + receive.getErrorinfo().getErrCode());
        iDeviceMkdirsDelegate.mkdirsFinsih(false, mCreatPath, mObject);
    }

    @Override
    public void recallHandleProcess(TaskSend send, TaskReceive receive) {
    }

    @Override
    public void recallHandleException(TaskSend send, TaskReceive receive) {
        // Treated like an error, but nothing is logged.
        iDeviceMkdirsDelegate.mkdirsFinsih(false, mCreatPath, mObject);
    }

    /**
     * Because the full target path and the caller's object come back unchanged, one delegate can
     * tell several concurrent requests apart, provided each uses its own handler instance.
     */
    public interface IDeviceMkdirsDelegate {
        /**
         * 创建文件夹完成 isSuccess true 成功 false 失败
         * CreatPath: 要创建的完整文件夹路径
         *
         * @param isSuccess
         * @param creatPath
         * @param o
         */
        void mkdirsFinsih(boolean isSuccess, String creatPath, Object o);
    }
}
