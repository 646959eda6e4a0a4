/*
 * Hosts the camera backup screen: it inflates a base layout, hands its root to a CameraBackupView
 * that builds the album content, and shows a back arrow in the top bar. While
 * AlbumListShowView.mIsBackupAlbum is true, both the hardware back key and the top-bar arrow are
 * ignored, so the user can't leave through those controls mid-backup. A receiver registered at the
 * end of onCreate and unregistered in onDestroy closes the screen when a "DEVICE_OFFLINE_NOTIFY"
 * broadcast arrives.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * @Description: 相机备份
 */
public class CameraBackupActivity extends AppCompatActivity implements View.OnClickListener {


    protected ImageView mBack;
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);
        // Keeps the display awake for as long as this window is shown, so the screen does not time
        // out while the backup page is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        // initView must run before initData and initListener, because it assigns mBack, which both
        // of them use.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoadcastReceiverHandle at the end of onCreate, so the receiver field
        // is already set by the time this runs.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the activity stays open while the album
            // backup flag is set.
            if (AlbumListShowView.mIsBackupAlbum) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        View fragmentLayoutView = findViewById(R.id.fragment_base);
        // The view is not kept in a field; its constructor attaches its own content into
        // fragmentLayoutView, which is what makes it appear.
        new CameraBackupView(this, fragmentLayoutView);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
    }

    private void initData() {
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This is checked before the view id, so any click, including the back arrow, does nothing
        // while a backup is running.
        if (AlbumListShowView.mIsBackupAlbum) {
            return;
        }
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        }
    }

    public void registerBoadcastReceiverHandle() {
        IntentFilter registerFilter = new IntentFilter();
        registerFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, registerFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // Closes the screen as soon as the device is reported offline, even if a
                    // backup is in progress.
                    finish();
                    break;
            }

        }
    }
}
