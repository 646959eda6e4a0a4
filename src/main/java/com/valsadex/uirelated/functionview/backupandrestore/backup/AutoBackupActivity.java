/*
 * Runs a backup on top of the views and fields that BaseBackupOrRestoreActivity shares.
 * initChildData puts the screen in a waiting state and starts at once when the launching intent's
 * AUTO_BACKUP extra is true; otherwise the bottom button starts it. Starting goes through
 * checkBackupRootDir, which shows status rows from saved type preferences and asks AcceptRootDir
 * for the root directory. Its callback, acceptRootDirFinish, picks a save path and posts to
 * mChildHandler, which either starts AutoBackupInstance or opens a directory chooser that receives
 * the same handler. The back and bottom buttons decide what to do by comparing the bottom button's
 * current text with localized strings, so that text works as the screen's state.
 */
package com.valsadex.uirelated.functionview.backupandrestore.backup;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valsadex.logicrelated.function.backupandrestore.AcceptRootDir;
import com.valsadex.logicrelated.function.backupandrestore.backup.AutoBackupInstance;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.backupandrestore.BaseBackupOrRestoreActivity;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.ChooseBackupDirDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

public class AutoBackupActivity extends BaseBackupOrRestoreActivity implements AcceptRootDir.AcceptRootDirDelegate {

    public static final int HIDE_NOTICE = 200;

    private SpUtils spUtils;
    protected AcceptRootDir mAcceptRootDir;

    /**
     * Built with no Looper argument, so it runs messages on the thread that creates the activity.
     * That lets acceptRootDirFinish and the chooser dialog report back through messages.
     */
    private Handler mChildHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
             switch (msg.what) {
                 // 51 and 52 both close the progress dialog opened in checkBackupRootDir; 51 then
                 // starts the backup and 52 opens the chooser with the card list in obj. 61 starts
                 // the backup without touching the progress dialog.
                 case 51:
                     MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                     startAutoBackup();
                     break;
                 case 52:
                     MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                     List<StorageCardInfoBean> infos = (List<StorageCardInfoBean>) msg.obj;
                     showChooseBackupDirDialog(infos);
                     break;
                 case 61:
                     startAutoBackup();
                     break;
                 default:
                     break;
             }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // mIsSendNotice, held by the base class, is false while this screen is in the foreground
        // and set back to true in onPause.
        mIsSendNotice = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        mIsSendNotice = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handed on to the shared permission helper along with this activity.
        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void initChildData() {
        mIsBackup = true;
        spUtils = new SpUtils(this);
        mBottomBtn.setText(Strings.getString(R.string.ALbum_Backup_Now, this));
        // Stays "--" until startAutoBackup sets it to "0".
        mTotalProcess.setText("--");
        showNotice();
        // The launching intent must carry extras, since getExtras() is read without a check.
        if(getIntent().getExtras().getBoolean(Constant.AUTO_BACKUP)) {
            mTitle.setText(Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this));
            checkBackupRootDir();
        } else {
            mTitle.setText(Strings.getString(R.string.MainPage_Backup_Title, this));
        }
    }

    private void showNotice() {
        mPointLl.setVisibility(View.INVISIBLE);
        mPointTab.setVisibility(View.VISIBLE);
        mPointTab.setText(Strings.getString(R.string.App_Backup_Waiting_Text, this));
        mPhotoStatusIcon.setVisibility(View.GONE);
        mPhotoStatus.setVisibility(View.GONE);
        mVideoStatusIcon.setVisibility(View.GONE);
        mVideoStatus.setVisibility(View.GONE);
        mAudioStatusIcon.setVisibility(View.GONE);
        mAudioStatus.setVisibility(View.GONE);
        mDocStatusIcon.setVisibility(View.GONE);
        mDocStatus.setVisibility(View.GONE);
        mContactsStatusIcon.setVisibility(View.GONE);
        mContactsStatus.setVisibility(View.GONE);
    }

    @Override
    public void backBtnHandler() {
        String btnText = mBottomBtn.getText().toString();
        // The text reads Cancel only after startAutoBackup has set it, so back during a transfer
        // shows a toast and does not close the screen.
        if (btnText.equals(Strings.getString(R.string.App_Button_Cancel, this))) {
            UtilTools.showToast(this, Strings.getString(R.string.Backup_Step_Transfer, this));
        } else {
            this.finish();
        }
    }

    @Override
    public void bottomBtnHandler() {
        String btnText = mBottomBtn.getText().toString();
        String cancel = Strings.getString(R.string.App_Button_Cancel, this);
        String title = Strings.getString(R.string.ALbum_Backup_Now, this);
        // Three states: Cancel stops the running backup and resets the page; Backup Now runs the
        // directory check and then the backup; any other text closes the screen.
        if (btnText.equals(cancel)) {
            AutoBackupInstance.getInstance().cancelBackup();
            LogWD.writeMsg(this, 0x200, "备份 取消");
            reflashCancelPage();
       } else if (btnText.equals(title)) {
            checkBackupRootDir();
            LogWD.writeMsg(this, 0x200, "备份 开始");
       } else {
            this.finish();
       }
    }
    
    /**检查备份根目录*/
    private void checkBackupRootDir() {
        mPointLl.setVisibility(View.VISIBLE);
        mPointTab.setVisibility(View.GONE);
        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this));
        mPhotoStatusIcon.setVisibility(View.VISIBLE);
        mPhotoStatus.setVisibility(View.VISIBLE);
        mVideoStatusIcon.setVisibility(View.VISIBLE);
        mVideoStatus.setVisibility(View.VISIBLE);
        mAudioStatusIcon.setVisibility(View.VISIBLE);
        mAudioStatus.setVisibility(View.VISIBLE);
        mDocStatusIcon.setVisibility(View.VISIBLE);
        mDocStatus.setVisibility(View.VISIBLE);
        mContactsStatusIcon.setVisibility(View.VISIBLE);
        mContactsStatus.setVisibility(View.VISIBLE);

        // Every type defaults to selected when no preference is saved.
        String photoSelect = spUtils.getBoolean(Constant.BACKUP_PHOTO, true) ? "1" : "0";
        String videoSelect = spUtils.getBoolean(Constant.BACKUP_VIDEO, true) ? "1" : "0";
        String musicSelect = spUtils.getBoolean(Constant.BACKUP_AUDIO, true) ? "1" : "0";
        String docSelect = spUtils.getBoolean(Constant.BACKUP_DOC, true) ? "1" : "0";
        String contactsSelect = spUtils.getBoolean(Constant.BACKUP_CONTACTS, true) ? "1" : "0";

        // The order is video, audio, doc, photo, contacts; for example, only photo turned off
        // gives "11101". showOrHideTypeRl receives the string in this order.
        String tmpSelectString = videoSelect + musicSelect + docSelect + photoSelect + contactsSelect;
        showOrHideTypeRl(tmpSelectString, false);
        // Stays visible until mChildHandler gets 51 or 52 from acceptRootDirFinish.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);

        /**初始化拿取备份跟文件夹权限*/
        mAcceptRootDir = new AcceptRootDir(this);
        // A new AcceptRootDir is made on each call, and it reports back through
        // acceptRootDirFinish.
        mAcceptRootDir.acceptRootDir();
    }

    private void startAutoBackup() {
        // The button reads Cancel from here on, which is what backBtnHandler and bottomBtnHandler
        // test.
        mBottomBtn.setText(Strings.getString(R.string.App_Button_Cancel, this));
        // If no type is selected, the screen shows a toast and closes instead of starting.
        if (mSeleectNum == 0) {
            UtilTools.showToast(this, Strings.getString(R.string.Backup_Please_Select_Type, this));
            this.finish();
        } else {
            mTotalProcess.setText("0");
            
            // Only rows left visible after showOrHideTypeRl start their status animation.
            if(mVideoRl.getVisibility() == View.VISIBLE){
                startAnimation(mVideoStatusIcon);
            }
            if(mAudioRl.getVisibility() == View.VISIBLE){
                startAnimation(mAudioStatusIcon);
            }
            if(mDocRl.getVisibility() == View.VISIBLE){
                startAnimation(mDocStatusIcon);
            }
            if(mPhotoRl.getVisibility() == View.VISIBLE){
                startAnimation(mPhotoStatusIcon);
            }
            if(mContactsRl.getVisibility() == View.VISIBLE){
                startAnimation(mContactsStatusIcon);
            }

            AutoBackupInstance.getInstance().autoBackupDataBegin(this, this);
        }
    }

    @Override
    public void acceptRootDirFinish(boolean success) {
        // Falls back to an empty path when no default has been saved.
        String savePath = spUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
        boolean exit = mAcceptRootDir.checkLastBackDirExist(savePath);
        // If the last backup directory still exists, the backup starts at once; otherwise a
        // directory must be chosen.
        if(!exit) {
            List<StorageCardInfoBean> infos = mAcceptRootDir.converDirList();
            // With exactly one candidate, its default path is saved and the backup starts with no
            // prompt; a null list, an empty one or several entries all go to the chooser with that
            // list.
            if(infos != null && infos.size() == 1) {
                StorageCardInfoBean cardInfoBean = infos.get(0);
                new SpUtils(this).putString(Constant.DEFAULT_BACKUP_PATH, cardInfoBean.getDefaultPath());
                mChildHandler.sendEmptyMessage(51);
            } else {
                Message msg = Message.obtain();
                msg.what = 52;
                msg.obj = infos;
                mChildHandler.sendMessage(msg);
            }
        } else {
            mChildHandler.sendEmptyMessage(51);
        }
    }

    /**显示选择备份跟目录*/
    private void showChooseBackupDirDialog(List<StorageCardInfoBean> cardInfoList) {
        ChooseBackupDirDialog rootDirDialog = new ChooseBackupDirDialog(this, cardInfoList, mChildHandler);
        // Touching outside the dialog does not dismiss it, so the dialog stays open until the user
        // acts on it.
        rootDirDialog.setCanceledOnTouchOutside(false);
        rootDirDialog.show();
    }
}
