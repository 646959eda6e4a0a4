/*
 * Runs Android runtime permission checks for two fixed groups, contacts and camera with audio, and
 * reports the outcome through ICheckPermissionsDelegate. requestPermisssion stores the delegate,
 * fills the permission list for the type, and then either reports success at once or has the
 * Activity request the missing permissions, using the type as the request code. The Activity must
 * forward its result to onRequestPermissionsResult, which reports granted only if none of the
 * requested permissions came back denied. The singleton holds one delegate and one pending list,
 * so a request started before the previous one finishes replaces both.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CheckAndRequestPermissionsInstance {

    /**
     * The type constants also serve as the request codes passed to requestPermissions.
     */
    public static final int REQUEST_PERMISSION_TO_CONTACTS = 120;
    public static final int REQUEST_PERMISSION_TO_CAMERA = 121;

    private static volatile CheckAndRequestPermissionsInstance instance;
    private static Lock reentantLock = new ReentrantLock();

    /**
     * Permissions found denied at the last check; the result handler compares against this list.
     */
    private List<String> mNeedRPDatas; // 需要权限字符串

    /**
     * Permissions belonging to the current type, rebuilt by setPermissionData2Type on each
     * request.
     */
    private List<String> mReedRequestPermissions = new ArrayList<>(); //权限列表

    private ICheckPermissionsDelegate iCheckPermissionsDelegate;

    /**
     * Double-checked locking on a volatile field, so at most one instance is created across
     * threads.
     */
    public static CheckAndRequestPermissionsInstance getInstance() {
        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null) {
                    instance = new CheckAndRequestPermissionsInstance();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }

    /**
     * 检查权限处理
     *
     * @param context
     * @param type
     */
    public void requestPermisssion(Context context, int type, ICheckPermissionsDelegate iCheckPermissionsDelegate) {
        this.iCheckPermissionsDelegate = iCheckPermissionsDelegate;
        // Below API 23 permissions are granted at install time, so success is reported without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0以上需要动态权限的申请
            setPermissionData2Type(type);
            LogWD.writeMsg(this, 8, "检查是否有权限");
            // 检查是否有权限
            checkHasPermission(context, type);
        } else {
            // 6.0以下直接视为有权限
            LogWD.writeMsg(this, 8, "权限申请，低版本");
            hasPermissionHandler(type, context);
        }
    }

    /**
     * type should be the request code Android passes back, so the delegate learns which request
     * finished.
     */
    public void onRequestPermissionsResult(int type, String[] permissions, int[] grantResults, Context context) {
        // 权限申请回调
        boolean hasPermission = requestPermissionResultHandler(permissions, grantResults);
        LogWD.writeMsg(this, 8, "权限申请结果:" + hasPermission);
        if (hasPermission) { // 有权限，处理申请的权限结果
            hasPermissionHandler(type, context);
        } else {
            iCheckPermissionsDelegate.checkPermissionsFinish(false, type);
        }
    }

    /**
     * Returns false as soon as any permission in mNeedRPDatas comes back denied; entries not in
     * that list are ignored.
     */
    private boolean requestPermissionResultHandler(String[] permissions, int[] grantResults) {
        boolean isStop = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // Stops the outer loop once the inner loop has found a denial.
            if (!isStop) {
                break;
            }
            for (String mNeedRPData : mNeedRPDatas) {
                if (permission.equals(mNeedRPData)) {
                    // 判断用户是否拒绝该权限
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isStop = false;
                        break;
                    }
                }
            }
        }
        return isStop;
    }

    private void setPermissionData2Type(int type) {
        LogWD.writeMsg(this, 8, "设置权限数据 type：" + type);
        mReedRequestPermissions.clear();
        // Any other type leaves the list empty, so checkAllPermissions finds nothing missing and
        // success is reported at once.
        switch (type) {
            case REQUEST_PERMISSION_TO_CONTACTS:
                mReedRequestPermissions.add(Manifest.permission.READ_CONTACTS);
                mReedRequestPermissions.add(Manifest.permission.WRITE_CONTACTS);
                break;
            case REQUEST_PERMISSION_TO_CAMERA:
                mReedRequestPermissions.add(Manifest.permission.CAMERA);
                mReedRequestPermissions.add(Manifest.permission.RECORD_AUDIO);
                break;
        }
    }

    private void checkHasPermission(Context context, int type) {
        // Requires setPermissionData2Type to have run first for this type.
        mNeedRPDatas = checkAllPermissions(context);

        if (mNeedRPDatas.size() == 0) {//所有的权限都已经授予了
            LogWD.writeMsg(this, 8, "有权限");
            hasPermissionHandler(type, context);
        } else {//过滤出没有授权的权限
            // context must be an Activity; the request is asynchronous, and the answer arrives
            // through onRequestPermissionsResult.
            LogWD.writeMsg(this, 8, "没有权限,申请");
            ((Activity) context).requestPermissions(mNeedRPDatas.toArray(new String[mNeedRPDatas.size()]), type);
        }
    }

    /**
     * Returns the subset of the current type's permissions that still need requesting.
     */
    private ArrayList<String> checkAllPermissions(Context context) {
        LogWD.writeMsg(this, 8, "checkAllPermissions()");
        ArrayList<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : mReedRequestPermissions) {
            if (checkPermission(context, permission)) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * Returns true when the permission must still be requested: always below API 23, otherwise
     * when checkSelfPermission reports it denied.
     */
    private boolean checkPermission(Context context, String permission) {
        LogWD.writeMsg(this, 8, "checkPermission() permission = " + permission);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return false;
    }

    /**
     * 校验有权限
     *
     * @param type
     * @param context
     */
    private void hasPermissionHandler(int type, Context context) {
        // Reports the permissions as granted for this type; context is not used.
        iCheckPermissionsDelegate.checkPermissionsFinish(true, type);
    }

    /**
     * Called once per request with the final result and the type that was requested.
     */
    public interface ICheckPermissionsDelegate {
        void checkPermissionsFinish(boolean isGranted, int type);
    }
}
