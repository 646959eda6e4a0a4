/*
 * Hosts the file manager screen. onCreate wraps the shared base layout in a FileManagerView, which
 * holds the stack of shown content views and the current mode, and the activity routes keys,
 * clicks, activity results and broadcasts into it. mIsEditMode mirrors whether the view's top-bar
 * text is shown for editing: editModeChange sets both together, and cancelEditMode flips them and
 * restores the view. A paste destination returned by another activity starts a copy. A receiver
 * registered in onCreate and removed in onDestroy relabels the view on a language change, and when
 * the device goes offline it cancels the batch accept and closes the screen.
 */
package com.valsadex.uirelated.functionview.functionlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class FileManageActivity extends AppCompatActivity implements View.OnClickListener{

    private FileManagerView mContentView;
    //当前是否是编辑模式
    private boolean mIsEditMode;

    //离线广播
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.fragment_base);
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
        mContentView = new FileManagerView(this,contentView);
    }

    private void initListener(){
    }

    private void initData(){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode, not requestCode. Result 10 carries the chosen paste folder under
        // the SELECT_PATH extra, which starts the copy; other results do nothing.
        switch (resultCode){
            case 10://粘贴选择
                String selectPath = data.getExtras().getString("SELECT_PATH");
                if(mContentView != null){
                    mContentView.startCopyAction(selectPath);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 覆写onKeyDown实现返回键相应功能
     * 点击Back返回上一目录，第一页时退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, goes through this test. The system handles the key only when
        // at most one content view is stacked and CURRENT_MODE is -1. For example, with two views
        // stacked, or with a mode other than -1, the key goes to the view and is consumed by
        // returning true.
        if(mContentView != null
                && mContentView.getmShowContentViewList().size() <= 1
                && mContentView.CURRENT_MODE == -1){
            return super.onKeyDown(keyCode, event);
        }else{
            mContentView.onKeyDown(keyCode, event);
            return true;
        }
    }

    /**
     * 修改编辑模式标记
     * @param isEnterEdit 是否进入编辑模式
     */
    public void editModeChange(boolean isEnterEdit){
        // When the view is absent the flag is left unchanged as well, so the flag and the top bar
        // stay in step.
        if(mContentView != null){
            if(isEnterEdit){
                mContentView.topBarTextVisibilityOrGone(true);
            }else{
                mContentView.topBarTextVisibilityOrGone(false);
            }
            mIsEditMode = isEnterEdit;

        }
    }

    public void cancelEditMode(){
        // Passes the negation of the current flag. From edit mode (true) it calls
        // editModeChange(false), which hides the top-bar text; the view then leaves its edit state
        // through backEditMode.
        editModeChange(!mIsEditMode);
        if(mContentView != null){
            mContentView.backEditMode();
        }
    }


    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.app_topbar_left_image:
                // Steps up one level only in all mode with more than one view stacked. With a
                // single view, or in any other mode, the back image closes the screen.
                if(mContentView != null && mContentView.viewIsAllMode() && mContentView.getmShowContentViewList().size() > 1){
                    mContentView.popShowContentView();
                }else{
                    finish();
                }
                break;
            default:
                break;
        }
    }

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
        // Seven actions are registered; onReceive acts on two of them and drops the rest in its
        // default branch.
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
                    // finish is skipped when the activity is already finishing or destroyed, so an
                    // offline broadcast during teardown only cancels the accept.
                    if(!isDestroyed() && !isFinishing()){
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }

        }

    }

    private void changeLanguage(){
        if(mContentView != null){
            mContentView.changeLanguage();
        }
    }
}
