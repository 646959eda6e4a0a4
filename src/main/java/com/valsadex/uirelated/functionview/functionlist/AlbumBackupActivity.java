/*
 * Hosts the album backup screen. onCreate wraps the shared base layout in a CameraBackupView,
 * wires the top-bar back image, and registers a receiver for app-wide notify broadcasts that stays
 * registered until onDestroy. The back image always closes the screen. The back key also closes
 * it, except while AlbumListShowView reports a backup in progress: then it opens a GeneralDialog
 * holding mHandler, and a 2200 message on that handler cancels the backup before closing. The
 * receiver relabels the view on a language change, and when the device goes offline it cancels the
 * batch accept and finishes.
 */
package com.valsadex.uirelated.functionview.functionlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.CameraBackupView;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class AlbumBackupActivity extends AppCompatActivity implements View.OnClickListener{
	
    private ImageView mBack;
    private CameraBackupView mContentView;
    //离线广播
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.fragment_base);
        // initView must run first, because initData and initListener both dereference mBack, which
        // it looks up.
        initView();
        initData();
        initListener();
        //注册广播
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView(){
    	View contentView = findViewById(R.id.fragment_base);
        // CameraBackupView takes the inflated root. Its mAlbumListShowView is later read by the
        // back key and by the handler.
        mContentView = new CameraBackupView(this,contentView);
        
        //上方标题部分
        mBack = (ImageView)findViewById(R.id.app_topbar_left_image);
    }

    private void initListener(){
    	//返回按钮
        mBack.setOnClickListener(this);
    }

    private void initData(){
    	//标题初始化
    	mBack.setVisibility(View.VISIBLE);
    	mBack.setImageResource(R.drawable.ic_app_back);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	AlbumListShowView albumListShowView = mContentView.mAlbumListShowView;
            	// The flag is read statically from the class, not from the local instance. When it
            	// is set, closing is left to the dialog; when it is clear, back finishes at once.
            	// Either way true is returned, so the default back handling does not also run.
            	if(AlbumListShowView.mIsBackupAlbum) {
            		new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.App_Backup_Title).show();
            	}else {
            		finish();
            	}
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what == 2200 acts: it calls CacelBackup on the album list before finish, so
                // the backup is stopped before the screen goes. Any other message is ignored.
                case 2200:
                	mContentView.mAlbumListShowView.CacelBackup();
                	finish();
                    break;
                default:
                    break;
            }
        }
    };
    
    

    /******** ********  ********  ********  ******** ********/
    /*
        *
        * 广播处理
        *
        */
    /******** ********  ********  ********  ******** ********/
    public void registerBoadcastReceiverHandle(){
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("CARD_INSEART_NOTIFY");
        intentFilter.addAction("CARD_PULLOUT_NOTIFY");
        intentFilter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        intentFilter.addAction("ALBUM_REFLASH_NOTIFY");
        intentFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // Seven actions are registered, but onReceive acts only on LANGUAGE_CHANGE_NOTIFY and
        // DEVICE_OFFLINE_NOTIFY; the rest fall to the default branch.
        this.registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":{
                    changeLanguage();
                    break;
                }
                case "DEVICE_OFFLINE_NOTIFY":{
                    //批量备份取消
        			PhoneBackupDataInstance.getInstance().cancelAccept();
                    finish();
                    break;
                }
                default:
                    break;
            }

        }

    }
    
    private void changeLanguage(){
        // Because of the guard on mContentView, a language change does nothing when no view was
        // built.
        if(mContentView != null){
            mContentView.changeLanguage();
        }
    }
}
