/*
 * Shows a folder browser rooted at a destination path passed in the launching intent, used to pick
 * where copied files go. onCreate builds the top bar, reads COPY_PATH and COPY_DEVICE_TYPE, embeds
 * a FileListSiteView that reports back through mHandler, and registers an offline receiver that
 * onDestroy removes. Back presses, from the key or the top-bar image, go through leftBtnClick.
 * That method toggles select-all in edit mode, or walks up the folder stack before finishing.
 * Handler messages refresh the title with the current folder name and its item count.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListSiteView;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

public class ShowCopyFileActivity extends AppCompatActivity implements View.OnClickListener{
    protected RelativeLayout mContentRl;
    private FileListSiteView mFileListSiteView;
    private String mDesPath;
    private boolean mDestIsLocal;

    protected ImageView mBack;
    protected TextView mTitle;
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Handed to FileListSiteView so it can post updates; codes 8 and 10 both lead to a title
     * refresh.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 8:
                case 10:
                    reflashFileSize();//处理文件大小更新，刷新界面
                    break;
                case 140:
                    boolean ishandled = (Boolean)msg.obj;
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(ShowCopyFileActivity.this);

        // Order matters: initData uses the views found by initView, and initListener attaches to
        // mBack.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreate, so the receiver does not stay attached
        // after the activity is gone.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                leftBtnClick();
                // Returning true consumes back, so the activity finishes only when leftBtnClick
                // decides it should.
                return true;
            default:
                return super.onKeyDown(keyCode,event);
        }
    }

    private void initView(){
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mContentRl = (RelativeLayout) findViewById(R.id.app_show_contentview);
    }

    private void initData(){
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back);

        Bundle bundle = getIntent().getExtras();
        mDesPath = bundle.getString("COPY_PATH");
        mDestIsLocal = bundle.getBoolean("COPY_DEVICE_TYPE");
        // Drops one trailing slash so the name is taken from the last real segment, e.g.
        // "/share/docs/" becomes "/share/docs"; the intent must carry COPY_PATH or endsWith fails
        // on null.
        mDesPath = mDesPath.endsWith("/")?mDesPath.substring(0,mDesPath.length()-1):mDesPath;
        String name = UtilTools.getFileName(mDesPath);
        mTitle.setText(name);

        // 3: local device; 8: path selection list
        mFileListSiteView = new FileListSiteView(this,mHandler,
                mDestIsLocal?3:FunctionSwitch.CURRENT_DEVICE_TYPE,mDesPath,
                8);
        mContentRl.addView(mFileListSiteView);
    }
    private void initListener(){
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                leftBtnClick();
                break;
            default:
                break;

        }

    }
    private void leftBtnClick(){
        // In edit mode back acts as a select-all toggle: the icon is picked from the select-all
        // state read before showViewSelectAll is called, so it shows the unselect icon when
        // everything was selected.
        if(mFileListSiteView.ismIsEditMode()){//批量编辑模式
            if(mFileListSiteView.ismIsSelectAll()){
                mBack.setImageResource(R.drawable.ic_unselect_icon);
            }else{
                mBack.setImageResource(R.drawable.ic_file_select);
            }
            mFileListSiteView.showViewSelectAll();
        }else{
            // Outside edit mode back pops one folder level, and closes the activity only at the
            // last view.
            if(mFileListSiteView.isLastView()){
                finish();//不是批量编辑模式，直接返回
            }else{
                mFileListSiteView.popShowContentView();
            }
        }
    }
    /***
     * 刷新大小
     */
    private void reflashFileSize(){
        // Reads from the currently shown content view rather than mDesPath, so after browsing into
        // a subfolder the title names that folder, e.g. "photos (12)" for twelve entries.
        List fileNodeInfoBeanList = mFileListSiteView.getmCurrentShowContentView().getFileDataAcceptAndOperation().
                getmFileNodeArrayManager().getmFileList();
        String name = UtilTools.getFileName(mFileListSiteView.getmCurrentShowContentView().getFileDataAcceptAndOperation().
                getmCurrentPath());
        mTitle.setText(name+" ("+fileNodeInfoBeanList.size()+")");
    }

    /**
     * 注册广播接收
     * */
    public void registerBoadcastReceiverHandle(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("DEVICE_OFFLINE_NOTIFY");//设备离线
        //注册广播
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        this.registerReceiver(mRegisterBoadcastReceiver, myIntentFilter);
    }

    /***
     * 接收服务发送的广播
     ***/
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any DEVICE_OFFLINE_NOTIFY broadcast closes the picker; the intent is not inspected
            // beyond its action.
            if(action.equals("DEVICE_OFFLINE_NOTIFY")){
                finish();
            }
        }
    }


}
