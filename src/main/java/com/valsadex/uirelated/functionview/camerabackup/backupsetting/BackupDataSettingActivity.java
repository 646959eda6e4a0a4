/*
 * Backup settings screen that reads saved preferences into switches and writes each switch's new
 * state back as soon as it is tapped. It also opens dialogs for clearing backup records and
 * deleting device backup data, and a separate screen for changing the backup path. onCreate runs a
 * fixed chain: layout, view lookup, text and preference loading, listener wiring, then receiver
 * registration. While the screen is alive, a "DEVICE_OFFLINE_NOTIFY" broadcast closes it, and
 * onDestroy unregisters that receiver.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class BackupDataSettingActivity extends AppCompatActivity implements View.OnClickListener {

    protected ImageView mBack;

    protected TextView mTitle;

    protected RelativeLayout mAutoBackupRl;

    protected TextView mAutoBackupText;

    protected Switch mAutoBackupSwitch;

    protected RelativeLayout mChangeSavePathRl;

    protected TextView mChangeSavePath;

    protected LinearLayout mBackupLinearLayout;

    protected TextView mBackupHint;

    protected TextView mBackupPhotoText;

    protected Switch mBackupPhotoSwitch;

    protected TextView mBackupVideoText;

    protected Switch mBackupVideoSwitch;

    protected Switch mBackupAudioSwitch;

    protected TextView mBackupAudioText;

    protected Switch mBackupDocSwitch;

    protected TextView mBackupDocText;

    protected Switch mBackupContactsSwitch;

    protected TextView mBackupContactsText;

    protected TextView mDeleteHint;

    protected TextView mDeleteLocalFile;

    protected Switch mDeleteLocalFileSwitch;

    protected RelativeLayout mClearSaveRecordRl;

    protected TextView mClearSaveRecord;

    protected RelativeLayout mDeleteDeviceBackupRl;

    protected TextView mDeleteDeviceBackup;

    /**
     * Created and registered in onCreate and unregistered in onDestroy; it is null only before
     * registerBoadcastReceiverHandle runs.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
    /**
     * Built in initData and used by onClick to persist switch changes, so it must exist before any
     * listener is attached.
     */
    private SpUtils spUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_data_setting);
        // The flag belongs to this window, so the screen stays on only while this activity is
        // showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(BackupDataSettingActivity.this);
        // Order matters here: initView finds the views that initData fills and initListener wires,
        // and initData creates spUtils, which onClick needs, before any listener can fire.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    /**
     * 注销广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver is an inner class holding this
        // activity, so leaving it registered would keep delivering broadcasts to a destroyed
        // screen.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * Needs the layout set in onCreate; every field assigned here is used unchecked by initData
     * and initListener.
     */
    private void initView() {
        mTitle = this.findViewById(R.id.app_topbar_center_text);
        mBack = this.findViewById(R.id.app_topbar_left_image);
        mAutoBackupRl = this.findViewById(R.id.auto_backup);
        mAutoBackupText = this.findViewById(R.id.auto_backup_text);
        mAutoBackupSwitch = this.findViewById(R.id.auto_backup_switch);
        mBackupLinearLayout = this.findViewById(R.id.backup_type_ll);
        mBackupHint = this.findViewById(R.id.backup_hint);
        mBackupPhotoText = this.findViewById(R.id.backup_type_photo_text);
        mBackupPhotoSwitch = this.findViewById(R.id.backup_type_photo_switch);
        mBackupVideoText = this.findViewById(R.id.backup_type_video_text);
        mBackupVideoSwitch = this.findViewById(R.id.backup_type_video_switch);
        mBackupAudioText = this.findViewById(R.id.backup_type_audio_text);
        mBackupAudioSwitch = this.findViewById(R.id.backup_type_audio_switch);
        mBackupDocText = this.findViewById(R.id.backup_type_doc_text);
        mBackupDocSwitch = this.findViewById(R.id.backup_type_doc_switch);
        mBackupContactsText = this.findViewById(R.id.backup_type_contacts_text);
        mBackupContactsSwitch = this.findViewById(R.id.backup_type_contacts_switch);
        mDeleteHint = this.findViewById(R.id.backup_release_memory);
        mDeleteLocalFile = this.findViewById(R.id.backup_finiah_delete_local_text);
        mDeleteLocalFileSwitch = this.findViewById(R.id.backup_finiah_delete_local_switch);
        mClearSaveRecordRl = this.findViewById(R.id.bacup_setting_clearrecord);
        mClearSaveRecord = this.findViewById(R.id.bacup_setting_clearrecord_text);
        mDeleteDeviceBackupRl = this.findViewById(R.id.setting_delete_backup_data);
        mDeleteDeviceBackup = this.findViewById(R.id.setting_delete_backup_data_text);
        mChangeSavePathRl = this.findViewById(R.id.backup_setting_change_path);
        mChangeSavePath = this.findViewById(R.id.backup_setting_change_path_text);



    }

    private void initData() {
        spUtils = new SpUtils(this);
        mTitle.setText(Strings.getString(R.string.Settings_Label_Backup,this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mAutoBackupText.setText(Strings.getString(R.string.Backup_Setting_Lable_AutoBackup,this));
        mChangeSavePath.setText(Strings.getString(R.string.Backup_Setting_Lable_Change_BackupPath,this));
        mBackupHint.setText(Strings.getString(R.string.Settings_Label_Backup_Type_Message,this));
        mBackupPhotoText.setText(Strings.getString(R.string.Settings_Label_Backup_Type_Photo,this));
        mBackupVideoText.setText(Strings.getString(R.string.Settings_Label_Backup_Type_Video,this));
        mBackupAudioText.setText(Strings.getString(R.string.Settings_Label_Backup_Type_Audio,this));
        mBackupDocText.setText(Strings.getString(R.string.Settings_Label_Backup_Type_Doc,this));
        mBackupContactsText.setText(Strings.getString(R.string.Settings_Label_Backup_Type_Contact,this));

        mDeleteHint.setText(Strings.getString(R.string.Settings_Label_Release_Memory,this));
        mDeleteLocalFile.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Local_Data,this));
        mClearSaveRecord.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Record,this));
        mDeleteDeviceBackup.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Device,this));

        // Auto backup defaults to the FunctionSwitch.APP_EASY_MODE constant when nothing is saved;
        // each data-type switch defaults to on and deleting local files defaults to off.
        boolean autoBackup = spUtils.getBoolean(Constant.AUTO_BACKUP, FunctionSwitch.APP_EASY_MODE);
        mAutoBackupSwitch.setChecked(autoBackup);
        boolean backupPhoto = spUtils.getBoolean(Constant.BACKUP_PHOTO, true);
        mBackupPhotoSwitch.setChecked(backupPhoto);
        boolean backupVideo = spUtils.getBoolean(Constant.BACKUP_VIDEO, true);
        mBackupVideoSwitch.setChecked(backupVideo);
        boolean backupAudio = spUtils.getBoolean(Constant.BACKUP_AUDIO, true);
        mBackupAudioSwitch.setChecked(backupAudio);
        boolean backupDoc = spUtils.getBoolean(Constant.BACKUP_DOC, true);
        mBackupDocSwitch.setChecked(backupDoc);
        boolean backupContacts = spUtils.getBoolean(Constant.BACKUP_CONTACTS, true);
        mBackupContactsSwitch.setChecked(backupContacts);
        boolean deleteLocal = spUtils.getBoolean(Constant.DELETE_LOCAL, false);
        mDeleteLocalFileSwitch.setChecked(deleteLocal);

        // Hiding the path row also makes its click listener unreachable, so the path screen opens
        // only while online; the check runs once here, and a later offline broadcast closes the
        // whole screen instead.
        if(!SearchAndRegistHandlerInstance.getInstance().ismIsOnline()){
            mChangeSavePathRl.setVisibility(View.GONE);
        }

    }

    private void checkBackupType() {
    }


    private void hideOrShowBackupRl(boolean isCheck){
        if (isCheck){
            mBackupLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mBackupLinearLayout.setVisibility(View.GONE);
        }
    }


    /**
     * All controls share this activity as listener and onClick tells them apart by view id;
     * because the switches use click listeners rather than checked-change listeners, the
     * setChecked calls in initData save nothing and only user taps are stored.
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mAutoBackupSwitch.setOnClickListener(this);
        mClearSaveRecordRl.setOnClickListener(this);
        mBackupPhotoSwitch.setOnClickListener(this);
        mBackupVideoSwitch.setOnClickListener(this);
        mBackupAudioSwitch.setOnClickListener(this);
        mBackupDocSwitch.setOnClickListener(this);
        mBackupContactsSwitch.setOnClickListener(this);
        mDeleteLocalFileSwitch.setOnClickListener(this);
        mDeleteDeviceBackupRl.setOnClickListener(this);
        mChangeSavePathRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.auto_backup_switch:
                // By the time a Switch's click listener runs the toggle has already happened, so
                // isChecked returns the new state, which is saved at once under its own key; e.g.
                // tapping an enabled photo switch stores BACKUP_PHOTO as false.
                boolean isCheck = mAutoBackupSwitch.isChecked();
                spUtils.putBoolean(Constant.AUTO_BACKUP, isCheck);
                LogWD.writeMsg(this, 512, "设置自动备份 autoBackup：" + isCheck);
                break;
            // The listener sits on the whole record row, so a tap anywhere in it opens the clear
            // dialog.
            case R.id.bacup_setting_clearrecord:
                showClearBackupCache();
                break;
            case R.id.backup_type_audio_switch:
                boolean backupAudio = mBackupAudioSwitch.isChecked();
                spUtils.putBoolean(Constant.BACKUP_AUDIO,backupAudio);
                LogWD.writeMsg(this,512,"设置备份视频 backupAudio：" + backupAudio);
                break;
            case R.id.backup_type_contacts_switch:
                boolean backupContacts = mBackupContactsSwitch.isChecked();
                spUtils.putBoolean(Constant.BACKUP_CONTACTS,backupContacts);
                LogWD.writeMsg(this,2048,"设置备份视频 backupContacts：" + backupContacts);
                break;
            case R.id.backup_type_doc_switch:
                boolean backupDoc = mBackupDocSwitch.isChecked();
                spUtils.putBoolean(Constant.BACKUP_DOC, backupDoc);
                LogWD.writeMsg(this,512, "设置备份视频 backupDoc：" + backupDoc);
                break;
            case R.id.backup_type_photo_switch:
                boolean backupPhoto = mBackupPhotoSwitch.isChecked();
                spUtils.putBoolean(Constant.BACKUP_PHOTO, backupPhoto);
                LogWD.writeMsg(this,512,"设置备份图片 backupPhoto：" + backupPhoto);
                break;
            case R.id.backup_type_video_switch:
                boolean backupVideo = mBackupVideoSwitch.isChecked();
                spUtils.putBoolean(Constant.BACKUP_VIDEO, backupVideo);
                LogWD.writeMsg(this,512, "设置备份视频 backupVideo：" + backupVideo);
                break;
            case R.id.backup_finiah_delete_local_switch:
                boolean deleteLocal = mDeleteLocalFileSwitch.isChecked();
                spUtils.putBoolean(Constant.DELETE_LOCAL, deleteLocal);
                LogWD.writeMsg(this, 2048, "设置备份视频 backupContacts：" + deleteLocal);
                break;
            case R.id.setting_delete_backup_data:
                showDeleteBackupData();
                break;
            case R.id.backup_setting_change_path:
                MainFrameHandleInstance.getInstance().showChangeDefaultBackupPathActivity(BackupDataSettingActivity.this);
            default:
                break;

        }

    }

    private void showDeleteBackupData() {
        DeleteBackupDataDialog deleteDialog = new DeleteBackupDataDialog(this, R.style.wdDialog,false);
        // Both dialogs ignore taps outside them, so the user must leave through the dialog's own
        // controls.
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();

    }

    private void showClearBackupCache() {
        ClearBackupCacheDialog clearDialog = new ClearBackupCacheDialog(this, R.style.wdDialog);
        clearDialog.setCanceledOnTouchOutside(false);
        clearDialog.show();
    }

    /**
     * Listens for the single app-defined action "DEVICE_OFFLINE_NOTIFY" with a receiver created on
     * each call and kept in the field so onDestroy can unregister it.
     */
    public void registerBoadcastReceiverHandle(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    /**
     * An inner class, so onReceive can call finish on the enclosing activity directly.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action =intent.getAction();
            LogWD.writeMsg(this, 8,"HomePageRegisterReceiver onReceive() action = " + action);
            // Any other action is only logged; the offline notice alone finishes this screen,
            // returning to whatever lies beneath it in the task.
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
