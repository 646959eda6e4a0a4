/*
 * Confirmation dialog that deletes backed-up data in one of two modes, chosen at construction. In
 * local mode, one tap shows a progress overlay and starts a worker thread. That thread deletes
 * backup files and their database records, either from a list passed in through
 * setmPhoneBackupInfos or, if none was set, from the records found for the current device serial.
 * In the other mode, the first tap replaces the message with a second warning. The second tap
 * clears the records for the default backup path and hands data deletion to
 * DeleteBackpupDataHandler. The worker threads and the deleteBackupDataFinish callback post
 * DELETE_BACKUP_FOLDER_FINISH to mHandler, which hides the overlay, toasts the result, dismisses
 * and requests an album refresh.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.DeleteBackpupDataHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

public class DeleteBackupDataDialog extends Dialog implements View.OnClickListener, DeleteBackpupDataHandler.IDeleteBackupDataDelegate {

    private Context mContext;

    private TextView mShowContent;

    private TextView mDeleteAction;

    private TextView mCancel;

    /**
     * True selects local file deletion; false selects the two-step confirmation that also clears
     * the default backup path records.
     */
    private boolean mIsLocal;

    /**
     * Message code posted when a deletion finishes; its obj carries the Boolean result that
     * mHandler casts back.
     */
    private static final int DELETE_BACKUP_FOLDER_FINISH = 0;

    //将要删除的所有文件记录
    private List<PhoneBackupInfo> mPhoneBackupInfos;

    private SpUtils mSpUtils;

    public DeleteBackupDataDialog(Context context) {
        super(context);
    }

    public DeleteBackupDataDialog(Context context, int themeResId, boolean isLocal) {
        super(context, themeResId);
        this.mContext = context;
        mIsLocal = isLocal;
        mSpUtils = new SpUtils(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_backup_data);
        initView();
        initData();
        initListener();
    }

    private void initView(){
        mShowContent = findViewById(R.id.delete_backup_data_content);
        mDeleteAction = findViewById(R.id.delete_backup_data_ok);
        mCancel = findViewById(R.id.delete_backup_data_cancel);
    }

    private void initData(){
       // Local mode shows a Delete button with a one-step message; otherwise the button reads OK
       // and the first-warning text is shown, which okClickHandler later compares against.
       if(mIsLocal) {
           mDeleteAction.setText(
                   Strings.getString(R.string.App_Button_Delete, mContext));

           mShowContent.setText(Strings.getString(R.string.MainPage_Delete_System_Btn_Message, mContext));
       }else {
           mDeleteAction.setText(
                   Strings.getString(R.string.App_Button_OK, mContext));

           mShowContent.setText(Strings.getString(R.string.Delete_BackupData_Tip_Once_Message, mContext));
       }

        mCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
    }

    private void initListener(){
        mDeleteAction.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_backup_data_ok:
                if(mIsLocal){
                    deleteLocalBackupFile();
                }else {
                    okClickHandler();
                }
                break;
            case R.id.delete_backup_data_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void deleteLocalBackupFile(){
        // The overlay is shown before the worker thread starts and is hidden only by mHandler when
        // the finish message arrives.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);

        // A null list means no records were supplied, so records are looked up by device serial
        // instead; an empty but non-null list deletes nothing and still reports success.
        if(mPhoneBackupInfos==null) {
            acceptEnableDeleteFile();
        }else {
            deleteBackupDataBegin();
        }
    }


    //开线程
    private void acceptEnableDeleteFile() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // When CURRENT_DEVICE_TYPE is 2 the serial is read from the storage device
                    // SDK; otherwise the stored CURRENT_DEVICE_SN is used.
                    String deviceSN = FunctionSwitch.CURRENT_DEVICE_TYPE == 2
                            ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
                    List<PhoneBackupInfo> phoneBackupInfoList = DataBaseManager.getInstance().getmBackupDataBaseManager().acceptRecentBeanFromSn(deviceSN);
                    LogWD.writeMsg(this, 32, "acceptBackupDataFromSn() = "+(phoneBackupInfoList == null ? 0 : phoneBackupInfoList.size()));
                    if (phoneBackupInfoList != null && phoneBackupInfoList.size() > 0) {
                        for (PhoneBackupInfo bean : phoneBackupInfoList) {
                            String sourcePath =bean.getSourcePath();
                            LogWD.writeMsg(this, 32, "deleteEnableData() sourcePath: "+sourcePath);

                            // The database record and media store entry are removed only when the
                            // file deletion succeeded, so a file that could not be deleted keeps
                            // its record.
                            boolean deleteFile = FileUtil.deleteFile(sourcePath);
                            if(deleteFile){
                                boolean deleteBackupDataPath=  DataBaseManager.getInstance().getmBackupDataBaseManager().deleteBackupDataDevsnAndPath( bean.getSn(),  sourcePath);
                                //更新系统数据库
                                OperateLocalMedia.getInstance().updateDeleteMediaSqlite(WDApplication.getInstance().getApplicationContext(), sourcePath);
                                LogWD.writeMsg(this, 32, "deleteEnableData() deleteBackupDataDevsnAndPath: "+deleteBackupDataPath);
                            }
                            LogWD.writeMsg(this, 32, "deleteEnableData() deleteFile: "+deleteFile);
                        }
                    }

                    Message message = Message.obtain();
                    message.what = DELETE_BACKUP_FOLDER_FINISH;
                    // Sent after the whole loop, so the result is true even if some files failed
                    // to delete; only an exception reports false.
                    message.obj = true;
                    mHandler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogWD.writeMsg(e);
                    Message message = Message.obtain();
                    message.what = DELETE_BACKUP_FOLDER_FINISH;
                    message.obj = false;
                    mHandler.sendMessage(message);
                }
            }
        }.start();
    }

    private void deleteBackupDataBegin(){
        new Thread() {
            @Override
            public void run() {
                // Same per-file rule as acceptEnableDeleteFile, applied to the supplied list, but
                // without the media store update and without catching exceptions, so true is the
                // only result posted.
                if (mPhoneBackupInfos != null && mPhoneBackupInfos.size() > 0) {
                    for (PhoneBackupInfo bean : mPhoneBackupInfos) {
                        String sourcePath =bean.getSourcePath();
                        LogWD.writeMsg(this, 32, "deleteEnableData() sourcePath: "+sourcePath);
                        boolean deleteFile = FileUtil.deleteFile(sourcePath);
                        if(deleteFile){
                            boolean deleteBackupDataPath=  DataBaseManager.getInstance().getmBackupDataBaseManager().deleteBackupDataDevsnAndPath( bean.getSn(),  sourcePath);
                            LogWD.writeMsg(this, 32, "deleteEnableData() deleteBackupDataDevsnAndPath: "+deleteBackupDataPath);
                        }
                        LogWD.writeMsg(this, 32, "deleteEnableData() deleteFile: "+deleteFile);
                    }
                }

                Message message = Message.obtain();
                message.what = DELETE_BACKUP_FOLDER_FINISH;
                message.obj = true;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 第二次确认逻辑
     */
    private void okClickHandler() {
        // The step is decided by the text currently shown: while it equals the first-warning
        // string, a tap only swaps in the second warning; any other text starts the deletion.
        String showText = mShowContent.getText().toString();
        String deleteBackupDataTipOnceMsg = Strings.getString(R.string.Delete_BackupData_Tip_Once_Message, mContext);
        String deleteBackupDataTipEnterMsg = Strings.getString(R.string.Delete_BackupData_Tip_Enter_Message, mContext);
        if (showText.equals(deleteBackupDataTipOnceMsg)) {
            mShowContent.setText(deleteBackupDataTipEnterMsg);
        } else {
            deleteBackupData();
        }
    }

    /**
     * 开启线程，删除备份路径的记录及备份数据
     */
    private void deleteBackupData() {
        LogWD.writeMsg(this, 512, "清除备份记录：");
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread() {
            @Override
            public void run() {
                // Runs off the UI thread: records for the saved default backup path (the empty
                // string if none is saved) are removed before the helper starts deleting data, and
                // the helper gets this dialog as its delegate.
                String backupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                DataBaseManager.getInstance().getmBackupDataBaseManager().deletePhoneBackupInfoRecordFromPath(backupPath);
                new DeleteBackpupDataHandler().deleteBackupDataBegin(mContext, DeleteBackupDataDialog.this);
            }
        }.start();
    }

    @Override
    public void deleteBackupDataFinish(boolean success) {
        // Called by DeleteBackpupDataHandler with its outcome; posting through mHandler moves the
        // UI work onto the handler's thread, whichever thread the callback runs on.
        Message message = Message.obtain();
        message.what = DELETE_BACKUP_FOLDER_FINISH;
        message.obj = success;
        mHandler.sendMessage(message);
    }

    /**
     * Created with the no-argument Handler constructor while the dialog is constructed, so it is
     * bound to the Looper of the constructing thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case DELETE_BACKUP_FOLDER_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // Every sender puts a Boolean in obj, which this cast relies on.
                    boolean result = (Boolean) msg.obj;
                    UtilTools.showResultToast(mContext, result);
                    dismiss();
                    MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the list supplied by the caller, or null if none was set.
     */
    public List<PhoneBackupInfo> getmPhoneBackupInfos() {
        return mPhoneBackupInfos;
    }

    /**
     * Set this before the delete tap to limit local deletion to these records; leaving it null
     * makes the dialog query the device's recent records instead.
     */
    public void setmPhoneBackupInfos(List<PhoneBackupInfo> mPhoneBackupInfos) {
        this.mPhoneBackupInfos = mPhoneBackupInfos;
    }
}
