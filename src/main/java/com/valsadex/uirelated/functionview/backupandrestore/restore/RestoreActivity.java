/*
 * Drives the first restore screen: picking a backup source, then its data types, before handing
 * over to the progress page. On create it shows a progress dialog and has a new
 * RestoreBackupDataHandler scan for backups. Its checkBackupDirFinish callback fills mPhoneList,
 * preselects this device's entry and posts to mHandler, which hides the dialog and builds the
 * source list. Both steps share one screen and are told apart only by the next button's text,
 * NextStep or Restore_Begin, which the click handlers read and switch. A DEVICE_OFFLINE_NOTIFY
 * broadcast closes the activity.
 */
package com.valsadex.uirelated.functionview.backupandrestore.restore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.backupandrestore.restore.IAcceptPhoneDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.RestoreBackupDataHandler;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.restore.adapter.RestoreDataTypeListAdapter;
import com.valsadex.uirelated.functionview.backupandrestore.restore.adapter.RestorePhoneListAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 备份还原（还原第一步）
 */

public class RestoreActivity extends AppCompatActivity implements View.OnClickListener, IAcceptPhoneDelegate, AdapterView.OnItemClickListener {

    protected ImageView mBack;
    protected TextView mTitle;
    protected TextView mCurrentPhone,mRestorePhone,mSelectType;
    protected ListView mSelectPhoneListView,mSelectTypeListView;
    protected RestorePhoneListAdapter mRestorePhoneListAdapter;
    protected RestoreDataTypeListAdapter mRestoreDataTypeListAdapter;
    protected RelativeLayout mSelectPhoneRl,mSelectTypeRl;
    private TextView mTvNext;

    /**
     * Row preselected in the source list. It stays 0 when this device's name is not among the
     * backup sources found.
     */
    protected int mPhoneIndex = 0;
    /**
     * This device's own label, built in initData and matched against the backup source names.
     */
    protected String mPhoneName;
    /**
     * Private message code, passed only from checkBackupDirFinish to mHandler.
     */
    private static final int RESTORE_ACCEPT_PHONE_FINISH = 10;
    protected RestoreBackupDataHandler mRestoreBackupDataHandler;

    /**
     * Beans for the chosen source, taken by reference from the handler's restore data, so toggling
     * them here changes the objects the handler holds.
     */
    private List<RestoreDataBean> mRestoreDataBeen;

    /**
     * Filled from the scan result's keys, and its positions match the rows of the source list
     * adapter.
     */
    private List<String> mPhoneList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        // Set up before initData, because initData starts the scan that shows this dialog.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this,Strings.getString(R.string.App_CenterProgress_Loading,this));
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        // Paired with the unregisterReceiver call in onDestroy.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);

        mCurrentPhone = (TextView) findViewById(R.id.restore_current_phone);
        mRestorePhone = (TextView) findViewById(R.id.restore_enable_phone);
        mSelectPhoneListView = (ListView) findViewById(R.id.restore_phone_list);
        mSelectPhoneRl = (RelativeLayout) findViewById(R.id.restore_select_phone);

        mSelectType = (TextView) findViewById(R.id.restore_select_type);
        mSelectTypeListView = (ListView) findViewById(R.id.restore_select_type_list);
        mSelectTypeRl = (RelativeLayout) findViewById(R.id.restore_select_datatype);

        mTvNext = (TextView) findViewById(R.id.restore_phone_next);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.MainPage_Recover_Title,RestoreActivity.this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        mTvNext.setText(Strings.getString(R.string.App_Button_NextStep,RestoreActivity.this));

        // Colons are removed from the address, so aa:bb:cc:dd:ee:ff with model X gives the name
        // X(aabbccddeeff).
        String mac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":","");

        mPhoneName = Build.MODEL + "(" + mac + ")";
        mCurrentPhone.setText(Strings.getString(R.string.App_Restore_Current_Phone,RestoreActivity.this)+mPhoneName);

        mRestorePhone.setText(Strings.getString(R.string.Recover_PhoneList_Title,RestoreActivity.this));

        mSelectType.setText(Strings.getString(R.string.Recover_FileTypeList_Title,RestoreActivity.this));

        startRestoreBackupData();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mSelectPhoneListView.setOnItemClickListener(this);
        mSelectTypeListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.app_topbar_left_image:
                finishOrPreHandler();
                break;
            case R.id.restore_phone_next:
                nextBtnHandler();
                break;
        }
    }

    /**
     * 权限请求的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    /**
     *开始获取当前手机存在的这个目录下（或相应分区下）的备份数据
     */
    private void startRestoreBackupData() {
        // The dialog stays up until mHandler handles RESTORE_ACCEPT_PHONE_FINISH.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        mRestoreBackupDataHandler = new RestoreBackupDataHandler(this);
        // Passes this activity as the IAcceptPhoneDelegate whose checkBackupDirFinish receives the
        // scan result.
        mRestoreBackupDataHandler.acceptPhoneBackupData(this);
    }


    @Override
    public void checkBackupDirFinish(HashMap<String, List<RestoreDataBean>> restoreData) {
        LogWD.writeMsg(this, 16384,"checkBackupDirFinish  restoreData.size(): " + restoreData.size());

        // Row order follows the HashMap's key set and is not sorted. For example, keys [A,
        // X(aabb), B] with mPhoneName X(aabb) give mPhoneIndex 1.
        Set<String> phoneSet = restoreData.keySet();
        mPhoneList.addAll(phoneSet);
        for(int i =0;i<mPhoneList.size();i++){
            if(mPhoneName.equals(mPhoneList.get(i))) {
                mPhoneIndex = i;
                break;
            }
        }

        // The adapter work is posted to mHandler instead of being done inside this callback.
        mHandler.sendEmptyMessage(RESTORE_ACCEPT_PHONE_FINISH);
    }

    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case  RESTORE_ACCEPT_PHONE_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // Built only now, after the scan, from the preselected index and the shared
                    // phone list.
                    mRestorePhoneListAdapter = new RestorePhoneListAdapter(RestoreActivity.this,mPhoneIndex,mPhoneList);

                    mSelectPhoneListView.setAdapter(mRestorePhoneListAdapter);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(adapterView.getId() == R.id.restore_phone_list){
            // Source list: the selection is one position held by the adapter, so a tap just moves
            // it.
            mRestorePhoneListAdapter.setmCuurrentPosition(i);
            mRestorePhoneListAdapter.notifyDataSetChanged();
        }else{
            // Type list: a tap flips that bean's select flag in place, so several types can be
            // selected.
            RestoreDataBean restoreDataBean = mRestoreDataBeen.get(i);
            restoreDataBean.setmIsSelect( !restoreDataBean.ismIsSelect());
            mRestoreDataTypeListAdapter.notifyDataSetChanged();
        }
    }

    //结束or上一步
    private void finishOrPreHandler() {
        String btnText = mTvNext.getText().toString();
        String nextText = Strings.getString(R.string.App_Button_NextStep,RestoreActivity.this);
        String nextStartText = Strings.getString(R.string.App_Restore_Begin,RestoreActivity.this);
        // On step one the back button closes the page. On step two it returns to the source list
        // and restores the step-one label and views.
        if(btnText.equals(nextText)){
            LogWD.writeMsg(this,16384,"结束");
            finish();
        }else if(btnText.equals(nextStartText)){
            LogWD.writeMsg(this,16384,"上一步");
            mTvNext.setText(Strings.getString(R.string.App_Button_NextStep,RestoreActivity.this));
            mSelectPhoneRl.setVisibility(View.VISIBLE);
            mSelectTypeRl.setVisibility(View.GONE);
        }
    }



    private void nextBtnHandler() {
        String btnText = mTvNext.getText().toString();
        String nextText = Strings.getString(R.string.App_Button_NextStep,RestoreActivity.this);
        String nextStartText = Strings.getString(R.string.App_Restore_Begin,RestoreActivity.this);
        if(btnText.equals(nextText)){
            selectDataType();
        }else if(btnText.equals(nextStartText)){
            // The type adapter decides whether a restore may start. If it says no, or no types
            // were loaded, a failure toast shows and the page stays on step two.
            if(mRestoreDataTypeListAdapter != null && mRestoreDataTypeListAdapter.ismIsRestoreAble()){
                LogWD.writeMsg(this,16384,"还原  mRestoreDataBeen.size(): " + mRestoreDataBeen.size());
                // The name comes from the selected row, not from mPhoneName, so a backup made on
                // another device can be restored.
                int currentPosition = mRestorePhoneListAdapter.getmCuurrentPosition();
                String phoneName = mPhoneList.get(currentPosition);
                MainFrameHandleInstance.getInstance().showResoreDetailProgressActivity(RestoreActivity.this,mRestoreBackupDataHandler,phoneName);
                // Closed right after launching the progress page, so this page is not kept behind
                // it.
                finish();
            }else {
                UtilTools.showResultToast(this,false);
            }
        }
    }



    /**
     * Needs mRestorePhoneListAdapter, which exists only after the scan result has reached
     * mHandler.
     */
    private void selectDataType() {
        mTvNext.setText(Strings.getString(R.string.App_Restore_Begin,RestoreActivity.this));
        mSelectPhoneRl.setVisibility(View.GONE);
        mSelectTypeRl.setVisibility(View.VISIBLE);

        int currentPosition = mRestorePhoneListAdapter.getmCuurrentPosition();
        // With no sources found, no type adapter is set, and pressing begin then shows the failure
        // toast.
        if(mPhoneList.size() > currentPosition){
            String phoneName = mPhoneList.get(currentPosition);
            // A new adapter is made each time this step opens, but it uses the same bean objects,
            // so earlier toggles carry over.
            mRestoreDataBeen = (List<RestoreDataBean>) mRestoreBackupDataHandler.getmRestoreData().get(phoneName);
            mRestoreDataTypeListAdapter = new RestoreDataTypeListAdapter(this, mRestoreDataBeen);
            mSelectTypeListView.setAdapter(mRestoreDataTypeListAdapter);
        }
    }


    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // Finishes the outer activity, whose onDestroy then unregisters this receiver.
                    RestoreActivity.this.finish();
                    break;
            }
        }
    }
}
