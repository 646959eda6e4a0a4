/*
 * Runs and reports a restore for one backup source chosen on the previous page. initChildData
 * takes the restore handler from MainFrameHandleInstance and the source name from the
 * RSTORE_PHONE_NAME extra. It shows which data types were selected, then starts the restore with
 * this page as its callback. The bottom button's text is the page's only state: while it reads
 * Cancel a restore is running, back presses are refused with a toast, and a press cancels. The
 * restore-begin text restarts the restore, and any other text closes the page.
 */
package com.valsadex.uirelated.functionview.backupandrestore.restore;

import android.os.Bundle;

import com.valsadex.logicrelated.function.backupandrestore.restore.RestoreBackupDataHandler;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.backupandrestore.BaseBackupOrRestoreActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

/**
 *文     件 名 称  ResoreDetailProgressActivity
 *文 件 类 型  .java
 *功 能 描 述  备份还原（还原详细进度页）
 */

public class ResoreDetailProgressActivity extends BaseBackupOrRestoreActivity {

    protected String mPhoneName;
    protected RestoreBackupDataHandler mRestoreBackupDataHandler;

    @Override
    public void initChildData() {
        mIsBackup = false;
        // The extras bundle is read without a null check, so this page must be started with
        // RSTORE_PHONE_NAME set.
        Bundle extras = getIntent().getExtras();
        mRestoreBackupDataHandler = MainFrameHandleInstance.getInstance().getmRestoreBackupDataHandler();

        mPhoneName = extras.getString("RSTORE_PHONE_NAME");

        mTitle.setText(Strings.getString(R.string.MainPage_Recover_Title,ResoreDetailProgressActivity.this));
        //根据还原的类型展示具体的图片、文字说明等
        showSelectType();

        // Started only after showSelectType has cleared each bean's restore flag, so every run
        // begins from that reset state.
        mRestoreBackupDataHandler.startRestoreHandler(this,mPhoneName,this);

    }

    private void showSelectType() {
        boolean selectVideo = false;
        boolean selectMusic = false;
        boolean selectFile = false;
        boolean selectPhoto = false;
        boolean selectTemporaryFile = false;
        // The source name must be a key of the handler's restore data, because the list taken here
        // is iterated at once.
        List<RestoreDataBean> restoreDataBeanList = (List<RestoreDataBean>) mRestoreBackupDataHandler.getmRestoreData().get(mPhoneName);
        for(RestoreDataBean bean : restoreDataBeanList){
            bean.setmIsRestore(false);
            // Type codes as the log labels name them: 0 video, 1 music, 2 document, 3 album, 4
            // contacts. Other codes are skipped, and if a code appears twice the last bean's
            // select flag wins.
            int mDataType = bean.getmDataType();
            if(mDataType == 3){
                LogWD.writeMsg(this,2,"相册");
                selectPhoto = bean.ismIsSelect();
            }else if(mDataType == 0){
                LogWD.writeMsg(this,2,"视频");
                selectVideo = bean.ismIsSelect();
            }else if(mDataType == 1){
                LogWD.writeMsg(this,2,"音乐");
                selectMusic = bean.ismIsSelect();
            }else if(mDataType == 2){
                LogWD.writeMsg(this,2,"文档");
                selectFile = bean.ismIsSelect();
            }else if(mDataType == 4){
                LogWD.writeMsg(this,2,"通讯录");
                selectTemporaryFile = bean.ismIsSelect();
            }
        }

        // Fixed five-digit order: video, music, file, photo, then type 4. For example, with only
        // video and photo selected the string is 10010.
        String selectStr = (selectVideo?"1":"0") + (selectMusic?"1":"0") + (selectFile?"1":"0") + (selectPhoto?"1":"0") + (selectTemporaryFile?"1":"0");

        //设置显示选择的类型
        showOrHideTypeRl(selectStr,true);

    }


    /**
     * 权限请求的回调: the contacts restore asks from this page
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void backBtnHandler() {
        // A match with the localized Cancel text means a restore is running, so back shows a toast
        // instead of leaving the page mid-restore.
        if(mBottomBtn.getText().toString().equals(Strings.getString(R.string.App_Button_Cancel,ResoreDetailProgressActivity.this)))
            UtilTools.showToast(this,Strings.getString(R.string.Recover_Step_Photo_Save,this));
        else
            finish();
    }

    @Override
    public void bottomBtnHandler() {
        String btnStr = mBottomBtn.getText().toString();
        String cancelStr = Strings.getString(R.string.App_Button_Cancel,ResoreDetailProgressActivity.this);
        String nextStartText = Strings.getString(R.string.App_Restore_Begin,this);
        if(btnStr.equals(cancelStr)){
            // The handler is told to stop first, and only then does the inherited
            // reflashCancelPage update the page.
            mRestoreBackupDataHandler.cancelRestore();
            LogWD.writeMsg(this,16384,"还原 取消");
            reflashCancelPage();
        }else if(btnStr.equals(nextStartText)){
            // The text is switched to Cancel before the restart, so from then on the back key and
            // this button treat the page as running.
            mBottomBtn.setText(Strings.getString(R.string.App_Button_Cancel,ResoreDetailProgressActivity.this));
            mRestoreBackupDataHandler.startRestoreHandler(this,mPhoneName,this);
            LogWD.writeMsg(this,16384,"还原 开始");
        }
        else{
            finish();
        }
    }


}
