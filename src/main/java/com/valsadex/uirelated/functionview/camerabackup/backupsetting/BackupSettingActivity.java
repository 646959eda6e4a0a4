/*
 * Shows the camera-backup settings screen: two switches read from and written straight back to
 * shared preferences, entries that open the backup-path screen and a clear-record dialog, and a
 * list of albums to choose for backup. onCreate must bind views before initData fills them and
 * starts loading, and listeners are attached last. Albums are fetched on a worker thread into a
 * field. A handler message then runs on the main thread, hides the loading view and builds the
 * list adapter from that field.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.dinus.com.loadingdrawable.LoadingView;

import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.AlbumCamera;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.LinkedList;

public class BackupSettingActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView mTitle;
    protected ImageView mBack;
    // 自动备份
    protected TextView mAutoBackupText;
    protected Switch mAutoBackupSwitch;
    // 低电量停止备份
    protected TextView mLowElectricText;
    protected Switch mLowElectricSwitch;
    // 修改备份路径
    protected RelativeLayout mChangeSavePathRl;
    protected TextView mChangeSavePath;
    // 清理备份记录
    protected RelativeLayout mClearSaveRecordRl;
    protected TextView mClearSaveRecord;
    // 选择备份相册
    protected TextView mSelectAlbumText;
    protected ListView mListview;
    protected LoadingView mLoadingView;
    /**
     * Created in initData before the album thread starts, because both the thread and the album
     * adapter use it.
     */
    private SpUtils spUtils;

    /**
     * Written by the worker thread in getAllPhotoAlbum and read by the handler only after
     * GET_ALL_ALBUM_FINISH arrives. The message is sent after the assignment, so the list is set
     * before the handler reads it.
     */
    private LinkedList<AlbumCamera> allPhotoAlbum;
    private final int GET_ALL_ALBUM_FINISH = 0;

    /**
     * Created with the activity on the main thread, so messages sent from the worker thread are
     * handled on the main thread, where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_ALL_ALBUM_FINISH:
                    mLoadingView.setVisibility(View.GONE);
                    // A new adapter is built each time the message arrives. It wraps the album
                    // list and preferences as they stand at that moment.
                    AlbumSetectAdapter adapter = new AlbumSetectAdapter(BackupSettingActivity.this, allPhotoAlbum, spUtils);
                    mListview.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_setting);
        SystemUtil.setStatusBarColor(BackupSettingActivity.this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        // 自动备份
        mAutoBackupText = (TextView) findViewById(R.id.auto_backup_text);
        mAutoBackupSwitch = (Switch) findViewById(R.id.auto_backup_switch);
        // 低电量停止备份
        mLowElectricText = (TextView) findViewById(R.id.low_electric_stop_backup_text);
        mLowElectricSwitch = (Switch) findViewById(R.id.low_electric_stop_backup_switch);
        // 修改备份路径
        mChangeSavePathRl = (RelativeLayout) findViewById(R.id.backup_setting_change_path);
        mChangeSavePath = (TextView) findViewById(R.id.backup_setting_change_path_text);
        // 清理备份记录
        mClearSaveRecordRl = (RelativeLayout) findViewById(R.id.bacup_setting_clearrecord);
        mClearSaveRecord = (TextView) findViewById(R.id.bacup_setting_clearrecord_text);
        // 选择备份相册
        mSelectAlbumText = (TextView) findViewById(R.id.backup_setting_select_album_text);
        mListview = (ListView) findViewById(R.id.backup_setting_listview);
        mLoadingView = (LoadingView) findViewById(R.id.backup_loading);
    }

    private void initData() {
        spUtils = new SpUtils(this);
        mTitle.setText(Strings.getString(R.string.Settings_Label_Backup, this));
        mAutoBackupText.setText(Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this));
        mLowElectricText.setText(Strings.getString(R.string.Backup_Setting_Lable_Low_Battery, this));
        mChangeSavePath.setText(Strings.getString(R.string.Backup_Setting_Lable_Change_BackupPath, this));
        mClearSaveRecord.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Record, this));
        mSelectAlbumText.setText(Strings.getString(R.string.Backup_Setting_Lable_Select_BackupCamera, this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mLoadingView.setColorFilter(getResources().getColor(R.color.apptakeaction));
        // Both switches start unchecked when nothing has been saved yet, because false is the
        // default for each key.
        boolean autoBackup = spUtils.getBoolean(Constant.AUTO_BACKUP, false);
        mAutoBackupSwitch.setChecked(autoBackup);
        boolean lowElectric = spUtils.getBoolean(Constant.LOW_ELECTRIC, false);
        mLowElectricSwitch.setChecked(lowElectric);
        // 获取全部相册
        getAllPhotoAlbum();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        // These are click listeners, not change listeners. A Switch toggles itself before its
        // click listener runs, so isChecked in onClick already holds the new state. The setChecked
        // calls in initData therefore do not trigger a save.
        mAutoBackupSwitch.setOnClickListener(this);
        mLowElectricSwitch.setOnClickListener(this);
        mChangeSavePathRl.setOnClickListener(this);
        mClearSaveRecordRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.auto_backup_switch: // 自动备份
                boolean autoBackup = mAutoBackupSwitch.isChecked();
                // 保存自动备份
                spUtils.putBoolean(Constant.AUTO_BACKUP, autoBackup);
                // Each toggle is persisted first and then logged with its new value.
                LogWD.writeMsg(this, 512, "设置自动备份 autoBackup：" + autoBackup);
                break;
            case R.id.low_electric_stop_backup_switch:  //低电量停止备份
                boolean electric = mLowElectricSwitch.isChecked();
                // 保存低电量停止备份
                spUtils.putBoolean(Constant.LOW_ELECTRIC, electric);
                LogWD.writeMsg(this, 512, "低电量自动备份 electric：" + electric);
                break;
            case R.id.backup_setting_change_path: //修改备份路径
                // Opens the path picker through the shared main-frame instance. The chosen path is
                // saved by that screen, not here.
                MainFrameHandleInstance.getInstance().showChangeDefaultBackupPathActivity(this);
                break;
            case R.id.bacup_setting_clearrecord: //清理备份记录
                showClearBackupCache();
                break;
        }
    }

    private void showClearBackupCache() {
        // The dialog is shown with touches outside it ignored, so a stray tap next to it does not
        // close it.
        ClearBackupCacheDialog dialog = new ClearBackupCacheDialog(this, R.style.wdDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void getAllPhotoAlbum() {
        // The album scan runs off the main thread. Only the handler message brings its result back
        // to the views.
        new Thread() {
            @Override
            public void run() {
                FileNodeArrayManager fileNodeArrayManager = new FileNodeArrayManager();
                allPhotoAlbum = fileNodeArrayManager.getAllPhotoAlbum(spUtils);
                mHandler.sendEmptyMessage(GET_ALL_ALBUM_FINISH);
            }
        }.start();
    }
}
