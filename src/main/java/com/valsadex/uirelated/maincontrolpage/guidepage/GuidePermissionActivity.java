/*
 * Shows a guide screen that asks for contacts read and write permissions, then leaves for a home
 * screen. onCreate fills the texts and checks quietly: if nothing is missing, or the SDK is below
 * 23, it moves on at once; otherwise it waits for the "next" tap, which requests the missing
 * permissions. The permission callback goes to the home page whatever the user chose. gotoHomePage
 * picks the target screen on a new thread from the registered device info, FunctionSwitch flags
 * and fingerprint state, then finishes this activity.
 */
package com.valsadex.uirelated.maincontrolpage.guidepage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;

/**
 * 引导页面
 */

public class GuidePermissionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Permissions this screen needs; their order is the order in which they are checked and
     * requested.
     */
    private String[] needRequestPermissions = new String[]{Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };
    private TextView mTvTitle;
    private TextView mTvPoint;
    private TextView mTvNext;
    /**
     * Missing permissions from the latest check, later matched against the callback's results; it
     * stays null on SDKs below 23, where no request is ever made.
     */
    private ArrayList<String> needRPDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_permission);
        SystemUtil.setStatusBarColor(this);
        // initView must run before initData, which writes texts into these views and may already
        // leave the screen.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so this guide cannot be skipped with the back key;
        // other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.guide_permission_title);
        mTvPoint = (TextView) findViewById(R.id.guide_permission_point);
        mTvNext = (TextView) findViewById(R.id.guide_permission_next);
    }

    private void initData() {
        mTvTitle.setText(Strings.getString(R.string.Authorization_Contact_Title, this));
        mTvPoint.setText(Strings.getString(R.string.Authorization_Contact_Tip_Message, this));
        mTvNext.setText(Strings.getString(R.string.App_Button_NextStep, this));

        // Only checks and never requests, so a fully granted app skips the guide without any tap.
        checkPermission2();
    }

    private void initListener() {
        mTvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_permission_next:
                checkPermission();
                break;

        }
    }

    // 进入主页的权限申请和页面显示
    private void checkPermission() {
        // 当使用SDK23之后，应用开启之后要动态去请求权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Overwritten on each tap so that onRequestPermissionsResult compares against the list
            // that was actually requested.
            needRPDatas = checkAllPermissions();
            if (needRPDatas.size() == 0) {
                // 权限都开启直接进入桌面
                gotoHomePage();
            } else {
                // 动态申请所有权限
                requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            gotoHomePage();
        }
    }

    /**
     * Same checks as checkPermission but with no request, so with missing permissions the screen
     * simply stays up.
     */
    private void checkPermission2() {
        LogWD.writeMsg(this, 8, "checkPermission2()");
        if (Build.VERSION.SDK_INT >= 23) {
            needRPDatas = checkAllPermissions();
            if (needRPDatas.size() == 0) {
                // 权限都开启直接进入桌面
                gotoHomePage();
            }
        } else {
            gotoHomePage();
        }
    }

    // 多个权限checklist
    public ArrayList<String> checkAllPermissions() {
        LogWD.writeMsg(this, 8, "checkAllPermissions()");
        ArrayList<String> needRPDatas = new ArrayList<>();
        for (String permission : needRequestPermissions) {
            if (checkPermission(permission)) {
                needRPDatas.add(permission);
            }
        }
        return needRPDatas;
    }

    private boolean checkPermission(String permission) {
        // checkSelfPermission exists from API 23 on; both callers reach this only when SDK_INT >=
        // 23.
        int result = this.checkSelfPermission(permission);
        return result == PackageManager.PERMISSION_DENIED; // 返回值是-1
    }

    //动态申请权限多个的response接口
    //requestCode:请求码 permissions:权限列表 grantResults:对应申请的权限列表中的允许状态
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            boolean isAllGranted = true;//权限是否全部允许
            // Stops at the first returned permission that was requested and denied. With
            // permissions [READ, WRITE] and grants [0, -1], isAllGranted turns false at i = 1. An
            // empty result array, as after a cancelled dialog, leaves it true.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (!isAllGranted) {
                    break;
                } else {
                    for (String needRPData : needRPDatas) {
                        if (permission.equals(needRPData) &&
                                grantResults[i] == PackageManager.PERMISSION_DENIED) { //-1==grantResults[i]
                            isAllGranted = false;//权限没有允许
                            break;
                        }
                    }
                }
            }

            // Both branches go to the home page, so refusing does not block the user; only
            // isAllGranted differs.
            if (isAllGranted) {
                gotoHomePage();
            } else {
                // 获取权限操作，根据业务需求是否提示选择了拒绝的权限
                gotoHomePage();
            }
        }
    }

    /**
     * Pairs the request call with its result callback.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    //进入主页面
    private void gotoHomePage() {
        // The branching and the finish call run on a new thread, not on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Here `this` is the anonymous Runnable, while the screens are opened with
                // GuidePermissionActivity.this.
                LogWD.writeMsg(this, 8, "gotoHomePage()");
                // Non-null registration info leads to the disk-type checks; null goes straight to
                // a home page, which the log line calls a device that needs no login.
                if (SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo() != null) {//需要登录的进行需要判断的登录判断
                    SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
                    // Either flag selects the encrypted or fingerprint disk path; otherwise the
                    // easy or complex home page opens.
                    if (FunctionSwitch.IS_FINGERPRINT_DISK || FunctionSwitch.IS_ENCRYPTION_DISK) {
                        LogWD.writeMsg(this, 8, "加密盘插入");
                        //判断是否加密
                        if (FingerprintIdentify.getInstance().checkHasPd() == 0) {//未加密
                            LogWD.writeMsg(this, 8, "加密盘未加密");
                            //跳转到开通界面
                            if (FunctionSwitch.IS_ENCRYPTION_DISK) {
                                MainFrameHandleInstance.getInstance().showComplexHomepageActivity(GuidePermissionActivity.this);
                            } else {
                                // With a single-disk limit the fingerprint home opens directly;
                                // otherwise the guide is shown with true.
                                if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
                                    MainFrameHandleInstance.getInstance().showFingerprintHomepage(GuidePermissionActivity.this);
                                } else {
                                    MainFrameHandleInstance.getInstance().showGuideActivity(GuidePermissionActivity.this, true);
                                }
                            }

                        } else {//已加密
                            LogWD.writeMsg(this, 8, "加密盘已加密");
                            FingerprintIdentify.getInstance();
                            // Decides between opening a home page directly and asking for the
                            // password first.
                            if (FingerprintIdentify.isLogin()) {//已登录
                                LogWD.writeMsg(this, 8, "加密盘已解密");
                                if (FunctionSwitch.IS_ENCRYPTION_DISK) {
                                    MainFrameHandleInstance.getInstance().showComplexHomepageActivity(GuidePermissionActivity.this);
                                } else {
                                    //跳转到主页
                                    MainFrameHandleInstance.getInstance().showFingerprintHomepage(GuidePermissionActivity.this);
                                }
                            } else {//未登录
                                LogWD.writeMsg(this, 8, "加密盘未解密");
                                if (FunctionSwitch.IS_ENCRYPTION_DISK) {
                                    // The return tag is set in shared static state before the
                                    // decryption screen opens with 1.
                                    FunctionSwitch.LOGIN_SUSS_RETURN = FunctionSwitch.LOGIN_TAG;
                                    MainFrameHandleInstance.getInstance().showDecryptionActivity(GuidePermissionActivity.this, 1);
                                } else {
                                    MainFrameHandleInstance.getInstance().showFingerprintHomepage(GuidePermissionActivity.this);
                                }
                            }
                        }
                    } else {//不是加密盘  U盘直接进入主页
                        LogWD.writeMsg(this, 8, "不是加密盘插入");
                        //跳转到主页
                        if (FunctionSwitch.APP_EASY_MODE) {
                            MainFrameHandleInstance.getInstance().showEasyHomepageActivity(GuidePermissionActivity.this);
                        } else {
                            MainFrameHandleInstance.getInstance().showComplexHomepageActivity(GuidePermissionActivity.this);
                        }
                    }
                } else {
                    LogWD.writeMsg(this, 8, "无需登录先进主页的设备  u-hub");
                    //跳转到主页
                    if (FunctionSwitch.APP_EASY_MODE) {
                        MainFrameHandleInstance.getInstance().showEasyHomepageActivity(GuidePermissionActivity.this);
                    } else {
                        MainFrameHandleInstance.getInstance().showComplexHomepageActivity(GuidePermissionActivity.this);
                    }

                }
                // Every branch above opens some screen, so this guide always closes once
                // navigation starts.
                finish();
            }
        }).start();
    }
}
