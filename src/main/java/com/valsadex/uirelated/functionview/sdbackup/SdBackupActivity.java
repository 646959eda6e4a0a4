/*
 * Runs an SD card backup through the SdBackupManager singleton and mirrors its progress on screen.
 * onCreate keeps the screen on, builds the views and asks the manager to check the environment
 * with this activity as delegate; checkEnvironmentResult then starts the backup or reports an
 * error. Each delegate callback packs its data into a Message for mHandler, so the views change
 * inside dispatchMessage on the main thread. While getBackupStatus is true, both back paths are
 * blocked and only the cancel button ends the run; handler codes 2200 and 2201 or an offline
 * broadcast finish the activity, and onDestroy cancels a run still in progress.
 */
package com.valsadex.uirelated.functionview.sdbackup;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.function.sdbackup.SdBackDeletage;
import com.valsadex.logicrelated.function.sdbackup.SdBackupManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;

import java.util.List;
import java.util.Locale;

public class SdBackupActivity extends AppCompatActivity implements View.OnClickListener, SdBackDeletage {

    /**
     * What codes for mHandler; dispatchMessage casts msg.obj per code, so START and SINGLE_FILISH
     * must carry an Integer and PROGRESS a CopyTaskInfoBean with the percentage in arg1.
     */
    private static final int SD_BACKUP_ERROR = 0;
    private static final int SD_BACKUP_START = 1;
    private static final int SD_BACKUP_PROGRESS = 2;
    private static final int SD_BACKUP_SINGLE_FILISH = 3;
    private static final int SD_BACKUP_ALL_FILISH = 4;



    protected ImageView mBack;

    protected TextView mTitle;
    protected TextView mDirSrcTitle;
    protected TextView mDirSrcValue;
    protected TextView mDirDestTitle;
    protected TextView mDirDestValue;

    protected CirclePercentBar mBackupProgress;
    protected ImageView mFileImage;
    protected TextView mFileName;


    protected TextView mBackupNum;
    protected TextView mBackupNumValue;

    protected TextView mFinishNum;
    protected TextView mFinishNumValue;

    protected TextView mCancel;

    private SpUtils spUtils;
    /**
     * Built as a field while the activity is constructed on the main thread, so every case runs
     * there whatever thread the manager calls back from.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case SD_BACKUP_ERROR:
                    showErrorBackup();
                    break;
                case SD_BACKUP_START:
                    // Unboxes the Integer count placed in obj by sdBackupStart.
                    int fileNum = (int)msg.obj;
                    showBackupStartInfo(fileNum);
                    break;
                case SD_BACKUP_PROGRESS:
                    showBackupProgress(msg);
                    break;
                case SD_BACKUP_SINGLE_FILISH:
                    int finsihNum = (int)msg.obj;
                    showBackupSingleInfo(finsihNum);
                    break;
                case SD_BACKUP_ALL_FILISH:
                    showFinishDialog();
                    break;
                // Dialog button results
                case 2200:
                case 2201:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sd_backup);
        // 设置手机常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate, which has set the receiver field by
        // this point.
        unregisterReceiver(mRegisterBoadcastReceiver);
        // Cancels a run that is still active, since its delegate is this activity being destroyed.
        if (SdBackupManager.getInstance().getBackupStatus()) {
            SdBackupManager.getInstance().sdBackupCancel();
        }
        // Drops queued progress and dialog messages so none of them touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back while a backup runs; otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SdBackupManager.getInstance().getBackupStatus()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        mBack = findViewById(R.id.app_topbar_left_image);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mDirSrcTitle = findViewById(R.id.sdback_src_dir_title);
        mDirSrcValue = findViewById(R.id.sdback_src_dir_value);
        mDirDestTitle = findViewById(R.id.sdback_dest_dir_title);
        mDirDestValue = findViewById(R.id.sdback_dest_dir_value);
        mBackupProgress = findViewById(R.id.sdbackup_process);
        mFileImage = findViewById(R.id.sdbackup_file);
        mFileName = findViewById(R.id.sdback_file_status);
        mBackupNum = findViewById(R.id.sdback_dirnum_title);
        mBackupNumValue = findViewById(R.id.sdback_dirnum_value);
        mFinishNum = findViewById(R.id.sdback_finishnum_title);
        mFinishNumValue = findViewById(R.id.sdback_finishnum_value);
        mCancel  = findViewById(R.id.sdbackup_cancel);
    }

    private void initData() {
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back);
        mTitle.setText(Strings.getString(R.string.MainPage_SD_Backup_Title,SdBackupActivity.this));
        mDirSrcTitle.setText(Strings.getString(R.string.MainPage_SD_Backup_Src,SdBackupActivity.this));
        mDirDestTitle.setText(Strings.getString(R.string.MainPage_SD_Backup_Dest,SdBackupActivity.this));
        mBackupNum.setText(Strings.getString(R.string.MainPage_SD_Backup_Num,SdBackupActivity.this));
        mFinishNum.setText(Strings.getString(R.string.MainPage_SD_Finish_Num,SdBackupActivity.this));
        mCancel.setText(Strings.getString(R.string.App_Button_Cancel,SdBackupActivity.this));
        spUtils = new SpUtils(SdBackupActivity.this);
        // Passes this activity as both the context and the delegate that receives
        // checkEnvironmentResult and the progress callbacks.
        SdBackupManager.getInstance().checkSdBackEnvironment(this,this);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                // The top-bar arrow is ignored during a run, matching onKeyDown.
                if (SdBackupManager.getInstance().getBackupStatus()) {
                    return;
                }
                finish();
                break;
            case R.id.sdbackup_cancel:
                // Acts only while a run is active, cancelling first and then showing the same
                // finish dialog as a completed run; when getBackupStatus is false this case does
                // nothing.
                if (SdBackupManager.getInstance().getBackupStatus()) {
                    SdBackupManager.getInstance().sdBackupCancel();
                    showFinishDialog();
                }
                break;
        }
    }

    //环境变量检测结果
    @Override
    public void checkEnvironmentResult(boolean environmentOK) {
        // On success the manager starts copying and reports through the other callbacks; on
        // failure the error dialog is raised through the handler rather than directly.
        if (environmentOK) {
            SdBackupManager.getInstance().sdBackupBegin();
        } else {
            mHandler.sendEmptyMessage(SD_BACKUP_ERROR);
        }
    }

    //SD卡开始备份，返回备份的文件数量
    @Override
    public void sdBackupStart(List<FileNode> fileList) {
        Message message = Message.obtain();
        message.what = SD_BACKUP_START;
        // Only the file count reaches the UI, boxed to Integer for the cast in dispatchMessage.
        message.obj = fileList.size();
        mHandler.sendMessage(message);
    }

    //SD卡备份完成
    @Override
    public void sdBackupFinsih() {
        mHandler.sendEmptyMessage(SD_BACKUP_ALL_FILISH);
    }

    //返回前端已经完成的数量
    @Override
    public void sdBackupSingleFinsih(int total, int finsihednum, CopyTaskInfoBean taskInfo) {
        Message message = Message.obtain();
        message.what = SD_BACKUP_SINGLE_FILISH;
        // total and taskInfo are not forwarded; the screen shows only the running count of
        // finished files.
        message.obj = finsihednum;
        mHandler.sendMessage(message);
    }

    //返回SD卡拷贝任务的进度
    @Override
    public void sdBackupProgress(int progress, CopyTaskInfoBean task) {
        Message message = Message.obtain();
        message.what = SD_BACKUP_PROGRESS;
        // The task and the percentage travel in one message so the ring, file name, paths and icon
        // update together.
        message.obj = task;
        message.arg1 = progress;
        mHandler.sendMessage(message);
    }

    private void showErrorBackup() {
        GeneralDialog progressDialog = new GeneralDialog(SdBackupActivity.this, R.style.wdDialog,mHandler, R.string.MainPage_SD_Backup_Error);
        // Touching outside does not dismiss it, so the user has to use a dialog button.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void showFinishDialog() {
        // Relabels the cancel button before showing the dialog; the dialog receives mHandler,
        // whose 2200 and 2201 cases finish the activity.
        mCancel.setText(Strings.getString(R.string.App_Lable_Finish,SdBackupActivity.this));
        GeneralDialog progressDialog = new GeneralDialog(SdBackupActivity.this, R.style.wdDialog,mHandler, R.string.MainPage_SD_Backup_Finish);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void showBackupStartInfo(int fileNum) {
        mBackupNumValue.setText(String.valueOf(fileNum));
    }

    private void showBackupSingleInfo(int finsihNum) {
        mFinishNumValue.setText(String.valueOf(finsihNum));
    }

    private void showBackupProgress(Message msg) {
        CopyTaskInfoBean copyTaskInfoBean = (CopyTaskInfoBean) msg.obj;
        int progress = msg.arg1;
        mBackupProgress.setProcess(progress);
        mFileName.setText(copyTaskInfoBean.getFileName());
        // Source shows the node's device path and destination the task's save folder, both
        // refreshed on each progress message.
        mDirSrcValue.setText(copyTaskInfoBean.getFileNode().getmFileDevPath());
        mDirDestValue.setText(copyTaskInfoBean.getSaveFolder());
        setThumb(copyTaskInfoBean.getFileNode(),mFileImage);
    }

    private void setThumb(FileNode fileNode, ImageView fileIcon) {
        // The type icon is set first and also serves as Glide placeholder and error image, so a
        // failed load, or a mark none of the branches handles, leaves that icon showing.
        int picId = AdapterType.getPicID(fileNode.getmFileTypeMarked());
        fileIcon.setImageResource(picId);
        if (fileNode.isLocal()) {
            // Local nodes load straight from the device path, with a reduced-size thumbnail
            // request at 0.2 of full size shown first.
            Glide.with(this).load(fileNode.getmFileDevPath())
                    .apply(new RequestOptions()
                            .placeholder(picId)
                            .error(picId)
                            .centerCrop())
                    .thumbnail( 0.2f)
                    .into(fileIcon);
        } else {
            if (fileNode.getmFileTypeMarked() == 1
                    || fileNode.getmFileTypeMarked() == 6) {
                // Locale.ROOT keeps the upper-casing independent of the device language before
                // comparing with GIF; GIFs load from getmFilePath instead of the thumbnail cache.
                if (fileNode.getmFileType().toUpperCase(Locale.ROOT).equals("GIF")) {
                    Glide.with(this).load(fileNode.getmFilePath())
                            .apply(new RequestOptions()
                                    .placeholder(picId)
                                    .error(picId)
                                    .centerCrop())
                            .thumbnail( 0.2f)
                            .into(fileIcon);
                } else {
                    // Other files with mark 1 or 6 use a cached thumbnail whose file name is
                    // derived from the device path by UtilTools.cachePathMD5ValueForKey under the
                    // thumbnail cache directory.
                    String path =UtilTools.cachePathMD5ValueForKey(fileNode.getmFileDevPath());
                    String fileName = AppPathInfo.getThumbCachePath() + path;
                    Glide.with(this).load(fileName)
                            .apply(new RequestOptions()
                                    .placeholder(picId)
                                    .error(picId)
                                    .centerCrop())
                            .into(fileIcon);

                }
            } else if (fileNode.getmFileTypeMarked() == 2
                    || fileNode.getmFileTypeMarked() == 3) {
                // Marks 2 and 3 take the same cached-thumbnail path, without a reduced-size
                // request.
                String path =UtilTools.cachePathMD5ValueForKey(fileNode.getmFileDevPath());
                String fileName = AppPathInfo.getThumbCachePath() + path;
                Glide.with(this).load(fileName)
                        .apply(new RequestOptions()
                                .placeholder(picId)
                                .error(picId)
                                .centerCrop())
                        .into(fileIcon);
            } else if (fileNode.getmFileTypeMarked() == 5){
                // Mark 5 gets a fixed folder drawable and no Glide load.
                fileIcon.setImageResource(R.drawable.ic_file_folder);
            }

        }
    }

    //注册离线广播
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Listens only for the DEVICE_OFFLINE_NOTIFY action; it runs once per onCreate because
     * onDestroy unregisters exactly this receiver.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("DEVICE_OFFLINE_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, myIntentFilter);
    }

    private class  OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Logs each received action before acting on it.
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // An offline notice closes the screen, and onDestroy then cancels any running
                    // backup.
                    finish();
                    break;
            }
        }
    }
}
