/*
 * Hosts a FileManagerView in the fragment_base container, choosing its type from the DLNA_TYPE
 * intent extra. Back presses are routed in order: leave edit mode first; in all mode with more
 * than one level, pop one content level; otherwise finish. A receiver registered in onCreate and
 * unregistered in onDestroy handles two broadcasts. DEVICE_OFFLINE_NOTIFY finishes the activity,
 * and PHOTO_PREVIEW_DELETE_NOTIFY refreshes the list. A result with code 10 hands its SELECT_PATH
 * string to the view to start a copy.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class DlnaFileManagerAvtivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Extra key read in initData. If the extra is missing, the value read is -1.
     */
    public static final String DLNA_TYPE = "DLNA_TYPE";
    protected LinearLayout mContentRl;

    /**左侧图标**/
    protected ImageView mLeftBtn;
    protected TextView mTitle;

    private FileManagerView mFileManagerView;

    /**离线后的广播**/
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Read by onKeyDown to decide whether the back key only leaves edit mode.
     */
    private boolean mIsEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);
        SystemUtil.setStatusBarColor(this);
        //初始化系进度条
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(DlnaFileManagerAvtivity.this);
        initView();
        initData();
        initListener();

        //注册广播
        registerBoadcastReceiverHandle();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null check and reset make the cleanup run once, even if onDestroy is reached again.
        if (mRegisterBoadcastReceiver != null) {
            unregisterReceiver(mRegisterBoadcastReceiver);
            mRegisterBoadcastReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view){
        int v = view.getId();
        if(v == R.id.app_topbar_left_image) {
          finish();
        }
    }


    private void initView(){
        mContentRl = (LinearLayout) findViewById(R.id.fragment_base);
    }
    private void initData() {
        // Maps the extra to the view type: 0→3, 1→2, 2→1, 3→4. Any other value, including the
        // default -1, keeps type 0.
        int dlnaType = getIntent().getIntExtra(DLNA_TYPE,-1);
        int type = 0;
        switch (dlnaType){
            case 0:
                type = 3;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 4;
                break;
        }

        // Builds into mContentRl, so initView must run first or the container is null.
        mFileManagerView = new FileManagerView(this,mContentRl,true,type);
    }

    private void initListener() {

    }

    /**
     * Keeps mIsEditMode in step with the top bar text visibility, so back presses match what is on
     * screen.
     */
    public void editModeChange(boolean mode){
        if (mode){  //编辑模式打开
            mFileManagerView.topBarTextVisibilityOrGone(true);
        }else {     //编辑模式关闭
            mFileManagerView.topBarTextVisibilityOrGone(false);
        }
        mIsEditMode = mode;
    }

    /**
     * Resets the view's edit state, hides the top bar text and clears the flag, so the next back
     * press navigates instead.
     */
    public void cancelEditMode(){
        mFileManagerView.backEditMode();
        mFileManagerView.topBarTextVisibilityOrGone(false);
        mIsEditMode = false;
    }

    public void backClick(){
        finish();
    }

    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 is handled, and its data must carry extras with SELECT_PATH. Other
        // codes are ignored.
        if(resultCode == 10){
            Bundle b = data.getExtras();
            String str = b.getString("SELECT_PATH");//str即为回传的值

            if (mFileManagerView!=null)
                mFileManagerView.startCopyAction(str);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true. In edit mode, for example, the first press
        // only leaves edit mode and the second one navigates.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (mIsEditMode)
                cancelEditMode();
            else if (mFileManagerView!=null&&mFileManagerView.viewIsAllMode()&&mFileManagerView.getmShowContentViewList().size()>1){
                mFileManagerView.popShowContentView();
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册广播
     */
    public void registerBoadcastReceiverHandle() {
        //注册广播时，要在IntentFilter里填写注册的广播内容，用于广播接收器识别
        IntentFilter myIntentFilter = new IntentFilter();

        //离线广播
        myIntentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        //删除回调广播
        myIntentFilter.addAction("PHOTO_PREVIEW_DELETE_NOTIFY");
        // 注册广播
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // Registered after initData, so mFileManagerView already exists. The receiver still checks
        // for null.
        registerReceiver(mRegisterBoadcastReceiver, myIntentFilter);
    }

    /**
     * 接收广播
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            // Actions other than the two registered ones fall through without effect.
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    finish();
                    break;
                case "PHOTO_PREVIEW_DELETE_NOTIFY":
                    if (mFileManagerView!=null)
                        mFileManagerView.refreshList();
                    break;
            }
        }
    }
}
