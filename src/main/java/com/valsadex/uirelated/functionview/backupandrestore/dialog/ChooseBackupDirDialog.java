/*
 * Lets the user pick one storage card as the backup location and saves that choice. The card list
 * passed in is shared with BackupPathSelectAdapter, so onItemClick edits each bean's select flag
 * in place and notifyDataSetChanged redraws the rows. The OK button stores the default path of the
 * first selected card under Constant.DEFAULT_BACKUP_PATH, then sends CHPOOSE_BACKUP_DIR_FINISH to
 * the caller's handler and dismisses. The cancel button only dismisses, leaving the stored path
 * and the caller untouched.
 */
package com.valsadex.uirelated.functionview.backupandrestore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupPathSelectAdapter;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

/**
 * 选择备份路径 弹窗
 功 能 描 述  选择SD卡上的备份路径
 */

public class ChooseBackupDirDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private List<StorageCardInfoBean> mCardList;
    private ListView mListView;
    private BackupPathSelectAdapter mBackupPathSelectAdapter;
    private BaseButtonDialog mBtnOkOrCancel;
    private TextView mInstructionsTextView;

    private Handler parentHandler;

    /**
     * Message code sent to the caller's handler, only after the chosen path has been saved.
     */
    public static final int CHPOOSE_BACKUP_DIR_FINISH = 61;

    public ChooseBackupDirDialog(Context context, List<StorageCardInfoBean> cardList, Handler parentHandler) {
        super(context, R.style.wdDialog);
        mContext = context;
        mCardList = cardList;
        this.parentHandler = parentHandler;
        // The list's size is read here already, so cardList must not be null when the dialog is
        // built.
        LogWD.writeMsg(this,8, "allPhotoAlbum.size:  " + mCardList.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backup_dir_choose);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mListView = findViewById(R.id.select_backup_path);
        mBtnOkOrCancel = findViewById(R.id.dialog_choose_backup_dir_button);
        mInstructionsTextView = findViewById(R.id.choose_camera_instructions_tv);
    }

    private void initData() {
        mInstructionsTextView.setText(Strings.getString(R.string.App_Choose_Other_BackupDir,mContext));

        mBackupPathSelectAdapter = new BackupPathSelectAdapter(mContext,mCardList);
        mListView.setAdapter(mBackupPathSelectAdapter);
    }

    private void initListener() {
        // BaseButtonDialog sends both of its buttons to this one listener, and onClick tells them
        // apart by the ids it reports.
        mBtnOkOrCancel.setBtnOnClickListener(this);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()){
            dismiss();
        }else if(view.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()){
            String selectBackupDir = getSelectBackupDir();
            // Saved before the message is sent, so the handler can already read the new path when
            // CHPOOSE_BACKUP_DIR_FINISH arrives.
            new SpUtils(mContext).putString(Constant.DEFAULT_BACKUP_PATH,selectBackupDir);
            parentHandler.sendEmptyMessage(CHPOOSE_BACKUP_DIR_FINISH);
            dismiss();
        }
    }

    /**
     * Returns the default path of the first card flagged as selected. With no card selected it
     * yields an empty string, and onClick stores that as it is.
     */
    private String getSelectBackupDir() {
        for(int i = 0;i<mCardList.size();i++){
            StorageCardInfoBean bean = mCardList.get(i);
            if(mCardList.get(i).isSelect()){
                return bean.getDefaultPath();
            }
        }
        return "";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Keeps the selection to a single card. For example, with three cards and a tap on index
        // 1, the flags become false, true, false whatever they were before.
        for(int j =0;j < mCardList.size();j++){
            if(j == i){
                mCardList.get(j).setSelect(true);
            }else{
                mCardList.get(j).setSelect(false);
            }
        }

        // The adapter holds the same list, so this redraw alone shows the new flags.
        mBackupPathSelectAdapter.notifyDataSetChanged();
    }

}
